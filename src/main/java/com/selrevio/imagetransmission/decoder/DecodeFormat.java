/*
 * Holds a decoder's name, mime code, width and height; only name and mime have setters here, and
 * toString renders all four for logging.
 */
package com.selrevio.imagetransmission.decoder;

public class DecodeFormat {
    private String name;
    private int mime;
    private int width;
    private int height;

    public void setMime(int mime) {
        this.mime = mime;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "DecodeFormat{" +
                "mName='" + name + '\'' +
                "mMediaMime='" + mime + '\'' +
                ", mWidth=" + width +
                ", mHeight=" + height +
                '}';
    }
}
