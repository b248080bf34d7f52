// Stand-in for org.videolan.libvlc.interfaces.IVLCVout (the VLC video output): the interface the
// MediaPlayer stand-in implements, keeping the view and window size.
package org.videolan.libvlc.interfaces;

import android.view.SurfaceView;

public interface IVLCVout {
    void setVideoView(SurfaceView videoSurfaceView);

    void attachViews();

    void setWindowSize(int width, int height);

    int getWindowWidth();

    int getWindowHeight();
}
