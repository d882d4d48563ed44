/*
 * Sends drone commands for downloading logs, setting baud rates and changing the stream rate, all
 * through VehicleApi. The shared Global.isRefeshLog flag is written by endLog and updateStream.
 * Most calls only start the request: downloadLogs, endLog and refreshLog pass no result callback,
 * and updateStream's listener ignores every result.
 */
package com.calmevel.android.k3a.utils

import com.calmevel.android.k3a.base.BaseApp
import com.raltatix.android.client.Drone
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.model.AbstractCommandListener
import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global
import timber.log.Timber

object CommandUtils {
    private const val BAUD_RATE_57600 = 57600
    private const val BAUD_RATE_230400 = 230400
    /**
     * Asks the drone for count units of log id, starting at offset ofs. The listener is null, so
     * nothing reports success or failure here.
     */
    fun downloadLogs(drone: Drone, id: Short, ofs: Int, count: Int) {
        Timber.d("MAVLINK_MSG_ID_LOG_DATA-------" + ofs + "xxx" + count);
        VehicleApi.getApi(drone).sendDownloadLog(id, ofs, count, null)
    }

    /**
     * Clears the refresh flag, sends updateStream(3) and then ends the log session. The stream
     * request goes out before endLog.
     */
    fun endLog(drone: Drone){
        Global.isRefeshLog = false
        updateStream(3)
        VehicleApi.getApi(drone).endLog()
    }

    /**
     * 刷新日志列表
     */
    fun refreshLog(drone: Drone){
        VehicleApi.getApi(drone)
                .refreshLogs()
    }

    /**
     * Only failures reach the user: an error is logged and shown as a short toast, a timeout is
     * only logged, and success is ignored.
     */
    fun setBaudRate(drone: Drone, type: Int, baudRate: Int) {
        VehicleApi.getApi(drone).setBaudRate(type, baudRate,
                object : AbstractCommandListener() {
                    override fun onSuccess() {}
                    override fun onError(executionError: Int) {
                        Timber.d("波特率设置失败=$executionError")
                        BaseApp.toastShort("波特率设置失败")
                    }

                    override fun onTimeout() {
                        Timber.d("波特率设置超时")
                    }
                })
    }

    /**
     * The safe call makes this do nothing when there is no MAVLink connection yet.
     */
    fun setUsbBaudRate(type: Byte){
        APiData.getInstance().mavLinkConnection?.setUsbBaudRate(type)
    }

    /**
     * Sets the refresh flag before sending the request. It uses the app-wide drone rather than
     * taking one as an argument.
     */
    fun updateStream(dataType: Int) {
        Timber.d("关闭数据流")
        Global.isRefeshLog = true
        VehicleApi.getApi(BaseApp.getInstance().drone).updateVehicleDataStreamRate(dataType, object : AbstractCommandListener() {
            override fun onSuccess() {

            }

            override fun onError(executionError: Int) {

            }

            override fun onTimeout() {

            }
        })
    }
}
