/* Stand-in for the ad SDK (not served here): only the members MainActivity calls, in the form it calls them. */
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
