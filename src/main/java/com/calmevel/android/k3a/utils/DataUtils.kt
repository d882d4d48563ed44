/*
 * Gathers the ground-station helpers that turn drone telemetry and stored task data into what the
 * screens show, say and upload. Flight modes become labels and speech. Integer coordinates become
 * map routes, and task records become GroundItem objects for the map. Health codes become coloured
 * status bars and signal icons, and RTK fix changes become signed log requests sent through
 * RxJava. Shared state lives in this object. A set of timestamps limits each voice prompt to one
 * every 5000 ms. Global.flight_state is read and written by showMode and speakMode, so a mode is
 * spoken only when it changes. ggaData and lastGpsStatus carry the last position and fix between
 * calls to receivedGgaData. The GGA must be built first, because every fix-change upload reads
 * APiData.gga.
 */
package com.calmevel.android.k3a.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.view.Gravity
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.core.content.ContextCompat

import com.MAVLink.Messages.ardupilotmega.msg_data128
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint
import com.calmevel.android.k3a.agriculture.ground.mods.BaseModActivity
import com.calmevel.android.k3a.agriculture.main.ui.UserPageActivity
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.gen.TaskItemDao
import com.calmevel.android.k3a.http.app.user.present.TaskPresenterImpl
import com.calmevel.android.k3a.http.modle.entity.ApiBaseResult
import com.calmevel.android.k3a.http.modle.entity.GroundItem
import com.calmevel.android.k3a.http.modle.entity.HomeData
import com.calmevel.android.k3a.http.modle.entity.MainData
import com.calmevel.android.k3a.http.modle.entity.MainParamDtas
import com.calmevel.android.k3a.http.modle.entity.RemoteData
import com.calmevel.android.k3a.http.modle.entity.TaskItem
import com.calmevel.android.k3a.http.util.BuildApi
import com.calmevel.android.k3a.http.util.GsonUtil
import com.calmevel.android.k3a.http.util.JsonUtil
import com.calmevel.android.k3a.map.geotransport.BarrierPoint
import com.calmevel.android.k3a.map.geotransport.BorderPoint
import com.calmevel.android.k3a.map.geotransport.WayPoint
import com.calmevel.android.k3a.map.geotransport.PolygonBarrierPoint
import com.calmevel.android.k3a.map.geotransport.ReferencePoint
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment
import com.calmevel.android.k3a.math.MathUtils
import com.calmevel.android.k3a.tts.BDSpeaker
import com.calmevel.android.k3a.view.VoicePromptView
import com.calmevel.android.k3a.view.ab.ABPointView
import com.calmevel.android.k3a.view.dialog.UniDialog
import com.calmevel.android.k3a.view.signal.JICardValueItem
import com.calmevel.android.k3a.view.video.TextureVideoView
import com.raltatix.android.client.Drone
import com.raltatix.android.client.utils.GetDeviceId
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.drone.property.Altitude
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Gps
import com.raltatix.services.android.lib.drone.property.Radar
import com.raltatix.services.android.lib.drone.property.SmartStatus
import com.raltatix.services.android.lib.drone.property.State
import com.raltatix.services.android.lib.drone.property.TaskStatus
import com.raltatix.services.android.lib.util.CommonUtils
import com.raltatix.services.android.lib.util.KitGpsPosData
import com.selrevio.imagetransmission.config.SettingsConfig
import com.selrevio.imagetransmission.connection.ConnectionListener
import com.selrevio.imagetransmission.connection.ConnectionManager
import com.galbedex.fpvlibrary.widget.GLHttpVideoSurface

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Locale

import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection
import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.communication.model.RtkLogInfo
import org.britevel.services.android.impl.core.model.GgaData
import org.britevel.services.android.impl.utils.DataApi

import timber.log.Timber

object DataUtils {
    /**
     * Millisecond timestamps of the last spoken prompt of each kind. A speak helper talks only
     * when more than 5000 ms have passed since its stamp, then moves the stamp. At 0 the prompt
     * counts as never spoken, except for the land prompt, which only arms its timer on its first
     * call.
     */
    private var lastLandVoiceTime: Long = 0
    private var lastBackVoiceTime: Long = 0
    private var lastStVoltageWarnTime: Long = 0
    /**
     * Number of checked home-panel toggles, recounted from zero on each confirm in saveHomeInfo.
     * It is also reset when the dialog opens.
     */
    private var homeFlagCount = 0
    private var lastNdVoltageWarnTime: Long = 0
    private var lastNotConnectedTime: Long = 0

    //rtk上传数据gga类，当收到数据时给该类赋值，上传状态变化数据时使用
    private var ggaData: GgaData? = null

    //rtk上一次状态
    private var lastGpsStatus: Byte = 0

    /**
     * 判断遥控器是否启用
     */
    fun isRcEnable(): Boolean {
        // Only remote types 8, 9 and 10 depend on a stored remote serial. They count as enabled
        // when getRemoteSn returns non-null. If reading the serial throws JsonSyntaxException, the
        // trace is printed and control falls through to the final true. Every other type,
        // including the default, is always enabled.
        val type = AppPrefs.getInstance().getRemoteType()
        when (type) {
            8, 9, 10 -> {
                try {
                    return AppPrefs.getInstance().getRemoteSn() != null
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
            }
        }
        return true
    }

    /**
     * 地块边界点
     */
    private val borderPointList: MutableList<BorderPoint> = ArrayList()

    /**
     * Returns true only when the firmware type equals "K++" exactly and fc_version is below
     * 210202. In multi-drone mode the type comes from APiData.firmType, otherwise from the drone's
     * DRONESTATUS attribute. With a null drone outside multi mode the type stays null and the
     * result is false. Example: "K++" with version 210101 gives true, while "K++PRO" gives false,
     * because equality is tested, not containment.
     */
    fun isAvailableVersion(drone: Drone?): Boolean {
        val assets = APiData.getInstance()
        val version = assets!!.fc_version
        var type: String? = null
        if (Global.isMulti) {
            type = assets.firmType
        } else if (drone != null) {
            val droneStatus: DroneStatus =
                drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")
            type = droneStatus.firmwareVersion
        }
        if (type != null && type == "K++" && version < 210202) {
            return true
        }
        return false
    }

    fun isAvailable(): Boolean {
        val fcType = AppPrefs.getInstance().getFcType()
        // Matches the stored flight-controller type by substring, so any type that contains one of
        // the five markers passes. Example: plain "K++" contains none of them and gives false.
        if (fcType.contains("K++PRO") || fcType.contains("K++V2") || fcType.contains(
                "K++P3"
            ) || fcType.contains("K++Lite") || fcType.contains("K++BOX")
        ) {
            return true
        }
        return false
    }

    /**
     * Applies the same five-marker test as isAvailable(), but reads the type the way
     * isAvailableVersion does: from APiData in multi mode, otherwise from the drone status. A null
     * type, such as a null drone outside multi mode, yields false.
     */
    fun isAvailable(drone: Drone?): Boolean {
        var isAvailable = false
        var type: String? = null
        val assets = APiData.getInstance()
        if (Global.isMulti) {
            type = assets!!.firmType
        } else if (drone != null) {
            val droneStatus: DroneStatus =
                drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")
            type = droneStatus.firmwareVersion
        }
        if (null != type && (type.contains("K++PRO") || type.contains("K++V2") || type.contains(
                "K++P3"
            ) || type.contains(
                "K++Lite"
            ) || type.contains("K++BOX"))
        ) {
            isAvailable = true
        }
        return isAvailable
    }

    fun isAvailableP3(): Boolean {
        val fcType = AppPrefs.getInstance().getFcType()
        // Only the P3 marker counts. Any stored type containing it passes, whatever surrounds it.
        if (fcType.contains("K++P3")) {
            return true
        }
        return false
    }

    fun contains014(): Boolean {
        val loginInfo = AppPrefs.getInstance().getLoginInfo()
        // True only when login info exists and its user name is exactly "014". With no login, or a
        // blank name, the result is false.
        if (loginInfo != null) {
            val userName = loginInfo.userName
            if (StringUtil.isNotTrimBlank(userName) && userName == "014") {
                return true
            }
        }
        return false
    }

    /**
     * Shows the label for a numeric flight mode on tvFlightMode and picks the text to speak, then
     * hands the mode to the AB control view. Modes 5 and 16 share a label, as do 6 and 18. Unknown
     * modes leave the label as it was and speak nothing, but are still stored and passed to
     * switchModeView.
     */
    fun showMode(
        mapFragment: FlightMapFragment?,
        controlUnionView: ABPointView,
        tvFlightMode: TextView,
        context: Context,
        mode: Int,
        mVoicePromptView: VoicePromptView?
    ) {
        // Starts as "M+" because mode 22 only sets the label. This default is what gets spoken for
        // it, while the else branch clears it for unknown modes.
        var voiceText: String? = "M+"
        when (mode) {
            0 -> {
                tvFlightMode.text = context.getString(R.string.ATTL_S)
                voiceText = context.getString(R.string.ATTL_S)
            }
            1 -> {
                tvFlightMode.text = context.getString(R.string.ATTL_ALT)
                voiceText = context.getString(R.string.ATTL_ALT)
            }
            2 -> {
                tvFlightMode.text = context.getString(R.string.ALT_HOLD)
                voiceText = context.getString(R.string.ALT_HOLD_VOICE)
            }
            3 -> {
                tvFlightMode.text = context.getString(R.string.Route)
                voiceText = context.getString(R.string.Route)
            }
            4 -> {
                tvFlightMode.text = context.getString(R.string.Take)
                voiceText = context.getString(R.string.Take)
            }
            5, 16 -> {
                tvFlightMode.text = context.getString(R.string.GPS_WORK)
                voiceText = context.getString(R.string.GPS_ATT_VOICE)
            }
            6, 18 -> {
                tvFlightMode.text = context.getString(R.string.Back)
                voiceText = context.getString(R.string.Back)
                // The back prompt is requested on every call while in back mode, not only on a
                // change. The 5000 ms throttle in speakBackVoice decides whether it actually
                // sounds.
                speakBackVoice()
            }
            8 -> {
                tvFlightMode.text = context.getString(R.string.Route3d)
                voiceText = context.getString(R.string.Route3d)
            }
            9 -> {
                tvFlightMode.text = context.getString(R.string.Land)
                voiceText = context.getString(R.string.Land)
                speakLandVoice()
            }
            19 -> {
                tvFlightMode.text = context.getString(R.string.Hang)
                voiceText = context.getString(R.string.Hang)
            }
            22 -> tvFlightMode.text = "M+"
            23 -> {
                tvFlightMode.text = context.getString(R.string.AB)
                voiceText = context.getString(R.string.AB_VOICE)
            }
            24 -> {
                tvFlightMode.text = context.getString(R.string.Route2)
                voiceText = context.getString(R.string.Route2)
            }
            25 -> {
                tvFlightMode.text = context.getString(R.string.sav_mode)
                voiceText = context.getString(R.string.sav_mode)
            }
            else -> voiceText = null
        }
        // Speaks only on a mode change. Example: calling with mode 9 twice in a row speaks "Land"
        // once, because the first call stores 9 in Global.flight_state. Since speakMode shares
        // this field, a speakMode call for the same mode also silences this one.
        if (mode != Global.flight_state) {
            if (null != voiceText) {
                speakText(voiceText)
            }
        }
        // Stored after the comparison so the next call sees this mode as the previous one, whether
        // or not any text was spoken.
        Global.flight_state = mode
        controlUnionView.switchModeView(mode, mapFragment, mVoicePromptView)
    }

    /**
     * AB点飞行数据绘制两点之间的直线
     *
     * @param mapFragment 创建好的MapFragment
     */
    fun drawABPath(
        mapFragment: FlightMapFragment,
        abpoint_a_lat: Int,
        abpoint_a_lon: Int,
        abpoint_b_lat: Int,
        abpoint_b_lon: Int,
        ab_direction: Byte,
        space: Double
    ) {
        val a_latitude = abpoint_a_lat.toDouble()
        val a_longitude = abpoint_a_lon.toDouble()
        val b_latitude = abpoint_b_lat.toDouble()
        val b_longitude = abpoint_b_lon.toDouble()
        // Coordinates arrive as integers scaled by 1E7. Example: 301234567 becomes 30.1234567
        // degrees.
        val llA = LatLong(a_latitude / 1E7, a_longitude / 1E7)
        val llB = LatLong(b_latitude / 1E7, b_longitude / 1E7)
        val point_a = BasePoint()
        val point_b = BasePoint()
        // Both points pass through BasePoint.initPointer with 1 and are read back from
        // latLngForMap. Every drawing and distance helper here applies this same step to drone
        // positions before they reach the map.
        point_a.initPointer(llA.latitude, llA.longitude, 1)
        point_b.initPointer(llB.latitude, llB.longitude, 1)
        val latLngFor84A = point_a.latLngForMap
        val latLngFor84B = point_b.latLngForMap
        // The direction is negated before drawing. Unary minus on a Byte yields an Int, which is
        // what drawABRoute receives here.
        mapFragment.drawABRoute(
            latLngFor84A.latitude, latLngFor84A.longitude,
            latLngFor84B.latitude, latLngFor84B.longitude, -ab_direction, space)
    }

    fun drawABPathWithAngles(
        mapFragment: FlightMapFragment,
        abpoint_a_lat: Int,
        abpoint_a_lon: Int,
        abpoint_b_lat: Int,
        abpoint_b_lon: Int,
        ab_direction: Byte,
        space: Double, a_angle: Float, b_angle: Float,
        available: Boolean
    ) {
        // Clears the existing A line first, so redrawing does not stack routes. drawABPath does
        // not clear.
        mapFragment.clearALine()
        val a_latitude = abpoint_a_lat.toDouble()
        val a_longitude = abpoint_a_lon.toDouble()
        val b_latitude = abpoint_b_lat.toDouble()
        val b_longitude = abpoint_b_lon.toDouble()
        val llA = LatLong(a_latitude / 1E7, a_longitude / 1E7)
        val llB = LatLong(b_latitude / 1E7, b_longitude / 1E7)
        val point_a = BasePoint()
        val point_b = BasePoint()
        point_a.initPointer(llA.latitude, llA.longitude, 1)
        point_b.initPointer(llB.latitude, llB.longitude, 1)
        val latLngFor84A = point_a.latLngForMap
        val latLngFor84B = point_b.latLngForMap
        // Angle-aware drawing via drawP needs fc_version of at least 201221 and the caller's
        // available flag. Otherwise it falls back to drawABRoute. drawP gets the direction as
        // given, while the fallback gets it negated, as in drawABPath.
        if (APiData.getInstance().fc_version >= 201221 && available) {
            mapFragment.drawP(
                latLngFor84A.latitude, latLngFor84A.longitude,
                latLngFor84B.latitude, latLngFor84B.longitude, ab_direction.toInt(), space, a_angle, b_angle, false
            )
        } else {
            mapFragment.drawABRoute(
                latLngFor84A.latitude, latLngFor84A.longitude,
                latLngFor84B.latitude, latLngFor84B.longitude, -ab_direction, space
            )
        }
    }

    /**
     * Same flow as drawABPathWithAngles, except the direction is already an Int and drawP receives
     * true as its last argument instead of false.
     */
    fun drawABPath3(
        mapFragment: FlightMapFragment,
        abpoint_a_lat: Int,
        abpoint_a_lon: Int,
        abpoint_b_lat: Int,
        abpoint_b_lon: Int,
        ab_direction: Int,
        space: Double, a_angle: Float, b_angle: Float,
        available: Boolean
    ) {
        mapFragment.clearALine()
        val a_latitude = abpoint_a_lat.toDouble()
        val a_longitude = abpoint_a_lon.toDouble()
        val b_latitude = abpoint_b_lat.toDouble()
        val b_longitude = abpoint_b_lon.toDouble()
        val llA = LatLong(a_latitude / 1E7, a_longitude / 1E7)
        val llB = LatLong(b_latitude / 1E7, b_longitude / 1E7)
        val point_a = BasePoint()
        val point_b = BasePoint()
        point_a.initPointer(llA.latitude, llA.longitude, 1)
        point_b.initPointer(llB.latitude, llB.longitude, 1)
        val latLngFor84A = point_a.latLngForMap
        val latLngFor84B = point_b.latLngForMap
        if (APiData.getInstance().fc_version >= 201221 && available) {
            mapFragment.drawP(
                latLngFor84A.latitude, latLngFor84A.longitude,
                latLngFor84B.latitude, latLngFor84B.longitude, ab_direction, space, a_angle, b_angle, true
            )
        } else {
            mapFragment.drawABRoute(
                latLngFor84A.latitude, latLngFor84A.longitude,
                latLngFor84B.latitude, latLngFor84B.longitude, -ab_direction, space
            )
        }
    }

    fun drawAPath(
        mapFragment: FlightMapFragment,
        abpoint_a_lat: Int,
        abpoint_a_lon: Int,
        a_angle: Float
    ) {
        // Draws only point A and a segment to a second point that MathUtils.getAbDotPoint derives
        // from a_angle. Nothing is cleared beforehand.
        val a_latitude = abpoint_a_lat.toDouble()
        val a_longitude = abpoint_a_lon.toDouble()
        val llA = LatLong(a_latitude / 1E7, a_longitude / 1E7)
        val point_a = BasePoint()
        point_a.initPointer(llA.latitude, llA.longitude, 1)
        val latLngFor84A = point_a.latLngForMap
        mapFragment.drawAPolyline(latLngFor84A, MathUtils.getAbDotPoint(latLngFor84A, a_angle))
    }

    /**
     * 异或校验
     */
    fun getBCC(data: ByteArray, len: Int): Byte {
        // XORs data[0] through data[len - 1]. Example: bytes 0x01, 0x02, 0x04 with len 3 give
        // 0x07, and len 1 returns data[0]. An empty array or a len larger than data.size throws,
        // since indices are not checked.
        var bcc = data[0]
        for (i in 1 until len) {
            bcc = (bcc.toInt() xor data[i].toInt()).toByte()
        }
        return bcc
    }

    /**
     * 判断工作范围类型（0:未设置 1:弧形 2:直线 -1:三维）
     *
     * @param mGroundItem 装有工作范围及障碍物的对象
     * @return 工作范围类型（0:未设置 1:弧形 2:直线 -1:三维）
     */
    fun judgeBlockType(mGroundItem: GroundItem?): Int {
        // Nothing to inspect for a null item, so the result is 0, meaning not set.
        var type = 0
        if (mGroundItem == null) {
            return type
        }
        // The workarea JSON is matched as raw text, not parsed, and the order of the checks
        // decides the result. "type":1 with any "alt" gives -1, and "type":1 alone gives 1.
        // "type":2 gives 2 even when "alt" also appears. "alt" with neither type gives -1, and
        // anything else stays 0.
        val workarea = mGroundItem.workarea
        if (workarea != null) {
            when {
                workarea.contains("\"type\":1") -> {
                    type =
                        if (workarea.contains("alt")) -1 else 1
                }
                workarea.contains("\"type\":2") -> {
                    type = 2
                }
                workarea.contains("alt") -> {
                    type = -1
                }
            }
        } else {
            // Without a workarea, only the first border point's type is used. The values -1, 1 and
            // 2 pass through; an empty list or any other value keeps 0.
            val borderPoints = mGroundItem.borderPoints
            if (!borderPoints.isEmpty()) {
                val firstBorderPointType = borderPoints[0].type
                if (firstBorderPointType == -1) {
                    type = -1
                } else if (firstBorderPointType == 1) {
                    type = 1
                } else if (firstBorderPointType == 2) {
                    type = 2
                }
            }
        }
        return type
    }

    fun judgeOffineBlock(mGroundItem: GroundItem?): Int {
        // Ignores workarea entirely and looks only at the first border point. Types 1 and 2 pass
        // through; -1, other values or an empty list give 0, so this never reports a 3-D block.
        var type = 0
        if (mGroundItem == null) {
            return type
        }
        val borderPoints = mGroundItem.borderPoints
        if (!borderPoints.isEmpty()) {
            val firstBorderPointType = borderPoints[0].type
            if (firstBorderPointType == 1) {
                type = 1
            } else if (firstBorderPointType == 2) {
                type = 2
            }
        }
        return type
    }

    /**
     * 从数据中截取一条校验通过的GPGGA语句并按逗号拆分
     */
    fun parseGGA(sbGGA: String): Array<String>? {
        // Example: for "..$GPGGA,...*5A\r\n", start is the index of $GPGGA and end is the first
        // '*'. stop = end + 3 makes the sentence include the '*' and the two checksum characters.
        if (sbGGA.contains("\$GPGGA")) {
            val start = sbGGA.indexOf("\$GPGGA")
            var end = sbGGA.indexOf("*")
            val lastEnd = sbGGA.lastIndexOf("*")
            // If the first '*' lies before the sentence, for instance left over from earlier data,
            // the last '*' is used when it lies after start. Otherwise end becomes 0 and the
            // method returns null.
            if (end <= start) {
                end = if (lastEnd > start) lastEnd else 0
            }
            val length = sbGGA.length
            if (end > start) {
                val stop = end + 3
                // Both checksum characters must already be present. A buffer that ends right after
                // the '*' returns null.
                if (length >= stop) {
                    val sentence = sbGGA.substring(start, stop)
                    val fields = sentence.split(",".toRegex()).toTypedArray()
                    if (fields.isNotEmpty()) {
                        // checksum is the '*' plus two characters. The split fields are returned
                        // only when CommonUtils.checkSum accepts the sentence, and the last field
                        // still ends with "*hh".
                        val checksum = sbGGA.substring(end, stop)
                        if (CommonUtils.checkSum(sentence, checksum)) {
                            return fields
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Copies a server TaskItem into an existing GroundItem. The referencePoint string has two
     * meanings: for missiontype 2 it is a number used as the row spacing, and for any other type
     * it is JSON for a ReferencePoint.
     */
    fun setGroundData(groundItem: GroundItem, taskItem: TaskItem) {
        groundItem.name = taskItem.name
        val missiontype = taskItem.missiontype
        val referencePoint = taskItem.referencePoint
        // Spacing is set first from the task. A referencePoint that is blank, contains "null", or
        // belongs to another mission type leaves this value in place.
        groundItem.spacing = taskItem.spacing
        if (!StringUtil.isTrimBlank(referencePoint)) {
            if (!referencePoint.contains("null")) {
                if (missiontype == 2) {
                    groundItem.setSpacing(referencePoint)
                    // The same number also becomes the global DataApi.workSpace. A non-numeric
                    // string makes toFloat throw NumberFormatException, and it propagates out of
                    // this method.
                    DataApi.workSpace = referencePoint.toFloat()
                } else {
                    // Unwraps an object that was stored as an escaped string. Quotes around the
                    // braces are dropped and \" becomes ". Example: "{\"x\":1}" turns into {"x":1}
                    // before parsing.
                    groundItem.referencePoint = JsonUtil.json2Obj(
                        referencePoint.replace("\"{", "{").replace(
                            "}\"",
                            "}"
                        ).replace("\\\"", "\""), ReferencePoint::class.java
                    )
                }
            }
        }
        // The intelligent waypoints, their count and reserved come from the local database row
        // with the same workid, not from taskItem. With no such row, the GroundItem keeps whatever
        // values it already had for them.
        val localTaskItem = BuildApi.getDbAPI().taskItemDao.queryBuilder()
            .where(TaskItemDao.Properties.Workid.eq(taskItem.workid)).unique()
        if (localTaskItem != null) {
            val intellects = localTaskItem.intellects
            if (intellects != null) {
                // The stored string is a JSON list of WayPoint read with the shared GsonUtil
                // instance. The text is also written to the station log, so both the data and its
                // absence can be traced.
                val intellectWayPoints = GsonUtil.gson.fromJson<List<WayPoint>>(
                    intellects, SetGroundDataIntellectWayPointListType().type
                )
                groundItem.intellectWayPoints = intellectWayPoints
                BaseApp.getInstance().writeStation2Log("intellects data=$intellects")
            } else BaseApp.getInstance().writeStation2Log("intellects is null")
            BaseApp.getInstance().writeStation2Log("intellects intellectWpNo=" + localTaskItem.intellectWpNo + ",reserved=" + localTaskItem.reserved)
            groundItem.intellectWpNo = localTaskItem.intellectWpNo
            groundItem.reserved = localTaskItem.reserved
        }
        groundItem.isIsmove = taskItem.ismove
        groundItem.drone_pos = taskItem.drone_pos
        groundItem.startIndex = taskItem.beginpoint
        groundItem.endIndex = taskItem.endpoint
        groundItem.xaxis = taskItem.xaxis
        groundItem.yaxis = taskItem.yaxis
        groundItem.planeType = missiontype
        groundItem.mis_total_num = taskItem.misTotalNum
        groundItem.blockid = taskItem.blockid
        groundItem.mis_break_point = taskItem.mis_break_point
        groundItem.mis_nav_index = taskItem.mis_nav_index
        // The break flag is stored as an Int on the ground item, converted from the task's
        // narrower type.
        groundItem.mis_task_flag = taskItem.breakflg.toInt()
        groundItem.chooseindex = taskItem.chooseindex
        groundItem.crop = taskItem.type
        groundItem.workId = taskItem.workid.toLong()
        groundItem.area = taskItem.area
        groundItem.workarea = taskItem.workarea
        groundItem.obstaclearea = taskItem.obstaclearea
        groundItem.obstaclepoints = taskItem.obstaclepoints
        groundItem.workmargins = taskItem.workmargins
        groundItem.angle = taskItem.angle
        groundItem.contract = taskItem.contract
        groundItem.startline = taskItem.startline
        groundItem.barriermargins = taskItem.barriermargins
        groundItem.startpoint = taskItem.startpoint
        // cutoffline holds a JSON list of BorderPoint, which becomes the division points.
        // Malformed JSON throws a Gson exception out of this method.
        val tBreakPoints = GsonUtil.gson.fromJson<List<BorderPoint>>(
            taskItem.cutoffline,
            SetGroundDataTBreakPointListType().type
        )
        groundItem.divisionPoints = tBreakPoints
        groundItem.workstatus = taskItem.workstatus
    }

    fun initData(
        type: Int,
        drone: Drone,
        presenter: TaskPresenterImpl?
    ): GroundItem? {
        // Returns null unless a mission is saved in AppPrefs and its workid equals
        // APiData.missionId. The saved record is therefore only reused for the mission the drone
        // currently reports.
        var mgroundItem: GroundItem? = null
        val info = AppPrefs.getInstance().getMissionInfo()
        if (info != null) {
            val workid = info.workid
            val missionId = APiData.getInstance().missionId
            if (workid != null && workid == missionId) {
                mgroundItem = GroundItem()
                val referencePoint = info.referencePoint
                if (!StringUtil.isTrimBlank(referencePoint)) {
                    mgroundItem.referencePoint =
                        JsonUtil.json2Obj(referencePoint, ReferencePoint::class.java)
                }
                mgroundItem.mis_total_num = info.misTotalNum
                // type 0 restores the break state saved with the mission. type 1 reads it live
                // from the drone's TASK_STATUS. Any other value leaves the break flag, break point
                // and nav index unset.
                if (type == 0) {
                    mgroundItem.mis_task_flag = info.breakflg.toInt()
                    mgroundItem.mis_break_point = info.mis_break_point
                    mgroundItem.mis_nav_index = info.mis_nav_index
                } else if (type == 1) {
                    val task_status: TaskStatus =
                        drone.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS")
                    mgroundItem.mis_task_flag = task_status.mission_break_flag.toInt()
                    // The break point text joins latitude, longitude and altitude with commas, as
                    // the status holds them. updateOffineRoute stores only latitude and longitude.
                    mgroundItem.mis_break_point =
                        StringBuilder().append(task_status.mission_break_lat).append(",")
                            .append(task_status.mission_break_lon).append(",")
                            .append(task_status.mission_break_loc_alt).toString()
                    mgroundItem.mis_nav_index = task_status.mission_nav_index
                }
                val intellects = info.intellects
                if (intellects != null) {
                    val intellectWayPoints = GsonUtil.gson.fromJson<List<WayPoint>>(
                        intellects, InitDataIntellectWayPointListType().type
                    )
                    mgroundItem.intellectWayPoints = intellectWayPoints
                }
                mgroundItem.intellectWpNo = info.intellectWpNo
                mgroundItem.reserved = info.reserved
                mgroundItem.planeType = info.missiontype
                mgroundItem.drone_pos = info.drone_pos
                mgroundItem.isIsmove = info.ismove
                mgroundItem.xaxis = info.xaxis
                mgroundItem.yaxis = info.yaxis
                mgroundItem.startIndex = info.beginpoint
                mgroundItem.endIndex = info.endpoint
                mgroundItem.chooseindex = info.chooseindex
                mgroundItem.crop = info.type
                mgroundItem.workId = info.workid as Long
                mgroundItem.area = info.area
                mgroundItem.workarea = info.workarea
                mgroundItem.obstaclearea = info.obstaclearea
                mgroundItem.obstaclepoints = info.obstaclepoints
                mgroundItem.workmargins = info.workmargins
                mgroundItem.angle = info.angle
                mgroundItem.contract = info.contract
                mgroundItem.spacing = info.spacing
                mgroundItem.startline = info.startline
                mgroundItem.barriermargins = info.barriermargins
                mgroundItem.startpoint = info.startpoint
                mgroundItem.workstatus = info.workstatus
                val tBreakPoints = GsonUtil.gson.fromJson<List<BorderPoint>>(
                    info.cutoffline,
                    InitDataTBreakPointListType().type
                )
                mgroundItem.divisionPoints = tBreakPoints
                // The rebuilt item is handed to the presenter for a server update only when a
                // presenter is supplied. It is returned either way.
                presenter?.updateTask(mgroundItem)
            }
        }
        return mgroundItem
    }

    fun initGround(groundItem: GroundItem?, activity: BaseModActivity, goType: Int): GroundItem? {
        // borderPointList is shared object state. It is cleared on every call so points from an
        // earlier ground cannot leak in, and the item later gets its own ArrayList copy of it.
        borderPointList.clear()
        val mapFeature = activity.mapFeature
        // Work is done on a copy made by CommonUtil.cloneTo, so the caller's groundItem is not
        // modified while its JSON fields are parsed.
        var mGroundItem: GroundItem? = CommonUtil.cloneTo(groundItem)
        if (groundItem != null) {
            val workarea = mGroundItem!!.workarea
            try {
                // This Gson reads only fields marked @Expose, unlike the shared GsonUtil.gson used
                // by the other conversions.
                val gson =
                    GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                if (workarea != null) {
                    // Text containing "lat" is treated as a JSON list of BorderPoint objects.
                    // Anything else is treated as the nested pair format handled below.
                    if (workarea.contains("lat")) {
                        mGroundItem.borderPoints = gson.fromJson<List<BorderPoint>>(
                            workarea,
                            object : TypeToken<List<BorderPoint>>() {}.type
                        )
                    } else {
                        // 边界为[经度,纬度]对组成的数组
                        val lines = workarea.replace("],[", ",").replace("[", "")
                            .replace("]", "").split(",").toTypedArray()
                        // Each pair is longitude then latitude. Example:
                        // [[120.1,30.2],[120.3,30.4]] flattens to 120.1, 30.2, 120.3, 30.4. i = 1
                        // builds LatLong(30.2, 120.1) and i = 3 builds LatLong(30.4, 120.3). An
                        // unpaired trailing value is skipped.
                        for (i in 1 until lines.size step 2) {
                            val point =
                                BorderPoint.buildFromMap(LatLong(lines[i].toDouble(), lines[i - 1].toDouble()))
                            borderPointList.add(point)
                        }
                        mGroundItem.borderPoints = ArrayList(borderPointList)
                    }
                    val obstacle = mGroundItem.obstaclepoints
                    if (obstacle.isNotEmpty()) {
                        val barrierPoints = gson.fromJson<List<BarrierPoint>>(
                            obstacle,
                            object : TypeToken<List<BarrierPoint>>() {}.type
                        )
                        mGroundItem.barrierPoints = barrierPoints
                    }
                    val obstaclearea = mGroundItem.obstaclearea
                    if (obstaclearea.isNotEmpty()) {
                        val polygonBarrierPoints = gson.fromJson<List<PolygonBarrierPoint>>(
                            obstaclearea,
                            object : TypeToken<List<PolygonBarrierPoint>>() {}.type
                        )
                        mGroundItem.polygonBarrierPoints = polygonBarrierPoints
                    }
                }
            } catch (e: Exception) {
                // Any parse failure, whether a bad number or bad JSON, discards the partly filled
                // copy and continues with the original item as given.
                mGroundItem = groundItem
            }
        } else {
            mGroundItem = null
        }
        // The activity is told about the ground before the map is cleared and redrawn. A null
        // ground goes through the same path.
        activity.initGround(mGroundItem)
        mapFeature?.clearAll()
        // Any nonzero block type (1, 2 or -1) takes the 3-D zone and route path, together with
        // goType. Type 0 uses the plain one.
        val blockType = judgeBlockType(mGroundItem)
        if (blockType != 0) {
            mapFeature?.init3dZoneAndRoute(mGroundItem, true, goType)
        } else {
            mapFeature?.initZoneAndRoute(mGroundItem, true)
        }
        return mGroundItem
    }

    fun initVideoView(
        mContainer: FrameLayout,
        mapContainer: FrameLayout,
        frameVideo: FrameLayout?,
        context: Context,
        uiType: Int
    ) {
        try {
            // Makes the video frame fill the whole window, anchored at the bottom. A null
            // frameVideo throws at the !! and is caught, so only the map layout below is applied.
            val screenWidth = DensityUtil.getWindowWidth(context)
            val screenHeight = DensityUtil.getWindowHeight(context)

            val layoutParam = FrameLayout.LayoutParams(screenWidth, screenHeight)
            layoutParam.gravity = Gravity.BOTTOM or Gravity.CENTER
            frameVideo!!.layoutParams = layoutParam
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The map shrinks to a 160 by 120 dp overlay converted to pixels for this screen.
        val mapParams = FrameLayout.LayoutParams(
            DensityUtil.dip2px(context, 160f),
            DensityUtil.dip2px(context, 120f)
        )
        //根据界面类型调整小地图位置
        if (uiType == 0) {
            // For uiType 0 the overlay sits bottom-left with 8 dp margins. Any other value places
            // it bottom-right with a 10 dp side margin and a 54 dp bottom margin.
            mapParams.gravity = Gravity.BOTTOM or Gravity.LEFT

            mapParams.leftMargin = DensityUtil.dip2px(context, 8f)
            mapParams.bottomMargin = DensityUtil.dip2px(context, 8f)
        } else {
            mapParams.gravity = Gravity.BOTTOM or Gravity.RIGHT

            mapParams.rightMargin = DensityUtil.dip2px(context, 10f)
            mapParams.bottomMargin = DensityUtil.dip2px(context, 54f)
        }
        mapContainer.layoutParams = mapParams
        // Raises the map container above the video inside mContainer, so the overlay is not hidden
        // by the full-screen video.
        mContainer.bringChildToFront(mapContainer)
    }

    fun bytesToHex(bytes: ByteArray): String {
        // Example: bytes 0x0A and 0xFF give "0AFF". Masking with 0xFF stops negative bytes from
        // expanding to FFFFFFxx, and single digits get a leading zero. An empty array returns an
        // empty string.
        val buffer = StringBuilder()
        for (aByte in bytes) {
            val hex =
                Integer.toHexString(aByte.toInt() and 0xFF).toUpperCase(Locale.US)
            if (hex.length < 2) {
                buffer.append(0)
            }
            buffer.append(hex)
        }
        return buffer.toString()
    }

    fun goPayWeb(activity: Activity, data: String, type: Int) {
        // Opens UserPageActivity with a "url" extra built from Global.serBackUp and the parts
        // payment path. type 1 selects the kbox product and any other value selects rtk. data
        // becomes the sn parameter, followed by the stored firmware id and the user id.
        val userId = AppPrefs.getInstance().getLoginInfo().getUserId()
        val intent =
            Intent(activity, UserPageActivity::class.java)
        val fcid = AppPrefs.getInstance().getFirmWare()
        if (type == 1) {
            intent.putExtra(
                "url",
                Global.serBackUp + "/ffh5/pay/parts?type=kbox&sn=" + data + "&fcid=" + fcid + "&userid=" + userId
            )
        } else {
            intent.putExtra(
                "url",
                Global.serBackUp + "/ffh5/pay/parts?type=rtk&sn=" + data + "&fcid=" + fcid + "&userid=" + userId
            )
        }
        activity.startActivity(intent)
    }

    /**
     * Speech-only counterpart of showMode. It uses the same mode-to-text mapping but touches no
     * views and switches no mode view. Unknown modes leave speakContent null, so nothing is said,
     * yet the mode is still stored in Global.flight_state below.
     */
    fun speakMode(mode: Int) {
        var speakContent: String? = null
        when (mode) {
            0 -> {
                speakContent = BaseApp.getResString(R.string.ATTL_S)
            }
            1 -> {
                speakContent = BaseApp.getResString(R.string.ATTL_ALT)
            }
            2 -> {
                speakContent = BaseApp.getResString(R.string.ALT_HOLD_VOICE)
            }
            3 -> {
                speakContent = BaseApp.getResString(R.string.Route)
            }
            4 -> {
                speakContent = BaseApp.getResString(R.string.Take)
            }
            5, 16 -> {
                speakContent = BaseApp.getResString(R.string.GPS_ATT_VOICE)
            }
            6, 18 -> {
                speakContent = BaseApp.getResString(R.string.Back)
                speakBackVoice()
            }
            8 -> {
                speakContent = BaseApp.getResString(R.string.Route3d)
            }
            9 -> {
                speakContent = BaseApp.getResString(R.string.Land)
                speakLandVoice()
            }
            19 -> {
                speakContent = BaseApp.getResString(R.string.Hang)
            }
            22 -> {
                speakContent = "M+"
            }
            23 -> {
                speakContent = BaseApp.getResString(R.string.AB_VOICE)
            }
            24 -> {
                speakContent = BaseApp.getResString(R.string.Route2)
            }
            25 -> {
                speakContent = BaseApp.getResString(R.string.sav_mode)
            }
        }
        // Same change gate as showMode, using the shared field. Whichever of the two runs first
        // for a new mode speaks it, and the other stays silent.
        if (mode != Global.flight_state) {
            if (null != speakContent) {
                speakText(speakContent)
            }
        }
        Global.flight_state = mode
    }

    private fun speakText(content: String) {
        // Global.isLocalTts selects the app's own TTS server. Otherwise the text is queued on
        // BDSpeaker with 3 as its second argument, whereas the warning prompts further down pass
        // 5.
        if (Global.isLocalTts) {
            BaseApp.getInstance().ttsServer.speak(content)
        } else {
            BDSpeaker.getInstance()?.push(content, 3)
        }
    }

    fun getHttpCode(url: String): String {
        // Takes six characters, indices 3 to 8, of the MD5 text from GetDeviceId.getMD5(url,
        // false). The digest must be at least 9 characters long for substring(3, 9).
        val md5 = GetDeviceId.getMD5(url, false)
        return md5.substring(3, 9)
    }

    fun getRtkSn(drone: Drone, instance: APiData): String? {
        // Sets Global.isDotNet on every call, including when no receiver flag matches and null is
        // returned.
        Global.isDotNet = true
        val smartStatus: SmartStatus =
            drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS")
        val rtk_sn = smartStatus.rtk_sn
        // The receiver flags are tested in order F9p, 906B, 482, and the first true one decides
        // both the format and the type code stored in APiData. F9p serials are rendered as hex
        // through byteArraytoHex with 5, the others as text. With no flag set, the result is null
        // and the stored type is left unchanged.
        return if (Global.isF9p) {
            instance.setRtktype(35)
            CommonUtils.byteArraytoHex(rtk_sn, 5)
        } else if (Global.is906B) {
            instance.setRtktype(36)
            CommonUtils.byteToStr(rtk_sn)
        } else if (Global.is482) {
            instance.setRtktype(30)
            CommonUtils.byteToStr(rtk_sn)
        } else {
            null
        }
    }

    fun getRtkSn(rtk_sn: ByteArray): String? {
        Global.isDotNet = true
        // Same formatting order as the Drone overload, from raw bytes. It does not record any
        // receiver type in APiData.
        return if (Global.isF9p) CommonUtils.byteArraytoHex(rtk_sn, 5)
        else if (Global.is906B) CommonUtils.byteToStr(rtk_sn)
        else if (Global.is482) CommonUtils.byteToStr(rtk_sn) else null
    }

    fun isRtkData(drone: Drone, aPiData: APiData): Boolean {
        val droneStatus: DroneStatus =
            drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")
        val dronever = droneStatus.firmwareVersion
        val version = aPiData.fc_version
        val smartStatus: SmartStatus =
            drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS")
        val lat = smartStatus.lat
        val lon = smartStatus.lon
        // A SMART_STATUS position of exactly 0,0 counts as RTK data on any firmware. Otherwise the
        // firmware must contain "K++V2" and fc_version must be at least 220222. Example: "K++V2"
        // at 220101 with a nonzero position gives false.
        if (lat == 0 && lon == 0) {
            return true
        }
        return dronever.contains("K++V2") && version >= 220222
    }

    private fun getSnString(data: ByteArray?): String {
        var rtk_sn = ""
        // GPS-type devices take the serial from KitGpsPosData and ignore data. Otherwise 906B and
        // 482 decode the bytes as text and F9p as hex. With no flag, or null data, the empty
        // result makes sendRtkLog send nothing.
        if (DataApi.isGpsType) {
            rtk_sn = KitGpsPosData.getInstance().sn
        } else {
            if (Global.is906B || Global.is482) {
                if (data != null) rtk_sn = CommonUtils.byteToStr(data)
            } else if (Global.isF9p) {
                if (data != null) rtk_sn = CommonUtils.byteArraytoHex(data, 5)
            }
        }
        return rtk_sn
    }

    fun sendRtkLog(content: String?, request_type: Int) {
        val assets = APiData.getInstance()
        val fcId = assets.fcId
        val rtk_sn_num = assets.rtk_sn

        // Nothing is sent without a serial, because the serial is both the device identity in the
        // request and part of the signature.
        val rtkSn = getSnString(rtk_sn_num)
        if ("" != rtkSn && null != rtkSn) {
            var content = content
            val rtk_type: String
            var rtk_timestamp: Long = 0
            val time = System.currentTimeMillis()
            var secret: String
            if (fcId != null) {
                // rtk_type is "2" when APiData holds a flight-controller id and "1" otherwise.
                rtk_type = "2"
            } else {
                rtk_type = "1"
            }
            // request_type 0 is an upload and carries the UTC time from APiData, except on
            // GPS-type devices, where the timestamp stays 0. Pings and re-log requests use the
            // other secret.
            if (request_type == 0) {
                if (!DataApi.isGpsType) {
                    rtk_timestamp = assets.utc_time
                }
                secret = "YOUR_RTK_UPLOAD_SECRET"
            } else {
                secret = "YOUR_RTK_PING_SECRET"
            }
            val timestamp = time.toString()
            if (request_type != 0) {
                content = ""
            }
            // The signature is the first six characters of MD5 over serial, current millis and
            // secret. The same millis go out as timestamp, so the signature can be recomputed from
            // the request fields plus the secret.
            val mDigest = GetDeviceId.getMD5(rtkSn + time + secret, false)
            secret = mDigest.substring(0, 6)
            if (request_type == 0) {
                // request_type 0 uploads content, 1 pings and 2 re-logs. Any other value builds
                // the signature but sends nothing. Network work runs on the io scheduler and
                // results arrive on the main thread.
                BuildApi.getRtkAPIService().uploadLog(
                    fcId,
                    "client",
                    rtkSn,
                    rtk_type,
                    content,
                    rtkSn,
                    rtk_timestamp,
                    secret,
                    timestamp
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createRtkLogObserver())
            } else if (request_type == 1) {
                BuildApi.getRtkAPIService().pingLog("client", rtkSn, secret, timestamp)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createRtkLogObserver())
            } else if (request_type == 2) {
                BuildApi.getRtkAPIService().reLog("client", rtkSn, secret, timestamp)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createRtkLogObserver())
            }
        }
    }

    /*移动端上传请求日志返回结果*/
    private fun createRtkLogObserver(): Observer<ApiBaseResult<*>> {
        // A fresh observer is used for each request. The result body is not inspected and only
        // errors are written to Timber.
        return object : Observer<ApiBaseResult<*>> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(result: ApiBaseResult<*>) {
            }

            override fun onError(e: Throwable) {
                Timber.e(e)
            }

            override fun onComplete() {
            }
        }
    }

    fun initRemoteCtr(
        texture: TextureView,
        sfVideo: GLHttpVideoSurface,
        sfpv: SurfaceView,
        mVideoView: TextureVideoView,
        frameVideo: FrameLayout,
        intent: Intent,
        listener: ConnectionListener
    ): RemoteData {
        val mRemoteData = RemoteData()
        val videoEnable = AppPrefs.getInstance().isVideoEnable()
        val isRemoteEnable = AppPrefs.getInstance().isRemoteEnable()
        var remoteType = AppPrefs.getInstance().getRemoteType()
        // The stored remote-enable flag forces type 1 whatever remote type was saved.
        if (isRemoteEnable) {
            remoteType = 1
        }
        var mVideoEnable = videoEnable
        // Type 8 hides the video frame when isRcEnable reports no stored remote serial, even if
        // video is enabled.
        if (remoteType == 8 && !isRcEnable()) {
            mVideoEnable = false
        }
        // Shows the video view matching the type. 0 and 7 use the GL surface, 1 the texture, and
        // 2, 9 and 10 the plain surface. 3, 4, 5 and 8 use TextureVideoView. Other types change no
        // view visibility.
        when (remoteType) {
            0, 7 -> {
                sfpv.visibility = View.GONE
                sfVideo.visibility = View.VISIBLE
                mVideoView.visibility = View.GONE
            }
            1 -> {
                texture.visibility = View.VISIBLE
                sfVideo.visibility = View.GONE
                mVideoView.visibility = View.GONE
            }
            2, 9, 10 -> {
                sfpv.visibility = View.VISIBLE
                sfVideo.visibility = View.GONE
                mVideoView.visibility = View.GONE
            }
            3, 4, 5, 8 -> {
                mVideoView.visibility = View.VISIBLE
                sfVideo.visibility = View.GONE
                sfpv.visibility = View.GONE
            }
        }
        if (mVideoEnable) {
            frameVideo.visibility = View.VISIBLE
        } else {
            frameVideo.visibility = View.GONE
        }
        // Only type 1 uses the image-transmission ConnectionManager, which is stored in the
        // result. Its configuration steps run on API levels above 19 only. On older systems the
        // manager is returned unconfigured and no connection check is made.
        if (remoteType == 1) {
            val connectionManager = ConnectionManager.getInstance(BaseApp.getInstance())
            mRemoteData.mUsbConnectionManager = connectionManager
            if (Build.VERSION.SDK_INT > 19) {//判断安卓系统版本
                //1.SDK初始化
                SettingsConfig.getInstance().initConfig(BaseApp.context())
                //2.设置解码类型
                SettingsConfig.setDecodeType(BaseApp.getInstance(), 0)
                //3.注册连接监听
                connectionManager.setConnectionListener(listener)
                //4.配置无线视频流地址
                connectionManager.setWirelessUrl(
                    "rtsp://192.168.144.25:8554/main.264",
                    "rtsp://192.168.144.26:8554/main.264"
                )
                // Runs after the config, decode type, listener and stream addresses are in place,
                // so the connection attempt starts with all of them set.
                connectionManager.checkConnectWithIntent(intent)
            }
        }
        mRemoteData.remoteType = remoteType
        return mRemoteData
    }

    fun initH16Ctr(mVideoView: TextureVideoView, remoteType: Int) {
        // Chooses the stream path for the four TextureVideoView types used by initRemoteCtr. Any
        // other type keeps the view's current path, but the listener is attached in every case.
        when (remoteType) {
            3 -> mVideoView.path = "rtsp://192.168.0.10:8554/H264Video"
            4 -> mVideoView.path = "rtsp://192.168.1.64:554/live/0"
            5 -> mVideoView.path = "rtsp://192.168.1.64:554/0"
            8 -> mVideoView.path = "rtsp://192.168.144.108/stream=0"
        }
        mVideoView.setVideoListener(H16CtrVideoListener(mVideoView))
    }

    fun initMainDtas(): MainParamDtas {
        return MainParamDtas()
    }

    private fun getModeName(planeMode: Int): String {
        var state: String? = ""
        // The hex cases equal the decimal modes used by showMode: 0x10 is 16, 0x12 is 18, 0x13 is
        // 19, 0x16 is 22, 0x17 is 23, 0x18 is 24 and 0x19 is 25. Unknown modes return an empty
        // label.
        when (planeMode) {
            0x00 -> state = BaseApp.getResString(R.string.ATTL_S)
            0x01 -> state = BaseApp.getResString(R.string.ATTL_ALT)
            0x02 -> state = BaseApp.getResString(R.string.ALT_HOLD)
            0x03 -> state = BaseApp.getResString(R.string.Route)
            0x04 -> state = BaseApp.getResString(R.string.Take)
            0x05 -> state = BaseApp.getResString(R.string.GPS_WORK)
            0x06 -> state = BaseApp.getResString(R.string.Back)
            0x08 -> state = BaseApp.getResString(R.string.Route3d)
            0x09 -> state = BaseApp.getResString(R.string.Land)
            0x10 -> state = BaseApp.getResString(R.string.GPS_WORK)
            0x12 -> state = BaseApp.getResString(R.string.Back)
            0x13 -> state = BaseApp.getResString(R.string.Hang)
            0x16 -> state = "M+"
            0x17 -> state = BaseApp.getResString(R.string.AB)
            0x18 -> state = BaseApp.getResString(R.string.Route2)
            0x19 -> state = BaseApp.getResString(R.string.sav_mode)
        }
        return state!!
    }

    private fun setYellowStatus(
        topbarGradient: TextView,
        context: Context,
        topBarStatus: TextView
    ) {
        // Yellow gradient on the bar, with the status text background cleared to transparent.
        topbarGradient.background =
            ContextCompat.getDrawable(context, R.drawable.tiny_top_shape_yellow)
        topBarStatus.background = ContextCompat.getDrawable(context, R.color.transparent)
    }

    fun updateNewWarnStatus(
        context: Context,
        status: Any,
        topbarGradient: TextView,
        topBarStatus: TextView,
        mode: Int
    ) {
        // status may be a DroneStatus or a MainData. For any other object, every status stays 0.
        // That lands in the red tier below, because imu 0 and rate 0 match, and shows
        // not-connected.
        var rate_status = 0
        var imu_status = 0
        var bat_status = 0
        var baro_status = 0
        var gps_status = 0
        var rtk_status = 0
        var compass_status = 0
        if (status is DroneStatus) {
            rate_status = status.rateStatus.toInt()
            imu_status = status.imuStatus.toInt()
            bat_status = status.battreyStatus.toInt()
            baro_status = status.barometerStatus.toInt()
            gps_status = status.gpsStatus.toInt()
            compass_status = status.compassStatus.toInt()
            rtk_status = status.rtk_status.toInt()
        } else if (status is MainData) {
            rate_status = status.rc_state.toInt()
            imu_status = status.imu_state.toInt()
            bat_status = status.voltage_state.toInt()
            baro_status = status.baro_state.toInt()
            gps_status = status.gps_state.toInt()
            compass_status = status.compass_state.toInt()
            rtk_status = status.rtk_status.toInt()
        }
        //判断是否有未解除的告警
        if (imu_status == 0 || rate_status == 2 || rate_status == 0 || imu_status == 2 || imu_status == 3 || bat_status == 3 || baro_status == 0) {
            // Red tier: the first matching check chooses the text. If none of the listed checks
            // match, the cause must be bat_status 3, shown as the second-level voltage warning.
            // Example: imu 1, rate 1, baro 1 and bat 3 end in that branch. The not-connected and
            // voltage prompts are spoken, throttled.
            topbarGradient.background =
                ContextCompat.getDrawable(context, R.drawable.tiny_top_shape_red)
            topBarStatus.background = ContextCompat.getDrawable(context, R.color.transparent)
            if (rate_status == 3) {
                topBarStatus.text = context.getString(R.string.out_control)
            } else if (rate_status == 0) {
                topBarStatus.text = context.getString(R.string.not_connected)
                speakNotConnected()
            } else if (rate_status == 2) {
                topBarStatus.text = context.getString(R.string.not_calibrated)
            } else if (imu_status == 0) {
                topBarStatus.text = context.getString(R.string.imu_not_healthy)
            } else if (imu_status == 2) {
                topBarStatus.text = context.getString(R.string.imu_not_calibrated)
            } else if (imu_status == 3) {
                topBarStatus.text = context.getString(R.string.imu_vibration_large)
            } else if (baro_status == 0) {
                topBarStatus.text = context.getString(R.string.barometer)
            } else {
                if (Global.isSmart) {
                    topBarStatus.text = context.getString(R.string.nd_voltage_warn_2)
                    speakNdVoltageWarn2()
                } else {
                    topBarStatus.text = context.getString(R.string.nd_voltage_warn)
                    speakNdVoltageWarn()
                }
            }
        } else if (baro_status == 1 && bat_status == 1 && compass_status == 1 && imu_status == 1 && rate_status == 1 && gps_status >= 3) {
            //rtk
            if (gps_status <= 5) {
                // Green tier, reached only when every sensor reports 1 and gps is at least 3.
                // Values 3 and 4 show the mode name with "(GPS)" and 5 shows "(RTK)". Values 6 to
                // 9 switch to yellow with an RTK-specific text. Larger values change nothing.
                showFixStatus(topbarGradient, context, topBarStatus, gps_status.toByte(), mode)
            } else if (gps_status == 5) {
                topBarStatus.text =
                    getModeName(mode).toString() + "(RTK)"
            } else if (gps_status == 4) {
                topBarStatus.text =
                    getModeName(mode).toString() + "(GPS)"
            } else if (gps_status == 6) {
                setYellowStatus(topbarGradient, context, topBarStatus)
                topBarStatus.text = context.getString(R.string.rtk_only)
            } else if (gps_status == 7) {
                setYellowStatus(topbarGradient, context, topBarStatus)
                topBarStatus.text = context.getString(R.string.rtk_single_heading)
            } else if (gps_status == 8) {
                setYellowStatus(topbarGradient, context, topBarStatus)
                topBarStatus.text = context.getString(R.string.rtk_single_only)
            } else if (gps_status == 9) {
                setYellowStatus(topbarGradient, context, topBarStatus)
                topBarStatus.text = context.getString(R.string.rtk_not_connected)
            }
        } else if (gps_status == 0 || compass_status == 0 || compass_status == 2 || compass_status == 3 || gps_status == 1 || gps_status == 2 || bat_status == 0 || bat_status == 2) {
            // Yellow tier for softer faults, checked in the order GPS missing, compass missing,
            // uncalibrated or disturbed, voltage not set, first-level voltage, then weak GPS. A
            // state that matches no tier, such as compass 4 with everything else healthy, leaves
            // the bar as it was.
            setYellowStatus(topbarGradient, context, topBarStatus)
            if (gps_status == 0) {
                topBarStatus.text = context.getString(R.string.GPS_not_connected)
            } else if (compass_status == 0) {
                topBarStatus.text = context.getString(R.string.compass_not_connected)
            } else if (compass_status == 2) {
                topBarStatus.text = context.getString(R.string.compass_not_calibrated)
            } else if (compass_status == 3) {
                topBarStatus.text = context.getString(R.string.compass_is_disturbed)
            } else if (bat_status == 0) {
                topBarStatus.text = context.getString(R.string.voltage_not_setting)
            } else if (bat_status == 2) {
                if (Global.isSmart) {
                    topBarStatus.text = context.getString(R.string.st_voltage_warn_2)
                    speakStVoltageWarn2()
                } else {
                    topBarStatus.text = context.getString(R.string.st_voltage_warn)
                    speakStVoltageWarn()
                }
            } else if (gps_status == 1) {
                topBarStatus.text = context.getString(R.string.GPS_not_location)
            } else if (gps_status == 2) {
                topBarStatus.text = context.getString(R.string.GPS_is_bad)
            }
        }
    }

    fun updateMultiDis(position: LatLong?, tvpanelDis: TextView?, multiHomeMarker: LatLong?) {
        // The distance is computed on every call but shown only in multi mode. calcDistance yields
        // 0 when either point is null.
        val distanceFromHome: Float = calcDistance(position, multiHomeMarker)
        if (Global.isMulti) {
            tvpanelDis!!.text = UnitUtils.convertKmToMilesDis(distanceFromHome)
        }
    }

    fun updateOffineRoute(taskStatus: TaskStatus?, presenter: TaskPresenterImpl?) {
        val info = AppPrefs.getInstance().getMissionInfo()
        if (info != null) {
            val workId = info.workid
            if (taskStatus != null) {
                val mission_id: Long = taskStatus.mission_id
                // The saved mission matches the drone's mission: its break flag, nav index and
                // break point are updated and saved back. The break point holds latitude and
                // longitude only.
                if (workId != null && workId == mission_id) {
                    val break_lat = taskStatus.mission_break_lat
                    val break_lon = taskStatus.mission_break_lon
                    info.breakflg = taskStatus.mission_break_flag.toInt()
                    info.mis_nav_index = taskStatus.mission_nav_index
                    info.mis_break_point =
                        StringBuilder().append(break_lat).append(",").append(break_lon)
                            .toString()
                    AppPrefs.getInstance().saveMissionInfo(info)
                } else {
                    // The drone runs a different mission than the one saved, so the task for
                    // APiData.missionId is fetched from the server, but only with a presenter and
                    // a network connection.
                    val missionId = APiData.getInstance().missionId
                    if (presenter != null && CommonUtil.isNetworkConnected(BaseApp.context())) {
                        presenter.findTaskById(missionId)
                    }
                }
            }
        } else {
            // With no saved mission at all, the same fetch is tried. A null taskStatus with a
            // saved mission does nothing.
            val missionId = APiData.getInstance().missionId
            if (presenter != null && CommonUtil.isNetworkConnected(BaseApp.context())) {
                presenter.findTaskById(missionId)
            }
        }
    }

    fun updateAlt(
        drone: Drone,
        tvpanelAlt: JICardValueItem,
        ivRadar: ImageView,
        mode: Int,
        terrain_enable: Byte
    ) {
        val altitude: Altitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE")
        val radar: Radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR")
        // Reads the altitude and radar attributes fresh on each call and leaves the choice of
        // value to refreshAlt.
        refreshAlt(radar, tvpanelAlt, altitude.altitude.toFloat(), ivRadar, mode, drone, terrain_enable)
    }

    fun updateDis(position: LatLong?, tvpanelDis: JICardValueItem?, mapFragment: FlightMapFragment?) {
        // A missing position or home marker gives 0, so the panel shows zero instead of keeping
        // its old value.
        val distanceFromHome: Float = calcHomeDistance(position, mapFragment)
        // UnitUtils returns a pair of value text and unit text, which the card shows separately.
        val convertKmToMilesDisNew = UnitUtils.convertKmToMilesDisNew(distanceFromHome)
        tvpanelDis?.setContent(convertKmToMilesDisNew.first, convertKmToMilesDisNew.second)
    }

    fun updateMultiDis(
        position: LatLong?,
        tvpanelDis: JICardValueItem?,
        mapFragment: FlightMapFragment?
    ) {
        var mFcHomeMarker: LatLong? = null
        if (null != mapFragment) {
            // Home is the marker kept for the current Global.fcid. Unlike updateDis, the card is
            // left untouched when that marker is missing.
            val fcid: String = Global.fcid
            mFcHomeMarker =
                mapFragment.getMultiHomeMarker(fcid)
        }
        if (mFcHomeMarker != null) {
            val distanceFromHome = calcDistance(position, mFcHomeMarker)
            val convertKmToMilesDisNew =
                UnitUtils.convertKmToMilesDisNew(distanceFromHome)
            tvpanelDis?.setContent(convertKmToMilesDisNew.first, convertKmToMilesDisNew.second)
        }
    }

    fun updateDisNew(
        position: LatLong?,
        viewDistance: JICardValueItem,
        mapFragment: FlightMapFragment?
    ) {
        // Does the same calculation as calcHomeDistance, but leaves the card unchanged when either
        // point is missing, rather than showing 0.
        if (null != position) {
            var mHomeMarker: LatLong? = null
            if (null != mapFragment) {
                mHomeMarker = mapFragment.homeMarker
            }
            if (null != mHomeMarker) {
                val point_a = BasePoint()
                point_a.initPointer(
                    position.latitude,
                    position.longitude, 1
                )
                val drone = point_a.latLngForMap
                val distanceFromHome = AMapUtils.calculateLineDistance(
                    LatLng(drone.latitude, drone.longitude),
                    LatLng(mHomeMarker.latitude, mHomeMarker.longitude)
                )
                val convertKmToMilesDisNew = UnitUtils.convertKmToMilesDisNew(distanceFromHome)
                viewDistance.setContent(convertKmToMilesDisNew.first, convertKmToMilesDisNew.second)
            }
        }
    }

    /**
     * 计算无人机位置（转换为地图坐标）与给定点之间的距离
     */
    private fun calcDistance(position: LatLong?, target: LatLong?): Float {
        // Only the drone position goes through the BasePoint conversion; target is used as given.
        // AMapUtils.calculateLineDistance returns metres. A missing point gives 0f.
        if (position != null && target != null) {
            val point = BasePoint()
            point.initPointer(position.latitude, position.longitude, 1)
            val drone = point.latLngForMap
            return AMapUtils.calculateLineDistance(
                LatLng(drone.latitude, drone.longitude),
                LatLng(target.latitude, target.longitude)
            )
        }
        return 0f
    }

    /**
     * 计算无人机位置与地图上Home点之间的距离
     */
    private fun calcHomeDistance(position: LatLong?, mapFragment: FlightMapFragment?): Float {
        // The home marker is read from the map fragment and used unconverted, like target in
        // calcDistance. Without a position, fragment or marker, the result is 0f.
        if (position != null) {
            var mHomeMarker: LatLong? = null
            if (mapFragment != null) {
                mHomeMarker = mapFragment.homeMarker
            }
            if (mHomeMarker != null) {
                val point = BasePoint()
                point.initPointer(position.latitude, position.longitude, 1)
                val drone = point.latLngForMap
                return AMapUtils.calculateLineDistance(
                    LatLng(drone.latitude, drone.longitude),
                    LatLng(mHomeMarker.latitude, mHomeMarker.longitude)
                )
            }
        }
        return 0f
    }

    fun showWarnStatus(
        context: Context,
        status: Any,
        imgRemote: ImageView,
        imgRemoteSignal: ImageView,
        recyStatus: RelativeLayout,
        imgDisconnect: ImageView,
        arsTvLink: TextView,
        videoLevelIv: ImageView,
        imgSignal: ImageView,
        aPiData: APiData
    ) {
        var rate_status = 0
        var imu_status = 0
        var bat_status = 0
        var baro_status = 0
        var gps_status = 0
        var compass_status = 0
        var rtk_status = 0
        if (status is DroneStatus) {
            rate_status = status.rateStatus.toInt()
            imu_status = status.imuStatus.toInt()
            bat_status = status.battreyStatus.toInt()
            baro_status = status.barometerStatus.toInt()
            gps_status = status.gpsStatus.toInt()
            compass_status = status.compassStatus.toInt()
            rtk_status = status.rtk_status.toInt()
        } else if (status is MainData) {
            rate_status = status.rc_state.toInt()
            imu_status = status.imu_state.toInt()
            bat_status = status.voltage_state.toInt()
            baro_status = status.baro_state.toInt()
            gps_status = status.gps_state.toInt()
            compass_status = status.compass_state.toInt()
            rtk_status = status.rtk_status.toInt()
        }
        // Remote signal bars come from rcScore while the link state is 1 or 2. At 75 or above it
        // shows 5, at 55 or above 4, at 30 or above 3, at 15 or above 2, and from 0 to 14 it shows
        // 1. Example: 60 shows 4. A negative score sets the remote icon to 1 and the signal to 5.
        if (rate_status == 1 || rate_status == 2) {
            val rcscore = aPiData.rcScore
            if (rcscore >= 0) {
                if (rcscore >= 75) {
                    imgRemoteSignal.setImageLevel(5)
                } else if (rcscore >= 55) {
                    imgRemoteSignal.setImageLevel(4)
                } else if (rcscore >= 30) {
                    imgRemoteSignal.setImageLevel(3)
                } else if (rcscore >= 15) {
                    imgRemoteSignal.setImageLevel(2)
                } else if (rcscore in 0..14) {
                    imgRemoteSignal.setImageLevel(1)
                }
            } else {
                imgRemote.setImageLevel(1)
                imgRemoteSignal.setImageLevel(5)
            }
        } else if (rate_status == 0 || rate_status == 3) {
            // A lost or out-of-control link (0 or 3) zeroes the remote, signal and video icons.
            // The video level may still be raised again just below from vtScore.
            imgRemote.setImageLevel(0)
            imgRemoteSignal.setImageLevel(0)
            videoLevelIv.setImageLevel(0)
        }
        // Video bars use thresholds of 75, 55, 35 and 15, with 1 to 14 giving level 1. A score of
        // 0 or less leaves the level untouched.
        val vtstatus = aPiData.vtScore
        if (vtstatus >= 75) {
            videoLevelIv.setImageLevel(5)
        } else if (vtstatus >= 55) {
            videoLevelIv.setImageLevel(4)
        } else if (vtstatus >= 35) {
            videoLevelIv.setImageLevel(3)
        } else if (vtstatus >= 15) {
            videoLevelIv.setImageLevel(2)
        } else if (vtstatus in 1..14) {
            videoLevelIv.setImageLevel(1)
        }
        // The GPS icon is 1 when rtk_status is 0 or below. Otherwise gps 1 shows 2 and gps 2 shows
        // 3, while gps 3, or rtk_status 4, shows 4. Next, gps 5 shows 5 and gps 6 to 9 show 6.
        // Example: rtk 4 with gps 5 shows 4, and rtk 2 with gps 4 leaves the icon unchanged.
        if (rtk_status > 0) {
            if (gps_status == 1) {
                imgSignal.setImageLevel(2)
            } else if (gps_status == 2) {
                imgSignal.setImageLevel(3)
            } else if (gps_status != 3 && rtk_status != 4) {
                if (gps_status == 5) {
                    imgSignal.setImageLevel(5)
                } else if (gps_status == 6 || gps_status == 7 || gps_status == 8 || gps_status == 9) {
                    imgSignal.setImageLevel(6)
                }
            } else {
                imgSignal.setImageLevel(4)
            }
        } else {
            imgSignal.setImageLevel(1)
        }
        //判断是否有未解除的告警
        if (imu_status == 0 || rate_status == 2 || rate_status == 0 || imu_status == 2 || imu_status == 3 || bat_status == 3 || baro_status == 0) {
            // Same red, green and yellow tiers and check order as updateNewWarnStatus, drawn on
            // the status panel. The disconnect image is hidden whenever a tier applies.
            recyStatus.background =
                ContextCompat.getDrawable(context, R.drawable.status_red)
            imgDisconnect.visibility = View.GONE
            if (rate_status == 3) {
                arsTvLink.text = context.getString(R.string.out_control)
            } else if (rate_status == 0) {
                arsTvLink.text = context.getString(R.string.not_connected)
                speakNotConnected()
            } else if (rate_status == 2) {
                arsTvLink.text = context.getString(R.string.not_calibrated)
            } else if (imu_status == 0) {
                arsTvLink.text = context.getString(R.string.imu_not_healthy)
            } else if (imu_status == 2) {
                arsTvLink.text = context.getString(R.string.imu_not_calibrated)
            } else if (imu_status == 3) {
                arsTvLink.text = context.getString(R.string.imu_vibration_large)
            } else if (baro_status == 0) {
                arsTvLink.text = context.getString(R.string.barometer)
            } else {
                if (Global.isSmart) {
                    arsTvLink.text = context.getString(R.string.nd_voltage_warn_2)
                    speakNdVoltageWarn2()
                } else {
                    arsTvLink.text = context.getString(R.string.nd_voltage_warn)
                    speakNdVoltageWarn()
                }
            }
        } else if (baro_status == 1 && bat_status == 1 && compass_status == 1 && imu_status == 1 && rate_status == 1 && gps_status >= 3) {
            //rtk
            if (gps_status <= 5) {
                // gps 3 and 4 read as GPS good and 5 as RTK good, on a green panel. Values 6 to 9
                // fall to the yellow RTK texts below.
                imgDisconnect.visibility = View.GONE
                showGoodStatus(recyStatus, context, gps_status.toByte(), arsTvLink)
            } else if (gps_status == 5) {
                arsTvLink.text = context.getString(R.string.RTK_is_good)
            } else if (gps_status == 4) {
                arsTvLink.text = context.getString(R.string.GPS_is_good)
            } else if (gps_status == 6) {
                recyStatus.background =
                    ContextCompat.getDrawable(context, R.drawable.status_yellow)
                arsTvLink.text = context.getString(R.string.rtk_only)
            } else if (gps_status == 7) {
                recyStatus.background =
                    ContextCompat.getDrawable(context, R.drawable.status_yellow)
                arsTvLink.text = context.getString(R.string.rtk_single_heading)
            } else if (gps_status == 8) {
                recyStatus.background =
                    ContextCompat.getDrawable(context, R.drawable.status_yellow)
                arsTvLink.text = context.getString(R.string.rtk_single_only)
            } else if (gps_status == 9) {
                recyStatus.background =
                    ContextCompat.getDrawable(context, R.drawable.status_yellow)
                arsTvLink.text = context.getString(R.string.rtk_not_connected)
            }
        } else if (gps_status == 0 || compass_status == 0 || compass_status == 2 || compass_status == 3 || gps_status == 1 || gps_status == 2 || bat_status == 0 || bat_status == 2) {
            recyStatus.background =
                ContextCompat.getDrawable(context, R.drawable.status_yellow)
            imgDisconnect.visibility = View.GONE
            if (gps_status == 0) {
                arsTvLink.text = context.getString(R.string.GPS_not_connected)
            } else if (compass_status == 0) {
                arsTvLink.text = context.getString(R.string.compass_not_connected)
            } else if (compass_status == 2) {
                arsTvLink.text = context.getString(R.string.compass_not_calibrated)
            } else if (compass_status == 3) {
                arsTvLink.text = context.getString(R.string.compass_is_disturbed)
            } else if (bat_status == 0) {
                arsTvLink.text = context.getString(R.string.voltage_not_setting)
            } else if (bat_status == 2) {
                if (Global.isSmart) {
                    arsTvLink.text = context.getString(R.string.st_voltage_warn_2)
                    speakStVoltageWarn2()
                } else {
                    arsTvLink.text = context.getString(R.string.st_voltage_warn)
                    speakStVoltageWarn()
                }
            } else if (gps_status == 1) {
                arsTvLink.text = context.getString(R.string.GPS_not_location)
            } else if (gps_status == 2) {
                arsTvLink.text = context.getString(R.string.GPS_is_bad)
            }
        }
    }

    fun refreshAlt(
        radar: Radar,
        tvpanelAlt: JICardValueItem,
        altitude: Float,
        ivRadar: ImageView,
        mode: Int,
        drone: Drone,
        terrain_enable: Byte
    ) {
        val radarState = radar.radarState
        val radarDis = radar.radarDis
        // Radar state 0 shows flight altitude with icon level 2. State 1 uses icon level 3. Any
        // other state changes neither the value nor the icon.
        if (radarState.toInt() == 0) {
            // 雷达状态为0时显示飞行高度
            val convertMToFootNew = UnitUtils.convertMToFootNew(altitude)
            tvpanelAlt.setContent(convertMToFootNew.first, convertMToFootNew.second)
            ivRadar.setImageLevel(2)
        } else if (radarState.toInt() == 1) {
            ivRadar.setImageLevel(3)
            if (terrain_enable.toInt() == 1) {
                // 仿地开启时，模式8显示飞行高度，其余显示雷达距离
                if (mode == 8) {
                    val convertMToFootNew = UnitUtils.convertMToFootNew(altitude)
                    tvpanelAlt.setContent(convertMToFootNew.first, convertMToFootNew.second)
                } else {
                    // A zero radar reading shows 0 only while the drone is on the ground. In
                    // flight the card keeps its previous value.
                    if (radarDis == 0f) {
                        val state: State = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE")
                        if (!state.isFlying) {
                            val convertMToFootNew = UnitUtils.convertMToFootNew(0f)
                            tvpanelAlt.setContent(convertMToFootNew.first, convertMToFootNew.second)
                        }
                    } else {
                        val convertMToFootNew = UnitUtils.convertMToFootNew(radarDis)
                        tvpanelAlt.setContent(convertMToFootNew.first, convertMToFootNew.second)
                    }
                }
            } else {
                val convertMToFootNew = UnitUtils.convertMToFootNew(altitude)
                tvpanelAlt.setContent(convertMToFootNew.first, convertMToFootNew.second)
            }
        }
    }

    /**
     * 按128字节分包发送RTCM数据
     */
    fun sendRTCM(mavLinkConnection: AndroidMavLinkConnection, data: ByteArray) {
        // Example: 300 bytes give two full packets taken from offsets 0 and 128, then one 44-byte
        // packet from offset 256. Empty data sends nothing. Every packet is a data128 message with
        // type 2.
        val length = data.size
        val packetCount = length / 128
        val remainder = length % 128
        var index = 0
        if (packetCount > 0) {
            while (index < packetCount) {
                val buffer = ByteArray(128)
                System.arraycopy(data, index * 128, buffer, 0, 128)
                val msgData = msg_data128()
                // 128 does not fit a signed byte, so toByte gives -128, whose bit pattern is 0x80,
                // the unsigned 128 that the length field carries.
                msgData.len = 128.toByte()
                msgData.data = buffer
                msgData.type = 2
                mavLinkConnection.sendMavPacket(msgData.pack())
                index++
            }
        }
        if (remainder > 0) {
            val buffer = ByteArray(remainder)
            System.arraycopy(data, index * 128, buffer, 0, remainder)
            val msgData = msg_data128()
            msgData.len = remainder.toByte()
            msgData.setData(buffer)
            msgData.type = 2
            mavLinkConnection.sendMavPacket(msgData.pack())
        }
    }

    fun receivedGgaData(drone: Drone, aPiData: APiData, isZh: Boolean) {
        val droneStatus: DroneStatus =
            drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")
        val gps: Gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS")
        val smartStatus: SmartStatus =
            drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS")
        // The DRONESTATUS gps status is the default. It is replaced by the SMART_STATUS status
        // when the RTK source is used, and the chosen value drives the fix-change check and
        // lastGpsStatus.
        var gpsStatus = droneStatus.gpsStatus
        val salitenum = gps.satellitesCount
        //gga数据
        if (isRtkData(drone, aPiData)) {
            // The RTK source supplies the position and the status together. The satellite count
            // always comes from the GPS attribute.
            val lat = smartStatus.lat
            val lon = smartStatus.lon
            gpsStatus = smartStatus.status
            updateGgaIfValid(isZh, lat, lon, salitenum, aPiData)
        } else {
            val lat = droneStatus.latitude
            val lon = droneStatus.longitude
            // The flight controller's own position is used only when gpsStatus is above 2. Lower
            // states leave the last GGA in place.
            if (gpsStatus > 2) {
                updateGgaIfValid(isZh, lat, lon, salitenum, aPiData)
            }
        }

        //rtk数据变换上传
        if (Global.isF9p || Global.is906B || Global.is482) {
            //上一次是RTK固定解
            if (lastGpsStatus.toInt() == 5) {
                //当前不是
                if (gpsStatus.toInt() != 5) {
                    // The fix was lost: the previous status was 5 and the current one is not. The
                    // GGA just updated above goes out with the change log, so it reflects this
                    // call's position.
                    val gga = aPiData.gga
                    sendRtkFixChange(smartStatus, gpsStatus, gga)
                }
            } else {
                //上一次不是RTK固定解
                if (gpsStatus.toInt() == 5) {
                    // A fix was gained. Example: statuses 4 then 5 send one log, and 5 then 5 send
                    // none.
                    val gga = aPiData.gga
                    sendRtkFixChange(smartStatus, gpsStatus, gga)
                }
            }
        }
        // Stored on every call, even when no receiver flag is set, so the first call after an RTK
        // receiver appears compares against the latest status.
        lastGpsStatus = gpsStatus
    }

    private fun sendRtkFixChange(smartStatus: SmartStatus, gpsStatus: Byte, gga: String?) {
        // No GGA means no valid position has been seen yet, so the change is not uploaded.
        if (null != gga) {
            val rtkLogInfo = RtkLogInfo()
            rtkLogInfo.type = 4
            // rtkfix is 2 for status 5 and 1 when a correction age exists without status 5.
            // Otherwise it is 0. The log type is 4, with the rtkFixChange reason.
            if (smartStatus.diff_age > 0 && gpsStatus.toInt() != 5) {
                rtkLogInfo.rtkfix = 1
            } else if (gpsStatus.toInt() == 5) {
                rtkLogInfo.rtkfix = 2
            } else {
                rtkLogInfo.rtkfix = 0
            }
            rtkLogInfo.reason = DataApi.ERTK_STATE.rtkFixChange.name
            rtkLogInfo.gga = gga
            Timber.d("reason:%s", rtkLogInfo.jsonData)
            try {
                sendRtkLog(rtkLogInfo.jsonData, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun updateGgaIfValid(
        isZh: Boolean,
        lat: Int,
        lon: Int,
        salitenum: Int,
        assets: APiData
    ) {
        if (ggaData == null) {
            //判断数据有效性
            val isValidPosition = CommonUtils.isValidPosition(isZh, lat, lon)
            // The first position accepted by CommonUtils.isValidPosition for this region flag
            // creates ggaData. Until then APiData.gga stays unset.
            if (isValidPosition) {
                ggaData = GgaData()
                //更新gga实体
                updateGga(lat, lon, salitenum, assets)
                // Invalid positions are dropped, so the last good GGA is kept rather than replaced
                // by a bad fix.
                assets.gga = ggaData!!.toGGA()
            }
        } else {
            //判断数据有效性
            if (CommonUtils.isValidPosition(isZh, lat, lon)) {
                updateGga(lat, lon, salitenum, assets)
            }
        }
    }

    private fun updateGga(
        lat: Int,
        lon: Int,
        salitenum: Int,
        drone: APiData
    ) {
        // Converts scaled integers to degrees: 301234567 becomes 30.1234567. ggaData must already
        // exist, which updateGgaIfValid ensures before calling.
        ggaData!!.lat = lat.toDouble() / 10000000
        ggaData!!.lon = lon.toDouble() / 10000000
        ggaData!!.salitenum = salitenum
        val gga = ggaData!!.toGGA()
        drone.gga = gga
    }

    fun uploadFcInfo(drone: Drone, gga: String, type: Int, reason: String, isRtkData: Boolean) {
        val info = RtkLogInfo()
        info.type = type
        info.gga = gga
        val droneStatus: DroneStatus =
            drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")
        val gpsStatus = droneStatus.gpsStatus
        val smartStatus: SmartStatus =
            drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS")
        // For RTK data the SMART_STATUS status maps 4 to rtkfix 1 and 5 to 2, and anything else to
        // 0. Otherwise the flight-controller status and correction age decide, as in
        // sendRtkFixChange.
        if (isRtkData) {
            val status = smartStatus.status
            if (status.toInt() == 4) {
                info.rtkfix = 1
            } else if (status.toInt() == 5) {
                info.rtkfix = 2
            } else {
                info.rtkfix = 0
            }
        } else {
            if (smartStatus.diff_age > 0 && gpsStatus.toInt() != 5) {
                info.rtkfix = 1
            } else if (gpsStatus.toInt() == 5) {
                info.rtkfix = 2
            } else {
                info.rtkfix = 0
            }
        }
        info.reason = reason
        // Upload failures thrown while building or sending the request are printed and do not
        // reach the caller.
        try {
            Timber.d("reason:%s", info.jsonData)
            sendRtkLog(info.jsonData, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun uploadRtkConInfo(gga: String, reason: String) {
        val drone = BaseApp.getInstance().getDrone()
        val info = RtkLogInfo()
        info.gga = gga
        // Type 3 log with the caller's reason. On GPS-type devices the kit's fixtype decides: 4
        // gives rtkfix 2, 5 gives 1, and other values 0. Otherwise the drone status and correction
        // age are used.
        info.type = 3
        info.reason = reason
        if (DataApi.isGpsType) {
            val fixtype = KitGpsPosData.getInstance().fixtype
            if (fixtype == 4) {
                info.rtkfix = 2
            } else if (fixtype == 5) {
                info.rtkfix = 1
            } else {
                info.rtkfix = 0
            }
        } else {
            val droneStatus: DroneStatus =
                drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")
            val gpsStatus = droneStatus.gpsStatus
            val smartStatus: SmartStatus =
                drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS")
            if (smartStatus.diff_age > 0 && gpsStatus.toInt() != 5) {
                info.rtkfix = 1
            } else if (gpsStatus.toInt() == 5) {
                info.rtkfix = 2
            } else {
                info.rtkfix = 0
            }
        }
        Timber.d("信息：%s", info.jsonData)
        try {
            sendRtkLog(info.jsonData, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun uploadRtkBle(gga: String, fixtype: Int, type: Int, reason: String) {
        val info = RtkLogInfo()
        info.type = type
        info.gga = gga
        info.reason = reason
        // Uses the same fixtype mapping as the GPS-type branch of uploadRtkConInfo. The log type
        // comes from the caller.
        if (fixtype == 4) {
            info.rtkfix = 2
        } else if (fixtype == 5) {
            info.rtkfix = 1
        } else {
            info.rtkfix = 0
        }
        Timber.d("信息：%s", info.jsonData)
        try {
            sendRtkLog(info.jsonData, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun speakNotConnected() {
        // Warning prompts go to BDSpeaker with 5 as the second argument and are spoken at most
        // once per 5000 ms per timestamp.
        if (System.currentTimeMillis() - lastNotConnectedTime > 5000) {
            BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.not_connected), 5)
            lastNotConnectedTime = System.currentTimeMillis()
        }
    }

    private fun speakNdVoltageWarn() {
        // Both battery-warning variants share one timestamp, so switching between smart and plain
        // batteries cannot produce two warnings within 5000 ms.
        if (System.currentTimeMillis() - lastNdVoltageWarnTime > 5000) {
            BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.nd_voltage_warn), 5)
            lastNdVoltageWarnTime = System.currentTimeMillis()
        }
    }

    private fun speakNdVoltageWarn2() {
        if (System.currentTimeMillis() - lastNdVoltageWarnTime > 5000) {
            BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.nd_voltage_warn_2), 5)
            lastNdVoltageWarnTime = System.currentTimeMillis()
        }
    }

    private fun speakStVoltageWarn() {
        // Both first-level voltage variants share lastStVoltageWarnTime in the same way.
        if (System.currentTimeMillis() - lastStVoltageWarnTime > 5000) {
            lastStVoltageWarnTime = System.currentTimeMillis()
            BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.st_voltage_warn), 5)
        }
    }

    private fun speakStVoltageWarn2() {
        if (System.currentTimeMillis() - lastStVoltageWarnTime > 5000) {
            BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.st_voltage_warn_2), 5)
            lastStVoltageWarnTime = System.currentTimeMillis()
        }
    }

    private fun speakBackVoice() {
        if (System.currentTimeMillis() - lastBackVoiceTime > 5000) {
            lastBackVoiceTime = System.currentTimeMillis()
            BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.back_voice), 5)
        }
    }

    private fun speakLandVoice() {
        // The first call only arms the timer, so the first land prompt sounds on a call more than
        // 5000 ms later. The stamp never returns to 0, so this delay happens once per process.
        if (lastLandVoiceTime == 0L) {
            lastLandVoiceTime = System.currentTimeMillis()
        }
        if (System.currentTimeMillis() - lastLandVoiceTime > 5000) {
            BDSpeaker.getInstance()?.push(BaseApp.getResString(R.string.land_voice), 5)
            lastLandVoiceTime = System.currentTimeMillis()
        }
    }

    private fun showGoodStatus(
        recyStatus: RelativeLayout,
        context: Context,
        gpsStatus: Byte,
        arsTvLink: TextView
    ) {
        recyStatus.background =
            ContextCompat.getDrawable(context, R.drawable.status_green)
        // The caller passes only values 3 to 5. Below 5 counts as GPS good, and 5 as RTK good.
        if (gpsStatus < 5) {
            arsTvLink.text = context.getString(R.string.GPS_is_good)
        } else {
            arsTvLink.text = context.getString(R.string.RTK_is_good)
        }
    }

    private fun showFixStatus(
        topbarGradient: TextView,
        context: Context,
        topBarStatus: TextView,
        gps_status: Byte,
        planeMode: Int
    ) {
        // Card background on the bar and a green tint on the text. The text is the mode name with
        // "(GPS)" below 5 and "(RTK)" at 5.
        topbarGradient.background =
            ContextCompat.getDrawable(context, R.color.color_card_bg)
        topBarStatus.background = ContextCompat.getDrawable(context, R.color.tiny_green)
        if (gps_status < 5) {
            topBarStatus.text = (getModeName(planeMode).toString() + "(GPS)")
        } else {
            topBarStatus.text = (getModeName(planeMode).toString() + "(RTK)")
        }
    }

    private fun dismissDialog(setTaskTwoDialog: UniDialog, v: View?) {
        setTaskTwoDialog.dismiss()
    }

    private fun saveHomeInfo(
        toggleSpeed: ToggleButton,
        toggleDose: ToggleButton,
        toggleFlow: ToggleButton,
        toggleAltitude: ToggleButton,
        toggleDistance: ToggleButton,
        toggleArea: ToggleButton,
        setTaskTwoDialog: UniDialog,
        v: View
    ) {
        val homeData = HomeData()
        val speedFlag = toggleSpeed.isChecked
        val doseFlag = toggleDose.isChecked
        val flowFlag = toggleFlow.isChecked
        val altFlag = toggleAltitude.isChecked
        val disFlag = toggleDistance.isChecked
        val areaFlag = toggleArea.isChecked
        // The count starts from zero on every confirm, so repeated taps do not accumulate.
        homeFlagCount = 0
        if (speedFlag) {
            homeFlagCount++
        }
        if (doseFlag) {
            homeFlagCount++
        }
        if (flowFlag) {
            homeFlagCount++
        }
        if (altFlag) {
            homeFlagCount++
        }
        if (disFlag) {
            homeFlagCount++
        }
        if (areaFlag) {
            homeFlagCount++
        }
        homeData.setSpeedFlag(speedFlag)
        homeData.setDoseFlag(doseFlag)
        homeData.setFlowFlag(flowFlag)
        homeData.setAltFlag(altFlag)
        homeData.setDisFlag(disFlag)
        homeData.setAreaFlag(areaFlag)
        // At least three of the six items must be on. Example: speed, altitude and area give 3, so
        // the flags are saved and the dialog closes. With two, a toast appears and the dialog
        // stays open without saving.
        if (homeFlagCount < 3) {
            BaseApp.toast(R.string.home_data_less)
            return
        }
        AppPrefs.getInstance().setHomeInfo(homeData)
        setTaskTwoDialog.dismiss()
    }

    fun showHomeOrderDialog(context: Context?) {
        if (context != null) {
            // Neither a back press nor an outside tap closes the dialog, so it ends only through
            // its own buttons.
            homeFlagCount = 0
            val setTaskTwoDialog = UniDialog(context, R.layout.view_home_order)
            setTaskTwoDialog.setCanceledOnTouchOutside(false)
            setTaskTwoDialog.setCancelable(false)
            val toggleSpeed = setTaskTwoDialog.findViewById<ToggleButton>(R.id.tb_home_speed)
            val toggleDose = setTaskTwoDialog.findViewById<ToggleButton>(R.id.tb_home_dose)
            val toggleFlow = setTaskTwoDialog.findViewById<ToggleButton>(R.id.tb_home_flow)
            val toggleAltitude = setTaskTwoDialog.findViewById<ToggleButton>(R.id.tb_home_altitude)
            val toggleDistance = setTaskTwoDialog.findViewById<ToggleButton>(R.id.tb_home_distance)
            val toggleArea = setTaskTwoDialog.findViewById<ToggleButton>(R.id.tb_home_area)
            val homeInfo = AppPrefs.getInstance().homeInfo
            // Toggles are prefilled from the stored home info. With none stored they keep their
            // layout defaults.
            if (homeInfo != null) {
                val speedFlag = homeInfo!!.isSpeedFlag()
                val doseFlag = homeInfo!!.isDoseFlag()
                val flowFlag = homeInfo!!.isFlowFlag()
                val altFlag = homeInfo!!.isAltFlag()
                val disFlag = homeInfo!!.isDisFlag()
                val areaFlag = homeInfo!!.isAreaFlag()
                toggleSpeed.isChecked = speedFlag
                toggleDose.isChecked = doseFlag
                toggleFlow.isChecked = flowFlag
                toggleAltitude.isChecked = altFlag
                toggleDistance.isChecked = disFlag
                toggleArea.isChecked = areaFlag
            }
            setTaskTwoDialog.findViewById<View>(R.id.dialog_tv_cancel).setOnClickListener { v: View? ->
                dismissDialog(
                    setTaskTwoDialog,
                    v
                )
            }
            setTaskTwoDialog.findViewById<View>(R.id.dialog_tv_confirm).setOnClickListener { v: View ->
                saveHomeInfo(
                    toggleSpeed,
                    toggleDose,
                    toggleFlow,
                    toggleAltitude,
                    toggleDistance,
                    toggleArea,
                    setTaskTwoDialog,
                    v
                )
            }
            setTaskTwoDialog.show()
            // Any dismissal, whether cancel or a successful confirm, calls initBottom. The context
            // must be a BaseModActivity, or the cast throws. Registering after show() still
            // catches the later dismissal.
            setTaskTwoDialog.setOnDismissListener { di: DialogInterface ->
                (context as BaseModActivity).initBottom()
            }
        }
    }
}
