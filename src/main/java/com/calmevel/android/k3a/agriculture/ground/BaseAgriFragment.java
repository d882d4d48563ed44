/*
 * Adds landScape, which always returns true, to BaseFragment; onCreate only forwards to the
 * superclass.
 */
package com.calmevel.android.k3a.agriculture.ground;

import android.os.Bundle;

public abstract class BaseAgriFragment extends BaseFragment {

    public boolean landScape(){
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
