/*
 * Describes one country with its codes and names, and orders entries by the sequence in which they
 * were constructed. Each constructor call takes the next value of a static counter as order and
 * looks up languageId from languageCode through LocaleTable.
 */
package app.crossword.market;

public class CountryEntry implements Comparable {

    public int id;
    public String name;
    public String localName;
    public String languageCode;
    public int languageId;
    private static int instanceCount;
    public int order;
    public String code;

    public CountryEntry(String code, int id, String name, String localName,
                        String languageCode)
    {
        this.code = code;
        this.id = id;
        this.name = name;
        this.localName = localName;
        this.languageCode = languageCode;
        this.languageId = LocaleTable.languageIdOf(languageCode);
        // The first entry built gets 0, the next gets 1, and so on, so sorting follows creation
        // order, not name or id.
        this.order = instanceCount++;
    }


    public int compareOrder(CountryEntry other)
    {
        return Integer.compare(order, other.order);
    }


    @Override
    public int compareTo(Object o) {
        // The cast throws ClassCastException when compared against anything other than a
        // CountryEntry.
        return compareOrder((CountryEntry)o);
    }
}
