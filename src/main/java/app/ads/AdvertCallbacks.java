package app.ads;

/**
 * The Activity's lifecycle, passed on to the ads helper (MainActivity calls these on getSettings()).
 */
public interface AdvertCallbacks {
    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onDestroy();
}
