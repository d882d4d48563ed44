/*
 * Mutable holder for one event's values. The two constructors fill different fields. The (level,
 * logMessage) constructor leaves alt and space at 0 and is3d false. The four-argument constructor
 * leaves logMessage null. direction and multi are set only through their setters and otherwise
 * stay 0 and false.
 */
package com.calmevel.android.k3a.agriculture.event;

public class AltEvent {

    private float alt;

    private float space;

    private boolean is3d;

    private int level;

    private String logMessage;

    private byte direction;

    private boolean multi;

    public AltEvent(int level, String logMessage) {
        this.level = level;
        this.logMessage = logMessage;
    }

    public AltEvent(float alt,float space, boolean is3d, int level) {
        this.alt = alt;
        this.space = space;
        this.is3d = is3d;
        this.level = level;
    }

    public float getAlt() {
        return alt;
    }

    public byte getDirection() {
        return direction;
    }

    public int getLevel() {
        return level;
    }

    public String getLogMessage() {
        return logMessage;
    }

    public float getSpace() {
        return space;
    }

    public boolean isIs3d() {
        return is3d;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setAlt(float alt) {
        this.alt = alt;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    public void setIs3d(boolean is3d) {
        this.is3d = is3d;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLogMessage(String logMessage) {
        this.logMessage = logMessage;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public void setSpace(float space) {
        this.space = space;
    }
}
