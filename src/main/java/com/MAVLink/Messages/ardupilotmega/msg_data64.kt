/*
 * Decodes a receive-only message whose third header byte, id, picks one of several body layouts,
 * and keeps the decoded values in public fields. The constructor copies the sender ids, sets msgid
 * and calls unpack at once, so each instance holds the decode of one packet. unpack resets the
 * payload read index and then reads the header. Only the branch for the matching id runs, and it
 * fills just that id's group of fields. Every other group keeps its zero or empty-array default
 * from construction.
 */
package com.MAVLink.Messages.ardupilotmega

import com.MAVLink.Messages.MAVLinkMessage
import com.MAVLink.Messages.MAVLinkPacket
import com.MAVLink.Messages.MAVLinkPayload

@Suppress("JoinDeclarationAndAssignment")
class msg_data64(mavLinkPacket: MAVLinkPacket) : MAVLinkMessage() {
    companion object {
        private const val serialVersionUID: Long = 171
        const val MAVLINK_MSG_ID_DATA64 = 171
        const val MAVLINK_MSG_LENGTH = 66;
    }

    private var type: Byte = 0
    private var len: Byte = 0
    @JvmField
    var id: Byte = 0

    /**
     * Set from the short that follows the header for ids 20, 30, 35, 36, 40, 50 and 60. Ids 10 to
     * 15 leave it untouched, so it stays 0 for those.
     */
    var length:Short = 0
    /**
     * Filled only by id 20, whose last 24 bytes land here after batt_id.
     */
    var data = ByteArray(24)

    /**
     * Data送类型
     */
    @JvmField
    var remain:Short = 0
    @JvmField
    var vol:Short = 0
    @JvmField
    var batt_status:Short = 0
    var batt_id:Byte = 0
    @JvmField
    var SN_1:Int = 0
    @JvmField
    var SN_2:Int = 0
    @JvmField
    var SN_3:Int = 0
    @JvmField
    var SN_4:Int = 0
    @JvmField
    var manufac:Int = 0
    @JvmField
    var hardware:Int = 0
    @JvmField
    var software:Int = 0
    @JvmField
    var cycle:Short = 0


    // 30 35 36
    @JvmField
    var rtk_sn = ByteArray(20)
    /**
     * Ids 30, 35 and 36 fill rtk_sn and then this array: 2 length bytes plus 20 and 20, which is
     * 42 body bytes.
     */
    @JvmField
    var compile_time = ByteArray(20)

    //40
    @JvmField
    var rtk_status:Byte = 0 // 1-
    @JvmField
    var rtk_sat:Byte = 0 // 3
    @JvmField
    var sacc:Short = 0 // 4 5
    @JvmField
    var diff_age:Short = 0 // 6 7
    @JvmField
    var rtk_period:Byte = 0 // 8
    var lat:Int = 0 // 9 10 11 12
    var lon:Int = 0 // 13 14 15 16
    var fixType:Byte = 0

    //50
    @JvmField
    var heading_yaw2:Short = 0 // 1 2
    @JvmField
    var heading_kf9:Short = 0 // 3 4
    @JvmField
    var index_vot_bad:Byte = 0 // 5
    @JvmField
    var index_vot:Byte = 0 // 6
    @JvmField
    var compass_length1:Short = 0 // 7 8
    @JvmField
    var compass_length2:Short = 0 // 9 10
    @JvmField
    var sacc2:Float = 0.0f


    //60
    private val imu_status = ByteArray(3)
    private val baro_status = ByteArray(2)
    private val gps_status = ByteArray(2)
    private val compass_status = ByteArray(2)
    @JvmField
    var terrain_status:Byte = 0 // 1
    @JvmField
    var avoid_status_1:Byte = 0 // 2
    @JvmField
    var avoid_status_2:Byte = 0 // 3



    //10-14
    var rFSn = ByteArray(16)
    var mRSN = ByteArray(16)
    var bRSn = ByteArray(16)
    var rASn = ByteArray(16)
    var bASn = ByteArray(16)

    //15
    var gps3_status:Byte = 0
    var gps2_status:Byte = 0
    var gps1_status:Byte = 0
    var gps1_sn = ByteArray(12)
    var gps2_sn = ByteArray(12)
    var gps3_sn = ByteArray(12)

    /**
     * Describe the Packet for the sender
     */
    override fun pack(): MAVLinkPacket? {

        // This message is receive-only, so no outgoing packet is ever built.
        return null
    }

    /**
     * Each branch reads a fixed byte count set by its field types and array sizes. The length
     * short is stored but never bounds any read.
     */
    override fun unpack(payload: MAVLinkPayload) {
        // Rewinds so decoding always starts at byte 0, even if the payload was read before.
        payload.resetIndex()

        // Every layout begins with the same three header bytes: type, len and id.
        type = payload.getByte()
        len = payload.getByte()
        // Any id not matched below reads nothing past the header.
        id = payload.getByte()

        // Battery body is 5 shorts (10 bytes), 7 ints (28), batt_id (1) and 24 data bytes, which
        // is 63. With the 3 header bytes that gives 66, the full MAVLINK_MSG_LENGTH. Reads follow
        // wire order, so vol comes before remain.
        if (id.toInt() == 20){//
            length =  payload.getShort();
            vol = payload.getShort();
            remain =  payload.getShort();
            batt_status =  payload.getShort();
            cycle =   payload.getShort();
            SN_1 =   payload.getInt();
            SN_2 =   payload.getInt();
            SN_3=    payload.getInt();
            SN_4=    payload.getInt();
            manufac =    payload.getInt();
            hardware=    payload.getInt();
            software=    payload.getInt();
            batt_id =    payload.getByte();
            // Loops over data.indices, so exactly 24 bytes are read whatever length said.
            for (i in data.indices) {

                this.data[i] = payload.getByte()
            }

        }else if (id.toInt() == 30 || id.toInt() == 35 || id.toInt() == 36){// rtk sn
            length =  payload.getShort();
            for (i in rtk_sn.indices) {
                this.rtk_sn[i] = payload.getByte()
            }
            for (i in compile_time.indices) {
                this.compile_time[i] = payload.getByte()
            }

        }else if (id.toInt() == 40){// rtki
            // The id 40 body is 18 bytes: length 2, status and sat 1+1, sacc and diff_age 2+2,
            // period 1, lat and lon 4+4, and fixType 1.
            length =  payload.getShort();
            rtk_status =  payload.getByte();
            rtk_sat =  payload.getByte();
            sacc =  payload.getShort();
            diff_age =  payload.getShort();
            rtk_period =  payload.getByte();
            lat =   payload.getInt();
            lon =   payload.getInt();
            fixType =   payload.getByte();



        }else if (id.toInt() == 50){// yaw
            // The id 50 body is 16 bytes: length 2, two headings 2+2, two vote bytes 1+1, two
            // compass lengths 2+2, and a 4-byte float.
            length =  payload.getShort();
            heading_yaw2 =  payload.getShort();
            heading_kf9 =  payload.getShort();
            index_vot_bad =   payload.getByte();
            index_vot =   payload.getByte();
            compass_length1 =   payload.getShort();
            compass_length2 =   payload.getShort();
            sacc2 =  payload.getFloat();

        }else if (id.toInt() == 60){// imu
            // The id 60 body is 14 bytes: length 2, then the status arrays of 3, 2, 2 and 2 bytes,
            // then three single status bytes.
            length =  payload.getShort();
            for (i in imu_status.indices) {
                this.imu_status[i] = payload.getByte()
           }
            for (i in baro_status.indices) {
            this.baro_status[i] = payload.getByte()
            }
            for (i in gps_status.indices) {
                this.gps_status[i] = payload.getByte()
            }
            for (i in compass_status.indices) {
                this.compass_status[i] = payload.getByte()
            }

            terrain_status =   payload.getByte();
            avoid_status_1 =   payload.getByte();
            avoid_status_2 =   payload.getByte();

        }else if (id.toInt() == 10){
            // Unlike ids 20 to 60, ids 10 to 14 read no length short. Their 16 serial bytes follow
            // the header directly, so each branch consumes 19 bytes in all.
            for (i in rFSn.indices) {
                this.rFSn[i] = payload.getByte()
            }

        }else if (id.toInt() == 11){// 飞控主板的sn code
            for (i in mRSN.indices) {
                this.mRSN[i] = payload.getByte()

            }
        }else if (id.toInt() == 12){// 电池板的sn code
            for (i in bRSn.indices) {
                this.bRSn[i] = payload.getByte()

            }
        }else if (id.toInt() == 13){// rc主板的sn code
            for (i in rASn.indices) {
                this.rASn[i] = payload.getByte()

            }
        }else if (id.toInt() == 14){// rc电池板的sn code
            for (i in bASn.indices) {
                this.bASn[i] = payload.getByte()

            }
        }else if (id.toInt() == 15){// gps
            // Statuses arrive as gps1, gps2, gps3, the reverse of their declaration order. Three
            // 12-byte serials follow.
            gps1_status = payload.getByte()
            gps2_status = payload.getByte()
            gps3_status = payload.getByte()
            // The id 15 body is 3 status bytes plus 3 times 12 serial bytes, 39 in all. Here that
            // makes 42 bytes with the header.
            for (i in gps1_sn.indices) {
                this.gps1_sn[i] = payload.getByte()
            }
            for (i in gps2_sn.indices) {
                this.gps2_sn[i] = payload.getByte()
            }

            for (i in gps3_sn.indices) {
                this.gps3_sn[i] = payload.getByte()
            }


        }
    }

    /**
     * This block stays after all property declarations. Kotlin runs initializers in declaration
     * order, so the arrays must exist before unpack fills them.
     */
    init {
        // Constructing the object decodes the packet. Calling unpack again on another payload
        // overwrites only the fields of the new id's group. Fields from the earlier decode stay as
        // they were.
        sysid = mavLinkPacket.sysid
        compid = mavLinkPacket.compid
        // msgid is always set to 171 here and is not taken from the packet. The packet's own
        // message id is not checked before decoding.
        msgid = MAVLINK_MSG_ID_DATA64
        unpack(mavLinkPacket.payload)
    }
}
