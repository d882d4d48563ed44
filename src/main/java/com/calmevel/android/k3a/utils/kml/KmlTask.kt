/*
 * Works as an AsyncTask. doInBackground picks the file, and processFile parses it through
 * KmlParseUtil into parametersMetadata, turns each entry into points in allData and uploads them
 * with blocking calls. onPostExecute then reports through mCallBack and may delete the file. A
 * file whose name contains "barr" is sent as one upload, with the first shape as border and the
 * rest as barriers. Any other file uploads each shape on its own. uploadFailed and allData carry
 * results from the background thread to onPostExecute, so one instance serves one execution.
 */
package com.calmevel.android.k3a.utils.kml

import android.os.AsyncTask
import android.os.SystemClock

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.ApiBaseResult
import com.calmevel.android.k3a.http.modle.entity.ParseKmlData
import com.calmevel.android.k3a.http.util.BuildApi
import com.calmevel.android.k3a.map.geotransport.BorderPoint
import com.calmevel.android.k3a.map.geotransport.IMapUtils
import com.calmevel.android.k3a.map.geotransport.PolygonBarrierPoint
import com.calmevel.android.k3a.map.geotransport.PolygonBarrierPointUnit
import com.raltatix.android.client.utils.FileUtils
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.coordinate.LatLongAlt

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * Reads fileTemp, or else the last .kml in fileDir, turns each ring or line into points, uploads
 * them, and deletes the file once shapes were read and every upload went through.
 */
class KmlTask(
    var mCallBack: KmlCallBack?,
    var fileDir: String?,
    var fileTemp: File?
) : AsyncTask<Void?, Void?, ArrayList<ArrayList<LatLongAlt>>?>() {
    /**
     * Set only when fileDir is scanned; onPostExecute lists it again to count the .kml files left.
     */
    private var fileParent: File? = null
    /**
     * Set by any upload error or nonzero result code. Once true, it stays true for this task.
     */
    private var uploadFailed = false
    /**
     * Holds one point list per parsed shape, in file order. It is also the task result, and when
     * it is empty, onPostExecute deletes nothing.
     */
    private val allData = ArrayList<ArrayList<LatLongAlt>>()
    private fun processFile(file: File) {
        // Starts empty, so a file with no shapes and the exception path both leave zero shapes.
        allData.clear()
        try {
            val fileName = file.name
            //            parse kml data
            KmlParseUtil.load(file, parametersMetadata)
            // The check is a case-sensitive substring test: "farm_barrier.kml" matches, "BARR.kml"
            // does not.
            val isBarrier = fileName.contains("barr")
            //            遍历生产多边形数据
            for (data in parametersMetadata) {
                // A shape with no coordinates tag leaves this null. The !! below then throws, and
                // the whole file goes to the catch.
                val coordinates = data.coordinates
                val type = data.type
                val allLatLon = ArrayList<LatLongAlt>()
                // KML coordinates are whitespace-separated "lon,lat,alt" tuples; "120.1,30.2,5
                // 120.3,30.4,5" gives two points.
                val list =
                    coordinates!!.trim().split(Regex("\\s+")).filter { s: String -> s.isNotEmpty() }
                for (tuple in list) {
                    var latLng: LatLongAlt = LatLongAlt()
                    // Empty pieces are dropped, so "120.1,,5" reads as lon 120.1 and lat 5. Pieces
                    // after the third are ignored, and a non-number throws NumberFormatException,
                    // which is caught below.
                    val lonLat = tuple.split(",").filter { s: String -> s.isNotEmpty() }
                    for ((j, part) in lonLat.withIndex()) {
                        when (j) {
                            0 -> {
                                latLng.longitude = part.toDouble()
                            }
                            1 -> {
                                latLng.latitude = part.toDouble()
                            }
                            2 -> {
                                latLng.altitude = part.toDouble()
                            }
                        }
                    }
                    // A point is added once lon and lat are read; altitude is optional.
                    if (lonLat.size >= 2) {
                        allLatLon.add(latLng)
                    }
                }
                // A shape whose coordinates give no points still adds an empty list and counts
                // toward allData.size.
                allData.add(allLatLon)
                //                上传到服务器
                if (!isBarrier) {
                    // Only fields marked with @Expose are serialized. Each shape is uploaded as
                    // its own block, with "[]" as the barrier list.
                    val gson: Gson =
                        GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                    uploadBorderData(buildBorderData(gson, allLatLon, type), file)
                }
            }
            //            障碍物上传 第一个是边界，后面的是障碍物
            if (isBarrier && allData.size > 0) {
                val polygonBarrierPoints = ArrayList<PolygonBarrierPoint>()
                // The border is later passed with type 0, so buildBorderData drops its last point
                // like any ring.
                val polygons: ArrayList<LatLongAlt> = allData[0]
                //                一个多边形一个保护点
                for (index in 1 until allData.size) {
                    val data = allData[index]
                    // Drops the ring's closing point, so A,B,C,A becomes A,B,C. An empty list
                    // throws IndexOutOfBoundsException here, which is caught below.
                    data.removeAt(data.size - 1)
                    val polygonPoint: PolygonBarrierPoint = PolygonBarrierPoint()
                    for (latLongAlt in data) {
                        val pointUnit: PolygonBarrierPointUnit =
                            PolygonBarrierPointUnit.build(
                                latLongAlt.latitude,
                                latLongAlt.longitude,
                                1
                            )
                        // index counts points within one polygon from 0, and no is the polygon's
                        // position among the barriers. For example, the second point of the first
                        // barrier gets index 1 and no 0.
                        pointUnit.index = polygonPoint.poly.size
                        pointUnit.no = polygonBarrierPoints.size
                        polygonPoint.poly.add(pointUnit)
                    }
                    polygonBarrierPoints.add(polygonPoint)
                }
                val gson: Gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                val barrier: String = gson.toJson(polygonBarrierPoints)
                val noBarrier: Triple<String?, String, Double> = buildBorderData(gson, polygons, 0)
                // One block carries the border and all barriers. With only a border shape, barrier
                // is "[]", since an empty list serializes that way.
                uploadBlock(
                    file,
                    noBarrier.first,
                    noBarrier.second,
                    noBarrier.third,
                    barrier,
                )
            }
        } catch (e: Exception) {
            // Any parse or number failure is logged and the shapes are dropped so the file is
            // kept; uploads already made stay made.
            e.printStackTrace()
            allData.clear()
        }
    }

    private fun uploadBlock(
        file: File,
        planPoint: String?,
        polygon: String,
        size: Double,
        barrier: String
    ) {
        // Without stored login info, nothing is sent and uploadFailed is not set.
        AppPrefs.getInstance().loginInfo?.let {
            val userName: String = it.userName
            // The name is the file name plus the current milliseconds. The 10 ms sleep makes the
            // next upload from the same file get a different suffix.
            val fileName: String = file.name + System.currentTimeMillis()
            SystemClock.sleep(10)
            BuildApi.getAPIService()
                .addBlcok(
                    userName, fileName, userName, "",
                    "[]", size.toString(), polygon, barrier, planPoint, "", 1
                )
                .subscribeOn(Schedulers.io())
                // Waited for on the task's thread, so onPostExecute knows whether it went through.
                .blockingSubscribe(object : Observer<ApiBaseResult<Any?>> {
                    override fun onSubscribe(d: Disposable) {
                        mCallBack!!.onSubscribe(d)
                    }

                    override fun onNext(result: ApiBaseResult<Any?>) {
                        // Only code 0 counts as success.
                        if (result.code != 0) uploadFailed = true
                    }
                    override fun onError(e: Throwable) {
                        uploadFailed = true
                    }
                    override fun onComplete() {}
                })
        }
    }

    /**
     * Returns the plan point, the BorderPoint JSON and the area. Type 1 points also carry
     * altitude, pump flag, time and type 1. Other types drop the last point.
     */
    private fun buildBorderData(
        gson: Gson,
        allLatLon: ArrayList<LatLongAlt>,
        type: Int,
    ): Triple<String?, String, Double> {
        var planPoint: String?
        val border = ArrayList<BorderPoint>()
        for (latLongAlt in allLatLon) {
            val borderPoint: BorderPoint = BorderPoint.build(
                latLongAlt.latitude,
                latLongAlt.longitude,
                1
            )
            if (type == 1) {
                borderPoint.alt = latLongAlt.altitude.toFloat()
                borderPoint.setPump(true)
                borderPoint.timeInMs = latLongAlt.time
                borderPoint.type = 1
            }
            border.add(borderPoint)
        }
        if (border.size > 0) {
            val point: BorderPoint = border[0]
            // The plan point is the first point as lon and lat joined by a comma. It is taken
            // before the last point is dropped, and it is null for an empty list.
            planPoint = point.lon.toString() + "," + point.lat
            if (type != 1) {
                border.remove(border[border.size - 1])
            }
        } else {
            planPoint = null
        }
        val polygon: String = gson.toJson(border)
        val latLngs = ArrayList<LatLong>()
        // The area is computed from each point's wgsLatLng, after the last point has been dropped.
        for (point in border) {
            latLngs.add(
                LatLong(
                    point.wgsLatLng.latitude,
                    point.wgsLatLng.longitude
                )
            )
        }
        val size: Double = IMapUtils.computeArea(
            latLngs,
        )
        return Triple(planPoint, polygon, size)
    }

    private fun uploadBorderData(
        triple: Triple<String?, String, Double>,
        file: File
    ) {
        uploadBlock(
            file,
            triple.first,
            triple.second,
            triple.third,
            "[]"
        )
    }

    /**
     * Filled by KmlParseUtil.load, which clears it first.
     */
    val parametersMetadata = ArrayList<ParseKmlData>()

    /**
     * The .kml files found in fileDir. onPostExecute takes the last one as the file that was
     * processed.
     */
    var fileList: List<File> = ArrayList()
    override fun doInBackground(vararg p0: Void?): ArrayList<ArrayList<LatLongAlt>>? {
        // isDataDirExist gates both paths, including an explicit fileTemp.
        if (FileUtils.isDataDirExist()) {
            if (null == fileTemp) {
                fileParent = File(fileDir)
                // listFiles gives null when fileDir is not a readable directory, and the !! below
                // then throws.
                val files = fileParent!!.listFiles()
                val list = ArrayList<File>()
                for (file in files!!) {
                    val fileName = file.name
                    if (fileName.endsWith(".kml", true)) {
                        list.add(file)
                    }
                }
                val size = list.size
                if (size > 0) {
                    // The last match in listFiles order is used. That order is unspecified, so
                    // this need not be the newest file.
                    val file = list[size - 1]
                    processFile(file)
                } else {
                    // This callback, like the missing-directory one below, runs on the background
                    // thread.
                    mCallBack?.onSuccess(BaseApp.getResString(R.string.kml_not_exist))
                }
                fileList = list
            } else {
                processFile(fileTemp!!)
            }
        } else {
            mCallBack?.onSuccess(BaseApp.getResString(R.string.dir_not_exist))
            // A null result makes onPostExecute return at once.
            return null
        }
        // Returned even when empty, so onPostExecute still runs its checks.
        return allData
    }

    override fun onPostExecute(result: ArrayList<ArrayList<LatLongAlt>>?) {
        super.onPostExecute(result)
        if (result == null) {
            return
        }
        // A failed upload keeps the file, so the import can be run again.
        if (uploadFailed) {
            mCallBack?.onSuccess(BaseApp.getResString(R.string.add_block_fail))
            return
        }
        if (null == fileTemp) {
            if (fileList.isNotEmpty()) {
                // This is the file processFile read, because fileList holds the scan made in
                // doInBackground.
                val file = fileList[fileList.size - 1]
                if (file.exists()) {
                    if (allData.size > 0) {
                        // Deleted only when at least one shape was read. fileDir is then listed
                        // again to report how many .kml files remain, for example 2 after 3.
                        file.delete()
                        val files = fileParent!!.listFiles()
                        val list = java.util.ArrayList<File>()
                        for (file1 in files!!) {
                            val fileName = file1.name
                            if (fileName.endsWith(".kml", true)) {
                                list.add(file1)
                            }
                        }
                        mCallBack?.onSuccess(
                            BaseApp.getInstance().getString(
                                R.string.kml_success,
                                file.name,
                                list.size
                            )
                        )
                    }
                }
            }
        } else if (allData.size > 0) {
            // The message is built before the delete. The remaining count is given as 0 for a
            // single file.
            val string: String = BaseApp.getInstance().getString(
                R.string.kml_success,
                fileTemp!!.name, 0
            )
            fileTemp!!.delete()
            mCallBack?.onSuccess(string)
        }
    }

    /**
     * Results return as message strings through onSuccess, called both from the background thread
     * and from onPostExecute.
     */
    interface KmlCallBack {
        fun onSuccess(content: String)
        fun onSubscribe(d: Disposable)

    }
}
