// Stand-in for the extractors factory (media3 extractor DefaultExtractorsFactory): nothing to extract without decoding.
package W0;

public class p_2 {
}
