// Stand-in for the audio attributes (media3 common AudioAttributes): only the default.
package m0;

public class d_2 {

    public static final d_2 b = new d_2();

    private d_2() {
    }
}
