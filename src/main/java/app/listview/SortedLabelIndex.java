/*
 * Keeps catalog entries, label items and weighted keys, each with a sorted, capitalized name
 * array, and answers lookups by name. Each setter capitalizes every name, sorts, then builds a
 * name array whose positions match the sorted objects. The lookups can therefore scan the names
 * and read the object at the same index.
 */
package app.listview;

import app.language.LanguageManager;
import app.language.TextConverter;

import java.io.Serializable;
import java.util.Arrays;

public class SortedLabelIndex implements Serializable {

    public int[] weights;

    private String[] labelNames;

    public String[] keys, entryNames;

    private app.catalog.ClueBase[] labelItems;

    public app.catalog.ClueBase[] entries;

    public String title;

    public String[] originalKeys;

    /**
     * Uppercases the first character of each space-separated word through the current language, so
     * "new york" becomes "New York". An empty string or a double space makes charAt throw.
     */
    private String capitalizeWords(String str) {
        String s = "";

        TextConverter lang = LanguageManager.getInstance().getLanguage();

        if (str.contains(" ")) {
            String[] words = str.split(" ");

            s = lang
                    .toUpperChar(words[0].charAt(0)) + words[0].substring(1);

            for (int i = 1; i < words.length; ++i) {

                s += " " + lang
                        .toUpperChar(words[i].charAt(0)) + words[i].substring(1);
            }
        } else {
            s = lang
                    .toUpperChar(str.charAt(0))
                    + str.substring(1);
        }

        return s;
    }

    /**
     * Linear scan that returns 0 when no entry name matches exactly, so names must be passed in
     * capitalized form.
     */
    public int widthOf(String word) {
        for (int i = 0; i < entryNames.length; ++i) {
            if (entryNames[i].equals(word)) {
                return entries[i].getCountryId();
            }
        }
        return 0;
    }

    public int weightOf(String key) {
        int w = 0;
        // originalKeys keeps the input order that weights follows, while keys is sorted; the key
        // must match the capitalized name.
        for (int i = 0; i < originalKeys.length; ++i) {
            if (originalKeys[i].equals(key)) {
                w = weights[i];
                break;
            }
        }
        return w;
    }

    public String[] getLabelNames() {
        return labelNames;
    }

    public int sizeOf(String label) {
        int size = 0;
        for (int i = 0; i < labelNames.length; ++i) {
            if (labelNames[i].equals(label)) {
                size = labelItems[i].getThingIndex();
                break;
            }
        }
        return size;
    }

    /**
     * Renames the caller's objects and sorts the caller's array in place; Arrays.sort needs
     * ClueBase to be Comparable.
     */
    public void setEntries(app.catalog.ClueBase[] entries) {
        this.entries = entries;

        for (int i = 0; i < entries.length; ++i) {
            entries[i].setName(
                    capitalizeWords(
                            entries[i].getName()));
        }

        Arrays.sort(entries);
        entryNames = new String[entries.length];
        for (int i = 0; i < entries.length; ++i) {
            entryNames[i] = entries[i].getName();
        }
    }

    public void setWeightedKeys(String[] keys, int[] weights) {
        this.keys = new String[keys.length];
        this.originalKeys = new String[keys.length];
        for (int i = 0; i < keys.length; ++i) {
            this.keys[i] = capitalizeWords(keys[i]);
            this.originalKeys[i] = this.keys[i];
        }
        // Only keys is sorted; weights stays aligned with originalKeys.
        Arrays.sort(this.keys);
        this.weights = weights;
    }

    public void setLabelItems(app.catalog.ClueBase[] labelItems) {
        this.labelItems = labelItems;


        for (int i = 0; i < labelItems.length; ++i) {
            labelItems[i].setName(
                    capitalizeWords(
                            labelItems[i].getName()));
        }

        Arrays.sort(labelItems);
        labelNames = new String[labelItems.length];
        for (int i = 0; i < labelItems.length; ++i) {
            labelNames[i] = labelItems[i].getName();
        }
    }
}
