package com.rallenor.aoalibrary;

public final class R {
    private R(){}

    public static final class xml {
        public static final int accessory_filter_rallenor = 0x7f140001;
        public static final int device_filter = 0x7f140003;

        private xml(){}
    }
}
