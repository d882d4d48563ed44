package com.rallenor.medialibrary;

public final class R {
    private R() {
    }
}
