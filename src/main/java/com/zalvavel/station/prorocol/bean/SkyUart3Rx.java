/*
 * Raw UART payload whose toString shows just its length, 0 when data is null.
 */
package com.zalvavel.station.prorocol.bean;

public class SkyUart3Rx extends UartRx {
    @Override
    public String toString() {
        return "SkyUart3Rx, length="+((data==null)?0:data.length);
    }
}
