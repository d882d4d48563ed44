/*
 * Runs the settings screen, which refreshes its state on each resume. It shows the app version,
 * binds the log switch to AppPrefs, and hides the agreement and privacy rows when BaseApp reports
 * isZH as false. Row clicks are dispatched by view id in onClick to other screens, and the
 * offline-map row picks its target from the stored map provider name. Logout goes through a
 * confirmation dialog whose positive button clears the stored login, cookies and image caches,
 * closes the open activities and opens the login screen.
 */
package com.calmevel.android.k3a.agriculture.user.ui

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.amap.api.maps.offlinemap.OfflineMapActivity
import com.facebook.drawee.backends.pipeline.Fresco
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.main.ui.AboutActivity
import com.calmevel.android.k3a.agriculture.main.ui.CommentActivity
import com.calmevel.android.k3a.agriculture.main.ui.LanguageChooseActivity
import com.calmevel.android.k3a.base.AppManager
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.app.user.ui.LoginActivity
import com.calmevel.android.k3a.http.app.user.ui.UserPaswordSetActivity
import com.calmevel.android.k3a.maps.providers.DPMapProvider
import com.calmevel.android.k3a.maps.providers.google_map.MapSetActivity
import com.calmevel.android.k3a.utils.CookieUtilsKt
import com.calmevel.android.k3a.utils.OSUtil

import org.britevel.services.android.impl.communication.model.Global

class SettingsActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.view_set_activity
    }

    override fun onResume() {
        // The version label is "v", then the version name, then a fixed ".51", so version name 2.3
        // shows as v2.3.51.
        super.onResume()
        (findViewById(R.id.tvVersion) as TextView).text = "v" + OSUtil.getVersionName() + ".51"
        (findViewById(R.id.toolbar) as Toolbar).setNavigationOnClickListener { v -> finish() }
        // The switch state is restored before the listener is attached, so on the first resume
        // restoring it does not write the preference back.
        var isLogEnable = AppPrefs.getInstance().isLogEnable();
        (findViewById(R.id.tb_app_log) as androidx.appcompat.widget.SwitchCompat).isChecked = isLogEnable;
        (findViewById(R.id.tb_app_log) as androidx.appcompat.widget.SwitchCompat).setOnCheckedChangeListener { _, ischeck ->
            AppPrefs.getInstance().setLogEnable(ischeck);
        }

        if (!BaseApp.getInstance().isZH) {
            (findViewById(R.id.llAgree) as LinearLayout).setVisibility(View.GONE);
            (findViewById(R.id.llPrivacy) as LinearLayout).setVisibility(View.GONE);
        }
    }

    fun onClick(view: View) {
        // Ids not matched below are ignored.
        when (view.id) {
            R.id.llAgree -> {
                val intent = Intent(this@SettingsActivity, CommentActivity::class.java)
                // Both documents load bundled HTML from the app's assets, passed to
                // CommentActivity through its url extra.
                intent.putExtra("url", "file:android_asset/user_agreement.html")
                startActivity(intent)
            }
            R.id.llPrivacy -> {
                val intent = Intent(this@SettingsActivity, CommentActivity::class.java)
                intent.putExtra("url", "file:android_asset/privacy_policy.html")
                startActivity(intent)
            }
            R.id.llOffineMap -> {
                val mapName = AppPrefs.getInstance().getMapProviderName()
                // Providers are compared by their enum name against the stored string. AMAP opens
                // the offline map screen, while Google, TMap and OSM open MapSetActivity with that
                // name as mapType. Any other value does nothing.
                if (mapName == DPMapProvider.AMAP_MAP.name) {
                    startActivity(this@SettingsActivity, OfflineMapActivity::class.java)
                } else if (mapName == DPMapProvider.GOOGLE_MAP.name
                    || mapName == DPMapProvider.TMAP_MAP.name
                    || mapName == DPMapProvider.OSM_MAP.name
                ) {
                    val intent = Intent(this@SettingsActivity, MapSetActivity::class.java)
                    intent.putExtra("mapType", mapName)
                    startActivity(intent)
                }
            }
            R.id.llAbout -> startActivity(this@SettingsActivity, AboutActivity::class.java)
            R.id.tvLoginOut ->
                showLogoutDialog()
            R.id.llQrCode -> startActivity(this@SettingsActivity, QrCodeActivity::class.java)
            R.id.llSetPassword -> startActivity(this@SettingsActivity, UserPaswordSetActivity::class.java)
            R.id.llSetLanguage -> startActivity(this@SettingsActivity, LanguageChooseActivity::class.java)
        }
    }

    private fun showLogoutDialog() {
        // The dialog is cancelable, so the back key dismisses it without logging out; the negative
        // button likewise only dismisses.
        AlertDialog.Builder(this)
            .setTitle(R.string.confirm_exit_login_title)
            .setMessage(R.string.confirm_exit_login)
            .setCancelable(true)
                .setPositiveButton(R.string.ok) { _, _ ->
                    AppPrefs.getInstance().setLoginInfo(null)
                    // This runs after the login info has been cleared. Cookies and Fresco's image
                    // caches are then cleared, so no stored session or cached user image remains.
                    // LoginActivity is started last, after finishAllActivity has run.
                    Global.isCreate = true
                    CookieUtilsKt.clearPref(this)
                    Fresco.getImagePipeline().clearCaches()
                    AppManager.getInstance().finishAllActivity()
                    CookieUtilsKt.clearX5Cookie(this)
                    startActivity(this@SettingsActivity, LoginActivity::class.java)
                }
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .show()

    }
}
