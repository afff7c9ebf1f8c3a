package com.zalnerex.launcher.common.constants;

/**
 * Shared constants: micro-service server type codes and the default server lines.
 */
public final class Constants {

    private Constants() {
    }

    /**
     * Micro-service server type codes, the keys of BaseApplication.SERVER_TYPE_MAP and of
     * XHMicroServer's resolved addresses.
     */
    public static final class ServerType {
        /**
         * 文件盒子
         */
        public static final String FILE_BOX = "SB101002";
        /**
         * 控制中心
         */
        public static final String CONTROL = "SB103020";

        private ServerType() {
        }
    }

    /**
     * Defaults used until a custom line (network_line setting) or the micro service says otherwise.
     */
    public static final class Default {
        /**
         * 正式环境的接口线路
         */
        public static final String[] URL_ARRAY = {"https://api.launcher.example/ztp"};

        private Default() {
        }
    }
}
