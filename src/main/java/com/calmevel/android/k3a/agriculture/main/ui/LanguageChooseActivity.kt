/*
 * Screen listing the supported languages, with an extra row at the top and a system-language row
 * appended at the end, that switches the app language when a row is tapped. Row 0 opens a help
 * page through an ACTION_VIEW intent instead of changing anything. Every other row calls
 * MultiLanguageService.changeLanguage with a fixed code and then shows a dialog whose OK button
 * closes all activities and ends the process. The toolbar's navigation button just finishes this
 * screen.
 */
package com.calmevel.android.k3a.agriculture.main.ui

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.main.adapter.LanguageAdapter
import com.calmevel.android.k3a.base.AppManager
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.utils.MultiLanguageService
import com.raltatix.services.android.lib.util.CommonUtils

class LanguageChooseActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.language_choose
    }

    /**
     * Stored so its click listener can be set after it is attached; it stays null until initData
     * runs.
     */
    var adapter: LanguageAdapter? = null

    override fun initData() {
        super.initData()
        val mRecyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        // The list is changed in place, with one entry put at index 0 and one appended; the click
        // handler below uses fixed indices, so any change in the order or count of the returned
        // entries shifts which code each row applies.
        val supportedLocales = CommonUtils.getAllSupportCountry()
        supportedLocales.add(0, getString(R.string.more))
        supportedLocales.add(getString(R.string.language_system))
        val layoutManager = LinearLayoutManager(getContext())
        val toolbar = findViewById<Toolbar>(com.luck.picture.lib.R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        // These padding values are raw pixels, not dp, so the indent looks different across screen
        // densities.
        mRecyclerView.setPadding(20, 0, 0, 0)
        adapter = LanguageAdapter(supportedLocales)
        mRecyclerView.adapter = adapter
        // A position outside 0 to 18 matches no branch, so no language is changed, but it still
        // reaches the exit dialog below.
        adapter?.setOnItemClickLitener { _, position ->
            when (position) {
                // The top row only opens an external page, and it is the one row that skips the
                // exit dialog.
                0 -> {
                    val intent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        data =
                            Uri.parse("https://support.example/docs/skzingbhk/skzingbhk-1e4m37thmlbib")
                    }
                    startActivity(intent)
                }

                1 -> MultiLanguageService.changeLanguage(this, "en")
                2 -> MultiLanguageService.changeLanguage(this, "ja")
                3 -> MultiLanguageService.changeLanguage(this, "ko")
                4 -> MultiLanguageService.changeLanguage(this, "pt")
                5 -> MultiLanguageService.changeLanguage(this, "tr")
                6 -> MultiLanguageService.changeLanguage(this, "th")
                7 -> MultiLanguageService.changeLanguage(this, "vi")
                8 -> MultiLanguageService.changeLanguage(this, "es")
                9 -> MultiLanguageService.changeLanguage(this, "en")
                10 -> MultiLanguageService.changeLanguage(this, "it")
                11 -> MultiLanguageService.changeLanguage(this, "el")
                12 -> MultiLanguageService.changeLanguage(this, "uk")
                13 -> MultiLanguageService.changeLanguage(this, "zh-Hans")
                14 -> MultiLanguageService.changeLanguage(this, "zh-Hant")
                15 -> MultiLanguageService.changeLanguage(this, "ru-rRU")
                16 -> MultiLanguageService.changeLanguage(this, "fa-rIR")
                17 -> MultiLanguageService.changeLanguage(this, "km-rKH")
                // The last row sends the literal "system" instead of a language code.
                18 -> MultiLanguageService.changeLanguage(this, "system")
            }
            // This runs for every row except row 0.
            if (position != 0) showExitDialog()
        }
    }

    /**
     * The language change has already been made before this dialog appears; the dialog only
     * decides whether the process restarts now.
     */
    private fun showExitDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.language_tip)
        builder.setPositiveButton(
            R.string.ok
        ) { _: DialogInterface, _: Int ->
            builder.create().dismiss()
            // Finishes every activity AppManager tracks, then System.exit(0) ends the process, so
            // no code after it runs.
            AppManager.getInstance().finishAllActivity()
            System.exit(0)
        }
        // Cancel only closes the dialog; the changeLanguage call made before the dialog is not
        // undone here.
        builder.setNegativeButton(
            R.string.cancel
        ) { dialogInterface: DialogInterface, i: Int -> }
        builder.show()
    }
}
