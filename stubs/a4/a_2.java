package a4;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for a Play Games interface under the app's shrunk name (play-services-games, not to be had here): the
 * requests held in a Bundle, as games.RequestUnpacker reads them.
 */
public interface a_2 {
    ArrayList a(Bundle bundle);
}
