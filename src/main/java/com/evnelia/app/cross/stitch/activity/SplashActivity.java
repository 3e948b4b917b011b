/*
 * Runs the app's launch screen. A progress animation and the main-thread message loop decide when
 * to switch to MainActivity, while a one-shot background task copies bundled configuration, seeds
 * first-run pictures and runs version upgrades and database migrations. State is shared through
 * launchGate, a set of bit flags: the background task sets the resources-ready bit, the timeout or
 * a successful splash ad sets the target-main bit, and a pending splash ad or a completed launch
 * blocks the switch. tryGoToMain opens MainActivity only when both required bits are set, no
 * blocking bit is set, the activity is resumed and not destroyed, and the policy has been
 * accepted. Invite data from a dynamic link is also recorded in preferences during start-up.
 */
package com.evnelia.app.cross.stitch.activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;

import app.bitflags.LongFlags;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.base.AdLifecycleActivity;
import com.evnelia.app.cross.stitch.bean.Group;
import com.evnelia.app.cross.stitch.bean.Picture;
import com.evnelia.app.cross.stitch.helper.AuthManager;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.kotlin.SplashLocation;
import com.evnelia.app.cross.stitch.util.DesBase64Codec;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.evnelia.app.cross.stitch.util.Init;
import com.evnelia.app.cross.stitch.util.XmlBeanParser;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.billing.BillingManager;
import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.pool.StatePool;
import com.ixtafen.shared_preferences.SharedPreferencesUtil;
import com.ixtafen.util.AppConfig;
import com.ixtafen.util.JsonLoader;
import com.ixtafen.util.MainHandler;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import kotlin.Unit;

import com.evnelia.app.cross.stitch.model.DownloadTask;

import executor.TaskExecutor;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import keys.AnalyticsKeyBase;
import keys.FlagProvider;
import analytics.AnalyticsKeyProvider;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixtafen.pool.expand.SpfHelper;

import repository.DownloadTaskRepository;
import repository.GroupRepository;
import repository.PictureRepository;


/**
 * As the Handler.Callback, handleMessage runs every handler message on the main looper, including
 * those sent from the background task.
 */
public class SplashActivity extends AdLifecycleActivity implements Handler.Callback {
    /**
     * Static, so it is shared across activity instances; prepareLocalResources polls it to cut its
     * simulated progress loop short.
     */
    public static boolean loadFinished;

    /**
     * Drives the progress bar from 0 to 100 over waitMillis; it is set to null once cancelled, so
     * later cancel calls skip it.
     */
    private ValueAnimator animator;
    private ProgressBar progressBar;
    /**
     * Set only by prepareLocalResources on a first open; goToMainActivity combines it with
     * mainStarted.
     */
    private boolean resourcesPrepared = false;
    private boolean freeArtAdded = false;
    /**
     * Percentage shown by the progress bar; written by the background thread and the animator, and
     * read on the main thread when HANDLE_PROGRESS is handled.
     */
    private int progress = 0;
    /**
     * Set in onPause and cleared in onResume; goToMainActivity and tryGoToMain refuse to launch
     * while it is true.
     */
    private boolean paused = false;

    /**
     * Bound to the main looper, so messages sent from the background task run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private final LongFlags launchGate = new LongFlags();
    /**
     * Initial value only; onCreate replaces it with the remote SplashColdLaunchWait value in
     * seconds times 1000, e.g. the default 2 gives 2000.
     */
    private long waitMillis = 5000L;
    /**
     * Static, so it stays true for the rest of the process after the first launch of MainActivity
     * from here.
     */
    private static boolean mainStarted;
    /**
     * While this is false tryGoToMain never proceeds; it becomes true in onCreate when the
     * preference is already set, or when the registered broadcast arrives.
     */
    private boolean policyAccepted = false;

    /**
     * Posted to the main thread from prepareInBackground, because views may only change on the UI
     * thread.
     */
    private void hideLoadingAndScheduleTimeout() {
        findViewById(R.id.loading).setVisibility(View.INVISIBLE);
        cancelAnimatorAndScheduleTimeout();
    }

    /**
     * Runs once on a network executor thread, started by HANDLE_CHECK_READY. The state factory,
     * local resources, config assets and migrations are all finished before the resources-ready
     * bit is set, so MainActivity is not opened over half-written data. The final
     * HANDLE_TRY_GO_MAIN message moves the launch check back onto the main thread.
     */
    private void prepareInBackground() {
        handleDynamicLink();
        // Installs the lookup that StatePool uses to build a state object for a key; see
        // createStateForKey.
        StatePool.setValueFactory(SplashActivity::createStateForKey);
        if (AppConfig.isFirstOpen()) {
            prepareLocalResources();
        } else {
            // On later launches, the loading view is hidden and the timeout rescheduled only while
            // the policy is not accepted; otherwise the normal animation runs on.
            final boolean acceptedPolicy = SpfHelper.getBoolean("acceptedMaxPolicy", false);
            if (!acceptedPolicy) {
                handler.post(this::hideLoadingAndScheduleTimeout);
            }
        }

        // Each config asset is copied only when its file is absent, so existing copies are kept;
        // language.json is also copied when the whole config directory is missing.
        File configDir = new File(getFilesDir(), "config");
        if (!configDir.exists() || !new File(configDir, "language.json").exists()) {
            FileHelper.copyAssetToFile(this, "language.json", "config");
        }
        if (!new File(configDir, "cross_stitch_joy.json").exists()) {
            FileHelper.copyAssetToFile(this, "cross_stitch_joy.json", "config");
        }

        // A previous version of 0 counts as no upgrade. When the stored version equals the current
        // one, the migration preferences are checked instead, so a migration that never reached
        // its final step runs again on this launch.
        if (AppConfig.getPreviousVersion() != AppConfig.getVersionCode() && AppConfig.getPreviousVersion() != 0) {
            upgradeFromVersion(AppConfig.getPreviousVersion());
        } else {
            if (!SharedPreferencesUtil.getSharePreferValue(this, "upgrade15", true)) {
                migrateDatabaseV15();
            } else if (!SharedPreferencesUtil.getSharePreferValue(this, "upgrade24", true)) {
                migrateDatabaseV24();
            }
        }
        // Saved after the upgrade steps so the same steps are not repeated on the next start.
        AppConfig.saveVersions();
        launchGate.addFlags(LAUNCH_FLAG_RESOURCES_READY);
        handler.sendEmptyMessage(HANDLE_TRY_GO_MAIN);
    }

    /**
     * Animator callback on the main thread; each frame refreshes the bar and, through
     * HANDLE_PROGRESS, gives tryShowSplashAd another chance.
     */
    private void onAnimationProgress(ValueAnimator animation) {
        this.progress = (int) animation.getAnimatedValue();
        handler.sendEmptyMessage(HANDLE_PROGRESS);
    }

    /**
     * Stopping the animator ends its progress updates. Any pending timeout is replaced by one 2000
     * ms from now, which shortens or extends the launch window to that point.
     */
    private void cancelAnimatorAndScheduleTimeout() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        handler.removeMessages(HANDLE_DELAYED_TIMEOUT);
        handler.sendEmptyMessageDelayed(HANDLE_DELAYED_TIMEOUT, 2000L);
        animator = null;
    }

    /**
     * Reads a pending dynamic link from the launch intent: ACTION_MAIN passes the whole intent,
     * and ACTION_VIEW passes its data URI and is skipped when there is none. The success listener
     * is registered against this activity, so it is scoped to the activity's lifecycle.
     */
    private void handleDynamicLink() {
        OnSuccessListener<PendingDynamicLinkData> listener = new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData data) {
                Uri url = null;
                if (data != null) {
                    url = data.getLink();
                }
                if (url != null) {
                    // Only links carrying an invitedby query parameter are handled; any other link
                    // leaves the invite state untouched.
                    String invitedUid = url.getQueryParameter("invitedby");
                    if (invitedUid != null) {
                        String invitedName = url.getQueryParameter("name");
                        com.evnelia.app.cross.stitch.AppConfig.openWithInviteLink = true;
                        com.evnelia.app.cross.stitch.AppConfig.inviteState = 1;

                        FirebaseAuth auth = FirebaseAuth.getInstance();
                        if (auth != null) {
                            FirebaseUser user = auth.getCurrentUser();
                            // A user opening their own invite link is not treated as invited
                            if (user != null && invitedUid.equals(user.getUid())) {
                                com.evnelia.app.cross.stitch.AppConfig.openWithInviteLink = false;
                                com.evnelia.app.cross.stitch.AppConfig.inviteState = 0;
                            }
                        }

                        // The name from the link is stored first and replaced later only when the
                        // database read returns a non-empty name. For example, a link name "A" is
                        // kept when the database value is missing or empty.
                        SharedPreferencesUtil.setSharePreferValue(SplashActivity.this, "invitedUId", invitedUid);
                        SharedPreferencesUtil.setSharePreferValue(SplashActivity.this, "invitedName", invitedName);
                        // Single-value read of users/<invitedUid>/name; the listener fires once,
                        // and a cancelled read keeps the name taken from the link.
                        FirebaseDatabase.getInstance().getReference().child("users")
                                .child(invitedUid).child("name")
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        String name = (String) dataSnapshot.getValue();
                                        if (name != null && !"".equals(name)) {
                                            SharedPreferencesUtil.setSharePreferValue(SplashActivity.this, "invitedName", name);
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                    }
                }
            }
        };
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(this, listener);
        } else if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            if (getIntent().getData() != null) {
                FirebaseDynamicLinks.getInstance()
                        .getDynamicLink(getIntent().getData())
                        .addOnSuccessListener(this, listener);
            }
        }
    }

    private void migrateDatabaseV15() {
        SharedPreferencesUtil.setSharePreferValue(this, "upgrade15", false);
        // Shows the loading view and, on the main thread, stops the animator and sets a 2000 ms
        // timeout while the migration runs.
        handler.sendEmptyMessage(SHOW_LOADING);
        handler.post(this::cancelAnimatorAndScheduleTimeout);
        JSONObject jsonArt = JsonLoader.readJsonAsset(this, "cross_stitch_joy.json");
        // Counts all top-level keys, including non-numeric ones that are skipped, and uses the
        // count as the progress denominator. With no keys the loop body never runs, so the
        // division below is never reached.
        int size = jsonArt.length();
        int progress = 0;
        GroupRepository groupRepository = new GroupRepository();
        DownloadTaskRepository downloadTaskRepository = new DownloadTaskRepository();
        PictureRepository pictureRepository = new PictureRepository();
        Iterator<String> iterator = jsonArt.keys();

        while (iterator.hasNext()) {
            String label = iterator.next();
            int groupUid;
            try {
                groupUid = Integer.parseInt(label);
            } catch (NumberFormatException e) {
                continue;
            }
            // The numeric key is the group's unique id; null means the group is not in the
            // database yet.
            com.evnelia.app.cross.stitch.model.Group group = groupRepository.findByUniqueId(groupUid);
            try {
                JSONObject groupData = jsonArt.getJSONObject("" + groupUid);
                if (group != null) {
                    long groupId = group.getId();
                    // Existing groups are topped up from index groupArts.size() + 1 up to "size",
                    // stopping at the first index missing from the JSON.
                    List<com.evnelia.app.cross.stitch.model.Picture> groupArts = pictureRepository.queryByGroupId(groupId);
                    int requestArtNumber = groupData.getInt("size");
                    if (groupArts.size() != requestArtNumber) {
                        // Example: with 3 stored pictures and "size" 5, indexes 4 and 5 are
                        // inserted.
                        for (int i = groupArts.size() + 1; i <= requestArtNumber; i++) {
                            if (groupData.opt("" + i) == null) {
                                break;
                            }
                            com.evnelia.app.cross.stitch.model.Picture art = new com.evnelia.app.cross.stitch.model.Picture();
                            art.setGroupId(groupId);
                            art.setColors(32);
                            art.setFirebaseVersion(com.evnelia.app.cross.stitch.AppConfig.FirebaseVersion);
                            JSONObject artData = groupData.getJSONObject("" + i);
                            DownloadTask pixelsRef = new DownloadTask();
                            pixelsRef.setUrl("gs://art-storage.example/" + artData.getString("path"));
                            pixelsRef.setIsGroup(0);
                            pixelsRef.setTaskId(0L);
                            art.setPixelsBitmap("gs://" + downloadTaskRepository.insert(pixelsRef));
                            // Mystery groups get only the pixels reference, with no source image.
                            if (groupData.opt("mystery") != null && groupData.getBoolean("mystery")) {
                                art.setMysteryType(true);
                            } else {
                                DownloadTask srcRef = new DownloadTask();
                                srcRef.setUrl("gs://art-storage.example/" + artData.getString("srcPath"));
                                srcRef.setIsGroup(0);
                                srcRef.setTaskId(0L);
                                art.setSrcBitmap("gs://" + downloadTaskRepository.insert(srcRef));
                            }
                            pictureRepository.insert(art);
                        }
                    }
                } else {
                    group = new com.evnelia.app.cross.stitch.model.Group();
                    // Non-mystery groups get a cover download task marked as a group task; mystery
                    // groups get setMystery(1) and no cover.
                    if (groupData.opt("mystery") == null || !groupData.getBoolean("mystery")) {
                        DownloadTask ref = new DownloadTask();
                        ref.setTaskId(0L);
                        ref.setIsGroup(1);
                        ref.setUrl("gs://art-storage.example/" + groupData.getString("cover"));
                        group.setCover("gs://" + downloadTaskRepository.insert(ref));
                    } else {
                        group.setMystery(1);
                    }
                    group.setUniqueId(groupUid);
                    // A missing key here throws JSONException before the group is inserted, so the
                    // group is skipped. A failure in the picture loop after the insert leaves the
                    // group and its earlier pictures in place.
                    group.setEnable(groupData.getInt("enable"));
                    group.setPrice(groupData.getInt("price"));
                    group.setVisibleDate(groupData.getInt("visibleData"));
                    group.setFirebaseVersion(com.evnelia.app.cross.stitch.AppConfig.FirebaseVersion);
                    group.setCategoryId(groupData.getInt("category"));
                    long groupId = groupRepository.insert(group);
                    // Arts of a new group are numbered from 1
                    for (int i = 1; ; i++) {
                        if (groupData.opt("" + i) == null) {
                            break;
                        } else {
                            com.evnelia.app.cross.stitch.model.Picture art = new com.evnelia.app.cross.stitch.model.Picture();
                            art.setGroupId(groupId);
                            art.setColors(32);
                            art.setFirebaseVersion(com.evnelia.app.cross.stitch.AppConfig.FirebaseVersion);
                            JSONObject artData = groupData.getJSONObject("" + i);
                            DownloadTask pixelsRef = new DownloadTask();
                            pixelsRef.setUrl("gs://art-storage.example/" + artData.getString("path"));
                            pixelsRef.setIsGroup(0);
                            pixelsRef.setTaskId(0L);
                            art.setPixelsBitmap("gs://" + downloadTaskRepository.insert(pixelsRef));
                            if (groupData.opt("mystery") != null && groupData.getBoolean("mystery")) {
                                art.setMysteryType(true);
                            } else {
                                DownloadTask srcRef = new DownloadTask();
                                srcRef.setUrl("gs://art-storage.example/" + artData.getString("srcPath"));
                                srcRef.setIsGroup(0);
                                srcRef.setTaskId(0L);
                                art.setSrcBitmap("gs://" + downloadTaskRepository.insert(srcRef));
                            }
                            pictureRepository.insert(art);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            progress++;
            // Example: after 10 of 40 keys, newProgress is 25. Math.max keeps the bar from moving
            // backwards when the animator has already set a higher value.
            int newProgress = progress * 100 / size;
            if (newProgress != this.progress) {
                this.progress = Math.max(this.progress, newProgress);
                handler.sendEmptyMessage(HANDLE_PROGRESS);
            }
        }
        SharedPreferencesUtil.setSharePreferValue(this, "upgrade15", true);
    }

    private void migrateDatabaseV24() {
        JSONObject jsonArt = JsonLoader.readJsonAsset(this, "cross_stitch_joy.json");
        GroupRepository groupRepository = new GroupRepository();
        PictureRepository pictureRepository = new PictureRepository();
        DownloadTaskRepository downloadTaskRepository = new DownloadTaskRepository();
        List<com.evnelia.app.cross.stitch.model.Group> groups = groupRepository.queryIdRange();

        for (com.evnelia.app.cross.stitch.model.Group group : groups) {
            List<com.evnelia.app.cross.stitch.model.Picture> groupArts = pictureRepository.queryByGroupId(group.getId());
            boolean isMystery = group.getMystery() == 1;
            JSONObject groupData;
            try {
                groupData = jsonArt.getJSONObject("" + group.getUniqueId());
            } catch (JSONException ignored) {
                continue;
            }

            String coverPath = group.getCover();
            // Mystery groups keep their cover unchanged.
            if (!isMystery && !coverPath.startsWith("gs://") && !coverPath.startsWith("local://") && !new File(coverPath).exists()) {
                try {
                    DownloadTask ref = new DownloadTask();
                    ref.setTaskId(0L);
                    ref.setIsGroup(1);
                    ref.setUrl("gs://art-storage.example/" + groupData.getString("cover"));
                    group.setCover("gs://" + downloadTaskRepository.insert(ref));
                    groupRepository.update(group);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            for (com.evnelia.app.cross.stitch.model.Picture art : groupArts) {
                String path = art.getSrcBitmap();
                if (!isMystery && !path.startsWith("gs://") && !path.startsWith("local://") && !new File(path).exists()) {
                    try {
                        // The picture index is read from the two characters before a
                        // four-character extension, e.g. ".../art07.jpg" gives "07", so index 7.
                        int i = Integer.parseInt(path.substring(path.length() - 6, path.length() - 4));
                        JSONObject artData = groupData.getJSONObject("" + i);
                        DownloadTask ref = new DownloadTask();
                        ref.setUrl("gs://art-storage.example/" + artData.getString("srcPath"));
                        ref.setIsGroup(0);
                        ref.setTaskId(0L);
                        art.setSrcBitmap("gs://" + downloadTaskRepository.insert(ref));
                        pictureRepository.update(art);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                String srcPath = art.getPixelsBitmap();
                // Unlike the source path, the pixels path is checked for mystery groups too.
                if (!srcPath.startsWith("gs://") && !srcPath.startsWith("local://") && !new File(srcPath).exists()) {
                    try {
                        int i = Integer.parseInt(srcPath.substring(srcPath.length() - 6, srcPath.length() - 4));
                        JSONObject artData = groupData.getJSONObject("" + i);
                        DownloadTask ref = new DownloadTask();
                        ref.setUrl("gs://art-storage.example/" + artData.getString("path"));
                        ref.setIsGroup(0);
                        ref.setTaskId(0L);
                        art.setPixelsBitmap("gs://" + downloadTaskRepository.insert(ref));
                        pictureRepository.update(art);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Marks the repair as done for the check in prepareInBackground.
        SharedPreferencesUtil.setSharePreferValue(this, "upgrade24", true);
    }

    /**
     * Copies bundled images into source_bitmap: the mystery image, whose path is stored under
     * mystery_path; every non-empty group cover listed in the raw resource XML; and the two
     * mandala series.
     */
    private void cacheSourceImages() {
        SharedPreferencesUtil.setSharePreferValue(this, "mystery_path", FileHelper.copyAssetToFile(this, "mystery.jpg", "source_bitmap"));
        List<Group> groups = XmlBeanParser.loadBeans(this, R.raw.resource, Group.class);
        for (int i = 0; i < groups.size(); i++) {
            String cover = groups.get(i).getCover();
            if (cover == null || "".equals(cover)) {
                continue;
            }
            FileHelper.copyAssetToFile(this, cover, "source_bitmap");
        }
        // The pattern adds a leading 0, so i runs only to 8, giving mandala01 to mandala08.
        for (int i = 1; i <= 8; i++) {
            FileHelper.copyAssetToFile(this, String.format("arts/mandala/mandala0%1$d.jpg", i), "source_bitmap");
        }
        for (int i = 1; i <= 9; i++) {
            FileHelper.copyAssetToFile(this, String.format("arts/mandala_II/mandala_II0%1$d.jpg", i), "source_bitmap");
        }
        // Copied on its own because the "0%d" pattern would turn 10 into "mandala_II010".
        FileHelper.copyAssetToFile(this, "arts/mandala_II/mandala_II10.jpg", "source_bitmap");
    }

    /**
     * Upgrade step for versions below 7: adds four free pictures and refreshes the language
     * config. Setting freeArtAdded makes goToMainActivity pass flag 8 on to MainActivity.
     */
    private void updateLanguageConfig() {
        freeArtAdded = true;
        GroupRepository groupRepository = new GroupRepository();
        PictureRepository pictureRepository = new PictureRepository();
        com.evnelia.app.cross.stitch.model.Group defaultGroup = groupRepository.findDefault();
        // Each index pairs free/freeN.png with free/freeN.jpg, giving free11 to free14, all placed
        // in the default group.
        for (int i = 11; i <= 14; i++) {
            String pixels = String.format("free/free%1$d.png", i);
            String source = String.format("free/free%1$d.jpg", i);
            Picture art = new Picture(pixels, source);
            com.evnelia.app.cross.stitch.model.Picture item = art.getModel(this);
            item.setGroupId(defaultGroup.getId());
            pictureRepository.insert(item);
        }
        JSONObject assetLanguageConfig = JsonLoader.readJsonAsset(this, "language.json");
        try {
            // language.json is replaced only when the bundled version is newer than
            // AppConfig.lngVersion.
            if (com.evnelia.app.cross.stitch.AppConfig.lngVersion < assetLanguageConfig.getInt("version")) {
                FileHelper.copyAssetToFile(this, "language.json", "config");
                File configDir = new File(getFilesDir(), "config");
                JSONObject languageConfig = JsonLoader.readJsonFile(new File(configDir, "language.json"));
                // If the copied file cannot be read back, the asset is parsed directly instead,
                // with the second argument true.
                if (languageConfig != null) {
                    Init.parseJson(languageConfig, false, this);
                } else {
                    Init.parseJson(JsonLoader.readJsonAsset(this, "language.json"), true, this);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Handler message codes and launchGate bits
    private final static int HANDLE_CHECK_READY = 1;
    /**
     * Sent after waitMillis from onCreate and onResume, or 2000 ms after a cancel; handling it
     * sets LAUNCH_FLAG_TARGET_MAIN.
     */
    private final static int HANDLE_DELAYED_TIMEOUT = 4;
    private final static int LAUNCH_FLAG_TARGET_MAIN = 2;
    /**
     * Makes HANDLE_CHECK_READY start the background task only once per activity instance.
     */
    private final static long LAUNCH_FLAG_PRELOAD_STARTED = 8L;
    private final static int HANDLE_PROGRESS = 275;
    private final static int LAUNCH_FLAG_COLD_LAUNCH = 64;
    private final static int HANDLE_TRY_GO_MAIN = 6;
    private final static int LAUNCH_FLAG_BACK_TO_APP = 16;
    private final static int LAUNCH_FLAG_RESOURCES_READY = 1;
    /**
     * Passed to addSendFlag rather than stored in launchGate.
     */
    private final static int LAUNCH_FLAG_FREE_ART_ADDED = 8;
    private final static long LAUNCH_FLAG_CONTEXT_SYNCED = 32L;

    /**
     * Called on every HANDLE_PROGRESS. It requests the cold-launch splash ad only when launchGate
     * lacks the bit 32, a pending ad and a completed launch, the policy is not yet accepted, an ad
     * is ready and BillingManager.isVip() is false.
     */
    private void tryShowSplashAd() {
        if (!this.launchGate.missesAny(LAUNCH_FLAG_CONTEXT_SYNCED)) {
            return;
        }
        // The cold-launch splash ad is only offered while the ad policy is not yet accepted
        final boolean acceptedPolicy = SpfHelper.getBoolean("acceptedMaxPolicy", false);
        if (acceptedPolicy) {
            return;
        }
        // A request already in flight keeps this bit set, so repeated progress messages do not
        // request the ad twice.
        if (!this.launchGate.missesAny(LAUNCH_FLAG_COLD_LAUNCH)) {
            return;
        }
        if (!launchGate.missesAny(LAUNCH_FLAG_BACK_TO_APP)) {
            return;
        }
        if (!isAdReady()) {
            return;
        }
        if (BillingManager.isVip()) {
            return;
        }
        // The flag blocks tryGoToMain until the ad result clears it (the result may come before
        // showSplash returns); it is taken back when showSplash did not take the request.
        this.launchGate.addFlags(LAUNCH_FLAG_COLD_LAUNCH);
        if (!SplashLocation.COLD_LAUNCH.showSplash(this::onSplashAdResult)) {
            this.launchGate.removeFlags(LAUNCH_FLAG_COLD_LAUNCH);
        }
    }

    /**
     * The Context parameter is unused, and the result is a boxed Boolean; true when AuthManager
     * has a current user.
     */
    private static Object isUserLoggedIn(Context context) {
        return AuthManager.getUser() != null;
    }

    /**
     * True when every bit of mask 4 is set in the record state.
     */
    private static Object isGoogleRated(Context context) {
        return AppSettings.getRecordState().hasAllFlags(4L);
    }

    private static Object isShowedRatedDialog(Context context) {
        return AppSettings.getRecordState().hasAllFlags(2147483648L);
    }

    private static Object isShowedRatedDialogToday(Context context) {
        return AppSettings.getDailyState().hasAllFlags(256L);
    }

    /**
     * Boolean.TRUE.equals turns a null result into false.
     */
    private boolean isAdReady() {
        final Boolean ready = AdManager.isSplashReady();
        return Boolean.TRUE.equals(ready);
    }

    /**
     * Factory installed into StatePool. Four keys map to flag providers backed by the checks
     * above, four counter keys map to analytics providers keyed by the same name, and any other
     * key yields null.
     */
    private static AnalyticsKeyBase createStateForKey(String key) {
        switch (key) {
            case "userLoggedIn":
                return new FlagProvider(SplashActivity::isUserLoggedIn);
            case "googleRated":
                return new FlagProvider(SplashActivity::isGoogleRated);
            case "showedRatedDialogToday":
                return new FlagProvider(SplashActivity::isShowedRatedDialogToday);
            case "showedRatedDialog":
                return new FlagProvider(SplashActivity::isShowedRatedDialog);
            case "enterGameTimes":
            case "gameTime":
            case "shareTimes":
            case "saveTimes":
                return new AnalyticsKeyProvider(key);
        }
        return null;
    }

    /**
     * Ad callback returning Unit to fit the Kotlin function type. Clearing the pending-ad bit
     * unblocks tryGoToMain. A successful show also sets the target-main bit, so the launch need
     * not wait for the timeout; after a failed show the launch proceeds only if the timeout has
     * already fired.
     */
    private Unit onSplashAdResult(Boolean isSuccess) {
        launchGate.removeFlags(LAUNCH_FLAG_COLD_LAUNCH);
        if (isSuccess) {
            launchGate.addFlags(LAUNCH_FLAG_TARGET_MAIN);
        }
        this.tryGoToMain();
        return null;
    }

    /**
     * Same steps as cancelAnimatorAndScheduleTimeout, used by prepareLocalResources.
     */
    private void resetAnimatorAndScheduleTimeout() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = null;
        handler.removeMessages(HANDLE_DELAYED_TIMEOUT);
        handler.sendEmptyMessageDelayed(HANDLE_DELAYED_TIMEOUT, 2000L);
    }

    private final static int SHOW_LOADING = 211;

    /**
     * Returns without launching while paused or destroyed. Flag 4 is sent only on the first launch
     * in the process after first-open preparation, and flag 8 only when free pictures were added.
     * Setting LAUNCH_FLAG_BACK_TO_APP before launching blocks later tryGoToMain calls and makes
     * onResume exit if this activity shows again.
     */
    public void goToMainActivity() {
        if (isDestroyed() || paused) {
            return;
        }
        boolean shouldInitCache = this.resourcesPrepared && !mainStarted;
        if (shouldInitCache) {
            this.addSendFlag(4, false);
        }
        if (this.freeArtAdded) {
            this.addSendFlag(LAUNCH_FLAG_FREE_ART_ADDED, false);
        }
        this.launchGate.addFlags(LAUNCH_FLAG_BACK_TO_APP);
        launchClass(MainActivity.class, true);
        finishWithoutTransmit();
        mainStarted = true;
    }

    /**
     * Starts two timers and the progress animation: HANDLE_CHECK_READY after one second starts the
     * background work, and HANDLE_DELAYED_TIMEOUT after waitMillis allows the switch. When the
     * policy preference is not yet set, a receiver waits for the registered broadcast, stores the
     * preference and retries the launch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        waitMillis = EwConfigSDK.getInt("SplashColdLaunchWait", 2) * 1000L;
        progressBar = findViewById(R.id.progress_bar);
        handler.sendEmptyMessageDelayed(HANDLE_CHECK_READY, 1000);
        handler.sendEmptyMessageDelayed(HANDLE_DELAYED_TIMEOUT, waitMillis);
        animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(this::onAnimationProgress);
        animator.setDuration(waitMillis);
        animator.start();
        if (SpfHelper.getBoolean("acceptedMaxPolicy", false)) {
            this.policyAccepted = true;
        } else {
            this.acceptReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    SpfHelper.set("acceptedMaxPolicy", Boolean.TRUE);
                    SplashActivity.this.policyAccepted = true;
                    // Runs through runOnMain, so tryGoToMain's checks and the launch happen on the
                    // UI thread.
                    MainHandler.runOnMain(this::checkReady);
                }

                private Unit checkReady() {
                    SplashActivity.this.tryGoToMain();
                    return null;
                }
            };
            // The flag argument exists from API 33; RECEIVER_NOT_EXPORTED keeps broadcasts from
            // other apps out.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(this.acceptReceiver, new IntentFilter("APPLOVIN_INITIALIZED"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(this.acceptReceiver, new IntentFilter("APPLOVIN_INITIALIZED"));
            }
        }
    }

    /**
     * Non-null only when the policy was not accepted at creation; onDestroy unregisters it.
     */
    private BroadcastReceiver acceptReceiver;

    /**
     * Removing the pending check, timeout and go-main messages stops a destroyed instance from
     * starting the background task or reaching the launch path through them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(HANDLE_CHECK_READY);
        handler.removeMessages(HANDLE_DELAYED_TIMEOUT);
        handler.removeMessages(HANDLE_TRY_GO_MAIN);
        if (acceptReceiver != null) {
            unregisterReceiver(acceptReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Coming back after MainActivity was launched from here ends the process with System.exit. A
     * resume after a pause re-sends the check, which is ignored if the background task already
     * started, and a full waitMillis timeout.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.launchGate.containsAll(LAUNCH_FLAG_BACK_TO_APP)) {
            finish();
            System.exit(0);
            return;
        } else if (paused) {
            handler.sendEmptyMessageDelayed(HANDLE_CHECK_READY, 1000);
            handler.sendEmptyMessageDelayed(HANDLE_DELAYED_TIMEOUT, waitMillis);
        }
        paused = false;
    }

    /**
     * Runs upgrade steps keyed by the previously installed version code. Each threshold block runs
     * for every older version, so older installs get several steps in order. Example: coming from
     * 6 skips the image copy but runs the language update, the V15 migration and the 43, 45 and 59
     * blocks; the V24 repair runs only when the previous version is exactly 24.
     */
    public void upgradeFromVersion(int previousVersionCode) {
        if (previousVersionCode < 5) {
            cacheSourceImages();
        }
        if (previousVersionCode < 7) {
            updateLanguageConfig();
        }
        if (previousVersionCode < 15) {
            migrateDatabaseV15();
        }
        if (previousVersionCode == 24) {
            migrateDatabaseV24();
        }
        if (previousVersionCode < 43) {
            AppSettings.getSinglePointMode().setValue(false);
            if (SharedPreferencesUtil.getSharePreferValue(this, "tipped", false)) {
                AppSettings.getRecordState().addFlags(8L);
            }
            AppSettings.getRecordState().addFlags(16L);
            AppSettings.getRecordState().addFlags(32L);
            AppSettings.getStitchMode().setValue(false);
            int number = (Integer) AppSettings.getTutorialNumber().getValue();
            com.evnelia.app.cross.stitch.model.Picture art = new com.evnelia.app.cross.stitch.model.Picture();
            Point size = new Point();
            // Tutorial number 1 picks free15.png and any other value picks free16.png; the copy
            // fills size with the image's width and height.
            art.setPixelsBitmap(FileHelper.copyAssetToFileWithSize(this, number == 1 ? "free/free15.png" : "free/free16.png", "pixels_bitmap", size));
            art.setWidth(size.x);
            art.setHeight(size.y);
            art.setRate(0);
            art.setFirebaseVersion(0);
            art.setRecentFill(null);
            art.setShared(0);
            art.setShareLink(null);
            art.setColors(32);
            art.addFlag(com.evnelia.app.cross.stitch.model.Picture.STATE_NO_SRC);
            // The tutorial number is stored shifted left by 5 bits, e.g. 2 adds flag 64.
            art.addFlag(number << 5);
            PictureRepository pictureRepository = new PictureRepository();
            pictureRepository.insert(art);
            AppSettings.getSinglePointMode().setValue(false);
            AppSettings.getRecordState().addFlags(64L);
            AppSettings.getRecordState().addFlags(65536L);
        } else if (previousVersionCode < 44) {
            if (AppConfig.getFirstVersion() < 43) {
                AppSettings.getSinglePointMode().setValue(false);
                AppSettings.getRecordState().addFlags(64L);
                AppSettings.getRecordState().addFlags(65536L);
            }
        }

        if (previousVersionCode < 45) {
            AppSettings.getRecordState().addFlags(2048L);
            AppSettings.getExistsErrorOpt().setValue(true);
            AppSettings.getSimpleOptMode().setValue(false);
            AppSettings.getVideoTutorial().setValue(false);
        }

        if (previousVersionCode < 59) {
            AppSettings.getRecordState().addFlags(16384L);
            AppSettings.getRecordState().addFlags(32768L);
            AppSettings.getRecordState().addFlags(131072L);
        }
    }

    /**
     * Handles every handler message on the main looper and reports each as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLE_CHECK_READY:
                // Guard so that a second HANDLE_CHECK_READY, e.g. one from onResume, does not
                // start prepareInBackground again.
                if (launchGate.containsAll(LAUNCH_FLAG_PRELOAD_STARTED)) {
                    break;
                }
                launchGate.addFlags(LAUNCH_FLAG_PRELOAD_STARTED);
                handler.sendEmptyMessage(SHOW_LOADING);
                TaskExecutor.Companion.executeNetwork(this::prepareInBackground, Priority.RUN_NOW);
                break;
            // The bit is set before trying, so it stays set when the attempt is refused and a
            // later caller can complete the launch.
            case HANDLE_DELAYED_TIMEOUT:
                this.launchGate.addFlags(LAUNCH_FLAG_TARGET_MAIN);
                tryGoToMain();
                break;
            case SHOW_LOADING:
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
                break;
            // Checks the splash ad before updating the bar, so ad eligibility is re-checked on
            // every progress step.
            case HANDLE_PROGRESS:
                tryShowSplashAd();
                progressBar.setProgress(progress);
                break;
            case HANDLE_TRY_GO_MAIN:
                tryGoToMain();
                break;
        }
        return true;
    }

    /**
     * Single launch condition shared by the timeout, the background task's completion, the ad
     * result and the policy receiver. They may arrive in any order; the first call that finds
     * every condition met launches, and the back-to-app bit it sets blocks the rest.
     */
    public void tryGoToMain() {
        if (launchGate.containsAll(LAUNCH_FLAG_TARGET_MAIN | LAUNCH_FLAG_RESOURCES_READY)
                && launchGate.noneOf(LAUNCH_FLAG_BACK_TO_APP | LAUNCH_FLAG_COLD_LAUNCH)
                && !isDestroyed()
                && !paused
                && policyAccepted) {
            goToMainActivity();
        }
    }

    /**
     * First-open setup on the background thread: creates the bitmap directories, inserts ten
     * bundled free pictures, sets the starting coin balance, copies the mystery and tutorial
     * images, then runs a simulated progress loop.
     */
    public void prepareLocalResources() {
        // The posted reset stops the animator and schedules a 2000 ms timeout, so from here the
        // bar moves with this method's progress updates.
        progress = Math.max(progress, 0);
        handler.sendEmptyMessage(HANDLE_PROGRESS);
        handler.sendEmptyMessage(SHOW_LOADING);
        handler.post(this::resetAnimatorAndScheduleTimeout);

        File baseDir = getFilesDir();
        // Marks a first-open run for goToMainActivity.
        resourcesPrepared = true;
        File pixelsDir = new File(baseDir, "pixels_bitmap");
        if (!pixelsDir.exists()) {
            pixelsDir.mkdir();
        }
        File fillsDir = new File(baseDir, "fill_bitmap");
        if (!fillsDir.exists()) {
            fillsDir.mkdir();
        }
        File sourcesDir = new File(baseDir, "source_bitmap");
        if (!sourcesDir.exists()) {
            sourcesDir.mkdir();
        }
        PictureRepository pictureRepository = new PictureRepository();
        ArrayList<com.evnelia.app.cross.stitch.model.Picture> items = new ArrayList<>();
        for (int i = 76; i <= 85; i++) {
            com.evnelia.app.cross.stitch.model.Picture item = new com.evnelia.app.cross.stitch.model.Picture();
            item.setPixelsBitmap("local://free/free" + i + ".png");
            item.setRate(0);
            item.setFirebaseVersion(0);
            item.setRecentFill(null);
            item.setShared(0);
            item.setShareLink(null);
            item.setColors(0);
            item.setGroupId(1L);
            item.addFlag(com.evnelia.app.cross.stitch.model.Picture.STATE_NO_SRC);
            items.add(item);
        }
        pictureRepository.insertAll(items);
        try {
            // Starting coin balance from the decoded constant; if decoding throws
            // UnsupportedEncodingException, the balance falls back to 1000.
            int coinNumber = Integer.parseInt(DesBase64Codec.decryptFromBase64("HffHfiHu4ZA="));
            Item.COIN.updateValue(coinNumber);
        } catch (UnsupportedEncodingException e) {
            Item.COIN.updateValue(1000);
        }

        SharedPreferencesUtil.setSharePreferValue(this, "mystery_path", FileHelper.copyAssetToFile(this, "mystery.jpg", "source_bitmap"));

        // Tutorial number 2 picks tip_img2.jpg, and any other value picks tip_img1.jpg; the copied
        // path is kept under tip_path.
        int tutorialNumber = (Integer) AppSettings.getTutorialNumber().getValue();
        SharedPreferencesUtil.setSharePreferValue(this, "tip_path", FileHelper.copyAssetToFile(this, tutorialNumber == 1 ? "tip_img1.jpg" : tutorialNumber == 2 ? "tip_img2.jpg" : "tip_img1.jpg", "source_bitmap"));

        final int max = 100;
        // Up to 100 steps of 30 ms, about three seconds, stopping early once loadFinished is true;
        // Math.max keeps any higher value already set.
        for (int i = 0; i < max; i++) {
            progress = Math.max(progress, i);
            handler.sendEmptyMessage(HANDLE_PROGRESS);
            SystemClock.sleep(30L);
            if (loadFinished) {
                break;
            }
        }
        // Ends at 100 whether or not the loop was cut short.
        progress = max;
        handler.sendEmptyMessage(HANDLE_PROGRESS);
    }
}
