package requests;

import com.google.android.gms.ads.AdRequest;

/** Stand-in for the Unity Ads SCAR adapter's AdRequestFactory (not to be had here): a new, plain ad request. */
public class AdRequestFactory {
    public AdRequest createRequest() {
        return new AdRequest();
    }
}
