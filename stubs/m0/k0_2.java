// Stand-in for the track selection parameters (media3 common TrackSelectionParameters): text on/off and the audio track.
package m0;

public class k0_2 {

    public final boolean textDisabled;
    /** Index of the chosen audio track. */
    public final int audioTrack;

    public k0_2(j0_2 builder) {
        textDisabled = builder.textDisabled;
        audioTrack = builder.audioTrack;
    }
}
