// Stand-in for the HLS extractor factory (media3 exoplayer hls DefaultHlsExtractorFactory).
package H0;

public class d_2 {

    public d_2(int flags, boolean exposeCea608WhenMissingDeclarations) {
    }
}
