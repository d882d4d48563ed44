package com.calmevel.android.k3a.http.modle.entity;

/**
 * One exported CSV file: its name, size in bytes and full path.
 */
public class CsvData {
    private String name;
    private long size;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
