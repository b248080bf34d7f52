// Stand-in for the load error handling policy (media3 exoplayer upstream DefaultLoadErrorHandlingPolicy).
package S4;

public class b_2 {

    public b_2(int a, int b) {
    }
}
