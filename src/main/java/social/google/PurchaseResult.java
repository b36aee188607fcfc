package social.google;

/**
 * The map between the app's achievement ids and their Play Games ids. The Play Games achievement ids are not in the
 * sources (only the leaderboard ids are, in GameIds), so the table is empty and neither direction finds an id;
 * GooglePlatformService then skips the achievement.
 */
public abstract class PurchaseResult {
    private static final String[][] ids = {};

    public static String toLocalId(String googleId) {
        for (String[] pair : ids) {
            if (pair[1].equals(googleId)) {
                return pair[0];
            }
        }
        return null;
    }

    public static String toGoogleId(String localId) {
        for (String[] pair : ids) {
            if (pair[0].equals(localId)) {
                return pair[1];
            }
        }
        return null;
    }
}
