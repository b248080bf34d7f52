package app.brarevel.xciptv;

// The rest of the categories screen is outside this project; only the state the player sets is here.
public class CategoriesActivity {

    public static boolean reloadRequired;
}
