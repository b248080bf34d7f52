// Stand-in for the builder's supplier lambdas (media3 exoplayer ExoPlayer.Builder suppliers): returns the value given.
package B0;

public class x_2 {

    private final Object value;

    /** kind is the generated lambda's selector; every kind supplies the value. */
    public x_2(Object value, int kind) {
        this.value = value;
    }

    public Object get() {
        return value;
    }
}
