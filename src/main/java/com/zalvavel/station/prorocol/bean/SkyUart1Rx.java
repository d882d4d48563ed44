/*
 * Raw UART payload; toString reports only its byte count, 0 for null data.
 */
package com.zalvavel.station.prorocol.bean;

public class SkyUart1Rx extends UartRx {
    @Override
    public String toString() {
        return "SkyUart1Rx, length="+((data==null)?0:data.length);
    }
}
