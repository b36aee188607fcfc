package app.parse;

/** The question mode of a pack, written as its number in the pack index; its name is that number. */
public abstract class ModeParser
{
    public static int parse(String field)
    {
        return Integer.parseInt(field.trim());
    }

    public static String getName(int mode)
    {
        return Integer.toString(mode);
    }
}
