package app.parse;

/** The answer type of a pack, written as its number in the pack index; its name is that number. */
public abstract class TypeParser
{
    public static int parse(String field)
    {
        return Integer.parseInt(field.trim());
    }

    public static String getName(int type)
    {
        return Integer.toString(type);
    }
}
