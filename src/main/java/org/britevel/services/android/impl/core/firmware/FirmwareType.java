package org.britevel.services.android.impl.core.firmware;

/**
 * Flight controller families. The type string is what the app stores as the firmware type; the
 * metadata group names the section of the parameter metadata file; the autopilot codes are the
 * values of the heartbeat's autopilot field by which the FC announces the family.
 */
public enum FirmwareType {

    K3A("K3A", "ArduCopter2"),
    K3APRO("K3APRO", "ArduCopter2"),
    KPLUS("K++", "ArduCopter2", 201, 202, 205),
    KPLUS_PRO("K++PRO", "ArduCopter2", 203),
    KPLUS_V2("K++V2", "ArduCopter2", 204),
    KPLUS_P3("K++P3", "ArduCopter2", 206),
    KPLUS_LITE("K++Lite", "ArduCopter2", 207),
    KPLUS_BOX("K++BOX", "ArduCopter2", 208);

    private final String type;
    private final String parameterMetadataGroup;
    private final int[] autopilots;

    FirmwareType(String type, String parameterMetadataGroup, int... autopilots) {
        this.type = type;
        this.parameterMetadataGroup = parameterMetadataGroup;
        this.autopilots = autopilots;
    }

    public String getType() {
        return type;
    }

    public String getParameterMetadataGroup() {
        return parameterMetadataGroup;
    }

    /**
     * The family announced by the heartbeat's autopilot field; any code no family names is K3A.
     */
    public static FirmwareType fromAutopilot(int autopilot) {
        for (FirmwareType family : values()) {
            for (int code : family.autopilots) {
                if (code == autopilot) {
                    return family;
                }
            }
        }
        return K3A;
    }
}
