/*
 * Builds QR code bitmaps with ZXing's QRCodeWriter, optionally with a logo in the center, and also
 * crops a view out of a window capture and saves bitmaps as JPEG files in the camera folder. Every
 * QR path sets the same hints (UTF-8, error correction level H, margin 1), encodes to a BitMatrix
 * at the final pixel size, and turns each module into an opaque black or white ARGB pixel. A logo
 * is placed either by drawing it on a canvas after encoding or by replacing center pixels inside
 * the pixel loop, which first sets the shared logoHalfSize field. Failures are printed and end in
 * a null result.
 */
package io.github.mitalor.qrcodelib.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.Window
import android.widget.Toast

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.EnumMap
import java.util.Hashtable

object QrCodeUtils {

    //中间logo图片的大小
    private var logoHalfSize = 50

    /**
     * 获取一个二维码
     */
    fun createQRCode(text: String?): Bitmap? {
        // Uses a fixed 150-pixel square.
        return createQRCode(text, 150)
    }

    /**
     * 获取一个带有logo的二维码
     */
    fun createQRCodeWithLogo(text: String?, mBitmap: Bitmap): Bitmap? {
        // Uses a 500-pixel square, so createQRCodeWithLogo sets logoHalfSize to 50 and scales the
        // logo to 100 by 100 pixels.
        return createQRCodeWithLogo(text, 500, mBitmap)
    }



    //生成二维码
    fun createQRImage(context: Context, data: String?, logoBm : Bitmap?): Bitmap? {
        // Any exception in the body, including the cast below when context is not an Activity, is
        // caught and ends in a null return.
        try {
            // Null or empty data returns null before any encoding.
            if (data == null || "" == data) {
                return null
            }
            //配置参数
            val display = (context as Activity).windowManager.defaultDisplay
            //设置二维码的大小
            val QR_WIDTH = display.width / 5 * 3
            // The side length above is divided before it is multiplied, so a 1080-pixel-wide
            // display gives 1080 / 5 = 216, times 3 = 648 pixels.
            val hints: MutableMap<EncodeHintType, Any> =
                EnumMap<EncodeHintType, Any>(
                    EncodeHintType::class.java)
            hints[EncodeHintType.CHARACTER_SET] =
                "utf-8" // 字符转码格式设置
            hints[EncodeHintType.ERROR_CORRECTION] =
                ErrorCorrectionLevel.H // 容错级别这里选择最高H级别
            hints[EncodeHintType.MARGIN] =
                1 // 二维码间距设置
            // Encoding directly at QR_WIDTH lets ZXing size the modules, so no later bitmap
            // scaling blurs them.
            val bitMatrix = QRCodeWriter().encode(
                data, BarcodeFormat.QR_CODE, QR_WIDTH,
                QR_WIDTH, hints)
            val mPixels = IntArray(QR_WIDTH * QR_WIDTH)
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (y in 0 until QR_WIDTH) {
                for (x in 0 until QR_WIDTH) {
                    // Set modules become opaque black (0xFF000000) and clear ones opaque white
                    // (0xFFFFFFFF), stored row by row at index y * width + x.
                    if (bitMatrix[x, y]) {
                        mPixels[y * QR_WIDTH + x] = -0x1000000
                    } else {
                        mPixels[y * QR_WIDTH + x] = -0x1
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            val bitmap = Bitmap.createBitmap(QR_WIDTH, QR_WIDTH,
                Bitmap.Config.ARGB_8888)
            bitmap.setPixels(mPixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_WIDTH)
            // When a logo is given, overlayLogo composites it onto a new bitmap; otherwise the
            // plain code is returned.
            return if(logoBm != null) overlayLogo(bitmap, logoBm) else bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 把Logo加载到二维码图片中
     */
    private fun overlayLogo(qrcode: Bitmap?, logo: Bitmap?): Bitmap? {
        // A null or zero-sized QR bitmap gives null, while a null or zero-sized logo returns the
        // QR bitmap unchanged.
        if (qrcode == null) return null
        return if (logo == null) qrcode else {
            var bitmap: Bitmap? = null
            val QR_WIDTH = qrcode.width
            val QR_HEIGHT = qrcode.height
            val LOGO_WIDTH = logo.width
            val LOGO_HEIGHT = logo.height
            if (QR_WIDTH == 0 || QR_HEIGHT == 0) return null
            if (LOGO_WIDTH == 0 || LOGO_HEIGHT == 0) return qrcode
            // Makes the logo one fifth of the QR width: a 600-pixel code and a 300-pixel logo give
            // 600 / 5 / 300 = 0.4, so the logo is drawn 120 pixels wide, with its height scaled by
            // the same factor.
            val scaleFactor = QR_WIDTH * 1.0f / 5 / LOGO_WIDTH
            val combined = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888)
            try {
                val canvas = Canvas(combined)
                canvas.drawBitmap(qrcode, 0f, 0f, null)
                // Scaling around the center, then drawing the logo centered in unscaled
                // coordinates, keeps the shrunken logo centered; the QR image drawn before is not
                // affected by the scale.
                canvas.scale(scaleFactor, scaleFactor, (QR_WIDTH / 2).toFloat(),
                    (QR_HEIGHT / 2).toFloat())
                canvas.drawBitmap(logo,
                    ((QR_WIDTH - LOGO_WIDTH) / 2).toFloat(), ((QR_HEIGHT - LOGO_HEIGHT) / 2).toFloat(),
                    null)
                canvas.save()
                canvas.restore()
                bitmap = combined
            } catch (e: Exception) {
                e.stackTrace
            }
            // Holds combined on success and stays null if drawing threw.
            bitmap
        }
    }

    /**
     * 获取一个二维码
     */
    fun createQRCode(text: String?, size: Int): Bitmap? {
        // Stays null if encoding throws WriterException; other exception types are not caught here
        // and reach the caller.
        var bitmap: Bitmap? = null
        try {
            val hints: Hashtable<EncodeHintType, Any> =
                Hashtable<EncodeHintType, Any>()
            hints[EncodeHintType.CHARACTER_SET] =
                "utf-8" // 字符转码格式设置
            hints[EncodeHintType.ERROR_CORRECTION] =
                ErrorCorrectionLevel.H // 容错级别这里选择最高H级别
            hints[EncodeHintType.MARGIN] =
                1 // 二维码间距设置

            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            val matrix = QRCodeWriter().encode(
                text,
                BarcodeFormat.QR_CODE,
                size,
                size,
                hints
            )
            // Uses the same black and white mapping as createQRImage, filled row by row over size
            // by size pixels.
            val pixels = IntArray(size * size)
            for (y in 0 until size) {
                for (x in 0 until size) {
                    if (matrix[x, y]) {
                        pixels[y * size + x] = -0x1000000
                    } else {
                        pixels[y * size + x] = -0x1
                    }
                }
            }
            bitmap =
                Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            bitmap!!.setPixels(pixels, 0, size, 0, 0, size, size)
        } catch (e1: WriterException) {
            e1.printStackTrace()
        }
        return bitmap
    }


    /**
     * 获取一个带有logo的二维码
     */
    fun createQRCodeWithLogo(text: String?, size: Int, mBitmapCr: Bitmap): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // The logo square is one fifth of size: size 500 gives logoHalfSize 50, so a 100 by
            // 100 region. The value is kept on the object and replaced on every call.
            logoHalfSize = size / 10

            val hints: Hashtable<EncodeHintType, Any> =
                Hashtable<EncodeHintType, Any>()
            hints[EncodeHintType.CHARACTER_SET] =
                "utf-8" // 字符转码格式设置
            hints[EncodeHintType.ERROR_CORRECTION] =
                ErrorCorrectionLevel.H // 容错级别这里选择最高H级别
            hints[EncodeHintType.MARGIN] =
                1 // 二维码间距设置

            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            val matrix = QRCodeWriter().encode(
                text,
                BarcodeFormat.QR_CODE,
                size,
                size,
                hints
            )
            val width = matrix.width
            val height = matrix.height

            // 二维矩阵转为一维像素数组
            val halfW = width / 2
            val halfH = height / 2
            // Scales each axis separately to exactly 2 * logoHalfSize, so a 200 by 100 logo with
            // logoHalfSize 50 gets sx 0.5 and sy 1.0 and becomes 100 by 100.
            val m = Matrix()
            val sx = logoHalfSize * 2f / mBitmapCr.width
            val sy = logoHalfSize * 2f / mBitmapCr.height
            m.setScale(sx, sy) //设置缩放信息
            //将logo图片按martix设置的信息缩放
            val mBitmap = Bitmap.createBitmap(mBitmapCr,
                0, 0, mBitmapCr.width, mBitmapCr.height, m, false)
            val pixels = IntArray(size * size)
            for (y in 0 until size) {
                for (x in 0 until size) {
                    // The strict comparisons select an open square around the center: with halfW
                    // 250 and logoHalfSize 50, x runs from 201 to 299, so logo columns x - halfW +
                    // logoHalfSize from 1 to 99 are read.
                    if (x > halfW - logoHalfSize
                        && x < halfW + logoHalfSize
                        && y > halfH - logoHalfSize
                        && y < halfH + logoHalfSize
                    ) { //该位置用于存放图片信息
                        //记录图片每个像素信息
                        pixels[y * size + x] = mBitmap!!.getPixel(x - halfW + logoHalfSize,
                            y - halfH + logoHalfSize)
                    } else {
                        // Outside the logo square, modules map to black and white as in
                        // createQRCode.
                        if (matrix[x, y]) {
                            pixels[y * size + x] = -0x1000000
                        } else {
                            pixels[y * size + x] = -0x1
                        }
                    }
                }
            }
            bitmap =
                Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            bitmap!!.setPixels(pixels, 0, size, 0, 0, size, size)
        } catch (e1: WriterException) {
            e1.printStackTrace()
        }
        return bitmap
    }

    //截取view所在区域的截图
    @Throws(Exception::class)
    fun getBitmap(view: View, window: Window, context: Context): Bitmap? {
        // Enabling and building the decor view's drawing cache yields a bitmap of the whole window
        // content, which is then cropped.
        val decorView = window.decorView
        decorView.isDrawingCacheEnabled = true
        decorView.buildDrawingCache()
        var mBitmap = decorView.drawingCache
        if (mBitmap != null) {
            val width = view.width
            val height = view.height
            val locations = IntArray(2)
            // The view's screen position becomes the crop origin and its size the crop size; if
            // that rectangle extends past the cached bitmap, createBitmap throws and the declared
            // exception reaches the caller.
            view.getLocationOnScreen(locations)
            mBitmap = Bitmap.createBitmap(mBitmap, locations[0], locations[1], width, height)
            Toast.makeText(context, "截图成功", Toast.LENGTH_SHORT).show()
            // The cache is switched off only on this branch; when drawingCache is null, the method
            // returns null and leaves the cache enabled.
            decorView.isDrawingCacheEnabled = false
        }
        return mBitmap
    }


    //保存bitmap到本地
    fun onSaveBitmap(mBitmap: Bitmap, context: Context): File? {

        // Returns null without writing when external storage is not mounted.
        if(Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return null
        }
        var f =
            File(Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM+File.separator+"Camera")
        // mkdir creates only the final Camera folder, so if DCIM is missing the stream below fails
        // with FileNotFoundException and null is returned.
        if(!f.exists()) {
            f.mkdir()
        }
        // The name is the current time in milliseconds, so two saves within the same millisecond
        // write the same file.
        val photoName: String = System.currentTimeMillis().toString() + ".jpg"
        f = File(f, photoName)
        try {
            // use closes the stream even if compress throws; quality 100 is the highest JPEG
            // setting.
            FileOutputStream(f).use { fos ->
                //压缩格式为 JPEG ,注意一定要保存成 JPEG ,否则无法进行大小压缩,只能无损压缩
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        // The toast and the media scan happen only after the write succeeded.
        Toast.makeText(context, "保存图片成功", Toast.LENGTH_SHORT).show()

        // 通知图库更新
        context.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://${f!!}")
            )
        )
        return f
    }


}
