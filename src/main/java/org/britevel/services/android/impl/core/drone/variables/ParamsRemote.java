package org.britevel.services.android.impl.core.drone.variables;

/**
 * EventBus event posted when a remote-parameter batch ends; msg is the outcome code (0x11 write,
 * 0x12 read, 0x13 read and write).
 */
public class ParamsRemote {

    private final String msg;

    public ParamsRemote(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
