/*
 * Shows a short toast warning that the SDK is unauthorized; the surface callbacks post it when the
 * native validity check fails.
 */
package com.rallenor.ff.listeners;

import android.widget.Toast;

import com.rallenor.medialibrary.MediaHelper;

/**
 * Task for warning SDK is unauthorized.
 *
 */
public final class UnauthorizedWarningTask implements Runnable {

  @Override
  public void run() {
    Toast.makeText(MediaHelper.appContext, "Warning: SDK is unauthorized!!!", Toast.LENGTH_SHORT).show();
  }
}
