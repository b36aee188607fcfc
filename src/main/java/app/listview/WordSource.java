package app.listview;

public interface WordSource {
    boolean matches(Object first, Object second);

    void switchDictionary(String code);
}
