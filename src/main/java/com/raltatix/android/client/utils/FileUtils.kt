package com.raltatix.android.client.utils

import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Files of the app on external storage: the parameter file and kml files in the data folder
 * (kitJson), plain log lines, and the time stamps used in log file names.
 */
object FileUtils {

    enum class PathStatus {
        SUCCESS, EXITS, ERROR
    }

    private const val DATA_DIR = "kitJson"
    private const val DATA_FILE = "params.json"
    private const val LOG_FILE = "log.txt"

    private fun dataDir(): File = File(Environment.getExternalStorageDirectory(), DATA_DIR)

    /**
     * The parameter file that writeToFile(String) writes and readFromFile reads.
     */
    @get:JvmName("fileDirFile")
    val fileDir: File
        get() = File(dataDir(), DATA_FILE)

    fun getFileDir(): File = fileDir

    @get:JvmName("dataFileExists")
    val isDataFileExist: Boolean
        get() = fileDir.exists()

    fun isDataFileExist(): Boolean = isDataFileExist

    fun isDataDirExist(): Boolean = dataDir().isDirectory

    /**
     * Creates the data folder and the parameter file when missing.
     */
    fun createDataFile() {
        createDataFile(DATA_FILE)
    }

    /**
     * Creates the data folder and the named file in it when missing.
     */
    fun createDataFile(fileName: String) {
        val dir = dataDir()
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, fileName)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Replaces the content of the parameter file.
     */
    fun writeToFile(content: String) {
        writeToFile(content, DATA_FILE)
    }

    /**
     * Replaces the content of the named file in the data folder.
     */
    fun writeToFile(content: String, fileName: String) {
        createDataFile(fileName)
        try {
            FileOutputStream(File(dataDir(), fileName), false).use { it.write(content.toByteArray()) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Content of the parameter file, or null when it cannot be read.
     */
    fun readFromFile(): String? {
        return try {
            fileDir.readText()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Appends one line to the log file of the data folder.
     */
    fun writeLog(msg: String) {
        createDataFile(LOG_FILE)
        WriteTXt(File(dataDir(), LOG_FILE).path, msg + "\r\n")
    }

    /**
     * Creates the folder (type 1) or the file (any other type) at path. EXITS when it is already
     * there, ERROR when it could not be made.
     */
    fun createPath(type: Int, path: String): PathStatus {
        val file = File(path)
        if (file.exists()) {
            return PathStatus.EXITS
        }
        return try {
            val made = if (type == 1) {
                file.mkdirs()
            } else {
                file.parentFile?.mkdirs()
                file.createNewFile()
            }
            if (made) PathStatus.SUCCESS else PathStatus.ERROR
        } catch (e: IOException) {
            PathStatus.ERROR
        }
    }

    /**
     * Appends content to the file at path.
     */
    fun WriteTXt(path: String, content: String) {
        try {
            FileWriter(path, true).use { it.write(content) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * All bytes of the file at path, or null when it cannot be read.
     */
    fun file2Byte(path: String): ByteArray? {
        return try {
            File(path).readBytes()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    fun getTimeStamp(timestamp: Long): String {
        return SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(Date(timestamp))
    }

    fun getLogTimeStamp(timestamp: Long): String {
        return SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date(timestamp))
    }
}
