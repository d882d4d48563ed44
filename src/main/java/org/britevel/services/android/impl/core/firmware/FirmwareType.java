package org.britevel.services.android.impl.core.firmware;

/**
 * Flight controller families. The type string is what the app stores as the firmware type; the
 * metadata group names the section of the parameter metadata file.
 */
public enum FirmwareType {

    K3A("K3A", "ArduCopter2"),
    K3APRO("K3APRO", "ArduCopter2"),
    KPLUS("K++", "ArduCopter2");

    private final String type;
    private final String parameterMetadataGroup;

    FirmwareType(String type, String parameterMetadataGroup) {
        this.type = type;
        this.parameterMetadataGroup = parameterMetadataGroup;
    }

    public String getType() {
        return type;
    }

    public String getParameterMetadataGroup() {
        return parameterMetadataGroup;
    }

    /**
     * The family announced by the heartbeat's autopilot field: 201, 202 and 205 are K++.
     */
    public static FirmwareType fromAutopilot(int autopilot) {
        if (autopilot == 201 || autopilot == 202 || autopilot == 205) {
            return KPLUS;
        }
        return K3A;
    }
}
