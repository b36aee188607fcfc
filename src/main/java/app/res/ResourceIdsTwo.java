package app.res;

public abstract class ResourceIdsTwo {
    public static int FIRST_ID = 2131558428;
    public static int SECOND_ID = 2131558429;
    public static int THIRD_ID = 2131558430;
}
