/*
 * Gives a fixed source and a placeholder AD text view whose clicks call the requester's onClicked.
 */
package flow.frame.ad.requester;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for an ad that the framework's requester has loaded: a placeholder, a solid shape with
 * the word AD, that reports its clicks to its requester.
 */
public class LoadedAd {

    /** The ad network that filled the load: the stand-in network. */
    public static final String SOURCE_STAND_IN = "stand-in";

    private final AdRequester requester;

    LoadedAd(AdRequester requester) {
        this.requester = requester;
    }

    public String getSource() {
        return SOURCE_STAND_IN;
    }

    public View createView(Context context) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextSize(48);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> requester.onClicked());
        return view;
    }
}
