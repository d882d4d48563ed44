package session;

/**
 * State that lasts as long as the app process.
 */
public class FcSession {

    /**
     * Whether screens may still ask for missing permissions on resume; one denial turns it off
     * until the app is restarted.
     */
    public static boolean permissionRequestAllowed = true;
}
