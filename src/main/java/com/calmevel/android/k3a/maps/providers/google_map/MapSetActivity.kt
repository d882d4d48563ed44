/*
 * Runs the map settings screen, where the user toggles offline maps and picks a tile provider.
 * Each onResume reads the "mapType" extra, copies the stored offline flag into the checkbox and
 * attaches the listeners. Checkbox changes go through onOfflineCheckChanged to
 * applyOfflineSetting. onClick routes one row to DownloadMapboxMapActivity and the other to the
 * provider dialog. Spinner positions 0, 1 and 2 stand for "google", "mapbox" and "arcgis", and the
 * settings group is shown only for position 1. The preferred tile provider is written only when
 * mapType equals "GOOGLE_MAP".
 */
package com.calmevel.android.k3a.maps.providers.google_map

import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.view.WhiteColorSpinner
import com.calmevel.android.k3a.view.dialog.UniDialog
import com.calmevel.android.k3a.view.simple.SpinnerView

class MapSetActivity : BaseActivity() {

    /**
     * Refreshed from the intent on every onResume, and null when the extra is absent, in which
     * case the checkbox and the dialog leave the stored provider unchanged.
     */
    var mapType: String? = null

    /**
     * 选择地图瓦片源的Dialog
     */
    private fun showRemoteNotBindDialog() {
        val dialog = UniDialog(context, R.layout.dialog_choose_map)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val spMap = dialog.findViewById<SpinnerView>(R.id.spMap)
        val grop = dialog.findViewById<Group>(R.id.grop)
        val tvConfirm = dialog.findViewById<TextView>(com.calmevel.android.k3aPlus.R.id.tvConfirm)
        val tvCancel = dialog.findViewById<TextView>(com.calmevel.android.k3aPlus.R.id.tvCancel)

        val spinner: WhiteColorSpinner = spMap.spinner
        val datas = arrayOf(
            getString(R.string.pref_title_google_tile_provider),
            getString(R.string.pref_title_mapbox_tile_provider),
            getString(R.string.pref_title_arcgis_tile_provider)
        )
        // Preselects the spinner from the stored provider; any value other than these three
        // strings leaves the spinner's selection and the group's visibility as they are.
        when (GoogleMapPrefFragment.PrefManager.getMapTileProvider(this)) {
            "google" -> {
                spinner.setSelection(0)
                setGroupVisibility(0, grop)
            }
            "mapbox" -> {
                spinner.setSelection(1)
                setGroupVisibility(1, grop)
            }
            "arcgis" -> {
                spinner.setSelection(2)
                setGroupVisibility(2, grop)
            }
        }
        spinner.addData(datas)
        // Keeps the group in step with the live selection, so choosing position 1 (mapbox) shows
        // it and any other position hides it.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                setGroupVisibility(i, grop)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
        dialog.show()
        // Nothing is saved until Confirm is tapped; Cancel and the spinner listener only change
        // the dialog and its views.
        tvConfirm.setOnClickListener { view -> confirmMapSelection(spinner, this, dialog, view) }
        tvCancel.setOnClickListener { view -> dismissDialog(dialog, view) }
    }



    private fun onOfflineCheckChanged(activity: MapSetActivity, buttonView: CompoundButton?, isChecked: Boolean) {
        activity.applyOfflineSetting(isChecked, activity.mapType)
    }


    private fun closeActivity(activity: MapSetActivity, v: View?) {
        activity.finish()
    }

    /**
     * Example: enabling offline with mapType "GOOGLE_MAP" stores "mapbox" and sets the flag, while
     * disabling stores "google"; for any other mapType only the flag changes.
     */
    private fun applyOfflineSetting(offlineEnable: Boolean, mapType: String?) {
        if (offlineEnable) {
            if (mapType == "GOOGLE_MAP") {
                GoogleMapPrefFragment.PrefManager.setMapTileProvider(this, "mapbox")
            }
            AppPrefs.getInstance().setOfflineEnable(true)
        } else {
            if (mapType == "GOOGLE_MAP") {
                GoogleMapPrefFragment.PrefManager.setMapTileProvider(this, "google")
            }
            AppPrefs.getInstance().setOfflineEnable(false)
        }
    }

    /**
     * Dispatches by view id; any id other than these two does nothing.
     */
    fun onClick(v: View) {
        when (v.id){
            R.id.llMapDownload->{
                startActivity(this,DownloadMapboxMapActivity::class.java)
            }
            R.id.llMapOffer ->{
                showRemoteNotBindDialog()
            }
        }
    }

    /**
     * The index follows the order of the datas array, so 1 means the mapbox entry.
     */
    private fun setGroupVisibility(i: Int, grop: Group) {
        if (i == 1) {
            grop.visibility = View.VISIBLE
        } else {
            grop.visibility = View.GONE
        }
    }

    /**
     * Reads the position at confirm time, so for "GOOGLE_MAP" position 2 stores "arcgis"; any
     * position outside 0 to 2 writes nothing, and the dialog is dismissed in every case.
     */
    private fun confirmMapSelection(spinner: WhiteColorSpinner, activity: MapSetActivity, dialog: UniDialog, v: View?) {
        val selectedItemPosition = spinner.selectedItemPosition
        if (activity.mapType == "GOOGLE_MAP") {
            when (selectedItemPosition) {
                0 -> GoogleMapPrefFragment.PrefManager.setMapTileProvider(activity, "google")
                1 -> GoogleMapPrefFragment.PrefManager.setMapTileProvider(activity, "mapbox")
                2 -> GoogleMapPrefFragment.PrefManager.setMapTileProvider(activity, "arcgis")
            }
        }
        dialog.dismiss()
    }

    private fun dismissDialog(dialog: UniDialog, v: View?) {
        dialog.dismiss()
    }

    override fun onResume() {
        super.onResume()
        mapType = intent.getStringExtra("mapType")
        val offlineMEnable: Boolean = AppPrefs.getInstance().isOfflineMEnable()
        // On the first resume the listener is attached only after this line, so restoring the box
        // does not call applyOfflineSetting. On later resumes the previous listener is still
        // attached and fires if the stored value changed.
        findViewById<CheckBox>(R.id.cb_map).isChecked = offlineMEnable
        // Runs on every resume; only the offline flag is synced here, the stored provider is kept.
        AppPrefs.getInstance().setOfflineEnable(offlineMEnable)
        findViewById<CheckBox>(R.id.cb_map).setOnCheckedChangeListener { buttonView, isChecked ->
            onOfflineCheckChanged(this, buttonView, isChecked)
        }
        // A tap anywhere on the toolbar finishes the activity.
        findViewById<Toolbar>(R.id.toolbar).setOnClickListener { v -> closeActivity(this, v) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_map_set
    }
}
