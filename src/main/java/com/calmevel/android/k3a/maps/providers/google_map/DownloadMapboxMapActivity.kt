/*
 * Drives a screen where the user pans a map, zooms in far enough, and taps to save that area's
 * tiles for offline use, showing progress while the download runs. onCreate attaches the map
 * fragment and binds views, and onStart wires camera listeners for whichever map type the fragment
 * holds and subscribes to the downloader. Camera moves toggle between a zoom warning and the
 * tap-to-download instructions. Downloader callbacks flow through the companion helpers into
 * instance methods that swap the download container and the progress UI. onStop unsubscribes and
 * cancels only when the activity is finishing.
 */
package com.calmevel.android.k3a.maps.providers.google_map

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.maps.GoogleMapFragment
import com.calmevel.android.k3a.maps.providers.baidu_map.AMapFragment
import com.calmevel.android.k3a.maps.providers.google_map.tiles.mapbox.offline.MapDownloader

import downloader.Listener

import kotlin.LazyThreadSafetyMode

class DownloadMapboxMapActivity : AppCompatActivity() {

    /**
     * NONE skips locking, which holds only while every first access comes from one thread; here
     * all uses sit in lifecycle methods, click handlers or runOnUiThread blocks, which run on the
     * main thread.
     */
    private val mapDownloader: MapDownloader by lazy(
        LazyThreadSafetyMode.NONE,
        { MapDownloader(applicationContext) })
    /**
     * Callbacks may arrive off the main thread, so the progress and error handlers post their view
     * work with runOnUiThread before touching widgets.
     */
    private val downloadListener: Listener = object : Listener {
        override fun onComplete() {
            runOnUiThread { onDownloadComplete(this@DownloadMapboxMapActivity) }
        }

        // Switches the bar from spinner mode to a determinate bar sized to the total tile count,
        // starting at zero.
        override fun onTileCount(pxTotal: Int) {
            runOnUiThread {
                this@DownloadMapboxMapActivity.progressBar?.setIndeterminate(false)
                this@DownloadMapboxMapActivity.progressBar?.setMax(pxTotal)
                this@DownloadMapboxMapActivity.progressBar?.setProgress(0)
            }
        }

        // Max is set again on every update, so the bar follows the latest total even if it changes
        // mid-download.
        override fun onProgress(progress: Int, max: Int) {
            runOnUiThread {
                this@DownloadMapboxMapActivity.progressBar?.setIndeterminate(false)
                this@DownloadMapboxMapActivity.progressBar?.setMax(max)
                this@DownloadMapboxMapActivity.progressBar?.setProgress(progress)
            }
        }

        override fun onError(error: Throwable?) {}
        // Only 401 triggers a reaction; any other HTTP code leaves the download and the UI as they
        // are.
        override fun onHttpError(code: Int, url: String) {
            // 401: the map service rejected the credentials
            if (code == 401) {
                runOnUiThread {
                    Toast.makeText(
                        applicationContext,
                        "Invalid mapbox credentials! Cancelling map download...",
                        Toast.LENGTH_LONG
                    ).show()
                    onCancelRequested(this@DownloadMapboxMapActivity)
                }
            }
        }

        // RUNNING hides the download controls and shows a reset spinner; CANCELLING does the
        // reverse, and any other state leaves the screen unchanged.
        override fun onStateChanged(state: MapDownloader.OfflineMapDownloaderState?) {
            if (state != null) {
                when (state) {
                    MapDownloader.OfflineMapDownloaderState.RUNNING -> {
                        setDownloadContainerVisible(
                            this@DownloadMapboxMapActivity,
                            false
                        )
                        setProgressState(
                            this@DownloadMapboxMapActivity,
                            true,
                            true
                        )
                    }
                    MapDownloader.OfflineMapDownloaderState.CANCELLING -> {
                        setProgressState(
                            this@DownloadMapboxMapActivity,
                            false,
                            true
                        )
                        setDownloadContainerVisible(this@DownloadMapboxMapActivity, true)
                    }
                    else -> {
                    }
                }
            }
        }
    }
    /**
     * Resolved on first use, so it must not be read before setContentView in onCreate; the camera
     * listeners that use it are only attached in onStart.
     */
    private val downloadMapWarning: View by lazy(
        { findViewById<View>(R.id.download_map_warning) })
    private val downloadMapContainer: View by lazy(
        { findViewById<View>(R.id.download_map_container) })
    /**
     * The nullable views are bound in onCreate and null-checked at each use, so a layout missing
     * one of these ids just skips that view.
     */
    private var instructionsView: View? = null
    private var progressContainer: View? = null
    private var progressBar: ProgressBar? = null
    private var mapFragment: GoogleMapProviderFragment? = null
    private var closeButton: View? = null

    /**
     * The helpers only forward to instance methods, giving listeners and click handlers one named
     * entry point for each screen action.
     */
    companion object {
        /**
         * Zoom range passed to the fragment's area download, 0 to 19 inclusive.
         */
        private const val TILE_SYNC_ZOOM_LEVEL_MIN = 0
        private const val TILE_SYNC_ZOOM_LEVEL_MAX = 19
        /**
         * Camera zoom below this hides the instructions, so a download cannot be started from a
         * wide view.
         */
        private const val MIN_ZOOM_TO_ALLOW_DOWNLOAD = 14

        private fun onCancelRequested(activity: DownloadMapboxMapActivity) {
            activity.cancelDownload()
        }

        private fun onCameraChanged(
            activity: DownloadMapboxMapActivity,
            cameraPosition: CameraPosition
        ) {
            activity.handleCameraChange(cameraPosition)
        }

        private fun onGoogleCameraChanged(activity: DownloadMapboxMapActivity, cameraPosition: com.google.android.gms.maps.model.CameraPosition) {
            activity.handleGoogleCameraChange(cameraPosition)
        }

        private fun setDownloadContainerVisible(
            activity: DownloadMapboxMapActivity,
            visible: Boolean
        ) {

            activity.setContainerVisible(visible)
        }

        private fun setProgressState(
            activity: DownloadMapboxMapActivity,
            showSpinner: Boolean,
            resetProgress: Boolean
        ) {
            activity.updateProgressState(showSpinner, resetProgress)
        }

        private fun onDownloadComplete(activity: DownloadMapboxMapActivity) {
            activity.showSavedMessage()
        }

        private fun onInstructionsClicked(activity: DownloadMapboxMapActivity) {
            activity.startDownload()
        }

    }

    // Downloading is only offered once the map is zoomed in far enough
    private fun updateOverlayForZoom(cameraPosition: CameraPosition) {
        // Example: zoom 13.5 is below 14.0, so the warning shows and the instructions hide; at
        // exactly 14.0 the test fails and the instructions become tappable.
        if (cameraPosition.zoom < MIN_ZOOM_TO_ALLOW_DOWNLOAD.toFloat()) {
            downloadMapWarning.visibility = View.VISIBLE
            instructionsView?.visibility = View.GONE
            return
        }
        downloadMapWarning.visibility = View.GONE
        instructionsView?.visibility = View.VISIBLE
    }

    /**
     * Same zoom gate as updateOverlayForZoom, but for the Google CameraPosition type.
     */
    private fun updateOverlayForGoogleZoom(cameraPosition: com.google.android.gms.maps.model.CameraPosition) {
        if (cameraPosition.zoom < MIN_ZOOM_TO_ALLOW_DOWNLOAD.toFloat()) {
            downloadMapWarning.visibility = View.VISIBLE
            instructionsView?.visibility = View.GONE
            return
        }
        downloadMapWarning.visibility = View.GONE
        instructionsView?.visibility = View.VISIBLE
    }

    private fun setContainerVisible(visible: Boolean) {
        downloadMapContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Resetting puts the bar back to zero in indeterminate mode, so it spins until onTileCount or
     * onProgress supplies a maximum.
     */
    private fun updateProgressState(showSpinner: Boolean, resetProgress: Boolean) {
        progressContainer?.visibility = if (showSpinner) View.VISIBLE else View.GONE
        if (resetProgress) {
            progressBar?.progress = 0
            progressBar?.isIndeterminate = true
        }
    }

    /**
     * If the fragment is null the safe call skips it, so a tap does nothing.
     */
    private fun startDownload() {
        mapFragment?.downloadArea(mapDownloader, TILE_SYNC_ZOOM_LEVEL_MIN, TILE_SYNC_ZOOM_LEVEL_MAX)
    }

    private fun cancelDownload() {
        mapDownloader.cancel()
    }

    private fun handleCameraChange(cameraPosition: CameraPosition) {
        updateOverlayForZoom(cameraPosition)
    }

    private fun handleGoogleCameraChange(cameraPosition: com.google.android.gms.maps.model.CameraPosition) {
        updateOverlayForGoogleZoom(cameraPosition)
    }

    /**
     * Completion restores the same screen as a cancel: the controls come back and the progress
     * area hides and resets.
     */
    private fun showSavedMessage() {
        Toast.makeText(applicationContext, R.string.label_map_saved, Toast.LENGTH_LONG).show()
        setDownloadContainerVisible(this@DownloadMapboxMapActivity, true)
        setProgressState(this@DownloadMapboxMapActivity, false, true)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The default super call finishes the activity, so the download is also cancelled when the
        // user leaves with back.
        cancelDownload()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_mapbox_map)
        val fragmentManager: FragmentManager = supportFragmentManager
        // After recreation the FragmentManager restores the earlier fragment, so one is created
        // and added only when none is found, which avoids stacking two maps in the container.
        mapFragment =
            fragmentManager.findFragmentById(R.id.map_container) as GoogleMapProviderFragment?
        if (mapFragment == null){
            mapFragment = GoogleMapProviderFragment()
            val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.map_container, mapFragment!!)
            fragmentTransaction.commit()
        }
        instructionsView = findViewById(R.id.download_map_instructions)
        instructionsView?.setOnClickListener { onInstructionsClicked(this@DownloadMapboxMapActivity) }
        progressContainer = findViewById(R.id.download_map_progress)
        closeButton = findViewById(R.id.map_bottom_bar_close_button)
        closeButton?.setOnClickListener { onCancelRequested(this@DownloadMapboxMapActivity) }
        progressBar = findViewById(R.id.map_download_progress_bar)
    }

    override fun onStart() {
        super.onStart()

        // Only one branch applies, chosen by the runtime type of the fragment's map: the Google
        // map is delivered asynchronously, while the AMap object is read directly and skipped if
        // null.
        val map = mapFragment?.map
        if (map is GoogleMapFragment){
            map.getMapAsync(object : OnMapReadyCallback {
                override fun onMapReady(googleMap: GoogleMap) {
                    // Each onStart sets the listener again, which replaces the previous one
                    // instead of adding another.
                    googleMap.setOnCameraChangeListener(object : GoogleMap.OnCameraChangeListener {
                        override fun onCameraChange(cameraPosition: com.google.android.gms.maps.model.CameraPosition) {
                            onGoogleCameraChanged(this@DownloadMapboxMapActivity, cameraPosition!!)
                        }
                    })
                }
            })
        }

        if (map is AMapFragment){
            map.map?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                override fun onCameraChange(cameraPosition: CameraPosition) {
                    onCameraChanged(this@DownloadMapboxMapActivity, cameraPosition)
                }

                override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                }

            })
        }

        // The listener is detached while stopped, so state changes during that time are missed;
        // re-applying the running layout here keeps the screen in step with a download still in
        // progress.
        if (mapDownloader.state === MapDownloader.OfflineMapDownloaderState.RUNNING) {
            setDownloadContainerVisible(this@DownloadMapboxMapActivity, false)
            setProgressState(this@DownloadMapboxMapActivity, true, true)
        }
        // Registered after the sync above so later callbacks update the now-current UI; onStop
        // removes it again.
        mapDownloader.addListener(downloadListener)
    }

    override fun onStop() {
        super.onStop()
        // A configuration change or moving to the background is not finishing, so the download
        // keeps running; only a real exit cancels it.
        if (isFinishing) {
            cancelDownload()
        }
        // Removing the listener stops callbacks from reaching this stopped activity and its views.
        mapDownloader.removeListener(downloadListener)
    }
}
