/*
 * Holds the shared Platform that storage classes use to open files and folders.
 */
package app.storage;

public abstract class AppEnvironment {
  public static Platform platform;
}
