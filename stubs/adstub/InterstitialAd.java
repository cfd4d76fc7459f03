/*
 * show() clears the loaded flag, so each load() allows one shown ad; a second show() without
 * load() reports onFailed and returns false.
 */
package adstub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for an ad network's interstitial: load() makes it ready, show() opens a plain dialog
 * with a Close button. It reports shown and dismissed, and failed when shown while not loaded or
 * over a finishing activity.
 */
public class InterstitialAd {

    public interface Listener {
        void onShown();

        void onDismissed();

        void onFailed();
    }

    private Listener listener;
    private boolean loaded;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean show(Activity activity) {
        if (!loaded || activity.isFinishing()) {
            listener.onFailed();
            return false;
        }
        loaded = false;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("Ad")
                .setPositiveButton("Close", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                listener.onDismissed();
            }
        });
        dialog.show();
        listener.onShown();
        return true;
    }
}
