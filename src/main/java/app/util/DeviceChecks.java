/*
 * Reports every device as unsupported, since isSupported always returns false.
 */
package app.util;

public abstract class DeviceChecks {

    public static boolean isSupported() {
        return false;
    }
}
