/*
 * Maps a text label to an integer id for raw-resource lookups.
 */
package app.android.resources;

public interface ResourceIdLookup {
  int getResourceId(String label);
}
