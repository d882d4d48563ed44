/*
 * Mutable record of radio settings and identifiers, covering band, hopping, modulation and code
 * rates, channel bitrates, register controls, IDs and write bounds. Every field is an int that
 * defaults to zero and is filled by code outside this class, which itself only prints them.
 */
package com.zalvavel.station.prorocol.bean;

public class DeviceInfo extends BaseZalvavelPacket {
    public int skyGround;
    public int band; //选择的频带
    public int bandWidth;
    public int itHopMode; /*IT调频模式*/
    public int rcHopping; /*RC调频模式，是否启动调频*/
    public int adapterBitrate;
    /**
     * On/off and mode flags are plain ints, so values other than 0 and 1 are stored and printed
     * unchanged.
     */
    public int channel1_on;
    public int channel2_on;
    public int isDebug;
    public int itQAM; /*IT调制*/
    public int itCodeRate; /*IT编码率*/
    public int rcQAM; /*RC调制*/
    public int rcCodeRate; /*RC编码率*/
    public int ch1Bitrates; /*通道A*/
    public int ch2Bitrates; /*通道B*/

    public int reserved; /*保留*/

    public int u8_itRegs; /*IT模块寄存器控制*/
    public int u8_rcRegs; /*RC模块寄存器控制*/

    public int rvc;
    public int sleep_level;
    public int switch_mode_2g_5g; /*是否具备2.4G和5.8G切换功能*/
    public int pure_vt_valid; /*纯图传版本标志*/

    /**
     * The identifier fields are ints, so each ID is held as a signed 32-bit value.
     */
    public int rcId;
    public int chipId;
    public int vtid;
    public int en_realtime;
    public int inSearching; /*正在扫码中*/
    public int lna_status; /*放大管的状态*/

    public int u8_startWrite; /*写入起始值*/
    public int u8_endWrite; /*写入结束值*/

    /**
     * Prints all thirty fields in declaration order as name=value pairs, so a whole record fits on
     * one log line.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "skyGround=" + skyGround +
                ", band=" + band +
                ", bandWidth=" + bandWidth +
                ", itHopMode=" + itHopMode +
                ", rcHopping=" + rcHopping +
                ", adapterBitrate=" + adapterBitrate +
                ", channel1_on=" + channel1_on +
                ", channel2_on=" + channel2_on +
                ", isDebug=" + isDebug +
                ", itQAM=" + itQAM +
                ", itCodeRate=" + itCodeRate +
                ", rcQAM=" + rcQAM +
                ", rcCodeRate=" + rcCodeRate +
                ", ch1Bitrates=" + ch1Bitrates +
                ", ch2Bitrates=" + ch2Bitrates +
                ", reserved=" + reserved +
                ", u8_itRegs=" + u8_itRegs +
                ", u8_rcRegs=" + u8_rcRegs +
                ", rvc=" + rvc +
                ", sleep_level=" + sleep_level +
                ", switch_mode_2g_5g=" + switch_mode_2g_5g +
                ", pure_vt_valid=" + pure_vt_valid +
                ", rcId=" + rcId +
                ", chipId=" + chipId +
                ", vtid=" + vtid +
                ", en_realtime=" + en_realtime +
                ", inSearching=" + inSearching +
                ", lna_status=" + lna_status +
                ", u8_startWrite=" + u8_startWrite +
                ", u8_endWrite=" + u8_endWrite +
                '}';
    }
}
