/*
 * Runs a three-step tutorial inside a CustomDialogView bound to a host FrameLayout, each step with
 * a title, message and looping clip from the app's raw resources. show() sets a record-state flag
 * and starts the zoom clip; each tap on next advances step from 0 to 1 to 2, swapping to the move
 * clip and then to one of two fill clips, and the tap after that dismisses. skip dismisses at any
 * step, and both exits log a button_click event.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.ixtafen.event.EwEventSDK;
import com.evnelia.app.cross.stitch.AppConfig;

import java.util.HashMap;

public class TutorialDialog extends CustomDialogView implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private TextView next, title, msg;
    private View skip;
    private Context context;
    /**
     * 0 while the zoom clip plays, 1 on the move clip and 2 on the fill clip; onClick reads it to
     * pick the next screen.
     */
    private int step = 0;
    private VideoView videoView;

    public TutorialDialog(Context context, FrameLayout bindView) {
        super(context, bindView);
        this.context = context;
        init();
    }

    private void init(){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.dialog_tutorial, null);
        title = rootView.findViewById(R.id.title);
        msg =  rootView.findViewById(R.id.msg);
        videoView =  rootView.findViewById(R.id.video_view);
        next = rootView.findViewById(R.id.next);
        skip = rootView.findViewById(R.id.skip);
        next.setOnClickListener(this);
        skip.setOnClickListener(this);
        // Logged at construction, so it is sent even if show() is never called.
        EwEventSDK.getYiFanPlatform().logEvent(context,"tutorial_show");
        setView(rootView);
    }


    @Override
    public CustomDialogView show() {
        // Adds the flag 32768L to the record state each time show() runs, before anything is
        // displayed.
        AppSettings.getRecordState().addFlags(32768L);

        title.setText(R.string.tutorial_zoom);
        msg.setText(R.string.tutorial_zoom_msg);
        String uriPath = "android.resource://" + AppConfig.getApplicationId() + "/" + R.raw.zoom;
        videoView.setVideoURI(Uri.parse(uriPath));
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.start();
        super.show();
        return this;
    }

    public void resumeVideo(){
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        boolean wasMulti;
        if (v.getId() == R.id.next){
            switch (step){
                // default covers step 2 and above, so the tap after the fill clip logs the event
                // and dismisses.
                default:
                    HashMap event = new HashMap<>();
                    event.put("flags","新手教程_我知道了");
                    EwEventSDK.getYiFanPlatform().logEvent(context,"button_click",event);
                    dismiss();
                    break;
                case 1:
                    // The simple-opt-mode setting must hold a non-null Boolean for the unboxing;
                    // true picks the simple fill clip and texts, false the consecutive fill ones.
                    wasMulti = (Boolean) AppSettings.getSimpleOptMode().getValue();
                    int raw;
                    if (wasMulti){
                        title.setText(R.string.tutorial_fill_simple);
                        msg.setText(R.string.tutorial_fill_simple_msg);
                        raw = R.raw.simply_fill;
                    }else {
                        title.setText(R.string.tutorial_fill_consecutively);
                        msg.setText(R.string.tutorial_fill_consecutively_msg);
                        raw = R.raw.fill;
                    }
                    next.setText(R.string.tutorial_ok);
                    // The current clip is stopped before the next URI is loaded and started.
                    videoView.stopPlayback();
                    String uriPath = "android.resource://" + AppConfig.getApplicationId() + "/" + raw;
                    videoView.setVideoURI(Uri.parse(uriPath));
                    videoView.setOnCompletionListener(this);
                    videoView.setOnErrorListener(this);
                    videoView.start();
                    step = 2;
                    break;
                case 0:
                    title.setText(R.string.tip_move);
                    msg.setText(R.string.tip_move_msg);
                    videoView.stopPlayback();
                    String uri = "android.resource://" + AppConfig.getApplicationId() + "/" + R.raw.move;
                    videoView.setVideoURI(Uri.parse(uri));
                    videoView.setOnCompletionListener(this);
                    videoView.setOnErrorListener(this);
                    videoView.start();
                    step = 1;
                    break;
            }
        }else if (v.getId() == R.id.skip){
            HashMap event = new HashMap<>();
            event.put("flags","新手教程_跳过");
            EwEventSDK.getYiFanPlatform().logEvent(context,"button_click",event);
            dismiss();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The first time a clip ends it is restarted with looping turned on, so from then on it
        // repeats without further completion callbacks.
        if (mediaPlayer != null){
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning false leaves the error to VideoView's own handling instead of marking it
        // handled here.
        return false;
    }
}
