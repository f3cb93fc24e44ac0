package com.lansosdk.expand;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int icon_delete = 0x7f07013b;
        public static final int icon_mirror = 0x7f07013f;
        public static final int icon_zoom = 0x7f070145;

    }
}
