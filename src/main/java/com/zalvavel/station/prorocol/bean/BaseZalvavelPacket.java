/*
 * Empty common supertype shared by the packet value classes.
 */
package com.zalvavel.station.prorocol.bean;

public abstract class BaseZalvavelPacket {
}
