// Stand-in for f.o_2, the app's activity base class.
package f;

public class o_2 extends android.app.Activity {
}
