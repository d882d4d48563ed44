/*
 * Shows the signed-in user's QR code card and lets the user save or share it as an image. Each
 * onResume reads the login info from AppPrefs, encodes an upload URL carrying the user id into a
 * QR bitmap, fills in the name and avatar, and wires the toolbar and card listeners. The toolbar's
 * more item and a long press on the card both open the same action sheet. That sheet renders the
 * card view to a bitmap and saves it, and for sharing it passes the saved file to a send chooser.
 */
package com.calmevel.android.k3a.agriculture.user.ui

import android.content.Intent
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.facebook.drawee.view.SimpleDraweeView
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.http.util.FileProvider7
import com.calmevel.android.k3a.utils.DensityUtil
import com.calmevel.android.k3a.utils.StringUtil
import com.teldatec.actionsheet.ActionSheet

import io.github.mitalor.qrcodelib.common.QrCodeUtils

import org.britevel.services.android.impl.communication.model.Global

class QrCodeActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_my_qrcode
    }

    /**
     * The menu is inflated here, once, rather than in onResume, because Toolbar.inflateMenu
     * appends items and calling it on every resume would duplicate them.
     */
    public override fun initView() {
        super.initView()
        (findViewById(R.id.toolbar) as Toolbar).inflateMenu(R.menu.menu_more)
    }

    override fun onResume() {
        super.onResume()
        // 设置二维码图片
        val userInfo = AppPrefs.getInstance().getLoginInfo()
        // Edge length in pixels for the generated QR bitmap, obtained from 300 through
        // DensityUtil.dip2px for this context.
        val qrCodeSize = DensityUtil.dip2px(this, 300f)
        val userId = userInfo.getUserId()
        // The QR payload is serBackUp followed by an upload path that carries the user id; for
        // user id 42 it reads serBackUp + "/kbox/payinfo/upload?userid=42&datatype=2".
        val url = Global.serBackUp + "/kbox/payinfo/upload?userid=" + userId + "&datatype=2"
        val bitmap = QrCodeUtils.createQRCode(url, qrCodeSize)
        (findViewById(R.id.img_qr) as ImageView).setImageBitmap(bitmap)

        val name = userInfo.getNickname()
        // A blank or whitespace-only nickname falls back to a fixed display name.
        if (!StringUtil.isTrimBlank(name)) {
            (findViewById(R.id.tvName) as TextView).setText(name)
        } else {
            (findViewById(R.id.tvName) as TextView).setText("Angel")
        }


        val avatarURI = userInfo.getUserAvatar()
        // The avatar is a path relative to serBackUp; when it is null, the view keeps whatever
        // image it already had.
        if (avatarURI != null) {
            (findViewById(R.id.ivAvatar) as SimpleDraweeView).setImageURI(Global.serBackUp + avatarURI)
        }

        (findViewById(R.id.toolbar) as Toolbar).setOnClickListener { v -> finish() }
        (findViewById(R.id.toolbar) as Toolbar).setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener { item ->
            if (item.itemId == R.id.item_more) {
                showActionSheet()
            }
            // Returning false leaves the menu click unconsumed.
            false
        })
        (findViewById(R.id.card_view) as CardView).setOnLongClickListener { v ->
            showActionSheet()
            true
        }
    }

    private fun showActionSheet() {
        setTheme(R.style.ActionSheetStyleIOS7)
        val actionSheet = ActionSheet(this)
        actionSheet.setCancelButtonTitle(R.string.cancel)
        actionSheet.addItems(getString(R.string.save), getString(R.string.share_data))
        actionSheet.setItemClickListener { position ->
            when (position) {
                0 -> {
                    // The card view is rendered to a bitmap, and the !! makes a null result throw
                    // rather than silently saving nothing.
                    val bitmap = QrCodeUtils.getBitmap(findViewById(R.id.card_view) as CardView, window, this@QrCodeActivity)
                    QrCodeUtils.onSaveBitmap(bitmap!!, this)
                }
                // Sharing runs only when external storage is mounted, and it sends only if the
                // save produced an existing file; otherwise the tap does nothing.
                1 -> if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    val bitma = QrCodeUtils.getBitmap(findViewById(R.id.card_view) as CardView, window, this@QrCodeActivity)
                    val file = QrCodeUtils.onSaveBitmap(bitma!!, this)
                    if (file != null && file.exists()) {
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.setType("image/jpeg")
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider7.getUriForFile(this, file))
                        // setFlags replaces every flag, so it must come before addFlags, or the
                        // read grant that lets the receiving app open the content URI would be
                        // wiped.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(Intent.createChooser(intent, "Share File"))
                    }
                }
            }
        }
        actionSheet.setCancelableOnTouchMenuOutside(true)
        actionSheet.showMenu()
    }
}
