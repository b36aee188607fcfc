/*
 * Platform services that the storage code calls: the storage state, the root and external paths,
 * and ways to open files, archives, zip entries and streams as data sources.
 */
package app.storage;

import java.io.File;

public interface Platform {
    StorageState getStorageState();

    String getRootPath();

    String getExternalPath();

    ValueStore createStore(Sink output);

    DataSource openFile(File file);

    Labeled openCursor(DataSource source, String keyColumn);

    Archive openArchive(String zipPath, String entry, int options);

    Archive openArchiveByName(String name);

    Archive openArchiveFile(File file);

    DataSource openStream(String zipPath, String entry, int options);

    DataSource openEntry(String entryName);
}
