/* Stand-in for the ad SDK (not served here): only the members MainActivity calls, in the form it calls them. */
package com.google.android.gms.ads;

/** The stand-in plays no video: it has no video content. */
public class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    /** Whether the ad has video content. */
    public boolean a() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        /** Called when the video ends. */
        public void a() {
        }
    }
}
