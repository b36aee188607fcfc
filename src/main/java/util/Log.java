package util;

/**
 * The app's debug log: writes what it is given to standard output.
 */
public abstract class Log {
    public static void log(Object value) {
        System.out.println(value);
    }
}
