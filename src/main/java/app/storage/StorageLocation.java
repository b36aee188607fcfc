/*
 * Picks and creates the app's storage folder for a folder name when constructed. Paid games keep
 * Dictionaries on the external path, and everything else goes under the root path. The constructor
 * also creates a sibling UserCategories folder and records whether storage is usable and whether
 * it is read-only; the getters report that result.
 */
package app.storage;

import app.crossword.market.GameCatalog;

public class StorageLocation {
  private String path;
  private boolean ready;
  private boolean readOnly;
  private String userCategoriesPath;

  public StorageLocation(String folderName) {
    StorageState storageState = AppEnvironment.platform.getStorageState();
    // Prints the storage state only after more than three launches.
    if (GameCatalog.launchCount > 3)
      System.out.println(String.format("externalStorageState: %s\n", storageState == StorageState.READ_ONLY ? "RO" :
              (storageState == StorageState.READ_WRITE ? "RW" : "None")));
    String basePath = null;
    if (GameCatalog.getSelectedGame() != null &&
            GameCatalog.getSelectedGame().paid && folderName.equals("Dictionaries"))
      basePath = AppEnvironment.platform.getExternalPath();
    // Falls back to the root path when the game is not paid, the folder is not Dictionaries, or
    // the external path is null.
    if (basePath == null)
      basePath = AppEnvironment.platform.getRootPath();
    if (storageState != StorageState.UNREADABLE) {
      ready = true;
      readOnly = storageState == StorageState.READ_ONLY;
      // Overwrites the ready flag set above with the directory result, so path stays null if
      // creation fails.
      ready = StorageUtils.ensureSubDirectory(basePath, folderName);
      if (ready) {
        path = basePath + "/Wordworks/" + folderName;
        StorageUtils.ensureSubDirectory(basePath, "UserCategories");
        userCategoriesPath = basePath + "/Wordworks/UserCategories";
      }
    }
  }

  /**
   * Returns the folder under the external path, or null when there is no external path or the
   * folder cannot be created.
   */
  public String resolvePath(String folderName) {
    String extPath = AppEnvironment.platform.getExternalPath();
    if (extPath != null && StorageUtils.ensureSubDirectory(extPath, folderName))
      return extPath + "/Wordworks/" + folderName;
    return null;
  }

  public String getPath() {
    return path;
  }

  public boolean isReady() {
    return ready;
  }

  public boolean isReadOnly() {
    return readOnly;
  }
}
