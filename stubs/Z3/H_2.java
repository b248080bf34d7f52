// Stand-in for the state check (media3 common util Assertions.checkState).
package Z3;

public class H_2 {

    public static void i(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
