package com.evnelia.app.cross.stitch.helper;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.evnelia.app.cross.stitch.AppConfig;
import com.evnelia.app.cross.stitch.CrossStitchApp;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.bean.UserData;
import com.evnelia.app.cross.stitch.dbservice.DownloadTaskService;
import com.evnelia.app.cross.stitch.dbservice.GroupService;
import com.evnelia.app.cross.stitch.dbservice.PicService;
import com.evnelia.app.cross.stitch.kotlin.GainLocation;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.model.DownloadTask;
import com.evnelia.app.cross.stitch.model.Group;
import com.evnelia.app.cross.stitch.model.Picture;
import com.evnelia.app.cross.stitch.util.JsonUtil;
import com.evnelia.app.cross.stitch.util.UserDataUtil;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.img_loader.thread.ThreadPoolHelper;
import com.ixtafen.shared_preferences.SharedPreferencesUtil;
import com.ixtafen.util.DebugProp;
import com.ixtafen.util.FileUtil;
import com.ixtafen.util.HttpUtil;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseHelper {
    /**
     * Owning activity; it is used for UI callbacks, preferences and the files directory where
     * downloaded images are stored.
     */
    private MainActivity mActivity;
    private DownloadTaskService mTaskService;
    private PicService mPicService;
    private GroupService mGroupService;
    /**
     * Shared across instances; set once a config import has started so that a second config
     * download in the same process returns before touching the database again.
     */
    private static boolean updated;
    /**
     * Ids of DownloadTask rows whose download is in progress, used by addDownloadTask to skip
     * duplicate requests; each new helper replaces the shared set in init.
     */
    private static Set<Long> taskIdSet;
    private static final String TAG = "FirebaseHelper";
    /**
     * Parsed copy of the downloaded config file, loaded lazily by getGroupCover and then kept for
     * the rest of the process.
     */
    private static JSONObject configJson;

    public FirebaseHelper(MainActivity activity) {
        mActivity = activity;
        init();
    }

    private void init() {
        mTaskService = new DownloadTaskService();
        mPicService = new PicService();
        mGroupService = new GroupService();
        // The query is asynchronous, so its callback runs after init has returned and taskIdSet is
        // already assigned.
        queryFireBaseDatabase();
        taskIdSet = Collections.synchronizedSet(new HashSet<>());
    }

    private void queryFireBaseDatabase() {
        // Reads the whole "config" node once; the node holds a switch and version counters that
        // decide which remote files need downloading.
        FirebaseDatabase.getInstance().getReference().child("config").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Object o = dataSnapshot.getValue();
                if (o == null) {
                    return;
                }
                // A debug property that, when set, ignores the switch and forces the language and
                // config downloads whatever their versions.
                boolean isDebug = DebugProp.getBoolProperty(CrossStitchApp.instance, "gproperty.updateRes", false);
                long rewardVersion;
                long configVersion;
                long lngVersion;
                try {
                    if (!isDebug) {
                        Object switchObj = dataSnapshot.child("switch").getValue();
                        // Outside debug mode, anything other than a stored true (missing, false,
                        // or a non-boolean) stops all updates from this node.
                        if(!(switchObj instanceof Boolean) || !(boolean)switchObj) {
                            return;
                        }
                    }
                    Object version1Obj = dataSnapshot.child("version").getValue();
                    Object version2Obj = dataSnapshot.child("version2").getValue();
                    Object freeObj = dataSnapshot.child("reward_version").getValue();
                    Object languageObj = dataSnapshot.child("language").getValue();

                    // Missing or non-numeric values count as 0, so a version that was never
                    // published never triggers a download.
                    long version1 = (version1Obj instanceof Long || version1Obj instanceof Integer) ? (long) version1Obj : 0;
                    long version2 = (version2Obj instanceof Long || version2Obj instanceof Integer) ? (long) version2Obj : 0;
                    rewardVersion = (freeObj instanceof Long || freeObj instanceof Integer) ? (long) freeObj : 0;
                    // Two config counters are published and the larger one wins; for example
                    // version 5 and version2 7 give 7, compared with the local FirebaseVersion.
                    configVersion = Math.max(version1, version2);
                    lngVersion = (languageObj instanceof Long || languageObj instanceof Integer) ? (long) languageObj : 0;
                } catch (Exception ignore) {
                    return;
                }

                // Language and config downloads go to the network pool because onDataChange runs
                // on the main thread and they do file and database work.
                if (lngVersion > AppConfig.lngVersion || isDebug) {
                    ThreadPoolHelper.Companion.executeNetTask(() -> updateLanguageData(), Priority.HTTP_TASK);
                }
                if (AppConfig.FirebaseVersion < configVersion || isDebug) {
                    ThreadPoolHelper.Companion.executeNetTask(() -> updateConfigData(configVersion), Priority.HTTP_TASK);
                }

                // The reward version is compared with the last version stored in preferences (0 if
                // none); updateRewardData schedules its own background task.
                if (rewardVersion > SharedPreferencesUtil.getSharePreferValue(CrossStitchApp.getInstance(), "daily_reward_version", 0)) {
                    updateRewardData((int) rewardVersion);
                }
            }

            // Downloads the catalogue file and creates local groups and pictures for its entries,
            // then records firebaseVersionNew as the local config version.
            private void updateConfigData(long firebaseVersionNew) {
                Context context = CrossStitchApp.getInstance();
                File configDir = new File(context.getFilesDir(), "config");
                File configFile = new File(configDir, "cross_stitch_joy.json");
                File tempFile = new File(configDir, "cross_stitch_joy.json.temp");
                // Downloading into a temp file first means the existing config file is replaced
                // only after a download reports success.
                if (HttpUtil.getFile("https://firebasestorage.googleapis.com/v0/b/cross-stitch-joy.appspot.com/o/public%2Fcross_stitch_joy.json?alt=media", tempFile, null, 10000, null)) {
                    // The check comes after the download, so two overlapping calls can both
                    // download but only the first imports.
                    if (updated) {
                        return;
                    }
                    updated = true;
                    tempFile.renameTo(configFile);
                    JSONObject json = JsonUtil.readJson(configFile);
                    // An unreadable file clears the flag so that a later call can try the import
                    // again.
                    if (json == null) {
                        updated = false;
                        return;
                    }
                    try {
                        // Unique ids already present locally; entries with these ids are skipped
                        // entirely.
                        Set<Integer> groupIds = getGroupService(FirebaseHelper.this).getGroupUniqueIdSet();
                        GroupService groupService = new GroupService();
                        PicService picService;
                        DownloadTaskService taskService;
                        // Whole days since the Unix epoch in UTC, e.g. 86,400,000 ms per day, so a
                        // time of 172,800,000 ms gives day 2; it is compared with the group's
                        // visible date.
                        int today = (int) (System.currentTimeMillis() / (24 * 60 * 60 * 1000));
                        Set<Integer> categorySet = new HashSet<>();
                        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                            int groupId;
                            try {
                                // Only numeric top-level keys are group entries; other keys are
                                // skipped.
                                groupId = Integer.parseInt(it.next());
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            if (groupIds.contains(groupId)) {
                                continue;
                            }
                            JSONObject groupObj;
                            Group group = groupService.loadByUniqueId(groupId);
                            long gId;
                            groupObj = json.getJSONObject("" + groupId);
                            if (group == null) {
                                group = new com.evnelia.app.cross.stitch.model.Group();
                                if (groupObj.opt("mystery")!=null && groupObj.getBoolean("mystery")) {
                                    group.setMystery(1);
                                } else {
                                    DownloadTask task = new DownloadTask();
                                    task.setTaskId(0L);
                                    task.setIsGroup(1);
                                    task.setUrl("gs://cross-stitch-joy.appspot.com/" + groupObj.getString("cover"));
                                    long taskId = getTaskService(FirebaseHelper.this).insert(task);
                                    group.setCover("gs://" + taskId);
                                }
                                group.setUniqueId(groupId);
                                // The group starts with enable 2 while its pictures are inserted;
                                // the final enable value from the JSON is written after the
                                // picture loop ends.
                                group.setEnable(2);
                                group.setPrice(groupObj.getInt("price"));
                                group.setVisibleDate(groupObj.getInt("visibleData"));
                                group.setFirebaseVersion(AppConfig.FirebaseVersion);
                                group.setCategoryId(groupObj.getInt("category"));
                                gId = groupService.insert(group);
                            } else {
                                // An existing group is repopulated: its pictures and their pending
                                // pixel-image tasks are deleted so the loop below can insert fresh
                                // ones.
                                gId = group.getId();
                                picService = new PicService();
                                taskService = new DownloadTaskService();

                                List<Picture> pictureList = picService.list(gId);
                                for (int j = 0; j < pictureList.size(); j++) {
                                    Picture picture = pictureList.get(j);
                                    String url = picture.getPixelsBitmap();
                                    if (url != null && url.startsWith("gs://")) {
                                        try {
                                            DownloadTask task = taskService.load(Long.parseLong(url.substring(5)));
                                            if (task != null) {
                                                taskService.delete(task);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    picService.delete(picture.getId());
                                }
                            }
                            // Categories of groups that are already visible today are collected so
                            // the activity can show their new groups.
                            if (group.getActualVisibleDate() <= today) {
                                categorySet.add(group.getCategoryId());
                            }

                            //看看是否有画册
                            int temId = 0;
                            // Pictures are stored under keys "1", "2", … with no gaps; with keys
                            // "1" and "2" two pictures are inserted and the loop stops when "3" is
                            // missing.
                            while (true) {
                                ++temId;
                                if (groupObj.opt(temId + "") == null) {
                                    // The group is reloaded by database id so that the stored
                                    // enable value from the JSON is saved on the current row.
                                    Group group1 = groupService.load(gId);
                                    group1.setEnable(groupObj.getInt("enable"));
                                    groupService.update(group1);
                                    break;
                                }
                                Picture picture = new Picture();
                                picture.setGroupId(gId);
                                picture.setColors(32);
                                picture.setFirebaseVersion(AppConfig.FirebaseVersion);
                                JSONObject object = groupObj.getJSONObject("" + temId);
                                DownloadTask task = new DownloadTask();
                                task.setUrl("gs://cross-stitch-joy.appspot.com/" + object.getString("path"));
                                task.setIsGroup(0);
                                task.setTaskId(0L);
                                long taskId = getTaskService(FirebaseHelper.this).insert(task);
                                picture.setPixelsBitmap("gs://" + taskId);
                                // Pictures of a mystery group are marked as mystery and get no
                                // source-image task, so their source bitmap stays unset.
                                if (groupObj.opt("mystery")!=null && groupObj.getBoolean("mystery")) {
                                    picture.setMysteryType(true);
                                } else {
                                    task = new DownloadTask();
                                    task.setUrl("gs://cross-stitch-joy.appspot.com/" + object.getString("srcPath"));
                                    task.setIsGroup(0);
                                    task.setTaskId(0L);
                                    taskId = getTaskService(FirebaseHelper.this).insert(task);
                                    picture.setSrcBitmap("gs://" + taskId);
                                }
                                getPicService(FirebaseHelper.this).insert(picture);
                            }
                        }
                        if (categorySet.size()> 0) {
                            // Copies the set into an int array for addGroups; the bound check only
                            // stops the copy once the array is full.
                            int[] ids =new int[categorySet.size()];
                            int j = 0;
                            for (int id : categorySet) {
                                if (j>=ids.length) {
                                    break;
                                }
                                ids[j]=id;
                                j++;
                            }
                            getActivity(FirebaseHelper.this).addGroups(ids);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when a JSONException ended the import early, so the new version is
                    // recorded and the same config version is not downloaded again.
                    AppConfig.FirebaseVersion = (int) (firebaseVersionNew);
                    SharedPreferencesUtil.setSharePreferValue(getActivity(FirebaseHelper.this), "version", (int) (firebaseVersionNew));
                }
            }

            // Downloads the localized names file and rebuilds the group and category name maps for
            // the current locale and for US English.
            private void updateLanguageData() {
                Context context = CrossStitchApp.getInstance();
                File configDir = new File(context.getFilesDir(), "config");
                File languageFile = new File(configDir, "language.json");
                File tempFile = new File(configDir, "language.json.temp");
                if (HttpUtil.getFile("https://firebasestorage.googleapis.com/v0/b/cross-stitch-joy.appspot.com/o/public%2Flanguage.json?alt=media", tempFile, null, 10000, null)) {
                    tempFile.renameTo(languageFile);
                    JSONObject json = JsonUtil.readJson(languageFile);
                    if (json != null) {
                        try {
                            // Takes the local language version from the file itself, not from the
                            // remote config value that triggered the download.
                            AppConfig.lngVersion = json.getInt("version");
                            JSONObject group_map = json.getJSONObject("group");
                            JSONObject category_map = json.getJSONObject("category");

                            HashMap<Integer, String> _g = new HashMap<>();
                            // Each map is filled from the same JSON by locale; the English maps
                            // are built separately so that English names are kept beside the
                            // localized ones.
                            JsonUtil.parseJsonToMap(group_map, _g, AppConfig.lng, AppConfig.cty);
                            AppConfig.setGroupMap(_g);
                            HashMap<Integer, String> _c = new HashMap<>();
                            JsonUtil.parseJsonToMap(category_map, _c, AppConfig.lng, AppConfig.cty);
                            AppConfig.setCategoryMap(_c);

                            HashMap<Integer, String> _g_en = new HashMap<>();
                            JsonUtil.parseJsonToMap(group_map, _g_en, "en", "US");
                            AppConfig.setGroupEnMap(_g_en);
                            HashMap<Integer, String> _c_en = new HashMap<>();
                            JsonUtil.parseJsonToMap(category_map, _c_en, "en", "US");
                            AppConfig.setCategoryEnMap(_c_en);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /**
     * Reads the "update/frees" node once and, on a background thread, adds one free picture for
     * each requested key found there.
     */
    private void updateFreeData(Set<String> freeSet) {
        FirebaseDatabase.getInstance().getReference().child("update").child("frees").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ThreadPoolHelper.Companion.executeNetTask(() -> addFreePictures(dataSnapshot, freeSet), Priority.FIREBASE_TASK);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            private void addFreePictures(DataSnapshot dataSnapshot, Set<String> freeSet) {
                if (dataSnapshot == null) {
                    return;
                }
                Object object = dataSnapshot.getValue();
                if (object == null) {
                    return;
                }
                // Keys with no entry in the node are skipped; each found entry creates a source
                // task, a pixel task and a picture in the free group.
                for (String s : freeSet) {
                    DataSnapshot freeSnapshot = dataSnapshot.child(s);
                    if (freeSnapshot.getValue() == null) {
                        continue;
                    }
                    DownloadTask task = new DownloadTask();
                    // A missing child value is joined as the text "null", because string
                    // concatenation converts it.
                    task.setUrl("gs://cross-stitch-joy.appspot.com/" + freeSnapshot.child("srcPath").getValue());
                    task.setIsGroup(0);
                    task.setTaskId(0L);
                    long id = getTaskService(FirebaseHelper.this).insert(task);
                    task = new DownloadTask();
                    task.setUrl("gs://cross-stitch-joy.appspot.com/" + freeSnapshot.child("path").getValue());
                    task.setIsGroup(0);
                    task.setTaskId(0L);
                    long id2 = getTaskService(FirebaseHelper.this).insert(task);
                    Picture picture = new Picture();
                    picture.setPixelsBitmap("gs://" + id2);
                    picture.setSrcBitmap("gs://" + id);
                    picture.setGroupId(getGroupService(FirebaseHelper.this).getFreeGroup().getId());
                    picture.setColors(32);
                    picture.setFirebaseVersion(AppConfig.FirebaseVersion);
                    getPicService(FirebaseHelper.this).insert(picture);
                }
                // The count passed to the activity is the size of the requested set.
                if (freeSet.size()>0) {
                    getActivity(FirebaseHelper.this).updateFreeFragment(freeSet.size());
                }
            }
        });
    }

    /**
     * Loads the signed-in user's record under "users/<uid>" and either creates it from local
     * values or merges it with local state on a background thread.
     */
    public void onUserLogin(FirebaseUser user) {
        String uid = user.getUid();
        String name = user.getDisplayName();
        final DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("users").child(uid);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                ThreadPoolHelper.Companion.executeNetTask(()->updateUserData(dataSnapshot, name, reference, uid), Priority.FIREBASE_TASK);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            private void updateUserData(DataSnapshot dataSnapshot, String name, DatabaseReference reference, String uid) {
                final UserData userData = dataSnapshot.getValue(UserData.class);
                // The first-login flag is read and then cleared, so only the first login after
                // install counts as first.
                boolean isFirst = SharedPreferencesUtil.getSharePreferValue(getActivity(FirebaseHelper.this), "first_login", true);
                if (isFirst) {
                    SharedPreferencesUtil.setSharePreferValue(getActivity(FirebaseHelper.this), "first_login", false);
                }
                // No stored record: a new one is built from local item counts and enabled groups
                // and written, then registration rewards are granted.
                if (userData == null) {
                    UserData newUser = new UserData();
                    newUser.setCoins(Item.COIN.count());
                    newUser.groupsSet(getGroupService(FirebaseHelper.this).getEnableGroupSet());
                    newUser.setImports(Item.IMPORT.count());
                    newUser.setClears(Item.REVISE.count());
                    newUser.setProtects(Item.SHIELD.count());
                    newUser.setBombs(Item.BOMB.count());
                    newUser.setBuckets(Item.BUCKET.count());
                    newUser.setSpins(Item.SPIN.count());
                    newUser.setName(name);
                    reference.setValue(newUser);
                    invokeRegister(FirebaseHelper.this, uid);
                } else {
                    // An invite state of 2 on an already existing account is reported as a failed
                    // invite and set to 1.
                    if (AppConfig.inviteState == 2) {
                        getActivity(FirebaseHelper.this).onInviteFailed();
                        AppConfig.inviteState = 1;
                    }

                    // groupIds starts as the local enabled set and gains every remote-only id;
                    // allGroupIds holds only the ids that were remote-only.
                    Set<Integer> groupIds = getGroupService(FirebaseHelper.this).getEnableGroupSet();
                    Set<Integer> fGroupIds = userData.groupsSet();
                    Set<Integer> allGroupIds = new HashSet<>();
                    for (Integer i : fGroupIds) {
                        if (i != null && !groupIds.contains(i)) {
                            groupIds.add(i);
                            allGroupIds.add(i);
                        }
                    }
                    // On the first login or when the record asks for a refresh, each item takes
                    // the larger of the remote and local count, e.g. 300 remote and 120 local
                    // coins give 300.
                    if (isFirst || userData.isRefresh()) {
                        int coins = Math.max(userData.getCoins(), Item.COIN.count());
                        Item.COIN.updateValue(coins);
                        Item.IMPORT.updateValue(Math.max(userData.getImports(), Item.IMPORT.count()));
                        Item.REVISE.updateValue(Math.max(userData.getClears(), Item.REVISE.count()));
                        Item.SPIN.updateValue(Math.max(userData.getSpins(), Item.SPIN.count()));
                        Item.SHIELD.updateValue(Math.max(userData.getProtects(), Item.SHIELD.count()));
                        Item.BOMB.updateValue(Math.max(userData.getBombs(), Item.BOMB.count()));
                        Item.BUCKET.updateValue(Math.max(userData.getBuckets(), Item.BUCKET.count()));
                        // Groups unlocked on the account but not locally are enabled here and
                        // announced to the activity.
                        getGroupService(FirebaseHelper.this).updateGroupEnable(allGroupIds);
                        UserDataUtil.sync = true;
                        getActivity(FirebaseHelper.this).UPDATE_MENU_COINS();
                        getActivity(FirebaseHelper.this).updateGroupOnLogin(allGroupIds);
                        // The merged coin count is copied back and the refresh flag cleared, so
                        // the next login uses the sync path unless the record is flagged again.
                        userData.setCoins(coins);
                        userData.setRefresh(false);
                    } else {
                        //同步数据
                        UserDataUtil.setFireBaseDate(userData.getCoins());
                    }
                    // The record written back holds the union of local and remote groups.
                    userData.groupsSet(groupIds);
                    reference.setValue(userData);
                }
            }
        });
    }

    /**
     * Static bridge so that code inside the anonymous listener can call the private instance
     * method.
     */
    private static void invokeRegister(FirebaseHelper helper, String uid) {
        helper.onRegister(uid);
    }

    /**
     * Grants the registration coins and, when an inviter id is stored, the invitee bonus, then
     * shows their sum; with an invitee bonus of 100 and login coins of 50 the dialog shows 150.
     */
    private void onRegister(String uid) {
        int coins = 0;
        if (AppConfig.inviteState == 2) {
            // A pending invite state of 2 is reset to 0 for a newly registered account.
            AppConfig.inviteState = 0;
        }
        String inviteUid = SharedPreferencesUtil.getSharePreferValue(mActivity, "invitedUId", "");
        if (!"".equals(inviteUid)) {
            Item.COIN.preGain(GainLocation.INVITED, AppSettings.getInviteeCoins(), true);
            Item.COIN.gain(GainLocation.INVITED, AppSettings.getInviteeCoins());
            coins += AppSettings.getInviteeCoins();
            final String iUid = inviteUid;
            FirebaseDatabase.getInstance().getReference().child("users").child(iUid).child("invited").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The inviter's "invited" value is a comma-separated list of uids; an empty or
                    // missing list becomes just this uid, otherwise ",uid" is appended, e.g. "a"
                    // becomes "a,b".
                    String oldUids = (String) dataSnapshot.getValue();
                    String uids;
                    if (oldUids == null || "".equals(oldUids)) {
                        uids = uid;
                    } else {
                        uids = oldUids + "," + uid;
                    }
                    FirebaseDatabase.getInstance().getReference().child("users").child(iUid).child("invited").setValue(uids);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    databaseError.getMessage();
                }
            });
        }
        coins += AppSettings.getLoginCoins();
        Item.COIN.gain(GainLocation.REGISTER, AppSettings.getLoginCoins());
        mActivity.SHOW_COINS_DIALOG(coins);
        mActivity.UPDATE_MENU_COINS();
    }

    /**
     * Downloads the daily reward file on a background thread and inserts a picture for each entry
     * not already stored, then records the version.
     */
    private void updateRewardData(int version) {
        ThreadPoolHelper.executeNetTask(() -> {
            Context context = CrossStitchApp.getInstance();
            File configDir = new File(context.getFilesDir(), "config");
            File rewardFile = new File(configDir, "reward_free.json");
            File tempFile = new File(configDir, "reward_free.json.temp");
            if (HttpUtil.getFile("https://firebasestorage.googleapis.com/v0/b/cross-stitch-joy.appspot.com/o/public%2Freward_free.json?alt=media", tempFile, null, 10000, null)) {
                tempFile.renameTo(rewardFile);
                JSONObject json = JsonUtil.readJson(rewardFile);

                int groupId;
                try {
                    // Ids already stored as daily free pictures; matching keys are skipped so
                    // entries are not added twice.
                    Set<Integer> dailyIdSet = mPicService.getDailyFreeIds();
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        try {
                            groupId = Integer.parseInt(it.next());
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        if (dailyIdSet.contains(groupId)) {
                            continue;
                        }
                        Picture picture = new Picture();
                        // Daily reward pictures belong to no real group and use the fixed group id
                        // -2.
                        picture.setGroupId(-2L);
                        picture.setColors(32);
                        picture.setFirebaseVersion(AppConfig.FirebaseVersion);
                        JSONObject object = json.getJSONObject("" + groupId);
                        DownloadTask task = new DownloadTask();
                        task.setUrl("gs://cross-stitch-joy.appspot.com/" + object.getString("path"));
                        task.setIsGroup(0);
                        task.setTaskId(0L);
                        long taskId = mTaskService.insert(task);
                        picture.setPixelsBitmap("gs://" + taskId);
                        // Marks the picture as a daily reward and as not yet visible.
                        picture.addFlag(Picture.STATE_DAILY_REWARD + Picture.STATE_DAILY_INVISIBLE);
                        // An entry without srcPath is a mystery picture and gets no source-image
                        // task.
                        if (!object.has("srcPath")) {
                            picture.setMysteryType(true);
                        } else {
                            task = new DownloadTask();
                            task.setUrl("gs://cross-stitch-joy.appspot.com/" + object.getString("srcPath"));
                            task.setIsGroup(0);
                            task.setTaskId(0L);
                            taskId = mTaskService.insert(task);
                            picture.setSrcBitmap("gs://" + taskId);
                        }
                        mPicService.insert(picture);
                    }

                    // The version is stored only after every entry was inserted; an exception
                    // leaves the old version so the next config read tries again.
                    SharedPreferencesUtil.setSharePreferValue(CrossStitchApp.getInstance(), "daily_reward_version", version);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, Priority.FIREBASE_TASK);
    }

    /**
     * Starts a download at most once per task row while it is in progress; hookId is the group or
     * picture id the result is written to.
     */
    public synchronized void addDownloadTask(long taskId, long hookId) {
        if (!taskIdSet.contains(taskId)) {
            DownloadTask task = mTaskService.load(taskId);
            if (task==null) {
                return;
            }
            // The hook id is stored on the task so that onDownloadSuccess knows which group or
            // picture row to update.
            task.setTaskId(hookId);
            taskIdSet.add(taskId);
            download(task);
        }
    }

    private void download(DownloadTask task) {
        ThreadPoolHelper.Companion.executeNetTask(()-> {
            // Drops the first 34 characters, the bucket prefix every task URL in this class is
            // built with, and escapes slashes; "a/b.png" becomes "a%2Fb.png".
            String encodeUrl = task.getUrl().substring(34).replace("/", "%2F");
            String fromUrl = task.getUrl().substring(task.getUrl().lastIndexOf('/') + 1);
            String targetUrl;
            StringBuilder stringBuilder = new StringBuilder().append(mActivity.getFilesDir().getAbsolutePath()).append(File.separator);
            // PNG files are pixel images and go to the pixels_bitmap folder; anything else goes to
            // source_bitmap, keeping the file's own name.
            if (fromUrl.endsWith("png")) {
                targetUrl = stringBuilder.append("pixels_bitmap").toString();
            } else {
                targetUrl = stringBuilder.append("source_bitmap").toString();
            }
            targetUrl+=File.separator + fromUrl;
            File source = new File(targetUrl);
            String url = "https://firebasestorage.googleapis.com/v0/b/cross-stitch-joy.appspot.com/o/" + encodeUrl + "?alt=media";
            // Success needs both a reported download and the target file being present on disk.
            if (HttpUtil.getFile(url, source, null, 10000, null) && new File(targetUrl).exists()) {
                onDownloadSuccess(task, targetUrl);
            } else {
                onDownloadFailure(task);
            }
        }, Priority.HTTP_TASK);
    }

    public void onDownloadFailure(DownloadTask task) {
        // Removes the task row id, the same key addDownloadTask added, so the download can be
        // requested again.
        taskIdSet.remove(task.getId());
    }

    /**
     * Writes the local path into the hooked group or picture, notifies listeners and deletes the
     * task row, which the placeholder no longer needs.
     */
    public void onDownloadSuccess(DownloadTask task, String path) {
        if (task.getIsGroup() == 1) {
            Group group = mGroupService.load(task.getTaskId());
            group.setCover(path);
            mGroupService.update(group);
            mActivity.updateGroupCover(task.getTaskId());
        } else {
            Picture dbPicture = mPicService.load(task.getTaskId());
            if (dbPicture ==null) {
                return;
            }
            // A PNG path is the pixel image, whose decoded size also sets the picture's width and
            // height; other paths set the source image.
            if (path.endsWith("png")) {
                dbPicture.setPixelsBitmap(path);
                Bitmap bitmap = com.evnelia.app.cross.stitch.util.FileHelper.loadBitmap(path);
                dbPicture.setWidth(bitmap.getWidth());
                dbPicture.setHeight(bitmap.getHeight());
            } else {
                dbPicture.setSrcBitmap(path);
            }
            mPicService.update(dbPicture);
        }

        AppSettings.getStateChangeNotifier().notifyListeners(true, listener -> {
            // Listeners get the hook id and whether it is a group; the lambda returns null to
            // satisfy the listener's return type.
            listener.onTaskFinish(task.getTaskId(), task.getIsGroup() == 1);
            return null;
        });
        taskIdSet.remove(task.getId());
        mTaskService.delete(task);
    }

    /**
     * Reads the "num" counter of a picture's statistics node and writes back that value minus one,
     * e.g. 10 becomes 9; a missing counter is left as it is.
     */
    public static void updatePicVisitNum(String cloudPicId) {
        FirebaseDatabase.getInstance().getReference().child("statistics").child(cloudPicId).child("num").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot == null) {
                    return;
                }
                Object o = dataSnapshot.getValue();
                if (o == null) {
                    return;
                }
                int num = ((Number) o).intValue() - 1;
                FirebaseDatabase.getInstance().getReference().child("statistics").child(cloudPicId).child("num").setValue(num);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Returns the cover path for a group's unique id from the stored config file, or null when the
     * file, the entry or its cover is missing or unreadable.
     */
    public static String getGroupCover(Group group) {
        if (configJson==null) {
            Context context = CrossStitchApp.getInstance();
            File configDir = new File(context.getFilesDir(), "config");
            File configFile = new File(configDir, "cross_stitch_joy.json");
            if (!configFile.exists()) {
                return null;
            }
            try {
                configJson = new JSONObject(FileUtil.readText(configFile));
            } catch (JSONException e) {
                return null;
            }
        }
        try {
            JSONObject groupJson = configJson.getJSONObject(""+group.getUniqueId());
            return groupJson.getString("cover");
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Static accessors let the anonymous listener classes reach this instance's fields through the
     * helper passed in.
     */
    private static MainActivity getActivity(FirebaseHelper helper) {
        return helper.mActivity;
    }

    private static GroupService getGroupService(FirebaseHelper helper) {
        return helper.mGroupService;
    }

    private static DownloadTaskService getTaskService(FirebaseHelper helper) {
        return helper.mTaskService;
    }

    private static PicService getPicService(FirebaseHelper helper) {
        return helper.mPicService;
    }
}
