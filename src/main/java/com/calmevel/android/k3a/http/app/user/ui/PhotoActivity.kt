/*
 * Collects two ID-card photos and two text fields, then hands them to
 * UserPresenterImpl.doAuthUser. Tapping either card image opens the album with its own request
 * code, and onActivityResult stores the returned Uri in photos at the matching index and shows it
 * in that image. submit checks the text fields first and the photos second, and calls the
 * presenter only when all four are present. The presenter answers through the IUserView callbacks,
 * where a UserInfo result closes the screen.
 */
package com.calmevel.android.k3a.http.app.user.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.app.user.present.UserPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IUserView
import com.calmevel.android.k3a.http.modle.entity.UserInfo

import io.reactivex.disposables.Disposable

/**
 * Real-name certification: the user picks the front and the back photo of the ID card from the
 * album, enters name and ID number, and submits them for review.
 */
class PhotoActivity : BaseActivity(), IUserView {

    /**
     * Created in initView; submit dereferences it with !!, so submit must not run before initView.
     */
    private var presenter: UserPresenterImpl? = null
    /** Picked photos: index 0 front, 1 back. */
    private val photos = arrayOfNulls<Uri>(2)

    override fun getLayoutId(): Int {
        return R.layout.activity_photo
    }

    override fun initView() {
        super.initView()
        presenter = UserPresenterImpl(this, this)
        findViewById<Toolbar>(R.id.toolbar).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_id_front).setOnClickListener { pickPhoto(REQUEST_FRONT) }
        findViewById<ImageView>(R.id.iv_id_back).setOnClickListener { pickPhoto(REQUEST_BACK) }
        findViewById<android.view.View>(R.id.btn_submit).setOnClickListener { submit() }
    }

    private fun pickPhoto(requestCode: Int) {
        try {
            // ACTION_PICK on the external image store; startActivityForResult throws when no app
            // can handle it, and the catch turns that into a toast.
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            BaseApp.toastShort(R.string.open_album_failed)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick or a result without a Uri returns early and leaves any earlier photo in
        // place.
        if (resultCode != Activity.RESULT_OK || uri == null) {
            return
        }
        // Request codes other than the two constants fall through with no effect.
        when (requestCode) {
            REQUEST_FRONT -> {
                photos[0] = uri
                findViewById<ImageView>(R.id.iv_id_front).setImageURI(uri)
            }
            REQUEST_BACK -> {
                photos[1] = uri
                findViewById<ImageView>(R.id.iv_id_back).setImageURI(uri)
            }
        }
    }

    private fun submit() {
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val idNumber = findViewById<EditText>(R.id.et_id_number).text.toString().trim()
        // Both values are trimmed first, so whitespace-only input counts as empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
            BaseApp.toastShort(R.string.please_input)
            return
        }
        val front = photos[0]
        val back = photos[1]
        if (front == null || back == null) {
            BaseApp.toastShort(R.string.certification_photo)
            return
        }
        // List order is front then back, the same as the indices in photos.
        presenter!!.doAuthUser(listOf(front, back), name, idNumber)
    }

    override fun showToast(msg: String?) {
        BaseApp.toastShort(msg)
    }

    override fun addRxSubscription(disposable: Disposable?) {
        addSubscription(disposable)
    }

    /**
     * The presenter hands a UserInfo back only when the photos were accepted for review.
     */
    override fun loadSuccess(entity: Any?) {
        if (entity is UserInfo) {
            finish()
        }
    }

    companion object {
        /**
         * The two values must differ, since onActivityResult tells the picks apart only by this
         * code.
         */
        private const val REQUEST_FRONT = 1
        private const val REQUEST_BACK = 2
    }
}
