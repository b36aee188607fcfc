/*
 * The three external storage states that StorageLocation checks.
 */
package app.storage;

public enum StorageState {
  READ_WRITE,
  READ_ONLY,
  UNREADABLE
}
