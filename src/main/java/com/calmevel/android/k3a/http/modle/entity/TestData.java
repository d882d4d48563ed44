/*
 * Plain data holder for a dose capacity, a maximum and a minimum voltage, and an open flag, each
 * read and written through its own getter and setter with no checks or conversion.
 */
package com.calmevel.android.k3a.http.modle.entity;

public class TestData {
    private double dose_capacity;
    private double max_voltage;
    private double min_voltage;
    /**
     * Until a setter runs, the numbers read 0.0 and the flag reads false; nothing keeps
     * max_voltage above min_voltage.
     */
    private boolean isOpen;

    public double getDose_capacity() {
        return dose_capacity;
    }

    public void setDose_capacity(double dose_capacity) {
        this.dose_capacity = dose_capacity;
    }

    public double getMax_voltage() {
        return max_voltage;
    }

    public void setMax_voltage(double max_voltage) {
        this.max_voltage = max_voltage;
    }

    public double getMin_voltage() {
        return min_voltage;
    }

    public void setMin_voltage(double min_voltage) {
        this.min_voltage = min_voltage;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
