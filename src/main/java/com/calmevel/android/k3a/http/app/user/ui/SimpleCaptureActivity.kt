package com.calmevel.android.k3a.http.app.user.ui

import android.content.Intent
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView

import androidx.appcompat.widget.Toolbar

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.main.ui.UserPageActivity
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.app.user.present.UserPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IUserView
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

import io.reactivex.disposables.Disposable

import timber.log.Timber

import java.util.EnumMap

/**
 * Scans a QR code with the back camera. A web address read from the code is opened in the app's
 * web page screen; any other text is a web login token: it is committed to the cloud and, once
 * the cloud has taken it, the login is started.
 */
@Suppress("DEPRECATION")
class SimpleCaptureActivity : BaseActivity(), SurfaceHolder.Callback, Camera.PreviewCallback, IUserView {

    private var camera: Camera? = null
    private val reader = MultiFormatReader().apply {
        val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
        hints[DecodeHintType.POSSIBLE_FORMATS] = listOf(BarcodeFormat.QR_CODE)
        setHints(hints)
    }
    /** Set once a code is read, so later frames are not handled again. */
    private var handled = false
    private var presenter: UserPresenterImpl? = null
    private var token: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_simple_capture
    }

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setOnClickListener { finish() }
        findViewById<SurfaceView>(R.id.preview_view).holder.addCallback(this)
        presenter = UserPresenterImpl(this, this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            val cam = Camera.open() ?: return
            camera = cam
            cam.setPreviewDisplay(holder)
            cam.setDisplayOrientation(90)
            cam.setPreviewCallback(this)
            cam.startPreview()
        } catch (e: Exception) {
            Timber.e(e, "camera")
            releaseCamera()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        releaseCamera()
    }

    override fun onPause() {
        super.onPause()
        releaseCamera()
    }

    override fun onResume() {
        super.onResume()
        val holder = findViewById<SurfaceView>(R.id.preview_view).holder
        if (camera == null && holder.surface?.isValid == true) surfaceCreated(holder)
    }

    private fun releaseCamera() {
        camera?.let {
            it.setPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        camera = null
    }

    override fun onPreviewFrame(data: ByteArray?, cam: Camera?) {
        if (handled || data == null || cam == null) return
        val size = cam.parameters.previewSize
        val text = decode(PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
            size.width, size.height, false)) ?: return
        handled = true
        onCodeRead(text)
    }

    /**
     * Returns the text of the QR code in the picture, or null when none is found.
     */
    fun decode(source: LuminanceSource): String? {
        return try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: NotFoundException) {
            null
        } catch (e: ReaderException) {
            null
        } finally {
            reader.reset()
        }
    }

    private fun onCodeRead(text: String) {
        if (text.startsWith("http://") || text.startsWith("https://")) {
            val intent = Intent(this, UserPageActivity::class.java)
            intent.putExtra("url", text)
            startActivity(intent)
            finish()
        } else {
            token = text
            presenter!!.commitToken(text)
        }
    }

    override fun loadSuccess(entity: Any?) {
        // "start": the cloud took the token, so the login goes on; "end": the web is signed in.
        if (entity == "start") {
            presenter!!.startLogin(token)
        } else {
            finish()
        }
    }

    override fun showToast(msg: String?) {
        BaseApp.toastShort(msg)
        finish()
    }

    override fun addRxSubscription(disposable: Disposable?) {
        addSubscription(disposable)
    }
}
