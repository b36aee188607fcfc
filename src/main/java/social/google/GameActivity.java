package social.google;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import app.main.MainActivity;
import app.packs.PlatformHolder;

/**
 * The Activity with Play Games sign-in: it starts the Play Games service (achievements, leaderboards) that the
 * screens reach through PlatformHolder. The sign-in itself is a stand-in, since Google's sign-in and Games client
 * (play-services-auth, play-services-games) are not to be had here: the player is always signed out, there is no
 * client, and signing in or out does nothing.
 */
public abstract class GameActivity extends MainActivity {

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isFinishing()) {
            return;
        }
        GooglePlatformService service = new GooglePlatformService(this);
        service.loadAchievementIds();
        PlatformHolder.set(service);
    }

    public boolean isSignedIn() {
        return false;
    }

    public GoogleApiClient getGoogleClient() {
        return null;
    }

    public void signIn() {
    }

    public void signOut() {
    }
}
