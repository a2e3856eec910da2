// Stand-in for the mobile ads library: an empty banner that never gets an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    /** What the listener hears: no ad to show. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers at once, on the calling thread, with onAdFailedToLoad. */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            // Unlike this stub, the real AdView can report onAdLoaded.
            adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    /** Forgets the listener; no ad is loaded after this. */
    public void destroy() {
        adListener = null;
    }
}
