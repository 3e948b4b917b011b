package standin.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the full-screen ad page of the ad SDKs in stubs/ (interstitial, rewarded, app open,
 * splash): a plain page with the ad's name and a close button. It reports shown when it opens and
 * closed when it is left. Also holds what the ad stand-ins share: the switch for a failing load,
 * the revenue each shown ad pays, the main thread, the placeholder view of banners and natives.
 */
public class AdScreen extends Activity {
    /** Tests set this to make every stand-in ad load fail. */
    public static boolean failLoads = false;
    /** The revenue each shown stand-in ad pays (USD). */
    public static double revenue = 0;

    private static final Map<Integer, Runnable> onShown = new HashMap<>();
    private static final Map<Integer, Runnable> onClosed = new HashMap<>();
    private static int lastId;

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Opens the page for the ad {@code name}; {@code shown} runs when it opens, {@code closed} when it is left. */
    public static void open(Context context, String name, Runnable shown, Runnable closed) {
        int id = ++lastId;
        onShown.put(id, shown);
        onClosed.put(id, closed);
        Intent intent = new Intent(context, AdScreen.class).putExtra("id", id).putExtra("name", name);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The view a banner or native stand-in shows. */
    public static TextView placeholder(Context context, String name) {
        TextView view = new TextView(context);
        view.setText("Ad: " + name);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra("id", 0);
        FrameLayout root = new FrameLayout(this);
        root.addView(placeholder(this, String.valueOf(getIntent().getStringExtra("name"))));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        Runnable shown = onShown.remove(id);
        if (shown != null) {
            shown.run();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runnable closed = isFinishing() ? onClosed.remove(id) : null;
        if (closed != null) {
            closed.run();
        }
    }
}
