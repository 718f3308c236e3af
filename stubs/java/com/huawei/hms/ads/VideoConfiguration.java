/* Stand-in for the HMS ad SDK's video settings of a reward ad: the stand-in plays no video. */
package com.huawei.hms.ads;

public class VideoConfiguration {
    public static class Builder {
        /**
         * These setters are ignored; HMS applies them to reward video playback.
         */
        public Builder setAutoPlayNetwork(int autoPlayNetwork) {
            return this;
        }

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration();
        }
    }
}
