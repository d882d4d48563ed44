/*
 * Stores a named entry with an integer type and a coordinates string kept as raw text. Nothing
 * here parses or checks the coordinates, so their format is whatever the caller supplies.
 */
package com.calmevel.android.k3a.http.modle.entity;

public final class ParseKmlData {
    private String coordinates;
    private String name;
    private int type;

    public final String getCoordinates() {
        return this.coordinates;
    }

    public final String getName() {
        return this.name;
    }

    public final int getType() {
        return this.type;
    }

    public final void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
