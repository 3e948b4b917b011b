/*
 * Lets the user pick an image from the device's albums, crop it in the CutPhotoView and pass it on
 * to ImportPhotoActivity. setupContent starts two loads. The recent photos fill the grid and
 * become spinner entry 0, and the album folders are appended to the spinner. A loading dialog
 * stays up until both loads have reported through the handler. Choosing a spinner entry shows that
 * album's cover in the crop view and refills the grid, and tapping a grid photo loads it for
 * cropping. Done saves the crop on a background task, and the handler then opens the import
 * screen.
 */
package com.evnelia.app.cross.stitch.activity;

import android.app.ProgressDialog;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.album.AlbumAdapter;
import com.evnelia.app.cross.stitch.album.AlbumItem;
import com.evnelia.app.cross.stitch.album.AlbumLoader;
import com.evnelia.app.cross.stitch.album.SelectPhotoEntity;
import com.evnelia.app.cross.stitch.album.interf.OnSelectedPhotoListener;
import com.evnelia.app.cross.stitch.view.AlbumHeaderViewLayout;
import com.evnelia.app.cross.stitch.widget.CutPhotoView;
import com.ixtafen.img_loader.thread.Priority;
import executor.TaskExecutor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册中的图片并裁切后导入
 */
public class AlbumActivity extends BaseActivity implements OnSelectedPhotoListener, AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Label of the recent-photos spinner entry. bindViews overwrites it from resources, and
     * BaseActivity calls bindViews before setupContent, so the entry built in addImportedAlbum
     * uses the localized text.
     */
    public static String recentTitle = "Recently";

    private AppCompatSpinner categorySpinner;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private CutPhotoView cutPhotoView;
    private AlbumAdapter albumAdapter;
    private ArrayAdapter spinnerAdapter;
    /**
     * Backing list of the spinner adapter, holding AlbumItem entries: the recent entry at index 0
     * once loaded, then the folders in the order the loader returns them.
     */
    private List photoList;
    private ProgressDialog loadingDialog;
    private AlbumHeaderViewLayout headerLayout;
    private int itemWidth;
    private int itemSpacing;
    /**
     * Set by the first load-finished message, so the second message knows both loads are done.
     */
    private boolean photosLoaded = false;
    /**
     * Handler bound to the looper of the thread that created the activity, so the background crop
     * task can post back to it. Message 2 means the crop was saved; message 1 is sent once by each
     * loader callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 2:
                    // Opens the import screen and closes the dialog that onClick showed before the
                    // crop started.
                    launchClass(ImportPhotoActivity.class, true);
                    loadingDialog.dismiss();
                    break;
                case 1:
                    // The first message only flips the flag and the dialog closes on the second.
                    // For example, recent photos arrive and set the flag, then folders arrive and
                    // dismiss, whichever load finishes first.
                    if (photosLoaded)
                        loadingDialog.dismiss();
                    else
                        photosLoaded = true;
                    break;
                default:
            }
            return true;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    public void OnSelectedPhoto(SelectPhotoEntity entity) {
        // Expands the header if it is collapsed, so the crop view is visible when the chosen photo
        // loads into it.
        if (!headerLayout.isExpanded()) {
            headerLayout.setExpanded(true, true);
        }
        cutPhotoView.setImagePath(entity);
    }

    @Override
    protected boolean usesToolbar() {
        return false;
    }

    @Override
    public void setupContent() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.dimen_2dp);

        //计算每个item的宽高，撑满屏幕，每行4个
        itemWidth = (screenSize.x - itemSpacing * 10) / 4;
        gridLayoutManager = new GridLayoutManager(this, 4);
        albumAdapter = new AlbumAdapter(itemWidth, getLayoutInflater(), this);
        albumAdapter.setListener(this);
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        recyclerView.setAdapter(albumAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Raw list shared with the spinner adapter: adding to it and then calling
        // notifyDataSetChanged updates the dropdown.
        photoList = new ArrayList();
        spinnerAdapter = new ArrayAdapter(this, R.layout.item_spinner, photoList);
        spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        categorySpinner.setAdapter(spinnerAdapter);
        categorySpinner.setOnItemSelectedListener(this);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Consumes every key, including Back, and ignores outside touches, so the user cannot
        // close the dialog. Only the handler or the empty-recent path dismisses it.
        loadingDialog.setOnKeyListener((dialog, keyCode, event) -> true);
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.show();
        // Both loads start here. Their callbacks each send message 1, and the recent entry is
        // inserted at index 0 whichever finishes first.
        AlbumLoader.loadAllPhotos(this, list -> addImportedAlbum(list));

        AlbumLoader.loadFolders(this, list -> appendPhotos(list));
    }

    @Override
    public void bindViews() {
        recentTitle = getString(R.string.recently);
        categorySpinner = findViewById(R.id.spinner);
        recyclerView = findViewById(R.id.recycler_view);
        cutPhotoView = findViewById(R.id.cut_photo_view);
        headerLayout = findViewById(R.id.app_bar);
        findViewById(R.id.done).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.re_correct).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                this.finish();
                break;
            case R.id.re_correct:
                this.cutPhotoView.snapToScale();
                break;
            case R.id.done:
                loadingDialog.show();
                // The crop is saved off the UI thread with RUN_NOW priority. finishCutting then
                // posts message 2, so the next screen opens on the handler's thread.
                TaskExecutor.Companion.executeNetwork(this::finishCutting, Priority.RUN_NOW);
                break;
            default:
        }
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // Guards against a position beyond the backing list, which would otherwise throw on get.
        if (photoList.size() <= position) {
            return;
        }
        AlbumItem dir = (AlbumItem) photoList.get(position);
        // Shows the album's cover in the crop view at once, before its photos arrive; the loaded
        // photos then replace the grid and it scrolls to the top.
        cutPhotoView.setImagePath(dir.photo);
        AlbumLoader.loadAlbumPhotos(this, (AlbumItem) photoList.get(position), list -> showFilteredPhotos((ArrayList) list));
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {

    }

    /**
     * 加入最近图片集合
     */
    private void addImportedAlbum(ArrayList list) {
        // A null or empty recent list means there are no images, so the album list brings none
        // either: the loading dialog closes here.
        if (list == null || list.size() == 0) {
            loadingDialog.dismiss();
            return;
        }
        // Fills the grid with the recent photos and builds a synthetic album for them: rooted at
        // external storage, covered by the first photo and counting all of them.
        albumAdapter.replacePhotos(list);
        AlbumItem dir = new AlbumItem();
        dir.dir = Environment.getExternalStorageDirectory();
        dir.photo = (SelectPhotoEntity) list.get(0);
        dir.count = list.size();
        dir.name = recentTitle;
        if (spinnerAdapter != null) {
            photoList.add(0, dir);
            spinnerAdapter.notifyDataSetChanged();
            // The recent entry is inserted first, so selection 0 points at it.
            categorySpinner.setSelection(0);
            cutPhotoView.setImagePath(dir.photo);
        }
        // Counts as one of the two load-finished signals; the empty path above sends none.
        handler.sendEmptyMessage(1);
    }

    /**
     * 把相册列表加入下拉框
     */
    private void appendPhotos(ArrayList list) {
        // Folders are appended after any recent entry already at index 0.
        photoList.addAll(list);
        spinnerAdapter.notifyDataSetChanged();
        handler.sendEmptyMessage(1);
        // Runs after each folder load, so the height cap reflects the new entry count.
        limitDropdownHeight();
    }

    private void finishCutting() {
        // Runs on the executor thread; the handler message is sent only after saving returns.
        cutPhotoView.saveCroppedImage();
        handler.sendEmptyMessage(2);
    }

    private void showFilteredPhotos(ArrayList list) {
        albumAdapter.replacePhotos(list);
        recyclerView.scrollToPosition(0);
    }

    private void limitDropdownHeight() {
        try {
            // Reads the framework Spinner's private popup field by reflection. Any listed failure
            // below is caught and printed, leaving the dropdown at its default height.
            Field mPopup = Spinner.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            ListPopupWindow popupWindow =
                    (ListPopupWindow) mPopup.get(categorySpinner);
            TypedValue value = new TypedValue();
            getTheme().resolveAttribute(R.attr.dropdownListPreferredItemHeight, value, true);
            int dropdownRowHeight = (int) value.getDimension(getResources().getDisplayMetrics());
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            // The allowed height is the screen height minus 50dp. For example, 2000 px minus 150
            // px gives 1850 px; with 144 px rows, 13 entries need 1872 px, so the popup is capped
            // at 1850 px, while 12 entries (1728 px) are left alone.
            int height = size.y - getResources().getDimensionPixelSize(R.dimen.dimen_50dp);
            if (height < dropdownRowHeight * photoList.size()) {
                popupWindow.setHeight(height);
            }
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Positions 0 to 3 form the first row of four and get no top gap. Later items get one
            // spacing on top, which together with the previous row's bottom spacing makes a double
            // gap between rows.
            if (parent.getChildAdapterPosition(view) > 3)
                outRect.top = itemSpacing;
            else
                outRect.top = 0;
            outRect.bottom = itemSpacing;
            outRect.left = itemSpacing;
            outRect.right = itemSpacing;
        }
    }
}
