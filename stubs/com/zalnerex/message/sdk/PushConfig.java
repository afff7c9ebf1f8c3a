// Stand-in for the maker's push SDK (com.zalnerex.message.sdk): the push connection's settings, built with
// PushConfig.Build().
package com.zalnerex.message.sdk;

public class PushConfig {
    private final String url;
    private final String appId;
    private final String appSecret;
    private final long userId;
    private final long schoolId;
    private final Class<? extends PushIntentService> receiverService;

    private PushConfig(Build build) {
        this.url = build.url;
        this.appId = build.appId;
        this.appSecret = build.appSecret;
        this.userId = build.userId;
        this.schoolId = build.schoolId;
        this.receiverService = build.receiverService;
    }

    public String getUrl() {
        return url;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public long getUserId() {
        return userId;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public Class<? extends PushIntentService> getReceiverService() {
        return receiverService;
    }

    public static class Build {
        private String url;
        private String appId;
        private String appSecret;
        private long userId;
        private long schoolId;
        private Class<? extends PushIntentService> receiverService;

        public Build url(String url) {
            this.url = url;
            return this;
        }

        public Build appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Build appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Build userId(long userId) {
            this.userId = userId;
            return this;
        }

        public Build schoolId(long schoolId) {
            this.schoolId = schoolId;
            return this;
        }

        public Build receiverService(Class<? extends PushIntentService> receiverService) {
            this.receiverService = receiverService;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(this);
        }
    }
}
