package com.calmevel.android.k3a.dialogs;

import com.google.android.gms.maps.model.LatLng;

/**
 * Guided-flight target choice; the map screen receives the forced target point.
 */
public class GuidedDialog {

    public interface GuidedDialogListener {
        void onForcedGuidedPoint(LatLng coord);
    }
}
