/*
 * Coordinates native ads as a lazily created singleton: it picks ad items from an online or test
 * JSON config, filters and weights them, hands them to NativeAdAdapter instances, and downloads
 * and caches their images. Activity lifecycle callbacks track the resumed activity, so adapters
 * asked to load while ads are switched off are parked per activity class name and retried on
 * resume or when a config-fetched local broadcast arrives. A connectivity receiver, debounced
 * through the main Handler, replays display tasks deferred while offline. Downloads run on
 * TaskQueue, decoding on a cached pool, and results return to adapters on the main thread.
 */
package com.ixtafen.nativead;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import services.EventTracker;
import services.EventTrackerDefaults;
import services.OnlineParamProvider;

class NativeAdManager {
    /**
     * Set by the first getInstance call and reused after that.
     */
    private static NativeAdManager instance;
    /**
     * Placeholder until the constructor reads the package versionName; isNativeAdsEnabled compares
     * it with no_ad_version_name.
     */
    static String appVersionName = "x.x.x";

    static EventTracker eventTracker;

    /**
     * Starts as DefaultParamProvider.INSTANCE. The constructor starts a fetch only in that case,
     * and isDisabled only applies when it is FeaturedFragment.INSTANCE.
     */
    static OnlineParamProvider configProvider = DefaultParamProvider.INSTANCE;

    /**
     * Filled by setGlobalParam; trackEvent copies only its area_id entry into event parameters.
     */
    static Map globalParams = new HashMap();

    static String appId = "";

    static String abTestGroup = "";

    /**
     * Maps a material id to the areaId current at its first recorded show, so trackShow can skip
     * repeat show events in the same area.
     */
    private static Map showedMaterials = new ConcurrentHashMap<>();
    private static String areaId = "";
    /**
     * 32 MiB (33,554,432 bytes), checked once by initImageCache when the singleton is built.
     */
    private static long maxCacheBytes = 1024 * 1024 * 32;
    private TaskQueue taskRunner;

    /**
     * Any provider other than FeaturedFragment.INSTANCE never disables ads through this check.
     */
    static boolean isDisabled() {
        return configProvider == FeaturedFragment.INSTANCE && FeaturedFragment.isAdsDisabled();
    }

    /**
     * The order matters: downloadPrefs and downloadedUrls must exist before initImageCache, which
     * removes pruned entries from both. taskRunner is created inside initImageCache, so the config
     * fetch at the end must come after it.
     */
    private NativeAdManager(Context c) {
        initTracker();
        try {
            PackageInfo pinfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            appVersionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Mode 0 is Context.MODE_PRIVATE.
        weightPrefs = c.getSharedPreferences(".ad_weight", 0);
        downloadPrefs = c.getSharedPreferences(".ad_download", 0);
        // Seeds the in-memory set from the stored keys. Those keys are hashKey values, while
        // markDownloaded adds raw URLs, so isImageCached also checks downloadPrefs by hashKey.
        Map<String, ?> map = downloadPrefs.getAll();
        if (map != null) {
            for (String s : map.keySet()) {
                downloadedUrls.add(s);
            }
        }
        adStorage = new ExportDialog(c);
        // inSampleSize 2 decodes cached images at half width and half height, a quarter of the
        // pixels, on screens narrower than 600 px.
        if (c.getResources().getDisplayMetrics().widthPixels < 600) {
            this.decodeOptions.inSampleSize = 2;
        }

        try {
            // The broad catch also covers an app without a meta-data bundle, which leaves testMode
            // false.
            ApplicationInfo applicationInfo = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle.containsKey("native.ad.test")) {
                testMode = bundle.getBoolean("native.ad.test");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // uploadStats starts false; outside test mode it turns on only when the online param
        // upload_stats is exactly "1".
        if (testMode) {
            uploadStats = false;
        } else if ("1".equals(configProvider.getOnlineParam("upload_stats"))) {
            uploadStats = true;
        }

        initImageCache(c);

        Application application = (Application) c.getApplicationContext();
        // Initial connectivity snapshot; after that, connectivityReceiver updates it through
        // onNetworkChanged.
        networkConnected = AdUtils.isNetworkConnected(application);
        application.registerComponentCallbacks(new ComponentCallbacks2() {

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {

            }

            @Override
            public void onTrimMemory(int level) {
                // 检查内存状态是否为TRIM_MEMORY_UI_HIDDEN
                if (level == TRIM_MEMORY_UI_HIDDEN) {
                    // Resetting firstResume makes the next onActivityResumed register the
                    // connectivity receiver again, so the receiver is only active while the UI is
                    // in the foreground.
                    firstResume = true;
                    if (receiverRegistered) {
                        try {
                            // unregisterReceiver throws IllegalArgumentException for a receiver
                            // that is not registered; the flag plus the catch keep this from
                            // crashing.
                            application.unregisterReceiver(connectivityReceiver);
                            receiverRegistered = false;
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    if (uploadStats && networkConnected) {
                        // Runs the upload on the single-thread downloadExecutor so it stays off
                        // the main thread.
                        downloadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                adStorage.upload();
                            }
                        });
                    }
                }
            }
        });

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Recorded so that loadPendingForCurrentActivity and setPendingAdapter act on the
                // activity now in front.
                currentActivityName = activity.getClass().getName();
                currentActivity = activity;
                if (firstResume) {
                    firstResume = false;
                    application.registerReceiver(connectivityReceiver,
                            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    receiverRegistered = true;
                }
                // Matching is by class name, so onReturned fires once when any instance of the
                // recorded activity class resumes, and then the pending pair is cleared.
                if (currentActivityName.equals(pendingActivityName) && pendingAdapter != null) {
                    pendingAdapter.onReturned();
                    pendingActivityName = null;
                    pendingAdapter = null;
                }
                loadPendingForCurrentActivity();
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // All bookkeeping is keyed by class name, so destroying one instance drops the
                // parked adapters, deferred tasks and overflow data of every instance of that
                // class.
                String name = activity.getClass().getName();
                pendingNetworkTasks.remove(name);
                pendingAdapters.remove(name);
                Set<NativeAdAdapter> set = adaptersByActivity.remove(name);
                if (set != null) {
                    for (NativeAdAdapter adapter : set) {
                        overflowAds.remove(adapter);
                        loadCounts.remove(adapter);
                    }
                }
                if (name.equals(pendingActivityName)) {
                    pendingAdapter = null;
                }
            }
        });

        final Context appContext = c.getApplicationContext();

        // One-shot receiver: after the first config-fetched broadcast it retries parked adapters
        // and unregisters itself.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadPendingForCurrentActivity();
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(this);
            }
        };
        // Register to receive config fetched broadcast
        LocalBroadcastManager.getInstance(appContext).registerReceiver(
                receiver, new IntentFilter("ACTION_CONFIG_FETCHED"));

        if (configProvider == DefaultParamProvider.INSTANCE) {
            DefaultParamProvider.INSTANCE.fetch(appContext, taskRunner);
        }
    }

    /**
     * If building AnalyticsEventTracker throws any Throwable, including linkage errors, a fallback
     * tracker delegating to EventTrackerDefaults is used instead.
     */
    private void initTracker() {
        if (eventTracker == null) {
            try {
                eventTracker = new AnalyticsEventTracker();
            } catch (Throwable e) {
                e.printStackTrace();
                eventTracker = new EventTracker() {

                    @Override
                    public void trackEvent(String key, Map params) {
                        EventTrackerDefaults.trackEvent(this, key, params);
                    }
                };
            }
        }
    }

    /**
     * Besides building the singleton on the first call, this records first_version and first_time
     * in .variables only when first_version is not yet stored.
     */
    public static NativeAdManager getInstance(Context c) {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                instance = new NativeAdManager(c);
                SharedPreferences preferences = c.getSharedPreferences(".variables", 0);
                if (!preferences.contains("first_version")) {
                    preferences.edit()
                            .putString("first_version", AdUtils.getVersionName(c))
                            .putLong("first_time", System.currentTimeMillis())
                            .apply();
                }
            }
        }
        return instance;
    }

    /**
     * Sums the sizes of all cached files. When the total exceeds maxCacheBytes, it deletes the
     * oldest half, rounded down (7 files means 3 deleted). It also removes each deleted file's key
     * from downloadPrefs and downloadedUrls, so those images count as uncached again.
     */
    private void initImageCache(Context c) {
        imageExecutor = Executors.newCachedThreadPool();
        taskRunner = new TaskQueue();
        imageCacheDir = AdUtils.getCacheDir(c, "ad_image");

        File[] temp;
        long size = 0;
        for (File file : (temp = imageCacheDir.listFiles())) {
            size += file.length();
        }

        // Cache too large: delete the older half of the files
        if (size > maxCacheBytes) {
            List<File> files = new ArrayList<>();
            files.addAll(Arrays.asList(temp));
            // Sorts by ascending lastModified, which puts the oldest files first for deletion.
            Collections.sort(files, (file1, file2) -> {
                if (file1.lastModified() > file2.lastModified()) {
                    return 1;
                } else if (file1.lastModified() == file2.lastModified()) {
                    return 0;
                }
                return -1;
            });

            for (int i = 0; i < files.size() / 2; i++) {
                files.get(i).delete();
                // Stripping ".png" from the file name recovers the hashKey that markDownloaded
                // stored.
                String key = files.get(i).getName().replace(".png", "");
                downloadPrefs.edit().remove(key).apply();
                downloadedUrls.remove(key);
            }
        }
    }

    /**
     * Decimal String.hashCode, which may be negative such as "-12345"; different URLs with the
     * same hash share one file name.
     */
    private String hashKey(String key) {
        return String.valueOf(key.hashCode());
    }

    /**
     * When area_id changes from a non-empty value, every entry whose value equals the old area id
     * is removed, whatever its key. The new area_id entry survives because it was put first and
     * differs from the old value; for example, changing "a" to "b" drops all entries valued "a".
     */
    public static void setGlobalParam(String key, String value) {
        globalParams.put(key, value);
        if ("area_id".equals(key)) {
            if (!TextUtils.isEmpty(areaId) && !value.equals(areaId)) {
                Iterator iterator = globalParams.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (entry.getValue().equals(areaId)) {
                        iterator.remove();
                    }
                }
            }
            areaId = value;
        }
    }

    /**
     * Builds a fresh parameter map per event from the ad item plus area_id, abTestGroup (only when
     * non-empty) and appId.
     */
    private static void trackEvent(String key, AdItem adItem) {
        Map map = new HashMap();
        if (globalParams.containsKey("area_id")) {
            map.put("area_id", globalParams.get("area_id"));
        }
        if (!TextUtils.isEmpty(abTestGroup)) {
            map.put("abtest", abTestGroup);
        }
        map.put("ad_type", adItem.adType);
        map.put("ad_material_type", adItem.materialType);
        map.put("ad_material_id", adItem.materialId);
        map.put("ad_group_id", adItem.groupId);
        map.put("ad_id", adItem.adId);
        map.put("app_id", appId);
        eventTracker.trackEvent(key, map);
        if (AdLog.enabled) {
            AdLog.info(String.format("trackEvent key:%s, params:%s", key, map));
        }
    }

    public static void trackClick(AdItem adItem) {
        if (!TextUtils.isEmpty(adItem.materialId)) {
            trackEvent("ad_click", adItem);
        } else {
            AdLog.info("ad_id:" + adItem.adId + " has no materialId");
        }
    }

    /**
     * The first show of a material records the current areaId. A later show in that same area is
     * skipped. In another area the event is sent every time, because the recorded area is never
     * updated.
     */
    public static void trackShow(AdItem adItem) {
        if (!TextUtils.isEmpty(adItem.materialId)) {
            if (showedMaterials.containsKey(adItem.materialId)) {
                if (showedMaterials.get(adItem.materialId).equals(areaId)) {
                    return;
                }
            } else {
                showedMaterials.put(adItem.materialId, areaId);
            }
            trackEvent("ad_show", adItem);
        } else {
            AdLog.info("ad_id:" + adItem.adId + " has no materialId");
        }
    }

    /**
     * Returns the saved display weight for {@code url}, or {@code defaultValue} if none is saved.
     */
    public int getWeight(String url, int defaultValue) {
        // loadAdInternal looks weights up by the ad's packageName.
        return weightPrefs.getInt(url, defaultValue);
    }

    /**
     * 重置{@code url}图片的显示权重。
     */
    public void resetWeight(String url) {
        // Stores 0 rather than removing the key, so getWeight returns 0 afterwards instead of the
        // default.
        weightPrefs.edit().putInt(url, 0).apply();
    }

    /**
     * 是否已经缓存了{@code url}的图片。
     */
    public boolean isImageCached(String url) {
        // A URL counts as cached if it was marked in this process, is a local URI, or has a stored
        // hashKey from an earlier run.
        return downloadedUrls.contains(url) || AdUtils.isLocalUri(url) || downloadPrefs.contains(hashKey(url));
    }

    /**
     * Returns the absolute path of the cached image.
     */
    public String imagePath(String url) {
        String fileName = hashKey(url) + ".png";
        return new File(imageCacheDir, fileName).getAbsolutePath();
    }

    /**
     * 标记 {@code url} 为已下载状态
     */
    public void markDownloaded(String url) {
        // Only the first call for a URL writes; the preferences keep the hashKey while the set
        // keeps the URL itself.
        if (!downloadedUrls.contains(url)) {
            downloadPrefs.edit().putBoolean(hashKey(url), true).apply();
            downloadedUrls.add(url);
        }
    }

    /**
     * 动态加载广告
     */
    public void loadAd(Activity activity, NativeAdAdapter adapter) {
        loadAdInternal(activity, adapter, true);
    }

    /**
     * When ads are off and not in test mode, the adapter is parked under the activity class name.
     * Otherwise the adapter is registered under the activity, and the ad list is parsed and
     * filtered: no installed packages, alternate support when required, and a matching country.
     * The list is then sorted, trimmed to the limit and handed to the adapter. loadCounts for the
     * adapter is reset to 0.
     */
    public void loadAdInternal(Activity activity, NativeAdAdapter adapter, boolean canRemove) {
        if (!testMode && !isNativeAdsEnabled()) {
            String name = activity.getClass().getName();
            Set<NativeAdAdapter> set = pendingAdapters.get(name);
            if (set == null) {
                set = new HashSet<>();
            }
            set.add(adapter);
            pendingAdapters.put(name, set);
            AdLog.debug("pendingNativeAdAdapters add, from:" + name);
        } else {
            String name = activity.getClass().getName();
            Set<NativeAdAdapter> set = adaptersByActivity.get(name);
            if (set == null) {
                set = new HashSet<>();
            }
            set.add(adapter);
            adaptersByActivity.put(name, set);
            // loadPendingForCurrentActivity passes false because it iterates the parked set
            // itself; removing from that set here would raise ConcurrentModificationException.
            if (canRemove) {
                if (pendingAdapters.containsKey(name)) {
                    pendingAdapters.get(name).remove(adapter);
                }
            }

            String adJson;
            // Lines of assets/test.json are joined without newlines. On an IOException whatever
            // was read so far, possibly nothing, is parsed.
            if (testMode) {
                AssetManager am = activity.getAssets();
                StringBuilder builder = new StringBuilder();
                String line;
                try (InputStream readStream = am.open("test.json");
                     BufferedReader bufreader = new BufferedReader(new InputStreamReader(readStream))) {
                    while ((line = bufreader.readLine()) != null) {
                        builder.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                adJson = builder.toString();
            } else {
                adJson = configProvider.getOnlineParam("native_ads");
            }

            try {
                RewardHandler rewardHandler = RewardHandler.parse(this, adJson, adapter.placement);
                // Lowercased to match the item country lists, for example "US" becomes "us". An
                // item with an empty list is shown everywhere.
                String country = Locale.getDefault().getCountry().toLowerCase();

                List<AdItem> temp = new ArrayList<>();
                RewardHandler.Limit listLength;
                if (adapter.alternate) {
                    listLength = rewardHandler.alternateLimit;
                } else {
                    listLength = rewardHandler.defaultLimit;
                }
                for (int i = 0; i < rewardHandler.ads.size(); i++) {
                    AdItem item = rewardHandler.ads.get(i);
                    if (!AdUtils.isAppInstalled(activity, item.packageName)
                            && (!adapter.alternate || item.supportsAlternate)
                            && (item.countries.isEmpty() || item.countries.contains(country))) {
                        // A saved weight for the package replaces the weight from the config
                        // before sorting.
                        item.weight = getWeight(item.packageName, item.weight);
                        temp.add(item);
                    }
                }

                // Uses AdItem's own ordering, which determines which items survive the trim below.
                Collections.sort(temp);

                // For example, with count 3 and 5 candidates, the first 3 stay in temp and the
                // last 2 move to the surplus list.
                if (temp.size() > listLength.count) {
                    Iterator<AdItem> it = temp.iterator();
                    for (int i = 0; i < listLength.count; i++) {
                        it.next();
                    }
                    ArrayList<AdItem> surplus = new ArrayList<>();
                    while (it.hasNext()) {
                        surplus.add(it.next());
                        it.remove();
                    }
                    // Offline, the surplus is replaced by an empty list instead of being kept.
                    overflowAds.put(adapter, !networkConnected ? Collections.emptyList() : surplus);
                } else {
                    overflowAds.put(adapter, Collections.emptyList());
                }
                loadCounts.put(adapter, 0);

                RewardHandler.Limit finalListLength = listLength;
                Runnable adapterTask = new Runnable() {
                    @Override
                    public void run() {
                        adapter.setAds(temp, finalListLength);
                    }
                };

                // Online, setAds is posted so it always runs on the main thread.
                if (networkConnected) {
                    mainHandler.post(adapterTask);
                } else {
                    // Offline: show only ads whose images are cached, retry the rest once connected
                    ArrayList<AdItem> cachedAds = new ArrayList<>();
                    for (AdItem item : temp) {
                        if (isImageCached(item.imageUrl)) {
                            cachedAds.add(item);
                        }
                    }
                    // Offline, setAds runs at once on the calling thread with only the cached
                    // items. The full-list task is deferred under the activity name until
                    // onNetworkChanged sees a reconnect.
                    adapter.setAds(cachedAds, listLength);

                    if (cachedAds.size() < temp.size()) {
                        Set<Runnable> set2 = pendingNetworkTasks.get(name);
                        if (set2 == null) {
                            set2 = new HashSet<>();
                            pendingNetworkTasks.put(name, set2);
                        }
                        set2.add(adapterTask);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-runs loadAdInternal for each adapter parked under the resumed activity, but only once ads
     * are enabled and an activity has been resumed. The set is then cleared and dropped.
     */
    void loadPendingForCurrentActivity() {
        if (pendingAdapters.containsKey(currentActivityName) && isNativeAdsEnabled() && currentActivity != null) {
            Set<NativeAdAdapter> set = pendingAdapters.get(currentActivityName);
            for (NativeAdAdapter adapter : set) {
                loadAdInternal(currentActivity, adapter, false);
            }
            set.clear();
            pendingAdapters.remove(currentActivityName);
        }
    }

    /**
     * Pairs the adapter with the activity now in front; onReturned fires when an activity of that
     * class resumes again.
     */
    void setPendingAdapter(NativeAdAdapter adapter) {
        pendingActivityName = currentActivityName;
        pendingAdapter = adapter;
    }

    private File imageCacheDir;
    private ExecutorService imageExecutor;
    /**
     * A single thread, used for stats uploads when the UI is hidden.
     */
    private ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
    /**
     * URLs are never removed, so each URL is submitted for download at most once per process.
     */
    private Set enqueuedUrls = new HashSet();
    private Set downloadedUrls = Collections.synchronizedSet(new HashSet());
    private SharedPreferences weightPrefs;
    private SharedPreferences downloadPrefs;
    /**
     * Message what 1 carries a downloaded URL; every registered adapter of every activity is told
     * so it can rebind the image on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String url = (String) msg.obj;
                for (Set<NativeAdAdapter> set : adaptersByActivity.values()) {
                    for (NativeAdAdapter adapter : set) {
                        adapter.onImageDownloaded(url);
                    }
                }
            }
        }
    };

    /**
     * Shared by all decodes; the constructor may set inSampleSize to 2.
     */
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();


    /**
     * 图片没有缓存到本地，手动加入下载队列。
     */
    public void enqueueDownload(String url) {
        // Set.add returns false for a URL already queued, which skips the duplicate.
        if (enqueuedUrls.add(url)) {
            AdLog.debug("enqueueDownload " + url);
            taskRunner.submit(() -> downloadImage(url));
        }
    }

    /**
     * Runs on TaskQueue. The file at imagePath is written first, and only after the copy completes
     * is the URL marked cached and the adapters notified.
     */
    private void downloadImage(String srcUrl) {
        URL url;
        try {
            url = new URL(srcUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            AdLog.debug("MalformedURLException " + srcUrl);
            return;
        }

        try (InputStream in = new BufferedInputStream(url.openStream());
             OutputStream out = new FileOutputStream(imagePath(srcUrl))) {
            AdUtils.copy(in, out);
            out.flush();
            markDownloaded(srcUrl);
            AdLog.debug("download success " + srcUrl);
            Message message = Message.obtain();
            message.what = 1;
            message.obj = srcUrl;
            mainHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            AdLog.debug("download failed " + srcUrl);
        }
    }

    /**
     * Acts only on a real change of state. On reconnect, it posts every deferred setAds task to
     * the main thread and then clears them all.
     */
    void onNetworkChanged(boolean connected) {
        if (this.networkConnected != connected) {
            this.networkConnected = connected;
            if (connected && !pendingNetworkTasks.isEmpty()) {
                for (Set<Runnable> set : pendingNetworkTasks.values()) {
                    for (Runnable r : set) {
                        mainHandler.post(r);
                    }
                }
                pendingNetworkTasks.clear();
            }
        }
    }

    /**
     * Local URIs are set directly. Cached remote images are decoded on imageExecutor, and a weak
     * reference keeps a detached view collectable. Uncached images clear the view and queue a
     * download, whose completion reaches the adapter through onImageDownloaded.
     */
    void loadImage(ImageView imageView, String srcUrl) {
        if (isImageCached(srcUrl)) {
            if (AdUtils.isLocalUri(srcUrl)) {
                imageView.setImageURI(Uri.parse(srcUrl));
            } else {
                WeakReference<ImageView> viewRef = new WeakReference<>(imageView);
                imageExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath(srcUrl), decodeOptions);
                        ImageView iv = viewRef.get();
                        if (bitmap != null && iv != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iv.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }
                });
            }
        } else {
            imageView.setImageBitmap(null);
            enqueueDownload(srcUrl);
        }
    }

    boolean testMode;
    private boolean uploadStats;
    ExportDialog adStorage;
    private Activity currentActivity;
    private String currentActivityName;
    private String pendingActivityName;
    private NativeAdAdapter pendingAdapter;
    /**
     * Debounces connectivity broadcasts: each one cancels the pending runnable and schedules a new
     * one after reconnectDelayMillis. A burst within one second therefore ends in a single
     * onNetworkChanged with the last state, while NetworkRecovery is still called for each
     * connected broadcast.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            final boolean connected = AdUtils.isNetworkConnected(context);
            if (pendingReconnect != null) {
                mainHandler.removeCallbacks(pendingReconnect);
                pendingReconnect = null;
            }
            pendingReconnect = new Runnable() {
                @Override
                public void run() {
                    onNetworkChanged(connected);
                    pendingReconnect = null;
                }
            };
            mainHandler.postDelayed(pendingReconnect, reconnectDelayMillis);
            if (connected) {
                NetworkRecovery.onNetworkAvailable(context);
            }
        }
    };
    private static long reconnectDelayMillis = 1000;
    private Runnable pendingReconnect;
    private boolean firstResume = true;
    private boolean receiverRegistered = false;
    /**
     * Activity class name to setAds tasks deferred while offline.
     */
    private Map<String, Set<Runnable>> pendingNetworkTasks = new HashMap<>();
    /**
     * Activity class name to adapters that received ads; mainHandler notifies each of them on
     * download completion.
     */
    private Map<String, Set<NativeAdAdapter>> adaptersByActivity = new HashMap<>();
    /**
     * Activity class name to adapters waiting until ads are enabled.
     */
    private Map<String, Set<NativeAdAdapter>> pendingAdapters = new HashMap<>();
    /**
     * Adapter to the ads cut by the list limit; adapter to a load count reset to 0 on each load.
     * Both entries are removed when the owning activity class is destroyed.
     */
    Map overflowAds = new HashMap();
    Map loadCounts = new HashMap();
    private boolean networkConnected;

    /**
     * All four conditions must hold: not disabled, native_switch exactly "1", a non-empty
     * native_ads JSON, and an app version different from no_ad_version_name. For example, version
     * "2.1.0" with no_ad_version_name "2.1.0" turns ads off.
     */
    static boolean isNativeAdsEnabled() {
        return !isDisabled()
                && "1".equals(configProvider.getOnlineParam("native_switch"))
                && !TextUtils.isEmpty(configProvider.getOnlineParam("native_ads"))
                && !appVersionName.equals(configProvider.getOnlineParam("no_ad_version_name"));
    }
}
