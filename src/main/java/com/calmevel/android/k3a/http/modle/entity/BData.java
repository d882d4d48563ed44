/*
 * Plain holder for the BeiDou reporting settings. It has eight String fields, each with a getter
 * and setter that store and return the value as given, with no checks or trimming.
 */
package com.calmevel.android.k3a.http.modle.entity;

/**
 * The BeiDou reporting account: user, password and terminal number, plus the place the drone
 * works (address, province, city, country, town). All null until set.
 */
public class BData {
    private String bduser;
    private String bdpsw;
    /**
     * Kept as a String, so leading zeros or letters in a terminal number are preserved.
     */
    private String terminal;
    /**
     * Free-text address kept apart from the province, city, country and town fields; nothing here
     * keeps them consistent.
     */
    private String address;
    private String province;
    private String city;
    private String country;
    private String town;

    public String getBduser() {
        return bduser;
    }

    public void setBduser(String bduser) {
        this.bduser = bduser;
    }

    public String getBdpsw() {
        return bdpsw;
    }

    /**
     * Like every setter here, accepts null and stores it.
     */
    public void setBdpsw(String bdpsw) {
        this.bdpsw = bdpsw;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }
}
