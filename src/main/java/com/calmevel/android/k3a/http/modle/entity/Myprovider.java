/*
 * Subclasses AndroidX FileProvider, adding only a constructor that calls super.
 */
package com.calmevel.android.k3a.http.modle.entity;

import androidx.core.content.FileProvider;

public class Myprovider extends FileProvider {
    public Myprovider() {
        super();
    }
}
