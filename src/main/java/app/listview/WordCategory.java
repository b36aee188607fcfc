/*
 * Serializable list of word categories and search criteria kinds, from STANDARD through OTHER.
 */
package app.listview;

import java.io.Serializable;

public enum WordCategory implements Serializable {
    STANDARD,
    PEOPLE,
    PLACES,
    RARE,
    SELECTED_LANGUAGE,
    SELECTED_PROFESSION,
    SELECTED_NATIONALITY,
    SELECTED_PLACE_TYPE,
    STANDARD_RANK,
    WORD_SEARCH_MODE,
    PATTERN,
    EXTRA_CRITERIA,
    OTHER
}
