package com.evnelia.app.cross.stitch.helper;

import android.graphics.Bitmap;

import com.evnelia.app.cross.stitch.CrossStitchApp;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.bean.UserData;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.GainLocation;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.util.CoinManager;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.evnelia.app.cross.stitch.util.JsonFileLoader;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.shared_preferences.SharedPreferencesUtil;
import com.ixtafen.util.ConfigReader;
import com.ixtafen.util.FileDownloader;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import kotlin.Unit;

import executor.TaskExecutor;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.evnelia.app.cross.stitch.interf.OnTaskFinishListener;

import com.evnelia.app.cross.stitch.model.DownloadTask;
import com.evnelia.app.cross.stitch.model.Group;
import com.evnelia.app.cross.stitch.model.Picture;

import org.json.JSONException;
import org.json.JSONObject;

import repository.DownloadTaskRepository;
import repository.GroupRepository;
import repository.PictureRepository;

import com.evnelia.app.cross.stitch.AppConfig;

/**
 * Synchronizes remotely hosted drawings with the local content database,
 * watches Firebase data versions and keeps local in-memory data up to date
 */
public class CloudSyncHelper {

    /**
     * Repositories are created once per helper and shared by the download, import and sync paths
     * below.
     */
    private DownloadTaskRepository imageStore;
    private GroupRepository categoryStore;
    private PictureRepository workStore;
    private MainActivity activity;

    /**
     * Construction immediately starts an asynchronous read of the remote config node.
     */
    public CloudSyncHelper(MainActivity activity) {
        this.activity = activity;
        this.initialize();
    }

    /**
     * The repositories are assigned before loadRemoteConfig so its callback can use them.
     * pendingDownloads is static, so each new helper replaces the pending set for every instance.
     */
    private void initialize() {
        imageStore = new DownloadTaskRepository();
        workStore = new PictureRepository();
        categoryStore = new GroupRepository();

        // Check the remote configuration
        loadRemoteConfig();

        // Ids of the download tasks in progress
        pendingDownloads = Collections.synchronizedSet(new HashSet<>());
    }

    /**
     * Download address of the storage bucket's objects; the setting firebase.storage.url points it
     * at another server (such as one serving the Storage stand-in's folder).
     */
    private static String storageUrl() {
        return System.getProperty("firebase.storage.url", "https://firebasestorage.googleapis.com/v0/b/cloud-storage-bucket.example/o/");
    }

    /**
     * Passes the download result of the given image reference to a listener
     *
     * @param job Image reference that was downloaded
     * @param listener Listener that is informed of the state change
     */
    private static Unit updateView(DownloadTask job, OnTaskFinishListener listener) {
        // Type 1 marks a group cover reference, so the second argument is true only for covers.
        // The method always returns null.
        listener.onTaskFinish(job.getTaskId(), job.getIsGroup() == 1);
        return null;
    }

    /**
     * Runs on an executor thread; the result is written to app storage and then into the database.
     */
    private void downloadImage(DownloadTask task) {
        // Calculate the target file path
        String relativeUrl = task.getUrl().substring(34).replace("/", "%2F");
        String fileName = task.getUrl().substring(task.getUrl().lastIndexOf('/') + 1);
        // The same "png" suffix test in onDownloadComplete decides whether the file becomes the
        // pixels path or the source path, so the two checks must stay in step with these folder
        // names.
        boolean isPng = fileName.endsWith("png");
        String targetRelativePath = activity.getFilesDir().getAbsolutePath() +
                File.separator + (isPng ? "pixels_bitmap" : "source_bitmap") +
                File.separator + fileName;

        File targetFile = new File(targetRelativePath);

        boolean downloadSuccess = FileDownloader.downloadFileWithReadTimeout(
                storageUrl() + relativeUrl
                        + "?alt=media",
                targetFile,
                null,
                10000,
                null
        );
        // If we fail to download for whatever reason, clear the pending state
        // so that the download can be requested again
        if (!downloadSuccess || !new File(targetRelativePath).exists()) {
            clearPending(task);
        } else {
            // Behavior after download is complete
            onDownloadComplete(task, targetRelativePath);
        }
    }

    /**
     * Static and run on an executor. It downloads to a temp file first, so a failed download
     * leaves the existing language.json in place.
     */
    private static void loadLanguageConfig() {
        File configFolder = new File(CrossStitchApp.getInstance().getFilesDir(), "config");
        File languageFile = new File(configFolder, "language.json");
        File tempFile = new File(configFolder, "language.json.temp");

        // Load language setup since it has a new version
        boolean downloadSuccess = FileDownloader.downloadFileWithReadTimeout(
                storageUrl() + "public%2Flanguage.json?alt=media",
                tempFile,
                null,
                10000,
                null
        );
        if (downloadSuccess) {
            // Replace the language.json file with the temp file
            tempFile.renameTo(languageFile);

            // Parse the JSON content
            final JSONObject json = JsonFileLoader.loadJsonFile(languageFile);
            if (json != null) {
                try {
                    // Store the version of the localization data
                    AppConfig.lngVersion = json.getInt("version");
                    JSONObject jsonSection1 = json.getJSONObject("group"); // work group section for localization
                    JSONObject jsonSection2 = json.getJSONObject("category"); // The category section for localization
                    // A fresh map is built for each section, so the four stored maps are separate
                    // objects.
                    HashMap map = new HashMap();

                    // Assign the group name section to in-memory
                    JsonFileLoader.fillLocalizedMap(jsonSection1, map, AppConfig.lng, AppConfig.cty);
                    AppConfig.setGroupMap(map);

                    // Assign the category name section to in-memory
                    map = new HashMap();
                    JsonFileLoader.fillLocalizedMap(jsonSection2, map, AppConfig.lng, AppConfig.cty);
                    AppConfig.setCategoryMap(map);

                    // Obtain the group name section (English)
                    map = new HashMap();
                    // The en/US names are stored alongside the locale maps, whatever the device
                    // locale is.
                    JsonFileLoader.fillLocalizedMap(jsonSection1, map, "en", "US");
                    AppConfig.setGroupEnMap(map);

                    // The category name section (English)
                    map = new HashMap();
                    JsonFileLoader.fillLocalizedMap(jsonSection2, map, "en", "US");
                    AppConfig.setCategoryEnMap(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Imports groups and pictures from the downloaded cross stitch configuration
     */
    private void loadCrossStitchConfig(long version) {
        File configFolder = new File(CrossStitchApp.getInstance().getFilesDir(), "config");
        File localFile = new File(configFolder, "cross_stitch_joy.json");
        File tempFile = new File(configFolder, "cross_stitch_joy.json.temp");

        // Download the cross stitch configuration since it has a new version
        boolean downloadSuccess = FileDownloader.downloadFileWithReadTimeout(
                storageUrl() + "public%2Fcross_stitch_joy.json?alt=media",
                tempFile,
                null,
                10000,
                null
        );

        if (downloadSuccess) {
            // configUpdating is static and is never cleared here. Only the first successful
            // download in a process imports; later calls return before the rename and leave
            // dataVersion unchanged.
            if (configUpdating) {
                // The config has already been loaded once; skip further updates
                return;
            }

            configUpdating = true;

            // Replace the file with the new content
            tempFile.renameTo(localFile);

            // Load the file contents with JSON parser
            final JSONObject json = JsonFileLoader.loadJsonFile(localFile);
            if (json == null) {
                configUpdating = false;
                return;
            }
            try {
                // Unique ids of the groups that are already stored
                Set<Integer> remoteUniqueIds = categoryStore.queryUniqueIds();
                GroupRepository updateTool = new GroupRepository();

                // Category ids of the groups whose date has been reached
                Set<Integer> visibleCategories = new HashSet<>();

                // Whole days since the epoch in UTC. For example, 1,700,000,000,000 ms /
                // 86,400,000 gives 19675. Group dates are compared in this unit.
                int currentDate = (int) (System.currentTimeMillis() / (1000 * 60 * 60 * 24));
                for (Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
                    final String key = iterator.next();
                    int uniqueId;
                    try {
                        // Only integer keys describe groups; any other top-level key is skipped.
                        uniqueId = Integer.parseInt(key);
                    } catch (NumberFormatException ignored) {
                        continue;
                    }
                    // If we already knew that this ID existed, don't initialize it
                    if (remoteUniqueIds.contains(uniqueId)) {
                        continue;
                    }
                    // Look up an existing group with this id
                    Group workGroup = updateTool.findByUniqueId(uniqueId);
                    JSONObject groupDef = json.getJSONObject("" + uniqueId);

                    long newGroupId;
                    if (workGroup == null) {
                        Group category = new Group();
                        // handle mysteries
                        if (groupDef.opt("mystery") != null && groupDef.getBoolean("mystery")) {
                            category.setMystery(1);
                        } else {
                            final DownloadTask coverRef = new DownloadTask();
                            coverRef.setTaskId(0L);

                            // Type 1 makes onDownloadComplete treat this reference as a group
                            // cover rather than a picture.
                            coverRef.setIsGroup(1);
                            coverRef.setUrl("gs://cloud-storage-bucket.example/" + groupDef.getString("cover"));
                            category.setCover("gs://" + imageStore.insert(coverRef));
                        }

                        category.setUniqueId(uniqueId);
                        // Enabled is set to 2 only until the end of the loop, where the group's
                        // "enable" value replaces it.
                        category.setEnable(2);
                        category.setPrice(groupDef.getInt("price"));
                        category.setVisibleDate(groupDef.getInt("visibleData"));
                        // AppConfig.FirebaseVersion still holds the previous version here; it is
                        // advanced only after the loop.
                        category.setFirebaseVersion(AppConfig.FirebaseVersion);
                        category.setCategoryId(groupDef.getInt("category"));

                        newGroupId = updateTool.insert(category);
                        // The date check below reads from this object.
                        workGroup = category;
                    } else {
                        // The group already exists: remove its earlier works
                        // and their image references before inserting the new ones
                        newGroupId = workGroup.getId();

                        PictureRepository workTool = new PictureRepository();
                        DownloadTaskRepository imageTool = new DownloadTaskRepository();

                        // Clean the existing works
                        List<Picture> remoteWorks = workTool.queryByGroupId(newGroupId);
                        for (Picture work : remoteWorks) {
                            // Check for external path of the existing work
                            String path = work.getPixelsBitmap();
                            if (path != null && path.startsWith("gs://")) {
                                // A path that does not parse as an id is logged, and the work row
                                // is still deleted.
                                try {
                                    // Parse reference id
                                    long dbId = Long.parseLong(path.substring(5));
                                    // Try finding the cloud image ref
                                    final DownloadTask ref = imageTool.load(dbId);
                                    if (ref != null) {
                                        // Remove
                                        imageTool.delete(ref);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Remove the work itself
                            workTool.deleteById(work.getId());
                        }


                    }

                    // Preserve visible ids
                    if (workGroup.getVisibleDate() <= currentDate) {
                        visibleCategories.add(workGroup.getCategoryId());
                    }

                    // Then insert each image into database
                    for (int page = 0; ; page++) {
                        if (groupDef.opt("" + (page + 1)) == null) {
                            break;
                        }

                        Picture work = new Picture();
                        work.setGroupId(newGroupId);
                        work.setColors(32);
                        work.setFirebaseVersion(AppConfig.FirebaseVersion);

                        JSONObject pageDef = groupDef.getJSONObject("" + (page + 1));
                        final DownloadTask ref = new DownloadTask();

                        ref.setUrl("gs://cloud-storage-bucket.example/" + pageDef.getString("path"));
                        // Type 0 routes the finished download to the picture, not to a group
                        // cover.
                        ref.setIsGroup(0);
                        ref.setTaskId(0L);

                        work.setPixelsBitmap("gs://" + imageStore.insert(ref));

                        // handle special cases of mystery pictures
                        if (groupDef.opt("mystery") != null && groupDef.getBoolean("mystery")) {
                            // Mystery pictures have no source image
                            work.setMysteryType(true);
                        } else {
                            final DownloadTask sourceRef = new DownloadTask();

                            // For non-mystery groups "srcPath" is required; getString throws if it
                            // is absent.
                            sourceRef.setUrl("gs://cloud-storage-bucket.example/" + pageDef.getString("srcPath"));
                            sourceRef.setIsGroup(0);
                            sourceRef.setTaskId(0L);

                            work.setSrcBitmap("gs://" + imageStore.insert(sourceRef));
                        }

                        workStore.insert(work);
                    }

                    // Override enable flag of the group
                    int enableFlag = groupDef.getInt("enable");
                    Group toUpdate = updateTool.load(newGroupId);
                    toUpdate.setEnable(enableFlag);
                    updateTool.update(toUpdate);
                }

                // Refresh the visible groups
                if (visibleCategories.size() > 0) {
                    // Copies the set into a primitive array for refreshFragments. Fragments are
                    // refreshed only when at least one imported group's date has been reached.
                    final int[] ids = new int[visibleCategories.size()];
                    int i = 0;
                    for (Integer id : visibleCategories) {
                        if (i >= ids.length) break;
                        ids[i++] = id;
                    }
                    activity.refreshFragments(ids);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Finally update version regardless of the errors we have handled
            AppConfig.FirebaseVersion = (int) version;
            SharedPreferencesUtil.setSharePreferValue(activity, "version", AppConfig.FirebaseVersion);
        }
    }

    /**
     * Imports reward pictures as works with group id -2, each flagged as reward and free.
     */
    private void loadRewardFreeConfig(int version) {
        File configFolder = new File(CrossStitchApp.getInstance().getFilesDir(), "config");
        File localFile = new File(configFolder, "reward_free.json");
        File tempFile = new File(configFolder, "reward_free.json.temp");

        // Download the free reward configuration since it has a new version
        boolean downloadSuccess = FileDownloader.downloadFileWithReadTimeout(
                storageUrl() + "public%2Freward_free.json?alt=media",
                tempFile,
                null,
                10000,
                null
        );

        if (downloadSuccess) {
            // Replace the file with the new content
            tempFile.renameTo(localFile);

            // Load the file contents with JSON parser
            final JSONObject json = JsonFileLoader.loadJsonFile(localFile);

            try {
                Set<Integer> uniqueIds = workStore.queryDistinctRates();
                // Insert free works
                for (Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
                    final String key = iterator.next();
                    int uniqueId;
                    try {
                        uniqueId = Integer.parseInt(key);
                    } catch (NumberFormatException ignored) {
                        continue;
                    }

                    // If we already knew that this ID existed, don't initialize it
                    if (uniqueIds.contains(uniqueId)) {
                        continue;
                    }

                    Picture work = new Picture();
                    work.setGroupId(-2);
                    work.setColors(32);
                    work.setFirebaseVersion(AppConfig.FirebaseVersion);

                    // Image reference of the pixels file
                    final JSONObject pictureDef = json.getJSONObject("" + uniqueId);
                    final DownloadTask pixelsRef = new DownloadTask();
                    pixelsRef.setUrl("gs://cloud-storage-bucket.example/" + pictureDef.getString("path"));
                    pixelsRef.setIsGroup(0);
                    pixelsRef.setTaskId(0L);

                    work.setPixelsBitmap("gs://" + imageStore.insert(pixelsRef));

                    work.addFlag(Picture.STATE_DAILY_REWARD + Picture.STATE_DAILY_INVISIBLE);

                    // Here "srcPath" is optional. Without it the picture is marked as having no
                    // source, and no source reference is created.
                    if (!pictureDef.has("srcPath")) {
                        work.setMysteryType(true);
                    } else {
                        // Image reference of the source file
                        final DownloadTask sourceRef = new DownloadTask();

                        sourceRef.setUrl("gs://cloud-storage-bucket.example/" + pictureDef.getString("srcPath"));
                        sourceRef.setIsGroup(0);
                        sourceRef.setTaskId(0L);

                        work.setSrcBitmap("gs://" + imageStore.insert(sourceRef));
                    }

                    workStore.insert(work);
                }

                // Remember the applied reward version
                SharedPreferencesUtil.setSharePreferValue(CrossStitchApp.getInstance(), "daily_reward_version", version);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Grants the invitee reward when an inviter id was saved, always grants the login reward, and
     * appends this uid to the inviter's "invited" list.
     */
    private void recordInvitation(final String uid) {
        // Login state 2 is reset to 0 here; syncUserData handles state 2 differently for returning
        // users.
        if (AppConfig.inviteState == 2) {
            AppConfig.inviteState = 0;
        }
        int coinReward = 0;
        final String invitedUId = SharedPreferencesUtil.getSharePreferValue(activity, "invitedUId", "");
        // An empty saved id means there is no inviter, so only the login reward is granted.
        if (!"".equals(invitedUId)) {
            // Directly give 'invitation' reward to user browsing the app, if they registered by invitation
            Item.COIN.preGain(GainLocation.INVITED, AppSettings.getInviteeCoins(), true);
            Item.COIN.gain(GainLocation.INVITED, AppSettings.getInviteeCoins());

            // Count the invitation reward
            coinReward += AppSettings.getInviteeCoins();

            // Try updating the inviter user's invitation table
            FirebaseDatabase.getInstance().getReference().child("users").child(invitedUId).child("invited").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String invitedList = (String) dataSnapshot.getValue();
                    // The list is a comma-separated uid string; for example, null becomes "u1" and
                    // "u1" becomes "u1,u2".
                    if (invitedList == null || "".equals(invitedList)) {
                        invitedList = uid; // Make first entry
                    } else {
                        invitedList += "," + uid; // Add another entry
                    }
                    FirebaseDatabase.getInstance()
                            .getReference()
                            .child("users")
                            .child(invitedUId)
                            .child("invited")
                            .setValue(invitedList);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    databaseError.getMessage();
                }
            });
        }

        // Directly give 'registration' reward to user browsing the app
        int coinCount = coinReward + AppSettings.getLoginCoins();
        Item.COIN.gain(GainLocation.REGISTER, AppSettings.getLoginCoins());
        activity.showCoinRewardAsync(coinCount);

        activity.resetDrawerAsync();
    }

    /**
     * Reads statistics/<name>/num once and writes it back less one. A missing counter is left
     * absent and is not created.
     */
    public static void decrementStatistic(final String statName) {
        FirebaseDatabase.getInstance().getReference().child("statistics").child(statName).child("num").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    long countToStore = ((Number) dataSnapshot.getValue()).longValue() - 1;
                    FirebaseDatabase.getInstance().getReference().child("statistics").child(statName).child("num").setValue(countToStore);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Single read of the "config" node. It decides which of the language, group and reward imports
     * to schedule.
     */
    private void loadRemoteConfig() {
        // Check the versions in the remote config
        FirebaseDatabase.getInstance().getReference().child("config").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) {
                    return;
                }

                // The updateRes property skips the switch check and the version comparisons for
                // language and group data; it has no effect on the reward check.
                final boolean force = ConfigReader.getBoolean(CrossStitchApp.instance, "gproperty.updateRes", false);
                long version;
                long version2;
                long rewardVersion;
                long newLanguageVersion;
                try {
                    // Look for the switch if we are not forced to update
                    if (!force) {
                        final Object switchEnabled = dataSnapshot.child("switch").getValue();
                        // Only a Boolean true enables updates; a missing value or a value of any
                        // other type stops all three imports.
                        if (!(switchEnabled instanceof Boolean && (Boolean) switchEnabled)) {
                            // Updates are switched off
                            return;
                        }
                    }
                    Object versionObj = dataSnapshot.child("version").getValue();
                    Object version2Obj = dataSnapshot.child("version2").getValue();
                    Object rewardObj = dataSnapshot.child("reward_version").getValue();
                    Object newLanguageObj = dataSnapshot.child("language").getValue();
                    // Non-numeric or missing version fields count as 0, so they never count as
                    // newer. An exception while reading stops all updates.
                    version = (versionObj instanceof Long || versionObj instanceof Integer ? (long) versionObj : 0);
                    version2 = (version2Obj instanceof Long || version2Obj instanceof Integer ? (long) version2Obj : 0);
                    rewardVersion = (rewardObj instanceof Long || rewardObj instanceof Integer ? (long) rewardObj : 0);
                    newLanguageVersion = (newLanguageObj instanceof Long || newLanguageObj instanceof Integer ? (long) newLanguageObj : 0);
                } catch (Exception e) {
                    return;
                }

                // Update language if any new version is available or we are forced to update
                if (newLanguageVersion > AppConfig.lngVersion || force) {
                    TaskExecutor.Companion.executeNetwork(CloudSyncHelper::loadLanguageConfig, Priority.HTTP_TASK);
                }

                // For example, version 12 and version2 15 give 15, so groups are imported while
                // dataVersion is below 15.
                long maxVersion = Math.max(version, version2);

                // Update category and group configuration immediately
                // if we are forced to update or if we have missed a data version
                if (AppConfig.FirebaseVersion < maxVersion || force) {
                    TaskExecutor.Companion.executeNetwork(() -> loadCrossStitchConfig(maxVersion), Priority.HTTP_TASK);
                }

                // Update the free reward configuration if its version is newer than the stored one
                int localVersion = SharedPreferencesUtil.getSharePreferValue(CrossStitchApp.getInstance(), "daily_reward_version", 0);

                if (rewardVersion > localVersion) {
                    scheduleRewardFree((int) rewardVersion);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void scheduleRewardFree(int version) {
        // Runs on the network executor at Firebase priority, unlike the other imports.
        TaskExecutor.Companion.executeNetwork(() -> loadRewardFreeConfig(version), Priority.FIREBASE_TASK);
    }

    /**
     * Static set shared by all helpers. requestWork adds ids boxed as Long.
     */
    private static Set pendingDownloads;

    private void submitImageDownload(DownloadTask task) {
        // Submit task
        TaskExecutor.Companion.executeNetwork(() -> downloadImage(task), Priority.HTTP_TASK);
    }

    private static boolean configUpdating;

    /**
     * Queues the download of the image reference with the given id
     *
     * @param workId Id of the image reference to be downloaded
     * @param size Size stored on the image reference
     */
    public void requestWork(long workId, long size) {
        // An id already pending is not submitted twice until clearPending or onDownloadComplete
        // removes it.
        if (!pendingDownloads.contains(workId)) {
            // We don't have this item queued for download yet
            DownloadTask ref = imageStore.load(workId);
            // An unknown id is ignored and is not marked pending.
            if (ref == null) {
                return;
            }
            // The size is stored only on the in-memory reference passed to the download.
            ref.setTaskId(size);
            pendingDownloads.add(workId);
            // Submit task
            submitImageDownload(ref);
        }
    }

    /**
     * Clears pending flag for specified download task so that it can be scheduled for another download
     * job
     *
     * @param job Job to clear pending flag from
     */
    public void clearPending(DownloadTask job) {
        pendingDownloads.remove(job.getId());
    }

    /**
     * Behavior upon completing a single download operation
     *
     * @param job Download task that has completed
     * @param path Path that is downloaded
     */
    public void onDownloadComplete(DownloadTask job, String path) {
        // For a type 1 reference, the ref id is a group id; otherwise it is a picture id.
        if (job.getIsGroup() == 1) {
            // Set group cover and update the db
            Group session = categoryStore.load(job.getTaskId());
            session.setCover(path);
            categoryStore.update(session);
            // Inform fragments
            activity.updateItemInFragments(job.getTaskId());
        } else {
            // Set work path and update the db
            Picture work = workStore.load(job.getTaskId());
            // A picture deleted since the request is skipped, and the reference stays pending and
            // stored.
            if (work == null) {
                return;
            }

            if (path.endsWith("png")) {
                work.setPixelsBitmap(path);

                // Set dimensions as well
                Bitmap bitmap = FileHelper.loadBitmap(path);
                work.setWidth(bitmap.getWidth());
                work.setHeight(bitmap.getHeight());
            } else {
                work.setSrcBitmap(path);
            }
            workStore.update(work);
        }
        // Notify listeners
        AppSettings.getStateChangeNotifier().notifyListeners(true, given -> updateView(job, (OnTaskFinishListener) given));
        // Remove the task from the pending set and the database
        pendingDownloads.remove(job.getId());
        // Deleting the reference means a later requestWork for this id finds nothing and returns.
        imageStore.delete(job);
    }

    /**
     * Reads users/<uid> once. New users get the local counts uploaded and the rewards granted.
     * Existing users have their groups merged as a union, and their items merged as described
     * below.
     */
    public void syncUserData(FirebaseUser user) {
        String uid = user.getUid();
        String username = user.getDisplayName();
        final DatabaseReference userRef = FirebaseDatabase.getInstance()
                .getReference()
                .child("users")
                .child(uid);
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                // The merge runs on an executor, off the Firebase callback thread.
                TaskExecutor.Companion.executeNetwork(() -> {
                    UserData userData = dataSnapshot.getValue(UserData.class);
                    // The flag is read before it is cleared, so isFirstLogin keeps its old value
                    // for this sync.
                    boolean isFirstLogin = SharedPreferencesUtil.getSharePreferValue(activity, "first_login", true);
                    if (isFirstLogin) {
                        SharedPreferencesUtil.setSharePreferValue(activity, "first_login", false);
                    }
                    if (userData == null) {
                        // Create initial state for user data
                        userData = new UserData();
                        userData.setCoins(Item.COIN.count());
                        userData.groupsSet(categoryStore.getEnabledIds());
                        userData.setImports(Item.IMPORT.count());
                        userData.setClears(Item.REVISE.count());
                        userData.setProtects(Item.SHIELD.count());
                        userData.setBombs(Item.BOMB.count());
                        userData.setBuckets(Item.BUCKET.count());
                        userData.setSpins(Item.SPIN.count());
                        userData.setName(username);
                        userRef.setValue(userData);

                        // Grant the registration and invitation rewards
                        recordInvitation(uid);
                    } else {
                        // State 2 for an existing account shows the invite-failed notice and
                        // becomes 1; no invitation reward is given.
                        if (AppConfig.inviteState == 2) {
                            activity.showInviteFailedAsync();
                            AppConfig.inviteState = 1;
                        }

                        // Sync possible differences in the groups flags and current state
                        Set<Integer> appliedGroups = categoryStore.getEnabledIds();
                        Set<Integer> storedGroups = userData.groupsSet();
                        Set<Integer> enablingGroups = new HashSet<>();

                        // Check available groups
                        for (Object o : storedGroups) {
                            // Null group ids are skipped.
                            Integer groupId = (Integer) o;
                            if (groupId != null && !appliedGroups.contains(groupId)) {
                                // Adding to the enabled-id set builds the union of local and
                                // stored groups; that union is uploaded below.
                                appliedGroups.add(groupId);
                                enablingGroups.add(groupId);
                            }
                        }

                        // Proceed merging process with coins and
                        // item counts only in case of first login or "isRefresh" flag
                        if (!isFirstLogin && !userData.isRefresh()) {
                            // On an ordinary login only the coin count comes from the server;
                            // other items and locally enabled groups are left unchanged.
                            CoinManager.updateCoins(userData.getCoins());
                        } else {
                            // Choose the max values out of stored / initial values
                            int maxCoins = Math.max(userData.getCoins(), Item.COIN.count());
                            Item.COIN.updateValue(maxCoins);
                            Item.IMPORT.updateValue(Math.max(userData.getImports(), Item.IMPORT.count()));
                            Item.REVISE.updateValue(Math.max(userData.getClears(), Item.REVISE.count()));
                            Item.SPIN.updateValue(Math.max(userData.getSpins(), Item.SPIN.count()));
                            Item.SHIELD.updateValue(Math.max(userData.getProtects(), Item.SHIELD.count()));
                            Item.BOMB.updateValue(Math.max(userData.getBombs(), Item.BOMB.count()));
                            Item.BUCKET.updateValue(Math.max(userData.getBuckets(), Item.BUCKET.count()));

                            categoryStore.enableGroups(enablingGroups);
                            CoinManager.coinsSynced = true;
                            // Reset menu
                            activity.resetDrawerAsync();
                            activity.updateSelectedFragments(enablingGroups);

                            // Store the merged coin count and clear the refresh flag
                            userData.setCoins(maxCoins);
                            // Clearing the flag means the next ordinary login takes only the coin
                            // path.
                            userData.setRefresh(false);
                        }

                        // The uploaded group set is the union in both branches.
                        userData.groupsSet(appliedGroups);
                        userRef.setValue(userData);
                    }
                }, Priority.FIREBASE_TASK);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
