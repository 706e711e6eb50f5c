package com.norlanix;

public final class R {

    private R() {}

    public static final class string {
        private string() {}

        // App name
        public final static int app_name = 0x7f0f0031;
    }
}
