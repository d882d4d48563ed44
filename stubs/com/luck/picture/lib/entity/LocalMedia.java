/*
 * Stand-in for PictureSelector's com.luck.picture.lib.entity.LocalMedia (the served AAR's
 * dependencies are not served). A picked picture: the project reads only its compressed file path.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String compressPath;

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
