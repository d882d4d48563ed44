/*
 * Shows a short toast warning that decoding is in software, using MediaHelper's statically held
 * application context.
 */
package com.rallenor.ff.listeners;

import android.widget.Toast;

import com.rallenor.medialibrary.MediaHelper;

/**
 * Task for warning decoding is software.
 *
 */
public final class SoftwareDecodeWarningTask implements Runnable {

  @Override
  public void run() {
    Toast.makeText(MediaHelper.appContext, "Warning: software decoding!!!", Toast.LENGTH_SHORT).show();
  }
}
