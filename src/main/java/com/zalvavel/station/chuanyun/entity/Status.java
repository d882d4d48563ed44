/*
 * Holds a link status snapshot: connection and radio fields, rssi and channel power arrays, and
 * one group of fields for each of four peers numbered 0 to 3. Raw values stay as received, and two
 * getters turn the mcs index and band code into display values. Boxed Integer fields can be null
 * when a value was not supplied, and both getters handle that case. toString writes every field in
 * declaration order, using ArrayFormatter for the arrays.
 */
package com.zalvavel.station.chuanyun.entity;

import androidx.annotation.NonNull;

import com.rallenor.zalvavel.comm.ArrayFormatter;

public class Status {
    public Integer user_id;
    public int[] bb_conn;
    public Integer pipeline_st;
    public Integer br_freq;
    public Integer slot_tx_freq;
    public Integer slot_rx_freq;
    /**
     * Raw index that getMcs maps to a decimal value; it is not the value itself.
     */
    public Integer mcs;
    public Integer snr;
    public Integer ldpc_err;
    public Integer target_bitrate;
    public Integer slot_tx_bitrat;
    public int[] rssi;
    /**
     * Code read by getBand, where 0 gives "2G" and any other value gives "5G".
     */
    public Integer band;
    public Integer chan_num;
    public Integer main_chan;
    public Integer opt_chan;
    public int[] chan_power;
    /**
     * Each peer has a slot group (rssi array, mcs, snr, ldpc_err) and a br group (rssi array, snr,
     * ldpc_err). The same layout repeats for peers 1 to 3.
     */
    public int[] peer0_slot_rssi;
    public Integer peer0_slot_mcs;
    public Integer peer0_slot_snr;
    public Integer peer0_slot_ldpc_err;
    public int[] peer0_br_rssi;
    public Integer peer0_br_snr;
    public Integer peer0_br_ldpc_err;

    public int[] peer1_slot_rssi;
    public Integer peer1_slot_mcs;
    public Integer peer1_slot_snr;
    public Integer peer1_slot_ldpc_err;
    public int[] peer1_br_rssi;
    public Integer peer1_br_snr;
    public Integer peer1_br_ldpc_err;
    public int[] peer2_slot_rssi;
    public Integer peer2_slot_mcs;
    public Integer peer2_slot_snr;
    public Integer peer2_slot_ldpc_err;
    public int[] peer2_br_rssi;
    public Integer peer2_br_snr;
    public Integer peer2_br_ldpc_err;
    public int[] peer3_slot_rssi;
    public Integer peer3_slot_mcs;
    public Integer peer3_slot_snr;
    public Integer peer3_slot_ldpc_err;
    public int[] peer3_br_rssi;
    public Integer peer3_br_snr;
    public Integer peer3_br_ldpc_err;

    /**
     * Looks up a fixed value per index, for example mcs 2 returns 9.75 and mcs 4 returns 29.25. A
     * null mcs or any index outside 0 to 4 returns null, so callers must null-check the result.
     */
    public Double getMcs() {
        if (mcs == null) {
            return null;
        }
        return switch (mcs) {
            case 0 -> 2.44;
            case 1 -> 4.87;
            case 2 -> 9.75;
            case 3 -> 19.5;
            case 4 -> 29.25;
            default -> null;
        };
    }

    /**
     * Never returns null: a missing band gives an empty string. Only 0 maps to "2G", and every
     * other value, including a negative one, maps to "5G".
     */
    @NonNull
    public String getBand() {
        if (band == null) {
            return "";
        }
        return band == 0 ? "2G":"5G";
    }

    @Override
    public String toString() {
        // Arrays go through ArrayFormatter.appendArray, which gets the next label as its third
        // argument. Scalars are appended directly, so a null Integer prints as "null".
        StringBuilder builder = new StringBuilder("Status{user_id=").append(user_id).append(", bb_conn=");
        builder = ArrayFormatter.appendArray(bb_conn, builder, ", pipeline_st=").append(pipeline_st).append(", br_freq=")
                .append(br_freq).append(", slot_tx_freq=").append(slot_tx_freq).append(", slot_rx_freq=")
                .append(slot_rx_freq).append(", mcs=").append(mcs).append(", snr=").append(snr).append(", ldpc_err=")
                .append(ldpc_err).append(", target_bitrate=").append(target_bitrate).append(", slot_tx_bitrat=")
                .append(slot_tx_bitrat).append(", rssi=");
        builder = ArrayFormatter.appendArray(rssi, builder, ", band=").append(band).append(", chan_num=").append(chan_num)
                .append(", main_chan=").append(main_chan).append(", opt_chan=").append(opt_chan).append(", chan_power=");
        builder = ArrayFormatter.appendArray(chan_power, builder, ", peer0_slot_rssi=");
        builder = ArrayFormatter.appendArray(peer0_slot_rssi, builder, ", peer0_slot_mcs=").append(peer0_slot_mcs)
                .append(", peer0_slot_snr=").append(peer0_slot_snr).append(", peer0_slot_ldpc_err=")
                .append(peer0_slot_ldpc_err).append(", peer0_br_rssi=");
        builder = ArrayFormatter.appendArray(peer0_br_rssi, builder, ", peer0_br_snr=").append(peer0_br_snr)
                .append(", peer0_br_ldpc_err=").append(peer0_br_ldpc_err).append(", peer1_slot_rssi=");
        builder = ArrayFormatter.appendArray(peer1_slot_rssi, builder, ", peer1_slot_mcs=").append(peer1_slot_mcs)
                .append(", peer1_slot_snr=").append(peer1_slot_snr).append(", peer1_slot_ldpc_err=")
                .append(peer1_slot_ldpc_err).append(", peer1_br_rssi=");
        builder = ArrayFormatter.appendArray(peer1_br_rssi, builder, ", peer1_br_snr=").append(peer1_br_snr)
                .append(", peer1_br_ldpc_err=").append(peer1_br_ldpc_err).append(", peer2_slot_rssi=");
        builder = ArrayFormatter.appendArray(peer2_slot_rssi, builder, ", peer2_slot_mcs=").append(peer2_slot_mcs)
                .append(", peer2_slot_snr=").append(peer2_slot_snr).append(", peer2_slot_ldpc_err=")
                .append(peer2_slot_ldpc_err).append(", peer2_br_rssi=");
        builder = ArrayFormatter.appendArray(peer2_br_rssi, builder, ", peer2_br_snr=").append(peer2_br_snr)
                .append(", peer2_br_ldpc_err=").append(peer2_br_ldpc_err).append(", peer3_slot_rssi=");
        builder = ArrayFormatter.appendArray(peer3_slot_rssi, builder, ", peer3_slot_mcs=").append(peer3_slot_mcs)
                .append(", peer3_slot_snr=").append(peer3_slot_snr).append(", peer3_slot_ldpc_err=")
                .append(peer3_slot_ldpc_err).append(", peer3_br_rssi=");
        return ArrayFormatter.appendArray(peer3_br_rssi, builder, ", peer3_br_snr=").append(peer3_br_snr)
                .append(", peer3_br_ldpc_err=").append(peer3_br_ldpc_err).append('}').toString();
    }
}
