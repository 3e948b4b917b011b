/*
 * Opens from a link whose query carries an id and a name, finds the matching locally stored
 * design, and shows its pixel bitmap in a background view and an animator view. bindViews finds
 * the design through the group and picture repositories. A worker thread then streams a text file
 * named after the name parameter from Firebase Storage and parses it into a list of integers. That
 * list goes back to the main thread through the Handler made at the start of bindViews, where it
 * becomes the animator's order and the play button is enabled.
 */
package com.evnelia.app.cross.stitch.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.model.Group;
import com.evnelia.app.cross.stitch.model.Picture;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.evnelia.app.cross.stitch.view.ShareAnimatorBgView;
import com.evnelia.app.cross.stitch.view.ShareAnimatorView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StreamDownloadTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import repository.GroupRepository;
import repository.PictureRepository;

public class PlayLinkAnimatorActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_link;
    }

    @Override
    protected boolean showsBackArrow() {
        return true;
    }

    @Override
    public void setupTitle() {
        toolbar.setTitle("Play Animator");
    }

    @Override
    protected boolean usesToolbar() {
        return true;
    }

    @Override
    public void setupContent() {
        super.setupContent();
    }

    /**
     * Bound to the looper of the thread that runs bindViews; the download callback posts through
     * it so view updates run on that thread.
     */
    private Handler handler;
    private ShareAnimatorView animatorView;
    private View playButton;


    @Override
    public void bindViews() {
        handler = new Handler();
        playButton = findViewById(R.id.play);
        // Disabled and without a click listener until the order list arrives, so playback can only
        // start after setOrderList has run.
        playButton.setEnabled(false);
        Intent intent = getIntent();
        intent.getAction();
        Uri data = intent.getData();

        // Both values come from the link's query: id selects the design and name selects the
        // remote file.
        String id = data.getQueryParameter("id");
        final String name = data.getQueryParameter("name");

        Picture design = null;
        if (id != null) {
            // The id must hold two integers around a '-'; a missing part or a non-number leaves
            // no design.
            String[] ids = id.split("-");
            // The -1 values are never used when parsing fails, because ids is then set to null and
            // no group is loaded.
            int patternId = -1;
            int designIndex = -1;
            try {
                patternId = Integer.parseInt(ids[0]);
                designIndex = Integer.parseInt(ids[1]);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                Log.w("PlayLink", "bindViews: malformed id", e);
                ids = null;
            }
            // The part before '-' is a group id; a malformed id or a null group leaves design
            // null, and then nothing is shown or downloaded.
            Group pattern = ids == null ? null : new GroupRepository().load(patternId);
            if (pattern != null) {
                List<Picture> designs = new PictureRepository().queryByGroupId(pattern.getId());
                // The part after '-' is first tried as an index into the group's pictures. The
                // picture there is kept only if its pixel bitmap path contains that same text,
                // e.g. id "12-3" keeps picture 3 only when its path contains "3".
                if (designs.size() > designIndex) {
                    design = designs.get(designIndex);
                    if (design != null) {
                        if (!design.getPixelsBitmap().contains(ids[1])) {
                            design = null;
                        }
                    }
                }
                // Otherwise the first picture in the group whose pixel bitmap path contains that
                // text is used, so an index past the end of the list can still find a design.
                if (design == null) {
                    for (Picture design1 : designs) {
                        if (design1.getPixelsBitmap().contains(ids[1])) {
                            design = design1;
                            break;
                        }
                    }
                }

            }
        }
        if (design != null) {
            // Both views get the same decoded bitmap before any order is known.
            final Bitmap pixelBitmap = FileHelper.loadBitmap(design.getPixelsBitmap());
            ShareAnimatorBgView animatorBgView = findViewById(R.id.animator_bg);
            animatorView = findViewById(R.id.animator_view);
            animatorBgView.setPixelBitmap(pixelBitmap);
            animatorView.setPixelBitmap(pixelBitmap);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The remote file name is the name parameter plus a .js suffix; a failed
                    // download is only logged and leaves the play button disabled.
                    StorageReference reference = FirebaseStorage.getInstance().getReferenceFromUrl("gs://app-bucket.example/share/userdata/" + name + ".js");
                    reference.getStream(new StreamDownloadTask.StreamProcessor() {
                        @Override
                        public void doInBackground(StreamDownloadTask.TaskSnapshot taskSnapshot, InputStream inputStream) throws IOException {
                            Log.i("PlayLink", "doInBackground: ");
                            InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
                            BufferedReader bufferedReader = new BufferedReader(isr);
                            // Only the first line is read, and it must hold every integer of the
                            // order.
                            String json = bufferedReader.readLine();
                            // strip the fixed 9-character prefix and the 2 trailing characters
                            int start = 9;
                            int end = json.length() - 2;
                            // Each comma-separated piece must be a plain integer, e.g. a middle
                            // part "4,0,7" gives the order [4, 0, 7]; a non-integer piece throws,
                            // and the posting below never runs.
                            String[] ids = json.substring(start, end).split(",");
                            final List<Integer> list = new ArrayList<Integer>(ids.length);
                            for (int i = 0; i < ids.length; i++) {
                                list.add(Integer.parseInt(ids[i]));
                            }
                            bufferedReader.close();
                            isr.close();
                            inputStream.close();
                            // Enabling the button and setting the order are posted through the
                            // handler rather than done on this download thread; the click listener
                            // is attached only after the order is set.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    playButton.setEnabled(true);
                                    animatorView.setOrderList(list);
                                    playButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            animatorView.startAnimation();
                                        }
                                    });
                                }
                            });

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
            thread.start();
        }
    }



}
