// Stand-in for the Pangle (CSJ) ad SDK's ad request com.bykv.vk.openvk.VfSlot (ad service not
// rebuilt): names the ad slot (code id) to load.
package com.bykv.vk.openvk;

public final class VfSlot {
    final String codeId;

    private VfSlot(String codeId) {
        this.codeId = codeId;
    }

    public static final class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public VfSlot build() {
            return new VfSlot(codeId);
        }
    }
}
