/*
 * Reads session settings from the app's manifest meta-data, loaded once in the constructor. Each
 * getter returns null when its key is absent, so callers can tell an unset value from false or
 * zero. fetchConfigs loads nothing and returns the interface default.
 */
package session.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import y9.l_2;

public final class ManifestSessionConfig implements SessionConfigProvider {
    private static final ConstructorMarker MARKER = new ConstructorMarker(null);
    /**
     * Never null: Bundle.EMPTY is used when the manifest has no meta-data.
     */
    private final Bundle metadata;

    public ManifestSessionConfig(Context context) {
        try {
            Bundle bundle;
            l_2.e(context, "context");
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData == null) {
                bundle = Bundle.EMPTY;
            } else {
                bundle = applicationInfo.metaData;
            }
            this.metadata = bundle;
        } catch (Throwable thrown) {
            // Any failure, including the checked NameNotFoundException from getApplicationInfo,
            // leaves the constructor unchecked through rethrow.
            throw rethrow(thrown);
        }
    }

    @Override // session.config.SessionConfigProvider
    public Boolean getSessionEnabled() {
        if (this.metadata.containsKey("firebase_sessions_enabled")) {
            return Boolean.valueOf(this.metadata.getBoolean("firebase_sessions_enabled"));
        }
        return null;
    }

    @Override // session.config.SessionConfigProvider
    public ga.a_2 getRestartTimeout() {
        if (this.metadata.containsKey("firebase_sessions_sessions_restart_timeout")) {
            // The manifest value is an int count of seconds, converted into a ga.a_2.
            return ga.a_2.b(ga.c_2.h(this.metadata.getInt("firebase_sessions_sessions_restart_timeout"), ga.d_2.SECONDS));
        }
        return null;
    }

    @Override // session.config.SessionConfigProvider
    public Double getSamplingRate() {
        if (this.metadata.containsKey("firebase_sessions_sampling_rate")) {
            return Double.valueOf(this.metadata.getDouble("firebase_sessions_sampling_rate"));
        }
        return null;
    }

    @Override // session.config.SessionConfigProvider
    public Object fetchConfigs(q9.d_2 completion) {
        return SessionConfigProvider.Defaults.fetchConfigs(this, completion);
    }

    // Throws the given throwable without declaring it (checked exceptions included).
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check happens and the original throwable propagates
        // unchanged; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Private marker type; its public constructor ignores its argument and forwards to the private
     * one.
     */
    private static final class ConstructorMarker {
        public ConstructorMarker(y9.g_2 marker) {
            this();
        }

        private ConstructorMarker() {
        }
    }
}
