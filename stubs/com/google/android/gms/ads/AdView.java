// Stand-in for AdMob's banner AdView (com.google.android.gms.ads): it fetches nothing and shows a
// plain placeholder banner once an ad is asked for.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets placeholder text at once, whereas AdMob's loadAd fetches an ad asynchronously.
     */
    public void loadAd(AdRequest request) {
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setText("Ad (" + request.requestAgent + ")");
    }
}
