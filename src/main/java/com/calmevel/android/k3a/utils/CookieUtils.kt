package com.calmevel.android.k3a.utils

import android.content.Context
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager

/** Clears the stored cookies on logout. */
object CookieUtilsKt {

    /** Removes the cookies of the X5 web views. */
    @JvmStatic
    fun clearX5Cookie(context: Context) {
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookie()
        CookieSyncManager.getInstance().sync()
    }

    /** Removes the HTTP client's stored cookies. */
    @JvmStatic
    fun clearPref(context: Context) {
        context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE).edit().clear().apply()
    }
}
