/*
 * Collects five photos and a time, then submits them for the connected drone. Each photo slot's
 * index doubles as the request code of its album pick, so onActivityResult knows which slot to
 * fill. The result is compressed into a cache file whose path goes into photoPaths at that index,
 * and its bitmap shows in the matching view. submit needs a connection and every slot filled, and
 * passes the paths, the drone's firmware field and the chosen time to the presenter.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.activity

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.app.user.present.CommonPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IUserView
import com.calmevel.android.k3a.http.util.file.BitmapUtil
import com.calmevel.android.k3a.utils.CameraUtil
import com.calmevel.android.k3a.utils.ImageFactory
import com.calmevel.android.k3a.view.CustomDatePicker
import com.luck.picture.lib.entity.LocalMedia
import com.raltatix.services.android.lib.drone.property.DroneStatus

import io.reactivex.disposables.Disposable

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Application to lift the no-fly lock of the connected drone: five photos (certificate, ID card
 * front and back, approval, drone) and the time wanted are uploaded for the drone's id. The
 * device screen re-reads the no-fly status when this screen closes.
 */
class NoFlyActivity : BaseActivity(), IUserView {

    private var presenter: CommonPresenterImpl? = null
    private var datePicker: CustomDatePicker? = null
    /** Compressed copies of the picked photos, in upload order. */
    private val photoPaths = arrayOfNulls<String>(5)
    /**
     * View ids in the same order as photoPaths; index i in both arrays is the same photo.
     */
    private val photoViews = intArrayOf(
        R.id.iv_certificate, R.id.iv_id_front, R.id.iv_id_back, R.id.iv_approval, R.id.iv_drone
    )

    override fun getLayoutId(): Int {
        return R.layout.activity_no_fly
    }

    override fun initView() {
        super.initView()
        presenter = CommonPresenterImpl(this, this)
        findViewById<Toolbar>(R.id.toolbar).setOnClickListener { finish() }
        for (i in photoViews.indices) {
            findViewById<ImageView>(photoViews[i]).setOnClickListener { pickPhoto(i) }
        }
        val tvTime = findViewById<TextView>(R.id.tv_no_fly_time)
        // Formatted in the same pattern as the fixed later string given to the picker, so the
        // picker receives two times written alike; it is also the field's initial text.
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
        tvTime.text = now
        datePicker = CustomDatePicker(this, { time -> tvTime.text = time }, now, "2100-01-01 00:00")
        datePicker!!.showSpecificTime(true)
        datePicker!!.setIsLoop(false)
        // The picker opens at whatever time the field shows now, and its callback writes the new
        // choice back into the same field, which submit reads.
        tvTime.setOnClickListener { datePicker!!.show(tvTime.text.toString()) }
        findViewById<android.view.View>(R.id.btn_submit).setOnClickListener { submit() }
    }

    private fun pickPhoto(index: Int) {
        try {
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            // The slot index is the request code, so picking for slot 2 comes back with
            // requestCode 2.
            startActivityForResult(intent, index)
        } catch (e: Exception) {
            BaseApp.toastShort(R.string.open_album_failed)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Cancelled picks, empty results and request codes outside 0 to 4 leave every slot
        // unchanged.
        if (resultCode != Activity.RESULT_OK || uri == null || requestCode !in photoPaths.indices) {
            return
        }
        // The upload sends files, so the picked picture is compressed into the cache folder.
        val bitmap = ImageFactory.compressPicture(CameraUtil.getBitmapByUri(this, uri), 640)
        // There is one file per slot, so picking a slot again overwrites its earlier file.
        val path = File(cacheDir, "nofly_$requestCode.jpg").absolutePath
        // The slot is filled only when the save succeeds; otherwise it keeps its previous path or
        // stays null.
        if (BitmapUtil.saveBitmap(bitmap, path, null)) {
            photoPaths[requestCode] = path
            findViewById<ImageView>(photoViews[requestCode]).setImageBitmap(bitmap)
        }
    }

    private fun submit() {
        if (!drone.isConnected) {
            BaseApp.toastShort(R.string.no_connected)
            return
        }
        val media = ArrayList<LocalMedia>()
        // Checks the slots in order and stops at the first empty one, so nothing is sent unless
        // all five are filled; the media list keeps the slot order.
        for (path in photoPaths) {
            if (path == null) {
                BaseApp.toastShort(R.string.certification_photo)
                return
            }
            val localMedia = LocalMedia()
            localMedia.compressPath = path
            media.add(localMedia)
        }
        val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
        val time = findViewById<TextView>(R.id.tv_no_fly_time).text.toString()
        presenter!!.doAuthUser(media, droneStatus.firemware, time)
    }

    override fun showToast(msg: String?) {
        BaseApp.toastShort(msg)
    }

    override fun addRxSubscription(disposable: Disposable?) {
        addSubscription(disposable)
    }

    override fun loadSuccess(entity: Any?) {
    }
}
