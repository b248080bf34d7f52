package app.brarevel.xciptv;

// The rest of the channel list screen is outside this project; only the state the player reads is here.
public class ChannelListActivity {

    public static String sortMode;
}
