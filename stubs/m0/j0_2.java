// Stand-in for the track selection parameters builder (media3 common TrackSelectionParameters.Builder).
package m0;

public class j0_2 {

    public boolean textDisabled;
    /** Index of the chosen audio track. */
    public int audioTrack;
}
