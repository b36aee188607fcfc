package app.listview;

/** A dictionary entry's name and the title of its page, as the word lookup hands them to the screen. */
public class ItemFactory {
    public String name;
    public String value;
    public boolean complete;

    public ItemFactory(String name, String value, boolean complete) {
        this.name = name;
        this.value = value;
        this.complete = complete;
    }
}
