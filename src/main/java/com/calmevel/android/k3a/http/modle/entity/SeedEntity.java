/*
 * Mutable holder for one seeding record: a work id and name with dose, speed, wheel speed, a start
 * and end value, a type code and a free-form data string. It has no logic. Values go in through
 * the full constructor or the setters and come back unchanged through the getters.
 */
package com.calmevel.android.k3a.http.modle.entity;

public class SeedEntity {

    private double dose;
    private double speed;
    private String name;
    private long workid;
    private int type;
    private double start;
    private double end;
    private double wheelSpeed;
    private String data;

    /**
     * Parameter order differs from field declaration order, since wheelSpeed comes before speed.
     * Positional callers must follow this signature: swapping two of the double arguments still
     * compiles and stores the values in the wrong fields.
     */
    public SeedEntity(long workid, String name, double dose, double wheelSpeed, double speed, double start, double end, int type, String data) {
        this.workid = workid;
        this.name = name;
        this.dose = dose;
        this.wheelSpeed = wheelSpeed;
        this.speed = speed;
        this.start = start;
        this.end = end;
        this.type = type;
        this.data = data;
    }

    /**
     * Leaves every number at zero and both strings null until the setters run.
     */
    public SeedEntity() {

    }
    public String getData() {
        return data;
    }

    public double getDose() {
        return dose;
    }

    public double getEnd() {
        return end;
    }

    public String getName() {
        return name;
    }

    public double getSpeed() {
        return speed;
    }

    public double getStart() {
        return start;
    }

    public int getType() {
        return type;
    }

    public double getWheelSpeed() {
        return wheelSpeed;
    }

    public long getWorkid() {
        return workid;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDose(double dose) {
        this.dose = dose;
    }

    public void setEnd(double end) {
        this.end = end;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setStart(double start) {
        this.start = start;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWheelSpeed(double wheelSpeed) {
        this.wheelSpeed = wheelSpeed;
    }

    public void setWorkid(long workid) {
        this.workid = workid;
    }
}
