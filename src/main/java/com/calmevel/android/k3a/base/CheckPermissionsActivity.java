/*
 * Base activity that, on every resume, asks for the location and storage permissions in its
 * permissions array that are still pending, unless the static FcSession.permissionRequestAllowed
 * flag has been cleared. When any permission in a request-code-0 result is not granted, that flag
 * is cleared, so later resumes stop prompting.
 */
package com.calmevel.android.k3a.base;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import session.FcSession;

public class CheckPermissionsActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    protected String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private List<String> getPendingPermissions(String[] permissions) {
        List<String> pendingPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            // A permission is pending if it is not granted, or if the platform says a rationale
            // should be shown.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                pendingPermissions.add(permission);
            }
        }
        return pendingPermissions;
    }

    protected void requestMissingPermissions(String... permissions) {
        final List<String> pendingPermissions = getPendingPermissions(permissions);
        // With an empty list nothing is requested. Request code 0 must match the check in
        // onRequestPermissionsResult.
        if (pendingPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[0]), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // An empty grantResults array counts as all granted, so the flag stays set.
            if (!allGranted(grantResults)) {
                FcSession.permissionRequestAllowed = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (FcSession.permissionRequestAllowed) {
            requestMissingPermissions(permissions);
        }
    }
}
