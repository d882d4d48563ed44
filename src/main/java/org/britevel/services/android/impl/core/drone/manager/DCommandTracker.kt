/*
 * Keeps the acknowledgement state of the most recently submitted MAVLink command and resends it
 * until it is answered or given up. onCommandSubmitted stores the command, listener and
 * connection. For the listed message types it enters COMMAND_SEND and starts a one-second timer on
 * the watchdog handler. Each tick goes through processTimeOut, which resends the packet while the
 * state is still COMMAND_SEND. onCommandAck, or the fifth tick, returns the state to IDLE and
 * reports success, error or timeout, posting the callback through the handler when Global.isMulti
 * is set.
 */
package org.britevel.services.android.impl.core.drone.manager

import android.os.Handler
import android.os.RemoteException

import com.MAVLink.Messages.MAVLinkMessage
import com.MAVLink.Messages.MAVLinkPacket
import com.MAVLink.Messages.ardupilotmega.mavlink_msg_set_square_noflyzone
import com.MAVLink.Messages.ardupilotmega.mavlink_rtl_relay_point_t
import com.MAVLink.Messages.ardupilotmega.mavlink_set_cloud_polygon_fence_t
import com.MAVLink.Messages.ardupilotmega.mavlink_set_task_param_t
import com.MAVLink.Messages.ardupilotmega.msg_command_ack
import com.MAVLink.Messages.ardupilotmega.msg_command_long
import com.MAVLink.Messages.ardupilotmega.msg_mission_clear_all
import com.MAVLink.Messages.ardupilotmega.msg_set_mission_id
import com.MAVLink.Messages.ardupilotmega.msg_set_mode
import com.MAVLink.Messages.ardupilotmega.msg_snow_calib_data_t
import com.raltatix.services.android.lib.model.ICommandListener

import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.core.MAVLink.connection.MavLinkConnection
import org.britevel.services.android.impl.core.MAVLink.connection.multi.MulitiTcpConnection

import timber.log.Timber

/**
 * Tracks the acknowledgement state of submitted commands.
 */
class DCommandTracker(private val watchdogHandler: Handler) {
    companion object {
        /**
         * Milliseconds between timer ticks; with MAX_TIMEOUT_COUNT this gives up to four resends
         * and a timeout report about 5 s after submission.
         */
        private const val TIMOUT_THRSHOLD = 1000
        private const val MAX_TIMEOUT_COUNT = 5
    }


    /**
     * IDLE means acks are ignored and ticks send nothing; COMMAND_SEND enables both.
     */
    enum class CommandStates {
        IDLE, COMMAND_SEND
    }

    private var timeoutCount = 0 //超时检测次数
    private var pollCount = 0

    //发送命令
    private var sequence = 0

    private var state: CommandStates = CommandStates.IDLE
    private var listener: ICommandListener? = null
    /**
     * Only the latest submission is held: a new onCommandSubmitted replaces the command, listener
     * and connection of one still pending.
     */
    private var command: MAVLinkMessage? = null
    private var connection: Any? = null


    /**
     * Re-posts itself only while processTimeOut returns true, so the chain ends by itself at the
     * fifth tick; removeCallbacks ends it earlier.
     */
    private val timeoutRunnable = object : Runnable {
        override fun run() {
            timeoutCount++
            if (processTimeOut(timeoutCount)) {
                watchdogHandler.postDelayed(this, TIMOUT_THRSHOLD.toLong())
            }
        }
    }

    private fun notifyTimeout() {
        try {
            listener!!.onTimeout()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }

    private fun startTimeoutTimer() {
        // Cancelling first keeps a second submission from leaving two timer chains running against
        // the same counter.
        stopTimeoutTimer()
        timeoutCount=0
        watchdogHandler.postDelayed(timeoutRunnable, TIMOUT_THRSHOLD.toLong())
    }

    private fun stopTimeoutTimer() {
        watchdogHandler.removeCallbacks(timeoutRunnable)
    }

    private fun notifySuccess() {
        try {
            listener!!.onSuccess()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }

    private fun notifyError(error: Int) {
        try {
            listener!!.onError(error)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }


    /**
     * The ack's command field is not read here; any COMMAND_ACK arriving in COMMAND_SEND completes
     * whatever command is pending.
     */
    fun onCommandAck(commandId: Int, ack: Any) {
        if (commandId == msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK) {
            val result: Byte = (ack as msg_command_ack).result
            when (state) {

                CommandStates.COMMAND_SEND -> try {
                    // 0 means the command was accepted
                    if (result.toInt() == 0) {
                        // Stopping the timer here keeps a later tick from resending or reporting a
                        // timeout after success.
                        stopTimeoutTimer()
                        val listener = listener
                        if (listener != null) {
                            state = CommandStates.IDLE
                            // In multi mode the callback runs on the handler's thread through
                            // notifySuccess instead of the caller's thread.
                            if (Global.isMulti) {
                                watchdogHandler.post { notifySuccess() }
                            } else {
                                listener.onSuccess()
                            }
                        }
                    } else {
                        val listener = listener
                        if (listener != null) {
                            stopTimeoutTimer()
                            state = CommandStates.IDLE
                            if (Global.isMulti) {
                                watchdogHandler.post { notifyError(result.toInt()) }
                            } else {
                                listener.onError(result.toInt())
                            }
                        }
                    }
                } catch (e: RemoteException) {
                    Timber.e(e, e.message)
                }

                else -> {

                }
            }
        }
    }

    /**
     * Process command submission and start the retry timer.
     *
     * @param command         Command message to send to the vehicle.
     * @param listener        Listener to monitor the command's state.
     * @param mavlinkConn     连接类型
     */
    fun onCommandSubmitted(command: MAVLinkMessage?, listener: ICommandListener?, mavlinkConn: Any?) {
        // If any argument is null the call does nothing, leaving an earlier command and state in
        // place.
        if (command != null && listener != null && mavlinkConn != null) {
            this.command = command
            this.listener = listener
            this.connection = mavlinkConn
            when {
                command is mavlink_rtl_relay_point_t || command is msg_command_long || command is msg_set_mode ||
                        command is mavlink_msg_set_square_noflyzone || command is msg_set_mission_id || command is msg_mission_clear_all ||
                        command is mavlink_set_task_param_t || command is mavlink_set_cloud_polygon_fence_t ||
                        command is msg_snow_calib_data_t
                -> {
                    state = CommandStates.COMMAND_SEND
                    // Square no-fly-zone commands enter COMMAND_SEND without a timer, so they are
                    // never resent or timed out and stay pending until an ack arrives.
                    if (command !is mavlink_msg_set_square_noflyzone) {
                        startTimeoutTimer()
                    }
                }
                else -> {
                    state = CommandStates.IDLE
                }
            }
        }
    }


    /**
     * Called with the tick count: counts 1 to 4 resend the command and return true to keep the
     * timer going; count 5 or more reports a timeout and returns false.
     */
    fun processTimeOut(mTimeOutCount: Int): Boolean {
        if (mTimeOutCount >= MAX_TIMEOUT_COUNT) {
            state = CommandStates.IDLE
            val listener = listener
            if (listener != null) {
                try {
                    if (Global.isMulti) {
                        watchdogHandler.post { notifyTimeout() }
                    } else {
                        listener.onTimeout()
                    }

                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
            return false
        }
        pollCount++
        when (state) {

            CommandStates.COMMAND_SEND -> {

                connection?.let {
                    command?.let {command->
                        val packet: MAVLinkPacket = command.pack()
                        packet.sysid = 255
                        packet.compid = 190
                        packet.seq = sequence
                        if (it is MavLinkConnection) {
                            it.sendMavPacket(packet)
                        } else if (it is MulitiTcpConnection) {
                            it.sendMavPacket(packet)
                        }
                        // The sequence wraps within one byte, so 255 is followed by 0.
                        sequence = (sequence + 1) % 256
                    }

                }
            }
            else -> {
            }
        }

        return true
    }


}
