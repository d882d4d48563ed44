/*
 * Holds four version strings, for the Rcu and the sky end and for the image transmission on each
 * side. All start empty, and equals and hashCode compare all four, so two instances built from the
 * same reports compare equal.
 */
package com.selrevio.imagetransmission.contract.protocol;

import java.util.Objects;

public class DeviceInfo {

    /**
     * Empty defaults mean the getters return non-null unless a setter was given null.
     */
    private String mRcuVer = "";
    private String mSkyEndVer = "";
    private String mRcuImageTransVer = "";
    private String mSkyEndImageTransVer = "";

    public String getRcuImageTransVer() {
        return mRcuImageTransVer;
    }

    public String getRcuVer() {
        return mRcuVer;
    }

    public String getSkyEndImageTransVer() {
        return mSkyEndImageTransVer;
    }

    public String getSkyEndVer() {
        return mSkyEndVer;
    }

    public void setRcuImageTransVer(String rcuImageTransVer) {
        mRcuImageTransVer = rcuImageTransVer;
    }

    public void setRcuVer(String rcuVer) {
        mRcuVer = rcuVer;
    }

    public void setSkyEndImageTransVer(String skyEndImageTransVer) {
        mSkyEndImageTransVer = skyEndImageTransVer;
    }

    public void setSkyEndVer(String skyEndVer) {
        mSkyEndVer = skyEndVer;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "mRcuVer='" + mRcuVer + '\'' +
                ", mSkyEndVer='" + mSkyEndVer + '\'' +
                ", mRcuImageTransVer='" + mRcuImageTransVer + '\'' +
                ", mSkyEndImageTransVer='" + mSkyEndImageTransVer + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses of DeviceInfo.
        if (!(o instanceof DeviceInfo)) return false;
        DeviceInfo that = (DeviceInfo) o;
        // Objects.equals treats two null fields as equal, so a null passed to a setter does not
        // throw here.
        return Objects.equals(mRcuVer, that.mRcuVer) && Objects.equals(mSkyEndVer, that.mSkyEndVer) && Objects.equals(mRcuImageTransVer, that.mRcuImageTransVer) && Objects.equals(mSkyEndImageTransVer, that.mSkyEndImageTransVer);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal instances share a hash.
        return Objects.hash(mRcuVer, mSkyEndVer, mRcuImageTransVer, mSkyEndImageTransVer);
    }
}
