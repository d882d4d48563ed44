package com.zalvavel.station.prorocol;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820675;

        private string() {
        }
    }
}
