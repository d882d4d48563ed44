package com.calmevel.android.k3a.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import java.util.Locale

/**
 * The app's language: a code kept in preferences ("system" follows the device) and applied to
 * the resources of the application and of each activity context.
 */
object MultiLanguageService {
    private const val PREFS = "multi_language"
    private const val KEY_LANGUAGE = "language"
    private const val SYSTEM = "system"

    @JvmStatic
    fun init(context: Context) {
        applyLocale(context.applicationContext, getCurrent(context))
    }

    /** The stored code, "system" when none was chosen. */
    @JvmStatic
    fun getCurrent(context: Context): String {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_LANGUAGE, SYSTEM) ?: SYSTEM
    }

    /** Stores the code and applies it to this context and the application. */
    @JvmStatic
    fun changeLanguage(context: Context, language: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_LANGUAGE, language).apply()
        applyLocale(context, language)
        applyLocale(context.applicationContext, language)
    }

    /** A context whose configuration carries the stored language, for attachBaseContext. */
    @JvmStatic
    fun changeContextLocale(context: Context): Context {
        val locale = toLocale(getCurrent(context))
        val config = Configuration(context.resources.configuration)
        setLocale(config, locale)
        return context.createConfigurationContext(config)
    }

    /** Locale of a code such as "en", "zh-Hans", "ru-rRU"; the device locale for "system". */
    @JvmStatic
    fun toLocale(language: String): Locale {
        return when {
            language == SYSTEM -> systemLocale()
            language == "zh-Hans" -> Locale.SIMPLIFIED_CHINESE
            language == "zh-Hant" -> Locale.TRADITIONAL_CHINESE
            language.contains("-r") -> {
                val parts = language.split("-r")
                Locale(parts[0], parts[1])
            }
            else -> Locale(language)
        }
    }

    private fun systemLocale(): Locale {
        val config = Resources.getSystem().configuration
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) config.locales[0] else config.locale
    }

    private fun setLocale(config: Configuration, locale: Locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(LocaleList(locale))
        } else {
            config.locale = locale
        }
    }

    @Suppress("DEPRECATION")
    private fun applyLocale(context: Context, language: String) {
        val locale = toLocale(language)
        Locale.setDefault(locale)
        val resources = context.resources
        val config = Configuration(resources.configuration)
        setLocale(config, locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
