/*
 * Moves flight-controller parameters between the connected drone and a JSON data file, and lets
 * the user share that file with another app. The import and export buttons act only while the
 * drone is connected, and both pass it to the DataParmsApi instance taken in initView. Export
 * parses the file first and shows its fw and version. KmlTask results arrive through onSuccess and
 * are shown in tv_content, and their subscriptions are handed to addSubscription.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.util.FileProvider7
import com.calmevel.android.k3a.tts.BDSpeaker
import com.calmevel.android.k3a.utils.kml.KmlTask
import com.raltatix.android.client.utils.FileUtils
import io.reactivex.disposables.Disposable
import org.britevel.services.android.impl.utils.DataParmsApi
import org.json.JSONException
import org.json.JSONObject

class ParamSetActivity : BaseActivity(),KmlTask.KmlCallBack {


    /**
     * Set from DataParmsApi.mInstance in initView; the click handlers dereference it with !!, so
     * initView must run first.
     */
    private var paramsApi: DataParmsApi? = null


    override fun getLayoutId(): Int {
        return R.layout.fragment_params_set
    }

    override fun initView() {
        super.initView()
        paramsApi = DataParmsApi.mInstance
    }

    override fun initData() {
        super.initData()
        findViewById<Toolbar>(R.id.toolbar).setOnClickListener { onToolbarClick(it) }
        findViewById<TextView>(R.id.import_params).setOnClickListener { onImportClick(it) }
        findViewById<TextView>(R.id.export_params).setOnClickListener { onExportClick(it)  }
        findViewById<TextView>(R.id.share_file).setOnClickListener { onShareClick(it)  }
    }

    override fun onResume() {
        super.onResume()
        FileUtils.createDataFile()
    }

    private fun onToolbarClick(view: View) {
        finish()
    }

    fun getMInstance(): DataParmsApi? {
        return paramsApi
    }

    fun setMInstance(paramsApi: DataParmsApi?) {
        this.paramsApi = paramsApi
    }

    /**
     * Has no effect unless the drone is connected; after both calls the status text shows the
     * export_warn string.
     */
    private fun onImportClick(view: View) {
        if (drone.isConnected) {
            paramsApi!!.initKplusData(drone)
            paramsApi!!.importAllParams(drone)
            findViewById<TextView>(R.id.tv_content).text = getString(R.string.export_warn)
        }
    }

    private fun onExportClick(view: View) {
        if (drone.isConnected) {
            paramsApi!!.initKplusData(drone)
            // A missing file becomes an empty string, which fails JSON parsing and leads to the
            // file_not_exist speech and toast.
            val content: String = FileUtils.readFromFile() ?: ""
            val json = try {
                JSONObject(content)
            } catch (e: JSONException) {
                BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.file_not_exist), 3)
                BaseApp.toastShort(getString(R.string.file_not_exist))
                return
            }
            // optString and optInt give an empty fw and a version of 0 when the keys are absent.
            val fw = json.optString("fw")
            val version = json.optInt("version")

            findViewById<TextView>(R.id.tv_content).text = String.format(getString(R.string.import_warn), fw, version)

            val flag = paramsApi!!.exportAllParams(drone, json, fw)
            // A result of 0 from exportAllParams is reported as a version mismatch by speech,
            // toast and status text.
            if (flag == 0){
                BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.fc_version_warn), 3)
                BaseApp.toastShort(getString(R.string.fc_version_warn))
                findViewById<TextView>(R.id.tv_content).text = getString(R.string.fc_version_warn)
            }
        }
    }

    private fun onShareClick(view: View) {

        // When the data file is absent, the file_not_exist message is spoken and shown as a toast.
        if (FileUtils.isDataFileExist){
            shareParamFile()
        }else{
            BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.file_not_exist), 3)
            BaseApp.toastShort(getString(R.string.file_not_exist))
        }
    }

    fun setContent(str: String) {
        findViewById<TextView>(R.id.tv_content).text = str
    }

    override fun onSuccess(content: String) {
        // Posting to the view means the text is set on the UI thread, whichever thread calls
        // onSuccess.
        findViewById<TextView>(R.id.tv_content).post(Runnable {
            findViewById<TextView>(R.id.tv_content).text = content
        })
    }

    override fun onSubscribe(d: Disposable) {
        addSubscription(d)
    }


    /**
     * Shares the file from FileUtils.getFileDir as application/json through a content URI with
     * read permission granted, offered through a chooser.
     */
    private fun shareParamFile(){
        val filePath = FileUtils.getFileDir()
        val intentShareFile = Intent(Intent.ACTION_SEND)
        intentShareFile.type = "application/json"
        intentShareFile.putExtra(Intent.EXTRA_STREAM, FileProvider7.getUriForFile(this, filePath))
        intentShareFile.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intentShareFile, "Share File"))
    }


}
