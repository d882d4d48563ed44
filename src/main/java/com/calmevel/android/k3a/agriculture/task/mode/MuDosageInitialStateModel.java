/*
 * Mutable settings record holding a nozzle name and a dosage, together with the spray width and
 * working speed that go with them, and a toString that prints all four fields.
 */
package com.calmevel.android.k3a.agriculture.task.mode;

public class MuDosageInitialStateModel {

    /**
     * nozzleName starts null and muDosage starts at 0 until they are set.
     */
    private String nozzleName;
    private float muDosage;
    /**
     * Width and speed start at 4.0 and 5.0 when no setter has run, so a fresh instance is not all
     * zeros.
     */
    private float sprayWidth = 4.0f;
    private float workSpeed = 5.0f;

    public float getMuDosage() {
        return muDosage;
    }

    public String getNozzleName() {
        return nozzleName;
    }

    public float getSprayWidth() {
        return sprayWidth;
    }

    public float getWorkSpeed() {
        return workSpeed;
    }

    public void setMuDosage(float muDosage) {
        this.muDosage = muDosage;
    }

    public void setNozzleName(String nozzleName) {
        this.nozzleName = nozzleName;
    }

    public void setSprayWidth(float sprayWidth) {
        this.sprayWidth = sprayWidth;
    }

    public void setWorkSpeed(float workSpeed) {
        this.workSpeed = workSpeed;
    }

    @Override
    public String toString() {
        return "MuDosageInitialStateModel{" +
                "nozzleName='" + nozzleName + '\'' +
                ", muDosage=" + muDosage +
                ", sprayWidth=" + sprayWidth +
                ", workSpeed=" + workSpeed +
                '}';
    }
}
