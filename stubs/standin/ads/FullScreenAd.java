package standin.ads;

import android.content.Context;

/**
 * Stand-in for the load and show of one full-screen ad of the ad SDKs in stubs/: a load succeeds
 * on the main thread unless {@link AdScreen#failLoads}; a loaded ad shows once, on {@link AdScreen}.
 */
public class FullScreenAd {
    private boolean ready;

    public boolean isReady() {
        return ready;
    }

    public void load(Runnable loaded, Runnable failed) {
        AdScreen.post(() -> {
            ready = !AdScreen.failLoads;
            (ready ? loaded : failed).run();
        });
    }

    /** False, and nothing shown, when no ad is loaded. */
    public boolean show(Context context, String name, Runnable shown, Runnable closed) {
        if (!ready) {
            return false;
        }
        ready = false;
        AdScreen.open(context, name, shown, closed);
        return true;
    }

    public void clear() {
        ready = false;
    }
}
