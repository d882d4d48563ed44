/*
 * Holds the uuid strings of a BLE serial module and of some standard GATT attributes, and maps
 * several of them to readable names for display. Lookups are exact, case-sensitive string matches
 * against the map that the static block fills once.
 */
package org.britevel.services.android.impl.communication.model;

import java.util.HashMap;
import java.util.UUID;

/**
 * GATT uuids of the serial BLE modules (transparent service 0xFFE0: data on 0xFFE1, module
 * function commands on 0xFFE2) and the standard descriptors, with display names for lookup.
 */
public class SampleGattAttributes {

    public static final String Service_uuid = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String Characteristic_uuid_TX = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /**
     * RX is the same string as TX, so data is read and written over one characteristic, and a
     * lookup of RX finds the "Serial Data" name.
     */
    public static final String Characteristic_uuid_RX = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static final String Characteristic_uuid_FUNCTION = "0000ffe2-0000-1000-8000-00805f9b34fb";
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
    public static final UUID UUID_HEART_RATE_MEASUREMENT = UUID.fromString(HEART_RATE_MEASUREMENT);

    private static final HashMap<String, String> attributes = new HashMap<>();

    static {
        attributes.put(Service_uuid, "Serial Port Service");
        attributes.put(Characteristic_uuid_TX, "Serial Data");
        attributes.put(Characteristic_uuid_FUNCTION, "Module Function");
        attributes.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information Service");
        attributes.put("00002a29-0000-1000-8000-00805f9b34fb", "Manufacturer Name String");
        attributes.put(HEART_RATE_MEASUREMENT, "Heart Rate Measurement");
    }

    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        // An unknown uuid, or null, gives back defaultName.
        return name == null ? defaultName : name;
    }
}
