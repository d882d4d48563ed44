/*
 * Base for raw UART payloads, holding the bytes in one public array that may be null.
 */
package com.zalvavel.station.prorocol.bean;

public class UartRx extends BaseZalvavelPacket {
    public byte[] data;
}
