package app.security;

import android.content.Context;

import app.exceptions.SecurityException;
import app.exceptions.ServiceException;

/**
 * Stand-in for Google Play services' ProviderInstaller (here under the name the app uses), which updates the
 * device's TLS security provider through the Play services APK. The served library needs that APK and Android's
 * resource merging, neither of which is here: the platform's own provider stays, and install does nothing.
 */
public final class SecurityProvider {
    /**
     * Never throws here; ProviderInstaller throws these when Play services is missing or needs
     * repair.
     */
    public static void install(Context context) throws SecurityException, ServiceException {
    }
}
