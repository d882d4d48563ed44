/*
 * Gathers a group choice, two names and one album photo, and submits them through the user
 * presenter. The album pick returns its Uri to onActivityResult, which keeps it in photo and
 * previews it. submit maps the checked radio button to a group number, checks the text fields
 * before the photo, and sends the single Uri with the rest.
 */
package com.calmevel.android.k3a.agriculture.user.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup

import androidx.appcompat.widget.Toolbar

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.app.user.present.UserPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IUserView

import io.reactivex.disposables.Disposable

/**
 * Completes the account of an organisation user: a photo of the organisation's certificate from
 * the album, with the group applied for, the organisation's name and the user name, sent for
 * review.
 */
class AccountActivity : BaseActivity(), IUserView {

    private var presenter: UserPresenterImpl? = null
    /**
     * Only the latest pick is kept; a new pick replaces it.
     */
    private var photo: Uri? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_account
    }

    override fun initView() {
        super.initView()
        presenter = UserPresenterImpl(this, this)
        findViewById<Toolbar>(R.id.toolbar).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_certificate).setOnClickListener { pickPhoto() }
        findViewById<View>(R.id.btn_submit).setOnClickListener { submit() }
    }

    private fun pickPhoto() {
        try {
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(intent, REQUEST_PHOTO)
        } catch (e: Exception) {
            BaseApp.toastShort(R.string.open_album_failed)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Any other request code, a cancel or an empty result leaves the earlier photo in place.
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && uri != null) {
            photo = uri
            findViewById<ImageView>(R.id.iv_certificate).setImageURI(uri)
        }
    }

    private fun submit() {
        // checkedRadioButtonId is -1 when nothing is checked, which has no entry in GROUPS, so
        // group is null; checking rb_drone_host gives 3.
        val group = GROUPS[findViewById<RadioGroup>(R.id.rg_group).checkedRadioButtonId]
        val departName = findViewById<EditText>(R.id.et_depart_name).text.toString().trim()
        val userName = findViewById<EditText>(R.id.et_user_name).text.toString().trim()
        // Missing text is reported before a missing photo, so a user with both gaps sees
        // please_input first.
        if (group == null || TextUtils.isEmpty(departName) || TextUtils.isEmpty(userName)) {
            BaseApp.toastShort(R.string.please_input)
            return
        }
        // Copied to a local so the null check smart-casts it for the call below.
        val uri = photo
        if (uri == null) {
            BaseApp.toastShort(R.string.certification_photo)
            return
        }
        // The presenter sends its second argument as groupid, its fourth as departname and its
        // third as username.
        presenter!!.doAccountImprove(listOf(uri), group.toString(), userName, departName)
    }

    override fun showToast(msg: String?) {
        BaseApp.toastShort(msg)
    }

    override fun addRxSubscription(disposable: Disposable?) {
        addSubscription(disposable)
    }

    override fun loadSuccess(entity: Any?) {
    }

    companion object {
        /**
         * This is the only request code the screen starts with and the only one onActivityResult
         * accepts.
         */
        private const val REQUEST_PHOTO = 1
        /** The groups FragmentMy names (1 to 4) by the choice that applies for each. */
        private val GROUPS = mapOf(R.id.rb_manufacturers to 1, R.id.rb_sell_man to 2,
                R.id.rb_drone_host to 3, R.id.rb_vip_person to 4)
    }
}
