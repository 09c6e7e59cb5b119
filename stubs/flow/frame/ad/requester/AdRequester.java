package flow.frame.ad.requester;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cs.bd.commerce.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad framework's requester, with a stand-in ad network behind it: a load is
 * filled on the main looper, after the network's answer time, with a placeholder ad while the
 * device is online, and fails while it is offline.
 */
public class AdRequester {

    public static class ListenerAdapter {
        public void onAdLoaded(AdRequester adInfo, LoadedAd ad) {
        }

        public void onAdClosed(AdRequester adInfo) {
        }

        public void onAdClicked(AdRequester adInfo) {
        }
    }

    /** How long the stand-in network takes to answer a load. */
    private static final long ANSWER_MILLIS = 1000L;

    private final List<ListenerAdapter> listeners = new ArrayList<>();
    private boolean loading;
    private LoadedAd loadedAd;

    public void addListener(ListenerAdapter listener) {
        listeners.add(listener);
    }

    public void removeListeners() {
        listeners.clear();
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The ad of the last filled load, or null.
     */
    public LoadedAd getLoadedAd() {
        return loadedAd;
    }

    public void load(Context context) {
        if (loading) {
            return;
        }
        loading = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            loading = false;
            if (!NetUtil.isNetWorkAvailable(context)) {
                Log.w("AdRequester", "load failed: no network");
                return;
            }
            loadedAd = new LoadedAd(this);
            for (ListenerAdapter listener : new ArrayList<>(listeners)) {
                listener.onAdLoaded(this, loadedAd);
            }
        }, ANSWER_MILLIS);
    }

    /**
     * Drops the loaded ad and tells the listeners that it was closed.
     */
    public void close() {
        loadedAd = null;
        for (ListenerAdapter listener : new ArrayList<>(listeners)) {
            listener.onAdClosed(this);
        }
    }

    void onClicked() {
        for (ListenerAdapter listener : new ArrayList<>(listeners)) {
            listener.onAdClicked(this);
        }
    }
}
