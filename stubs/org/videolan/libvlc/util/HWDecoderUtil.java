// Stand-in for org.videolan.libvlc.util.HWDecoderUtil: no device here, so the audio output is
// always AudioTrack.
package org.videolan.libvlc.util;

public class HWDecoderUtil {
    public enum AudioOutput { OPENSLES, AUDIOTRACK, ALL }

    public static AudioOutput getAudioOutputFromDevice() {
        return AudioOutput.AUDIOTRACK;
    }
}
