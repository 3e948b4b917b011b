/*
 * Turns a photo into a cross-stitch pattern: the user rotates it in an edit view, it is redrawn at
 * a chosen stitch size on a background task, and it is reduced to a chosen number of colors, with
 * an optional GPU filter and dither. A rotation, or the first time the window gains focus, copies
 * the edit view's base bitmap and sends message 239, which replays the stitch size and schedules a
 * rescale. The rescale posts back to the handler, and message 516 then caps the colors seek bar
 * and quantizes. Pressing done opens an import dialog that pays with coins or with a free import
 * item. After payment the quantized bitmap is saved, stored as a picture and opened in a stitch
 * screen.
 */
package com.evnelia.app.cross.stitch.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.dialog.CoinPurchaseDialog;
import com.evnelia.app.cross.stitch.dialog.ImportDialog;
import com.evnelia.app.cross.stitch.filter.FilterEnum;
import com.evnelia.app.cross.stitch.helper.CoinPurchaseHelper;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.ConsumeLocation;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.model.Picture;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.evnelia.app.cross.stitch.util.ScreenBitmapUtil;
import com.evnelia.app.cross.stitch.widget.DegreeScaleView;
import com.evnelia.app.cross.stitch.widget.EditPhotoView;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.quant.Quantizer;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import executor.TaskExecutor;
import gpufilter.GpuFilterFactory;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;
import repository.PictureRepository;

public class ImportPhotoActivity extends BaseActivity implements DegreeScaleView.ScaleListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnDialogButtonClickListener, CoinPurchaseHelper.PurchaseListener {
    /**
     * Stitch seek bar progress at the last release. Its starting value of 10 makes the longer side
     * begin at 10 * 10 + 60 = 160 stitches.
     */
    private int lastStitchProgress = 10;
    /**
     * Both values are copied from the selected FilterEnum entry and read by applyQuantization.
     * Filter types 1 and 2 skip the GPU filter.
     */
    private float dither = 0f;
    private int filterType = 1;
    /**
     * Pattern size in stitches, set from the stitch seek bar and the base bitmap's aspect ratio. A
     * product of 30000 or more counts as super size and raises the coin price.
     */
    private int width;
    private int height;
    /**
     * Color count at the last seek bar release. onStopTrackingTouch compares it with colors so
     * that an unchanged count is not quantized again.
     */
    private int lastColors;
    /**
     * Number of distinct pixel values in the latest rescaled bitmap; it limits how far the colors
     * seek bar can go.
     */
    private int originalColors;
    /**
     * Each bitmap feeds the next. The base bitmap is the rotated photo from the edit view, the
     * scaled bitmap is that photo redrawn at width x height, and the quantized bitmap is the
     * filtered, color-reduced result that is shown and saved.
     */
    private Bitmap baseBitmap;
    private Bitmap scaledBitmap;
    private Bitmap quantizedBitmap;
    protected ViewPager viewPager;
    /**
     * Edit and filter pages, inflated once in bindViews and handed to the ViewPager by
     * ImportPagerAdapter.
     */
    private View[] pages;
    private TabLayout tabLayout;

    private AppCompatSeekBar stitchesSeekBar;
    private AppCompatSeekBar colorsSeekBar;
    private EditPhotoView editPhotoView;
    private DegreeScaleView degreeScaleView;
    private View rotateButton;
    private View resetButton;
    private TextView stitchesLabel;
    private TextView sizeLabel;
    private TextView colorsLabel;
    /**
     * Target color count, always seek bar progress plus 8, so progress 0 means 8 colors.
     */
    private int colors;

    private CoinPurchaseHelper purchaseHelper;

    private FilterEnum[] filters;
    /**
     * Takes messages 239 and 516 and also runs the runnables that rescaleBitmap posts, so all of
     * them run on the thread that created the activity.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what){
                // base bitmap changed: reapply the current stitch size and rescale
                case 239:
                    // setProgress alone reports fromUser as false, which onProgressChanged
                    // ignores. Calling it directly with true recomputes width and height for the
                    // new base bitmap's aspect ratio.
                    stitchesSeekBar.setProgress(lastStitchProgress);
                    onProgressChanged(stitchesSeekBar, lastStitchProgress, true);
                    scheduleRescaleTask();
                    break;
                // rescaled bitmap ready: limit the colors seek bar to the colors it holds
                case 516:
                    // Progress covers at most 24 steps above 8 and never more than the scaled
                    // colors. With 20 source colors the max is 12, giving 8 to 20 colors; with 100
                    // it is 24, giving up to 32. With 5 the max is -3, so progress is clamped to 0
                    // and colors becomes 5.
                    int maxColors = originalColors - 8 < 24 ? originalColors - 8 : 24;
                    int maxProgress = maxColors < 0 ? 0 : maxColors;
                    int lastColoIndex = colorsSeekBar.getProgress();
                    colorsSeekBar.setMax(maxProgress);
                    // Keeps the user's earlier choice when it still fits under the new max;
                    // otherwise it clamps to the max.
                    if (lastColoIndex < maxProgress){
                        colorsSeekBar.setProgress(lastColoIndex);
                        colorsLabel.setText("" + (lastColoIndex + 8));
                        colors = lastColoIndex + 8;
                    } else {
                        colorsSeekBar.setProgress(maxProgress);
                        colorsLabel.setText("" + (maxColors + 8));
                        colors = maxColors + 8;
                    }
                    applyQuantization(colors);
                    break;
            }

            return false;
        }
    });

    /**
     * Serves the two prebuilt pages. Because isViewFromObject compares identity, instantiateItem
     * returns the page view itself as its key.
     */
    private class ImportPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pages[position]);
            return pages[position];
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pages[position]);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles match the two tabs added in bindViews.
            return getString(position == 0 ? R.string.import_edit : R.string.import_filter);
        }
    }

    private GPUImage gpuImage;

    private int selectedFilter;
    private FilterListAdapter filterAdapter;

    /**
     * Recolors the stitch seek bar and labels and swaps the size caption. onProgressChanged calls
     * it only when width * height crosses 30000 in either direction.
     */
    private void updateSizeUi(boolean isSuperSize) {
        int color;
        int textColor;
        int string;

        if (isSuperSize){
            color = getResources().getColor(R.color.tertiaryColor);
            textColor = color;
            string = R.string.import_super_size;
        }else {
            textColor = Color.BLACK;
            color = getResources().getColor(R.color.secondaryColor);
            string = R.string.import_size;
        }

        stitchesSeekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        stitchesSeekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        stitchesLabel.setTextColor(textColor);
        sizeLabel.setTextColor(textColor);
        sizeLabel.setText(string);
    }

    @Override
    public void onVipActivated() {

    }

    /**
     * Runs the save and launch on the TaskExecutor at RUN_NOW priority. consumeString names how
     * the import was paid for.
     */
    private void processAsync(String consumeString) {
        TaskExecutor.Companion.executeLocal(() -> {
            saveAndOpenStitch(consumeString);
        }, Priority.RUN_NOW);
    }

    /**
     * Id 2 pays with coins, 800 for super size and 500 otherwise; if that fails, the coin purchase
     * dialog opens and onCoinsDismissed retries the purchase. Id 3 consumes one IMPORT item and
     * does nothing if that fails. The click is always reported as handled.
     */
    @Override
    public boolean onDialogButtonClick(int id) {
        switch (id){
            case 2:
            {
                // Example: 160 x 120 = 19200 is below 30000 and costs 500 coins, while 200 x 150 =
                // 30000 costs 800.
                boolean isLarge = width * height >= 30000;
                int requireCoin = isLarge ? 800 : 500;
                if (Item.IMPORT.useByCoins(requireCoin)){
                    processAsync(isLarge ? "large_coins" : "normal_coins");
                }else {
                    showCoinDialog();
                }
            }
            break;
            case 3:
            {
                boolean isLarge = width * height >= 30000;
                if (Item.IMPORT.consume(ConsumeLocation.DEFAULT, 1)){
                    processAsync(isLarge ? "large_free" : "normal_free");
                }
            }
            break;
        }

        return true;
    }

    /**
     * pages[0] is inflated without a parent, so its controls are looked up on that view and not
     * through the activity.
     */
    private void bindEditViews(){
        degreeScaleView = pages[0].findViewById(R.id.degree_scale_view);
        rotateButton = pages[0].findViewById(R.id.rotate);
        resetButton = pages[0].findViewById(R.id.reset);
        stitchesSeekBar = pages[0].findViewById(R.id.seek_bar_stitches);
        colorsSeekBar = pages[0].findViewById(R.id.seek_bar_colors);
        stitchesLabel = pages[0].findViewById(R.id.text_stitches);
        sizeLabel = pages[0].findViewById(R.id.stitches);
        colorsLabel = pages[0].findViewById(R.id.text_colors);
    }

    /**
     * Filter choices scroll sideways in the second page, one row per FilterEnum value.
     */
    private void setupFilterList(){
        RecyclerView recyclerView = pages[1].findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new FilterListAdapter();
        recyclerView.setAdapter(filterAdapter);
    }

    /**
     * The mask view takes the click. The row position is stored at bind time so that onClick knows
     * which filter was picked.
     */
    private class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView nameText;
        private ImageView imageView;
        private View selectView;
        private int position;

        public FilterViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text);
            imageView = itemView.findViewById(R.id.img);
            selectView = itemView.findViewById(R.id.select);
            itemView.findViewById(R.id.mask).setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            selectView.setVisibility(selectedFilter == position ? View.VISIBLE : View.INVISIBLE);
            FilterEnum filter = filters[position];
            imageView.setImageResource(filter.getImgId());
            nameText.setText(filter.getNameId());
        }

        @Override
        public void onClick(View view) {
            // Clicking the row that is already selected does nothing. Otherwise the old row is
            // refreshed through the adapter, this row's marker is shown directly, and the image is
            // quantized again with the new filter type and dither at the current color count.
            if (position != selectedFilter){
                int lastSelect = selectedFilter;
                selectedFilter = position;
                filterType = filters[position].getFilterType();
                dither = filters[position].getDither();
                filterAdapter.notifyItemChanged(lastSelect);
                selectView.setVisibility(View.VISIBLE);
                applyQuantization(colors);
            }
        }
    }

    private class FilterListAdapter extends RecyclerView.Adapter<FilterViewHolder> {

        @NonNull
        @Override
        public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with no parent, like the pager pages.
            View view = getLayoutInflater().inflate(R.layout.item_filter, null);
            return new FilterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return filters.length;
        }
    }

    /**
     * Writes the quantized bitmap under files/pixels_bitmap, named by the current time in
     * milliseconds. It then counts distinct colors, inserts a Picture row and opens a stitch
     * screen with the new row id.
     */
    private void saveAndOpenStitch(String consumeString){
        final String path = getFilesDir().getAbsolutePath() + File.separator + "pixels_bitmap" + File.separator + System.currentTimeMillis();
        FileHelper.saveBitmap(quantizedBitmap, new File(path));

        PictureRepository repository = new PictureRepository();

        // This local set hides the colors field; it counts every distinct ARGB value in the saved
        // bitmap.
        Set<Integer> colors = new HashSet<>(32);
        for (int i = 0; i < quantizedBitmap.getWidth(); i++) {
            for (int j = 0; j < quantizedBitmap.getHeight(); j++) {
                colors.add(quantizedBitmap.getPixel(i, j));
            }
        }

        Picture item = new Picture();
        item.setColors(colors.size());
        item.setWidth(quantizedBitmap.getWidth());
        item.setHeight(quantizedBitmap.getHeight());
        item.setGroupId(-1L);
        item.setPixelsBitmap(path);

        item.setImportType(true);

        long projId = repository.insert(item);

        Map<String, Object> values = new HashMap<>();
        values.put("type", consumeString);
        values.put("size", width * height);
        values.put("length", Math.max(width, height));
        values.put("colors", colors.size());

        final String imagePath = item.getPixelsBitmap();
        // The stitch screen opens only when a file exists at the stored path. Otherwise the row
        // stays inserted and nothing is launched.
        if (imagePath != null && new File(imagePath).exists()) {
            addSendExtra("pid", false, null, null, projId, null, null);
            addSendFlag(16, true);
            // StitchActivity is used when the picture has the STATE_SPEC flag or the stitch mode
            // setting is true; otherwise CrossStitchActivity is used.
            boolean matchThisMode = item.containFlag(Picture.STATE_SPEC)
                    || ((Boolean) AppSettings.getStitchMode().getValue()).booleanValue();
            launchClassForResult(matchThisMode
                    ? StitchActivity.class : CrossStitchActivity.class, true);
        }
    }

    /**
     * Runs on the executor. Size and base bitmap are captured first so that the result can be
     * checked against later changes once it reaches the handler.
     */
    private void rescaleBitmap(){
        final int w = width;
        final int h = height;
        final Bitmap base = baseBitmap;
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // The whole base bitmap is stretched into w x h. Since width and height follow its aspect
        // ratio, the distortion is at most a rounding error.
        canvas.drawBitmap(base, new Rect(0,0,base.getWidth(), base.getHeight()),
                new Rect(0,0,w, h), null);

        // The distinct count caps the colors seek bar; for example, a 160 x 120 result has at most
        // 19200 colors.
        Set<Integer> colors = new HashSet<>();
        for (int i = 0; i < newBitmap.getWidth(); i++) {
            for (int j = 0; j < newBitmap.getHeight(); j++) {
                colors.add(newBitmap.getPixel(i, j));
            }
        }
        final int count = colors.size();
        // The handler was created on the thread that built the activity, so the results, the
        // colors seek bar and the quantization are updated there rather than on the executor.
        // A result for an outdated size or base bitmap is replaced by a new rescale.
        handler.post(() -> {
            if (w != width || h != height || base != baseBitmap) {
                scheduleRescaleTask();
                return;
            }
            scaledBitmap = newBitmap;
            originalColors = count;
            // Message 516 runs after the scaled bitmap and its color count are set, so its cap and
            // quantization use this result.
            handler.sendEmptyMessage(516);
        });
    }

    /**
     * The dialog is told whether the size is super size, using the same 30000 threshold as the
     * coin price.
     */
    private void showExportDialog(){
        boolean isSuperSize = width * height >= 30000;
        ImportDialog exportDialog = new ImportDialog(this);
        exportDialog.setSuperImport(isSuperSize);
        exportDialog.setListener(this);
        exportDialog.show();
    }

    /**
     * Runs on the calling thread, whether that is the handler, a seek bar release or a filter
     * click. The color count is floored at 2; for example, a scaled image with 1 color gives
     * colors = 1, but 2 is requested.
     */
    private void applyQuantization(int colorSize) {
        Bitmap bitmap = scaledBitmap;
        // filter types 1 and 2 use the scaled bitmap without a GPU filter
        if (filterType != 1 && filterType != 2){
            // A new filter is built for each call and set on the shared GPUImage before it renders
            // the scaled bitmap.
            gpuImage.setFilter(GpuFilterFactory.createFilter(this, filterType));
            bitmap = gpuImage.getBitmapWithFilterApplied(scaledBitmap);
        }
        quantizedBitmap = Quantizer.quantize(this, bitmap, new Quantizer.Builder()
                .refineSteps(3).maxColors(colorSize < 2 ? 2 : colorSize).dither(dither).build());
        editPhotoView.setImportBitmap(quantizedBitmap);
    }

    /**
     * Every stitch-size or rotation change goes through this call; the staleness check in
     * rescaleBitmap drops results that no longer match.
     */
    private void scheduleRescaleTask(){
        TaskExecutor.Companion.executeLocal(this::rescaleBitmap, Priority.RUN_NOW);
    }

    /**
     * Called after the purchase dialog closes. If the balance is still below the same price,
     * nothing happens; otherwise the coins are spent and the save starts.
     */
    @Override
    public void onCoinsDismissed(int coins) {
        boolean isLarge = width * height >= 30000;
        int needCoins = isLarge ? 800 : 500;

        if (Item.COIN.count() < needCoins) return;
        Item.IMPORT.useByCoins(needCoins);
        processAsync(isLarge ? "large_coins" : "normal_coins");
    }

    /**
     * Rotating changes the edit view's base bitmap, so the reference is refreshed and message 239
     * rebuilds the pattern at the new shape.
     */
    @Override
    public void onDegreeChanged(float degree) {
        editPhotoView.setRotationAngle(degree);
        baseBitmap = editPhotoView.getBaseBitmap();
        handler.sendEmptyMessage(239);
    }

    @Override
    public void onAnimationSettled() {
        // Also called once on the first window focus to build the first pattern.
        baseBitmap = editPhotoView.getBaseBitmap();
        handler.sendEmptyMessage(239);
    }

    @Override
    public void onOffsetChanged(float offset) {
        // The offset only moves the edit view's preview; no rescale follows until the degree or
        // settle callback.
        editPhotoView.applyRotation(offset);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic progress changes stop here; the handler calls this method directly with
        // true when it needs a recompute.
        if (!fromUser) return;
        if (seekBar == stitchesSeekBar){
            int preSize = width * height;
            boolean superSizeBefore = preSize >= 30000;
            // The longer side takes progress * 10 + 60. For a 1000 x 750 base at progress 10 that
            // gives 160 x 120. For a 710 x 1000 base it gives height 160 and width 113, rounded
            // down to an even 112.
            if (baseBitmap.getWidth() > baseBitmap.getHeight()){
                width = progress * 10 + 60;
                height = width * baseBitmap.getHeight() / baseBitmap.getWidth();
            }else {
                height = progress * 10 + 60;
                width = height * baseBitmap.getWidth() / baseBitmap.getHeight();
                width = width / 2 * 2;
            }

            int size = width * height;
            boolean superSizeAfter = size >= 30000;

            // Only a crossing of the 30000 threshold recolors the UI; the label is updated every
            // time.
            if (superSizeAfter != superSizeBefore) updateSizeUi(superSizeAfter);
            stitchesLabel.setText(width + " x " + height);
        }else {
            // Dragging only updates the label; quantization waits for the release.
            colors = progress + 8;
            colorsLabel.setText("" + colors);
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Both seek bars report here, so either release checks both values. A stitch change
        // rescales, and message 516 then quantizes with the current colors; only when the size is
        // unchanged does a color change quantize directly.
        if (stitchesSeekBar.getProgress() != lastStitchProgress){
            scheduleRescaleTask();
        }else if (lastColors != colors){
            applyQuantization(colors);
        }

        lastStitchProgress = stitchesSeekBar.getProgress();
        lastColors = colors;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_import;
    }

    @Override
    protected boolean usesToolbar() {
        return false;
    }

    @Override
    public void bindViews() {
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.import_edit)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.import_filter)));
        gpuImage = new GPUImage(this);
        pages = new View[2];
        // measure(0, 0) measures with an UNSPECIFIED spec, so the pager takes the natural height
        // of the edit page. fitEditPanelHeight later reuses that measured height.
        View view = getLayoutInflater().inflate(R.layout.import_pager_1, null);
        view.measure(0, 0);
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = view.getMeasuredHeight();
        pages[0] = view;
        view = getLayoutInflater().inflate(R.layout.import_pager_2, null);
        pages[1] = view;
        filters = FilterEnum.values();
        ImportPagerAdapter adapter = new ImportPagerAdapter();
        viewPager.setAdapter(adapter);
        // Both tabs are added by hand above and then tied to the pager, so tab clicks and swipes
        // stay in step.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
        editPhotoView = findViewById(R.id.edit_photo_view);
        bindEditViews();
        setupFilterList();
    }

    @Override
    public void setupContent() {
        degreeScaleView.setListener(this);
        rotateButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
        // Needs the measured height of pages[0], so it must run after bindViews has measured that
        // page.
        fitEditPanelHeight();
        stitchesSeekBar.setOnSeekBarChangeListener(this);
        colorsSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Makes the edit area at most as tall as it is wide, fitting it into what the screen leaves
     * after the tabs, the edit page, 40dp and the status bar. Example: 2340 - 150 - 900 - 120 - 80
     * = 1090 on a 1080-wide screen gives 1080.
     */
    public void fitEditPanelHeight(){
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        tabLayout.measure(0, 0);
        LinearLayout.LayoutParams editLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.edit_parent).getLayoutParams();
        int height = point.y - tabLayout.getMeasuredHeight() - pages[0].getMeasuredHeight();
        height -= getResources().getDimensionPixelSize(R.dimen.dimen_40dp);
        height -= ScreenBitmapUtil.getStatusBarHeight(this);
        int width = point.x;
        editLayoutParams.height = width < height ? width : height;
    }

    public void showCoinDialog() {
        // One helper is created on first use and reused; its listener is set again and a new
        // dialog is shown on each call.
        if (purchaseHelper == null){
            purchaseHelper = new CoinPurchaseHelper(this);
        }
        purchaseHelper.setListener(this);
        CoinPurchaseDialog dialog = new CoinPurchaseDialog(this, purchaseHelper);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rotate:
                degreeScaleView.advanceOffset();
                break;
            case R.id.reset:
                degreeScaleView.resetOffset();
                break;
            case R.id.done:
                showExportDialog();
                break;
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the helper when one was created.
        if (purchaseHelper != null) purchaseHelper.clearListener();
    }

    /**
     * Set after the first focus gain so that later focus changes, such as when a dialog closes, do
     * not rebuild the pattern.
     */
    private boolean focusHandled = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !focusHandled){
            onAnimationSettled();
            focusHandled = true;
        }
    }
}
