package app.listview;

/** A word and its new definition. */
public class WordChange {
    public String word;
    public String definition;
}
