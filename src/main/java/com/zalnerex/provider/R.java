package com.zalnerex.provider;

public final class R {

    private R() {
    }

    /**
     * 图片资源
     */
    public static final class drawable {
        private drawable() {
        }

        public static final int touxiang_zwf_icon = 2131231051;
        public static final int zhongxing = 2131231068;
    }
}
