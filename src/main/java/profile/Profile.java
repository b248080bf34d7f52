package profile;

/**
 * A saved login; server URL, user name and password as stored (encrypted).
 */
public class Profile {

    public String name;
    public String serverUrl;
    public String username;
    public String password;

    public Profile(String name, String serverUrl, String username, String password) {
        this.name = name;
        this.serverUrl = serverUrl;
        this.username = username;
        this.password = password;
    }
}
