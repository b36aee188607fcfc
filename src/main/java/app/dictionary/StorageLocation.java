/*
 * Where a dictionary's data is kept; Dictionary stores one through setLocation.
 */
package app.dictionary;

public enum StorageLocation {
  BuiltIn,
  SDCard,
  Remote
}
