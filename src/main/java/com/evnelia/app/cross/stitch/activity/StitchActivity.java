package com.evnelia.app.cross.stitch.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.view.ColorRecyclerView;
import com.evnelia.app.cross.stitch.view.StitchView;

import app.bitflags.LongFlags;

/**
 * The stitch mode (AppSettings.stitchMode): the play screen on the StitchView board. It does the
 * same work as CrossStitchActivity and shows its views under the names its animator listeners
 * read; bit 1 of stateFlags marks a tip launch.
 */
public class StitchActivity extends CrossStitchActivity {
    public StitchView stitchView;
    public View controlView;
    public TextView mistakeText;
    public View unpickAllView;
    public ColorRecyclerView mRecyclerView;
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public final LongFlags stateFlags = new LongFlags();
    public boolean inputBlocked = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stitchView = findViewById(R.id.cross_stitch);
        controlView = findViewById(R.id.control_view);
        mistakeText = findViewById(R.id.mistake);
        unpickAllView = findViewById(R.id.unpick_all);
        mRecyclerView = findViewById(R.id.recycler_view);
        if (getIntent().getBooleanExtra("tip", false)) {
            stateFlags.addFlags(1L);
        }
    }

    public void startSave(int code) {
        requestSave(code);
    }

    /** The mistake text has slid in: the remain text gives way to it. */
    public void updateRemainText() {
        onRemainNotLow();
    }

    public void showRemainCount(int count) {
        onRemainLow(count);
    }

    public void cancelInterstitial() {
        cancelPendingInterstitial();
    }

    public void callScheduleInterstitial() {
        scheduleInterstitial();
    }
}
