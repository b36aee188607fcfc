/*
 * Holds twenty-eight public static int fields, id1 to id28, and no methods. The fields are not
 * final, so each read gets the current value, and a change made by any code is seen by every
 * reader.
 */
package resources;

public abstract class IdIds {
    public static int id1 = 2131361841;
    public static int id2 = 2131361842;
    public static int id3 = 2131361843;
    public static int id4 = 2131361846;
    public static int id5 = 2131361847;
    public static int id6 = 2131361849;
    public static int id7 = 2131361967;
    public static int id8 = 2131361983;
    public static int id9 = 2131361984;
    public static int id10 = 2131361989;
    public static int id11 = 2131362017;
    public static int id12 = 2131362041;
    public static int id13 = 2131362081;
    /**
     * id14 through id21 hold eight consecutive values, 2131362138 up to 2131362145; elsewhere the
     * values skip, as from id3 to id4.
     */
    public static int id14 = 2131362138;
    public static int id15 = 2131362139;
    public static int id16 = 2131362140;
    public static int id17 = 2131362141;
    public static int id18 = 2131362142;
    public static int id19 = 2131362143;
    public static int id20 = 2131362144;
    public static int id21 = 2131362145;
    public static int id22 = 2131362149;
    public static int id23 = 2131362158;
    public static int id24 = 2131362162;
    public static int id25 = 2131362178;
    public static int id26 = 2131362179;
    public static int id27 = 2131362203;
    public static int id28 = 2131362208;
}
