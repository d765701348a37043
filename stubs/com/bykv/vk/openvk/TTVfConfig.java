// Stand-in for the Pangle (CSJ) ad SDK's init config com.bykv.vk.openvk.TTVfConfig (ad service not
// rebuilt): the builder keeps what it is given; init reads the app id and the async flag.
package com.bykv.vk.openvk;

public final class TTVfConfig {
    final String appId;
    final boolean asyncInit;

    private TTVfConfig(Builder b) {
        appId = b.appId;
        asyncInit = b.asyncInit;
    }

    public static final class Builder {
        private String appId;
        private String appName;
        private boolean useTextureView;
        private boolean allowShowNotify;
        private int[] directDownloadNetworkType = new int[0];
        private boolean supportMultiProcess;
        private String[] needClearTaskReset = new String[0];
        private boolean asyncInit;
        private boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder useTextureView(boolean use) {
            this.useTextureView = use;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            this.allowShowNotify = allow;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            this.directDownloadNetworkType = types;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            this.supportMultiProcess = support;
            return this;
        }

        public Builder needClearTaskReset(String... activities) {
            this.needClearTaskReset = activities;
            return this;
        }

        public Builder asyncInit(boolean async) {
            this.asyncInit = async;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Only appId and asyncInit reach the config; the real SDK also applies the other settings,
         * which this stub drops.
         */
        public TTVfConfig build() {
            return new TTVfConfig(this);
        }
    }
}
