package com.calmevel.android.k3a.tupdate.model;

/**
 * Where and how to ask the update server: the url to fetch with GET.
 */
public class CheckEntity {
    private String url;

    public String getUrl() {
        return url;
    }

    public CheckEntity setUrl(String url) {
        this.url = url;
        return this;
    }
}
