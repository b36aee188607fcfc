/*
 * File helpers for storage folders and pack files: creating or replacing directories, deleting
 * trees, and building pack paths and zip names. ensureSubDirectory builds base/Wordworks/subname
 * one level at a time and stops at the first failure.
 */
package app.storage;

import app.packs.ChoiceItem;
import messages.ProductDetails;

import java.io.File;
import java.util.Locale;

public abstract class StorageUtils {
    /**
     * If path exists as a plain file, it is deleted and recreated as a directory; mkdir creates
     * only one level.
     */
    public static void ensureDirectory(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                dir.delete();
                dir.mkdir();
            }
        } else {
            dir.mkdir();
        }
    }

    /**
     * Deletes children depth-first and returns false at the first failure; a null listing is
     * treated as empty.
     */
    public static boolean deleteRecursively(File f) {
        if (f.isDirectory()) {
            String[] children = f.list();
            for (int i = 0; children != null && i < children.length; ++i) {
                if (!deleteRecursively(new File(f, children[i])))
                    return false;
            }
        }
        return f.delete();
    }

    public static String buildPackPath(String base, ProductDetails pd, int version) {
        // ChoiceItem products map to base + Zips/ + group id followed by 5, so group 12 gives
        // Zips/125.
        if (pd instanceof ChoiceItem) {
            int composite = pd.getGroupId();
            return String.format(Locale.US, "%sZips/%s%d", base, composite, 5);
        }
        // Other products are nested by group id, then language-country, then display name, then
        // Diff plus the rank.
        return String.format(Locale.US, "%sPacks/%s/%s-%s/%s/Diff%d", base, pd.getGroupId(),
                pd.getLanguage(), pd.getCountry(), pd.getDisplayName(), pd.getRank());
    }

    /**
     * Pads packId to seven digits and appends v and the version when version is positive: packId
     * 42 with version 3 gives p0000042v3.zip, and with version 0 gives p0000042.zip.
     */
    public static String packFileName(int packId, int version) {
        return version <= 0 ? String.format(Locale.US, "p%07d.zip", packId)
                : String.format(Locale.US, "p%07dv%d.zip", packId, version);
    }

    // Creates baseDir/Wordworks/subname, replacing a plain file of that name at the last level
    public static boolean ensureSubDirectory(String baseDir, String subname) {
        boolean ok = true;
        File base = new File(baseDir);
        // A plain file at baseDir fails the whole call instead of being replaced.
        if (base.exists() && !base.isDirectory())
            ok = false;
        else if (!base.exists())
            ok = base.mkdir();

        if (ok) {
            base = new File(baseDir + "/Wordworks");
            if (base.exists() && !base.isDirectory())
                ok = false;
            else if (!base.exists())
                ok = base.mkdir();
        }

        if (ok) {
            File subDir = new File(baseDir + "/Wordworks/" + subname);
            // Only at the last level is a plain file deleted and replaced with a directory.
            if (subDir.exists() && !subDir.isDirectory()) {
                if (ok && subDir.delete() && subDir.mkdir())
                    ok = true;
                else
                    ok = false;
            } else if (!subDir.exists()) {
                if (ok && subDir.mkdir())
                    ok = true;
                else
                    ok = false;
            }
        }

        return ok;
    }
}
