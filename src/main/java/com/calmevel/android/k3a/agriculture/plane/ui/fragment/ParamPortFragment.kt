/*
 * Drives parameter transfer between the connected drone and a JSON data file, and shares that
 * file. initView takes the DataParmsApi singleton, and the import and export handlers depend on it
 * with !!. Each handler acts only while the drone is connected and calls initKplusData before its
 * transfer call. Export reads the file as JSON, shows its fw and version, and passes the object
 * on; a result of 0 triggers a spoken, toasted and displayed warning. Every resume calls
 * FileUtils.createDataFile, and the share button offers the file to other apps through a chooser.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.BaseFragment
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.util.FileProvider7
import com.calmevel.android.k3a.tts.BDSpeaker
import com.raltatix.android.client.utils.FileUtils
import org.britevel.services.android.impl.utils.DataParmsApi
import org.json.JSONException
import org.json.JSONObject

class ParamPortFragment : BaseFragment() {
    /**
     * Stays null until initView runs, and the click handlers dereference it with !!.
     */
    private var dataParmsApi: DataParmsApi? = null

    private fun onToolbarClick(view: View) {
        val activity: ToolActivity = activity as ToolActivity
        activity.showToolFragment()
    }

    /**
     * These accessors let outside code read or replace the instance set by initView.
     */
    fun getMInstance(): DataParmsApi? {
        return dataParmsApi
    }

    fun setMInstance(dataParmsApi: DataParmsApi?) {
        this.dataParmsApi = dataParmsApi
    }

    private fun onImportParamsClick(view: View) {
        // When the drone is not connected, the click does nothing and shows no message.
        if (drone!!.isConnected) {
            dataParmsApi!!.initKplusData(drone)
            dataParmsApi!!.importAllParams(drone)
            requireView().findViewById<TextView>(R.id.tv_content).text = getString(R.string.export_warn)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_params_set
    }

    private fun onExportParamsClick(view: View) {
        if (drone!!.isConnected) {
            dataParmsApi!!.initKplusData(drone)
            val str = FileUtils.readFromFile()
            // If the file content is null or is not valid JSON, the method returns before any text
            // or transfer call.
            val jsonObject = try { JSONObject(str ?: return) } catch (e: JSONException) { return }
            val fw = jsonObject.optString("fw")
            // optString yields "" and optInt yields 0 when a key is missing, so a file without
            // these keys shows empty and zero values.
            val version = jsonObject.optInt("version")
            requireView().findViewById<TextView>(R.id.tv_content).text = String.format(getString(R.string.import_warn), fw, version)
            // Any result other than 0 leaves the fw and version text from above on screen.
            if (dataParmsApi!!.exportAllParams(drone, jsonObject, fw) == 0){
                val tts = BDSpeaker.getInstance()
                tts?.push(BaseApp.getResString(R.string.fc_version_warn), 3)
                BaseApp.toastShort(getString(R.string.fc_version_warn))
                requireView().findViewById<TextView>(R.id.tv_content).text = getString(R.string.fc_version_warn)
            }
        }
    }

    /**
     * Public so that outside code can write messages into the same content view.
     */
    fun setContent(str: String ) {
        requireView().findViewById<TextView>(R.id.tv_content).text = str
    }

    private fun onShareFileClick(view: View) {
        if (FileUtils.isDataFileExist()) {
            shareFile()
        } else {
            val tts = BDSpeaker.getInstance()
            tts?.push(BaseApp.getResString(R.string.file_not_exist), 3)
            BaseApp.toastShort(getString(R.string.file_not_exist))
        }
    }

    private fun onBackKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            val activity: ToolActivity = activity as ToolActivity
            activity.showToolFragment()
            return true
        }
        return false
    }

    private fun shareFile() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        // Despite its name, this holds FileUtils.fileDir, which FileProvider7 turns into a
        // shareable URI.
        val uri = FileUtils.fileDir
        intent.type = "application/json"
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider7.getUriForFile(context, uri))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The read grant lets the receiving app open the content URI it gets in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, "Share File"))
    }

    override fun initView(view: View?) {
        super.initView(view)
        dataParmsApi = DataParmsApi.getMInstance()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, before the back-key listener is set up.
        FileUtils.createDataFile()
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()
        // Focus and focusable-in-touch-mode are needed for the view's key listener to receive the
        // back key.
        requireView().setOnKeyListener { v, keyCode, event -> onBackKey(v, keyCode, event) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnClickListener { v: View -> onToolbarClick(v) }
        requireView().findViewById<TextView>(R.id.import_params).setOnClickListener { v: View -> onImportParamsClick(v) }
        requireView().findViewById<TextView>(R.id.export_params).setOnClickListener { v: View -> onExportParamsClick(v) }
        requireView().findViewById<TextView>(R.id.share_file).setOnClickListener { v: View -> onShareFileClick(v) }
    }
}
