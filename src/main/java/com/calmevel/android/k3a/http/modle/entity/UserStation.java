/*
 * Pairs two strings, a pin and an sn, stored and returned unchanged with no checks. Both are null
 * until set.
 */
package com.calmevel.android.k3a.http.modle.entity;

public final class UserStation {
    private String pin;
    private String sn;

    public final String getPin() {
        return this.pin;
    }

    public final String getSn() {
        return this.sn;
    }

    public final void setPin(String pin) {
        this.pin = pin;
    }

    public final void setSn(String sn) {
        this.sn = sn;
    }
}
