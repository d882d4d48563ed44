/*
 * Shows the text result of parsing a KML file whose path was stored earlier. A parse click reads
 * that path from aPiData, rewrites its provider-style segments into a path under the external
 * storage root, and starts a KmlTask with this fragment as the callback. KmlTask passes its
 * Disposable to onSubscribe, which hands it to the base class's addSubscription. It passes the
 * parsed text to onSuccess, which posts it into the content view. The back key and the toolbar
 * both return to the tool list through ToolActivity.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment

import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.BaseFragment
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity
import com.calmevel.android.k3a.utils.StringUtil
import com.calmevel.android.k3a.utils.kml.KmlTask
import io.reactivex.disposables.Disposable
import java.io.File

class KmlFragment : BaseFragment(), KmlTask.KmlCallBack {
    /**
     * Starts as the default kitJson folder under external storage, but each parse click overwrites
     * it from aPiData before use.
     */
    private var kmlPath: String? = Environment.getExternalStorageDirectory().absolutePath + "/kitJson"
    private fun onToolbarClick(view: View) {
        (activity as ToolActivity).showToolFragment()
    }

    private fun showContent(content: String) {
        requireView().findViewById<TextView>(R.id.tv_content_kml).text = content
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_kml
    }

    private fun onParseKmlClick(view: View) {
        val task: KmlTask
        kmlPath = aPiData.getKmlTemp()
        if (StringUtil.isNotTrimBlank(kmlPath)) {
            // Turn the stored provider-style path into a real file system path
            if (kmlPath!!.contains(externalSegment)) {
                // For example, "/external/kml/a.kml" becomes the storage root followed by
                // "/kml/a.kml", because the segment is collapsed to a single slash.
                kmlPath = Environment.getExternalStorageDirectory().absolutePath + kmlPath!!.replace(externalSegment, "/", true)
            }
            // "/external_files/" never contains "/external/" because "_" follows, so the earlier
            // branch never rewrites it. Here the segment becomes "/", prefixed with the external
            // storage root.
            if (kmlPath!!.contains(externalFilesSegment)){
                kmlPath = Environment.getExternalStorageDirectory().absolutePath + kmlPath!!.replace(externalFilesSegment, "/", true)
            }

            // A non-blank path gives KmlTask both the path string and a File for it.
            task = KmlTask(this, kmlPath!!, File(kmlPath!!))
        } else {
            // A null or blank stored path falls back to the kitJson folder and passes no File.
            task = KmlTask(this, Environment.getExternalStorageDirectory().absolutePath + "/kitJson", null)
        }
        task.execute()
    }

    private fun onBackKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            (activity as ToolActivity).showToolFragment()
            return true
        }
        return false
    }

    /**
     * These are set when the fragment is constructed, so they already hold their values by the
     * time a parse click reads them.
     */
    val externalSegment: String = "/external/"
    val externalFilesSegment: String = "/external_files/"

    override fun onResume() {
        super.onResume()
        // The view must be focusable in touch mode and hold focus, or its key listener gets no
        // back-key events. The listener is set again on every resume and replaces the earlier one.
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()
        requireView().setOnKeyListener { v, keyCode, event -> onBackKey(v, keyCode, event) }
    }

    override fun onSubscribe(d: Disposable) {
        addSubscription(d)
    }

    override fun onSuccess(content: String) {
        // post queues the update on the view's main-thread message queue, so the TextView is
        // changed on the UI thread whichever thread calls onSuccess.
        requireView().findViewById<TextView>(R.id.tv_content_kml).post { showContent(content) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnClickListener { v: View -> onToolbarClick(v) }
        requireView().findViewById<TextView>(R.id.parse_kml).setOnClickListener { v: View -> onParseKmlClick(v) }
    }
}
