package com.rallenor.fflibrary;

public final class R {

  private R() {
    //no instance
  }
}
