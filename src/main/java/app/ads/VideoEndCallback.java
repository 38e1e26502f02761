/*
 * Video lifecycle callback whose end-of-video handling only runs the base class behavior.
 */
package app.ads;

import com.google.android.gms.ads.VideoController;

public class VideoEndCallback extends VideoController.VideoLifecycleCallbacks {
    public VideoEndCallback(AdManager adManager){}


    @Override
    public void onVideoEnd() {
        super.onVideoEnd();

    }
}
