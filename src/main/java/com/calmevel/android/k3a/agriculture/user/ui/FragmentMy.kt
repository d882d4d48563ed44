/*
 * Shows the signed-in user's profile card and sends taps on its rows to other screens, web pages
 * or toasts. Name, level, certification and avatar are first filled from the login info in
 * AppPrefs. The presenter's getReviewStatus result then overwrites the labels and is written back
 * to AppPrefs. Changing the avatar runs through several steps: an action sheet, then camera (11)
 * or album (12), then crop (13), then saving the bitmap to avatarPath and uploading it. The
 * upload's AvatarEntity reply comes back through loadSuccess. avatarPath is the state these steps
 * share, and it is kept in the instance state so it survives the fragment being recreated while
 * another app is open.
 */
package com.calmevel.android.k3a.agriculture.user.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.TextView

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.BaseFragment
import com.calmevel.android.k3a.agriculture.main.ui.UserPageActivity
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.app.record.ui.CsvActivity
import com.calmevel.android.k3a.http.app.user.present.UserPresenterImpl
import com.calmevel.android.k3a.http.app.user.ui.PhotoActivity
import com.calmevel.android.k3a.http.app.user.ui.SimpleCaptureActivity
import com.calmevel.android.k3a.http.app.user.ui.UserInfoEditActivity
import com.calmevel.android.k3a.http.app.user.view.IUserView
import com.calmevel.android.k3a.http.modle.entity.AvatarEntity
import com.calmevel.android.k3a.http.modle.entity.UserInfo
import com.calmevel.android.k3a.http.modle.entity.UserStatus
import com.calmevel.android.k3a.http.util.FileProvider7
import com.calmevel.android.k3a.http.util.file.BitmapUtil
import com.calmevel.android.k3a.utils.FileUtil
import com.calmevel.android.k3a.utils.StringUtil
import com.calmevel.android.k3a.view.CardUserView
import com.facebook.drawee.view.SimpleDraweeView
import com.teldatec.actionsheet.ActionSheet

import io.reactivex.disposables.Disposable

import java.io.File

import kotlinx.android.synthetic.main.osd_user_view.*

import org.britevel.services.android.impl.communication.model.Global

/**
 * Implements IUserView so UserPresenterImpl can report back through loadSuccess, showToast and
 * addRxSubscription.
 */
class FragmentMy : BaseFragment(), IUserView {
    // Set by FragmentMy_ViewBinding when BaseFragment calls ButterKnife.bind.
    lateinit var llCertification: CardUserView
    lateinit var tvName: TextView
    lateinit var tvLevel: TextView
    lateinit var tvCertification: TextView
    lateinit var ivAvatar: SimpleDraweeView
    lateinit var tvAccountUpdate: TextView

    /**
     * A local copy of the login info, re-read from AppPrefs at several points, so between reads it
     * may lag behind what loadSuccess has saved.
     */
    private var userInfo: UserInfo? = null
    /**
     * Stays null until initView runs; the later presenter!! calls depend on initView having run
     * before onActivityCreated, onStart and onHiddenChanged.
     */
    private var presenter: UserPresenterImpl? = null
    /**
     * The file the camera or crop app writes to. takePhoto and cropImage overwrite it, and results
     * 11 and 13 read it. It is only assigned when userInfo is non-null, so otherwise it keeps its
     * earlier value.
     */
    private var avatarPath: String? = null

    override fun getLayoutId(): Int {
        return R.layout.osd_user_view
    }

    override fun initView(view: View) {
        super.initView(view)
        presenter = UserPresenterImpl(this, activity)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The camera or crop app may outlive this fragment, so the target path comes back here.
        avatarPath = savedInstanceState?.getString("avatarPath") ?: avatarPath
        // Local prefs fill the card first, so it is never blank while getReviewStatus waits; the
        // server's UserStatus later replaces the labels in loadSuccess.
        refreshUserInfo()
        presenter!!.getReviewStatus()
        setClickListeners()
    }

    /**
     * Does nothing when AppPrefs has no login info, leaving the layout's default texts.
     */
    private fun refreshUserInfo() {
        userInfo = AppPrefs.getInstance().loginInfo
        if (null != userInfo) {
            val nickname = userInfo!!.nickname
            // A blank or whitespace-only nickname, such as "  ", shows the fixed name "Angel".
            if (StringUtil.isTrimBlank(nickname)) {
                tvName.text = "Angel"
            } else {
                tvName.text = nickname
            }
            val groupid = userInfo!!.groupid
            val userAvatar = userInfo!!.userAvatar
            val idStatus = userInfo!!.idStatus
            // userAvatar holds a server-relative path, so it is prefixed with Global.serBackUp to
            // form the image URI.
            if (userAvatar != null) {
                ivAvatar.setImageURI(Global.serBackUp + userAvatar)
            }
            // A groupid outside the listed values leaves tvLevel unchanged. For 101 the level text
            // is not touched at all; the account row gets a review marker instead.
            when (groupid) {
                0 -> tvLevel.text = BaseApp.getResString(R.string.super_man)
                1 -> tvLevel.text = BaseApp.getResString(R.string.manufacturers)
                2 -> tvLevel.text = BaseApp.getResString(R.string.sell_man)
                3 -> tvLevel.text = BaseApp.getResString(R.string.drone_host)
                4 -> tvLevel.text = BaseApp.getResString(R.string.vip_person)
                100 -> tvLevel.text = BaseApp.getResString(R.string.common_person)
                101 -> llAccount.setWarnTitle(BaseApp.getResString(R.string.review))
            }
            // Clears any review marker left on the account row from an earlier 101 state.
            if (groupid != 101) {
                llAccount.setWarnTitle("")
            }
            // An idStatus other than 0, 1 or 2 keeps the previous certification title.
            when (idStatus) {
                0 -> llCertification.setWarnTitle(BaseApp.getResString(R.string.certification_no))
                1 -> llCertification.setWarnTitle(BaseApp.getResString(R.string.certification))
                2 -> llCertification.setWarnTitle(BaseApp.getResString(R.string.review))
            }
        }
    }

    /**
     * Every row sends its tap to onClick below, which switches on the view id.
     */
    private fun setClickListeners() {
        llInfo.setOnClickListener(this)
        llCertification.setOnClickListener(this)
        llQord.setOnClickListener(this)
        llSet.setOnClickListener(this)
        ivAvatar.setOnClickListener(this)
        llAccount.setOnClickListener(this)
        llUserGuide.setOnClickListener(this)
        llRecord.setOnClickListener(this)
        llUserWarn.setOnClickListener(this)
        llFedBack.setOnClickListener(this)
        llRecharge.setOnClickListener(this)
        llTeam.setOnClickListener(this)
        llReport.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Request code 14 comes back to onActivityResult, where only the nickname is
            // refreshed.
            R.id.llInfo -> startActivityForResult(
                Intent(
                    activity,
                    UserInfoEditActivity::class.java
                ), 14
            )
            // With idStatus 1 (certified) or 2 (under review) the user gets a toast. Any other
            // value, 0 included, opens PhotoActivity, but only when requestPermission() returns
            // true. Nothing happens when userInfo is null.
            R.id.llCertification -> if (null != userInfo) {
                val idStatus = userInfo!!.idStatus
                when (idStatus) {
                    1 -> BaseApp.toastShort(R.string.certification_on)
                    2 -> BaseApp.toastShort(R.string.certification_msg)
                    else -> if (requestPermission()) {
                        startActivity(activity, PhotoActivity::class.java)
                    }
                }
            }
            R.id.llFedBack -> {
                // This and the other UserPageActivity rows pass the page address in the "url"
                // extra, built from Global.serBackUp plus a fixed path.
                val intent = Intent(activity, UserPageActivity::class.java)
                intent.putExtra("url", Global.serBackUp + "/ffh5/user/feedback")
                startActivity(intent)
            }
            R.id.llQord -> if (null != userInfo) {
                // The scanner screen opens only for idStatus 1; every other status gets the
                // certification message.
                if (userInfo!!.idStatus == 1) {
                    startActivity(
                        activity,
                        SimpleCaptureActivity::class.java
                    )
                } else {
                    BaseApp.toastShort(R.string.certification_msg)
                }
            }
            R.id.llSet -> startActivity(
                activity,
                SettingsActivity::class.java
            )
            R.id.ivAvatar -> if (requestPermission()) {
                // The activity theme is switched before the ActionSheet is built from that
                // activity.
                requireActivity().setTheme(R.style.ActionSheetStyleIOS7)
                val actionSheet = ActionSheet(requireActivity())
                actionSheet.setCancelButtonTitle(R.string.cancel)
                actionSheet.addItems(
                    getString(R.string.take_photo),
                    getString(R.string.pictures)
                )
                // The index follows the order of addItems: 0 is the camera, 1 is the album.
                actionSheet.setItemClickListener { index: Int ->
                    when (index) {

                        0 -> {
                            takePhoto()
                        }
                        1 -> {
                            pickFromAlbum()
                        }
                    }
                }
                actionSheet.setCancelableOnTouchMenuOutside(true)
                actionSheet.showMenu()
            }
            R.id.llAccount -> {
                // Reads prefs again rather than using the field, so it sees a status that
                // loadSuccess has just saved.
                userInfo = AppPrefs.getInstance().loginInfo
                if (null != userInfo) {
                    val groupid = userInfo!!.groupid
                    val idStatus = userInfo!!.idStatus
                    // groupid 101 only gets a toast. AccountActivity needs both groupid 100 and
                    // idStatus 1. For example, groupid 2 with idStatus 1 falls to account_error.
                    if (groupid == 101) {
                        BaseApp.toastShort(R.string.review)
                    } else if (groupid == 100 && idStatus == 1) {
                        if (requestPermission()) {
                            startActivity(
                                activity,
                                AccountActivity::class.java
                            )
                        }
                    } else {
                        BaseApp.toastShort(R.string.account_error)
                    }
                }
            }
            R.id.llUserGuide -> {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                // Which help site an external VIEW intent opens depends on BaseApp's isZH flag.
                if (BaseApp.getInstance().isZH) {
                    intent.data = Uri.parse("https://s.vendor.example/")
                } else {
                    intent.data = Uri.parse("https://support.vendor.example/")
                }
                startActivity(intent)
            }
            R.id.llUserWarn -> {
                val intent = Intent(activity, UserPageActivity::class.java)
                intent.putExtra("url", Global.serBackUp + "/alarm/app/list")
                startActivity(intent)
            }
            R.id.llRecharge -> {
                val intent = Intent(activity, UserPageActivity::class.java)
                intent.putExtra("url", Global.serBackUp + "/ffh5/pay/parts/record")
                startActivity(intent)
            }
            R.id.llRecord -> startActivity(
                Intent(
                    activity,
                    CsvActivity::class.java
                )
            )
            R.id.llTeam -> {
                val intent = Intent(activity, UserPageActivity::class.java)
                intent.putExtra("url", Global.serBackUp + "/ffh5/team")
                startActivity(intent)
            }
            R.id.llReport -> {
                val intent = Intent(activity, UserPageActivity::class.java)
                // The account name goes into the query string. For example, a userName of abc
                // gives .../ffh5/works/daily?account=abc.
                intent.putExtra(
                    "url", Global.serBackUp + "/ffh5/works/daily" +
                            "?account=" + AppPrefs.getInstance().loginInfo.userName
                )
                startActivity(intent)
            }
        }
    }

    private fun takePhoto() {
        try {
            // Naming the file after the millisecond clock gives each capture its own file.
            val photoName = System.currentTimeMillis().toString() + ".jpg"
            val path = FileUtil.createImageDir(activity, photoName)
            if (null != userInfo) {
                // The target path is kept before the camera starts, because result code 11 reads
                // the path back from this field.
                avatarPath = path
            }
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The camera gets a URI from FileProvider7 as EXTRA_OUTPUT, so it writes the full
            // image to that file. The result intent then carries no image, and code 11 relies on
            // avatarPath.
            intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileProvider7.getUriForFile(activity, File(path))
            )
            startActivityForResult(intent, 11)
        } catch (e: Exception) {
            BaseApp.toastShort(R.string.take_photo_failure)
        }
    }


    private fun pickFromAlbum() {
        try {
            // Picks from the shared external image store. The chosen item comes back as the result
            // intent's data Uri under code 12.
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*"
            )
            startActivityForResult(intent, 12)
        } catch (e: Exception) {
            BaseApp.toastShort(R.string.open_album_failed)
        }
    }


    /**
     * Requests a square crop (aspect 1:1) scaled to 160 by 160. With return-data set, the bitmap
     * comes back in the result extras under "data", which code 13 reads.
     */
    private fun cropImage(uri: Uri) {
        try {
            val intent = Intent("com.android.camera.action.CROP")
            // Lets the crop activity read and write the content URI it receives from FileProvider7
            // or the album.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.setDataAndType(uri, "image/*")
            intent.putExtra("crop", "true")
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)
            intent.putExtra("outputX", 160)
            intent.putExtra("outputY", 160)
            intent.putExtra("return-data", true)
            val photoName = System.currentTimeMillis().toString() + ".jpg"
            // A fresh file path replaces avatarPath again, so the crop result is saved to a new
            // file rather than over the camera shot.
            val path = FileUtil.createImageDir(activity, photoName)
            if (null != userInfo) {
                avatarPath = path
            }
            // Unlike takePhoto, the output here is a plain file Uri.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(path)))
            startActivityForResult(intent, 13)
        } catch (e: java.lang.Exception) {
            BaseApp.toastShort(R.string.crop_failure)
        }
    }

    // 11: camera, 12: album, 13: crop, 14: profile edit
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The steps chain like this: 11 and 12 both lead into cropImage; 13 saves and uploads; 14
        // only refreshes the name.
        when (requestCode) {
            11 -> if (resultCode == Activity.RESULT_OK) {
                // Finds the photo the camera wrote through the path that takePhoto kept.
                val loginInfo = AppPrefs.getInstance().loginInfo
                // Without login info the camera shot is left in place and not cropped.
                if (null != loginInfo) {
                    val avatar = avatarPath
                    if (avatar != null) {
                        cropImage(
                            FileProvider7.getUriForFile(
                                activity,
                                File(avatar)
                            )
                        )
                    }
                }
            }
            12 -> if (resultCode == Activity.RESULT_OK) {
                // An album result with no data Uri is ignored.
                if (data?.data != null) {
                    cropImage(data.data!!)
                }
            }
            // This branch does not check resultCode. It goes on whenever the returned intent has
            // extras, and it returns from onActivityResult if those extras hold no "data" bitmap.
            13 -> if (data != null) {
                val extras = data.extras
                if (extras != null) {
                    val bitmap = extras.getParcelable<Bitmap>("data") ?: return
                    val loginInfo = AppPrefs.getInstance().loginInfo
                    if (null != loginInfo) {
                        val avatar = avatarPath
                        if (avatar != null) {
                            // The compressed bitmap overwrites the file at avatarPath, and that
                            // same path is then handed to uploadAvatar.
                            BitmapUtil.saveBitmap(
                                BitmapUtil.compressImage(bitmap),
                                avatar,
                                null
                            )
                            presenter!!.uploadAvatar(avatar, "file")
                        }
                    }
                }
            }
            // Runs whatever the result code is, and updates only the name from prefs, not the
            // level or the avatar.
            14 -> {
                val loginInfo = AppPrefs.getInstance().loginInfo
                if (null != loginInfo) {
                    val nickname = loginInfo.nickname
                    if (StringUtil.isTrimBlank(nickname)) {
                        tvName.text = "Angel"
                    } else {
                        tvName.text = nickname
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onActivityCreated, so a pending camera or crop result can still find its
        // file after recreation.
        outState.putString("avatarPath", avatarPath)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Asks for the status again each time the fragment is shown after being hidden.
        if (!hidden) {
            presenter!!.getReviewStatus()
        }
    }

    override fun onStart() {
        super.onStart()
        // Also asks on every start.
        presenter!!.getReviewStatus()
    }


    /**
     * Only AvatarEntity and UserStatus results are handled; any other type is ignored.
     */
    override fun loadSuccess(result: Any) {
        if (result is AvatarEntity) {
            // The server returns a path relative to Global.serBackUp. It replaces the stored
            // avatar path.
            userInfo = AppPrefs.getInstance().loginInfo
            val avatarEntity = result
            ivAvatar.setImageURI(Global.serBackUp + avatarEntity.avatar)
            // The new relative avatar path is written into the cached login info, so
            // refreshUserInfo shows it next time.
            if (null != userInfo) {
                userInfo!!.userAvatar = avatarEntity.avatar
                AppPrefs.getInstance().loginInfo = userInfo
            }
            ivAvatar.setImageURI(Global.serBackUp + avatarEntity.avatar)
        } else if (result is UserStatus) {
            // The labels follow the same mapping as refreshUserInfo, but here they come from the
            // server's values.
            userInfo = AppPrefs.getInstance().loginInfo
            val groupid = result.groupid
            val idStatus = result.idStatus
            when (groupid) {
                0 -> tvLevel.text = BaseApp.getResString(R.string.super_man)
                1 -> tvLevel.text = BaseApp.getResString(R.string.manufacturers)
                2 -> tvLevel.text = BaseApp.getResString(R.string.sell_man)
                3 -> tvLevel.text = BaseApp.getResString(R.string.drone_host)
                4 -> tvLevel.text = BaseApp.getResString(R.string.vip_person)
                100 -> tvLevel.text = BaseApp.getResString(R.string.common_person)
                101 -> llAccount.setWarnTitle(BaseApp.getResString(R.string.review))
            }
            if (groupid != 101) {
                llAccount.setWarnTitle("")
            }
            when (idStatus) {
                0 -> llCertification.setWarnTitle(BaseApp.getResString(R.string.certification_no))
                1 -> llCertification.setWarnTitle(BaseApp.getResString(R.string.certification))
                2 -> llCertification.setWarnTitle(BaseApp.getResString(R.string.review))
            }
            // Saves groupid and idStatus into prefs. This is how the certification and account
            // taps, which read userInfo or prefs, act on the newest status.
            if (null != userInfo) {
                userInfo!!.groupid = groupid
                userInfo!!.idStatus = idStatus
                AppPrefs.getInstance().loginInfo = userInfo
            }
        }
    }

    override fun showToast(result: String) {
        // Messages from the presenter appear as a short toast.
        BaseApp.toastShort(result)
    }

    override fun addRxSubscription(subscription: Disposable) {
        // Each Disposable from the presenter is passed to BaseFragment's addSubscription.
        addSubscription(subscription)
    }

    companion object

}
