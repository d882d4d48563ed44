/*
 * Computes a table-driven 24-bit CRC: the constructor fills a 256-entry table, start_checksum
 * zeroes the running value, update_crc folds in one byte per call, and getCrc1 to getCrc3 return
 * its high, middle and low bytes.
 */
package com.raltatix.services.android.lib.rtcm;

public class CRC24 {

    // rtcm Crc calculation for three-byte Crc.
    private final int crcPolynom = 0x01864CFB;

    /**
     * Running checksum value.
     */
    private int crc;

    /**
     * Lookup table for the 24-bit polynomial, one entry per byte value.
     */

    private final int[] crcTable;

    public CRC24() {
        crcTable = new int[256];
        int crcGenerator = this.crcPolynom >> 8;
        int crcTemp;
        for (int i = 0; i < crcTable.length; i++) {
            crcTemp = i << 16;

            for (int k = 8; k > 0; k--) {
                // The polynomial's bit 24 cancels the bit shifted out of bit 23, so each table
                // entry stays within 24 bits.
                if ((crcTemp & 0x800000) != 0)
                    crcTemp = (crcTemp << 1) ^ this.crcPolynom;
                else
                    crcTemp <<= 1;
            }

            crcTable[i] = crcTemp;
        }

        crc = 0;
    }

    public int getCrc1() {
        return  (crc & 0x00FF0000) >> 16;
    }
    public int getCrc2() {
        return  (crc & 0x0000FF00) >> 8;
    }
    public int getCrc3() {
        return crc & 0x000000FF;
    }

    public void start_checksum() {
        this.crc = 0;
    }

    public void update_crc( byte data) {
        int c = this.crc;
        // The register's top byte, XORed with the new byte, picks the table entry, and the other
        // two bytes move up by one byte.
        c = ( (c << 8) & 0xFFFFFF) ^ crcTable[ (data & 0xFF) ^ (c >> 16)];
        this.crc = c;
    }
}
