/*
 * Turns the "requests" entry of a Bundle into a list with one null per item, after handing each
 * item to k.d_2.a. A null bundle or a missing key gives an empty list.
 */
package games;

import android.os.Bundle;

import java.util.ArrayList;

public final class RequestUnpacker implements a4.a_2 {
    @Override
    public final ArrayList a(Bundle bundle) {
        if (bundle == null || !bundle.containsKey("requests")) {
            return new ArrayList<>();
        }
        ArrayList parcelableArrayList = (ArrayList) bundle.get("requests");
        ArrayList arrayList = new ArrayList<>();
        int size = parcelableArrayList.size();
        for (int i = 0; i < size; i++) {
            k.d_2.a(parcelableArrayList.get(i));
            arrayList.add(null);
        }
        return arrayList;
    }
}
