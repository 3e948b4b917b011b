package app.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.GroupActivity;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.util.FormatUtils;
import com.evnelia.app.cross.stitch.view.CategoryCoverImageView;
import com.ixtafen.shared_preferences.SharedPreferencesUtil;
import com.ixtafen.transmit.TransmitActivity;

import com.ixtafen.img_loader.ImageLoader;

import app.image.load.CoverDownloadTask;
import app.image.load.SourceBitmapTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.evnelia.app.cross.stitch.AppConfig;
import repository.GroupRepository;
import com.evnelia.app.cross.stitch.interf.OnAddTaskListener;
import com.evnelia.app.cross.stitch.model.Group;

public class PurchasedFragment extends BaseFragment2 {
	private RecyclerView recyclerView;
	private CategoryAdapter adapter;
	private List<Group> categories;
	private GroupRepository purchaseManager;
	private View noStitchView;
	private LinearLayoutManager layoutManager;
	/**
	 * Pixel size of R.dimen.dimen_4dp, set as top space on the first row and bottom space on the
	 * last.
	 */
	private int itemSpacing;
	/**
	 * True when the last onScrolled step moved less than 100 px vertically.
	 */
	private boolean slowScroll;
	/**
	 * True only while the list is in SCROLL_STATE_SETTLING.
	 */
	private boolean scrolling;
	private BitmapDrawable loadingDrawable;
	/**
	 * Built once on first use in bind and always ends with a separator, so a file name can be
	 * appended directly.
	 */
	private String localDir = null;

	@Override
	public void loadData() {
		Context context = getContext();
		// With no context it returns early, and adapter, layoutManager and purchaseManager stay
		// null.
		if (context == null) {
			return;
		}

		loadingDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_pic_loading);
		layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		purchaseManager = new GroupRepository();
		categories = purchaseManager.queryEnabledVisible();
		// A null result is treated as an empty list, so getItemCount and the size check in
		// onResume can rely on a list.
		if (categories == null) {
			categories = new ArrayList<>();
		}

		// An empty list shows the no_stitch placeholder in place of the list; onResume swaps them
		// back when the count changes.
		if (categories.isEmpty()) {
			noStitchView.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.INVISIBLE);
		}

		itemSpacing = context.getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
		adapter = new CategoryAdapter();
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new SpacingDecoration());
		recyclerView.addOnScrollListener(new ScrollListener());
	}

	@Override
	public View createView() {
		View view = inflater.inflate(R.layout.fragment_puchased, null);
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		noStitchView = view.findViewById(R.id.no_stitch);
		setHasOptionsMenu(false);
		return view;
	}

	@Override
	protected boolean showToolbar() {
		return true;
	}

	@Override
	public void setToolbarTitle() {
		toolbar.setTitle(R.string.menu_purchased);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a change in count refreshes the list: going from 3 groups to 4 replaces the list
		// and rebinds every row, while 3 to 3 keeps the old list.
		List<Group> categories = purchaseManager.queryEnabledVisible();
		if (categories.size() != this.categories.size()) {
			this.categories = categories;
			if (noStitchView.getVisibility() == View.VISIBLE) {
				noStitchView.setVisibility(View.INVISIBLE);
				recyclerView.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	}

	private class CategoryAdapter extends RecyclerView.Adapter {

		@Override
		public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(getContext(), R.layout.item_category, null);
			return new CategoryViewHolder(view);
		}

		@Override
		public int getItemCount() {
			return categories.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindCategory((CategoryViewHolder) holder, position);
		}

		public void bindCategory(CategoryViewHolder holder, int position) {
			holder.bind(position);
		}
	}

	private class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private CategoryCoverImageView coverImage;
		private TextView nameText;
		private View newTag;
		private TextView coinsText;

		public CategoryViewHolder(View itemView) {
			super(itemView);

			View mask = itemView.findViewById(R.id.mask);
			mask.setOnClickListener(this);

			nameText = itemView.findViewById(R.id.name_text);
			coverImage = (CategoryCoverImageView) itemView.findViewById(R.id.img);
			newTag = itemView.findViewById(R.id.new_tag);
			coinsText = (TextView) itemView.findViewById(R.id.coins);
		}

		public void bind(int position) {
			Group category = categories.get(position);
			nameText.setText(category.showName(getContext()));

			String path;
			// Mystery groups read their cover path from the "mystery_path" preference, which
			// defaults to "".
			if (category.getMystery() == 1) {
				path = SharedPreferencesUtil.getSharePreferValue(getContext(), "mystery_path", "");
			} else {
				path = category.getCover();
			}

			// An enable value of 1 hides the price; any other value shows it, formatted by
			// formatThousands.
			if (category.getEnable() == 1) {
				coinsText.setVisibility(View.INVISIBLE);
			} else {
				coinsText.setVisibility(View.VISIBLE);
				coinsText.setText(FormatUtils.formatThousands(category.getPrice()));
			}

			// A FirebaseVersion of 0 shows the tag on no item.
			if (AppConfig.FirebaseVersion == 0 || category.getFirebaseVersion() != AppConfig.FirebaseVersion) {
				newTag.setVisibility(View.INVISIBLE);
			} else {
				newTag.setVisibility(View.VISIBLE);
			}

			if (path.startsWith("gs://")) {
				coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				coverImage.setImageDrawable(loadingDrawable);
				// Loads are requested unless a fast fling is running; rows skipped here are
				// rebound, and so requested, when ScrollListener sees the fling end.
				if (!scrolling || slowScroll) {
					final long purchaseId = Long.parseLong(path.substring(5));
					final long productId = category.getId();
					// The callback casts the listener it receives to OnAddTaskListener and passes
					// it the parsed id and the group id.
					AppSettings.getDataChangeNotifier().notifyListeners(true, given -> {
						((OnAddTaskListener) given).onAddDownloadTask(purchaseId, productId);
						return null;
					});
				}
			} else {
				String sourceName = null;
				if (path.startsWith("local:")) {
					if (localDir == null) {
						localDir = getContext().getFilesDir().getAbsolutePath() + File.separator + "source_bitmap" + File.separator;
					}
					sourceName = path.substring(8);
					path = localDir + sourceName;
				}

				// On a cache hit the bitmap is center-cropped. On a miss the row shows the loader
				// and binds a SourceBitmapTask for local names or a CoverDownloadTask for other
				// paths.
				Bitmap bitmap = ImageLoader.getCacheBitmap(path);
				if (bitmap != null) {
					coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					coverImage.setImageBitmap(bitmap);
				} else {
					coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					coverImage.setImageDrawable(loadingDrawable);
					if (!scrolling || slowScroll) {
						if (sourceName == null) {
							ImageLoader.bindBitmap(new CoverDownloadTask(category, path, coverImage), false);
						} else {
							ImageLoader.bindBitmap(new SourceBitmapTask(sourceName, null, category, path, coverImage), false);
						}
					}
				}
			}

		}

		@Override
		public void onClick(View v) {
			Group category = categories.get(getAdapterPosition());
			// Clearing FirebaseVersion to 0 and saving it hides the tag on later binds, since 0
			// never matches a non-zero AppConfig value.
			if (AppConfig.FirebaseVersion != 0 && category.getFirebaseVersion() == AppConfig.FirebaseVersion) {
				category.setFirebaseVersion(0);
				purchaseManager.update(category);
			}

			// Returns when the fragment is no longer attached; otherwise the group id is sent
			// under "gid" before GroupActivity is launched for a result.
			TransmitActivity activity = (MainActivity) getActivity();
			if(activity ==null)
				return;
			activity.addSendExtra("gid", true, null, null, category.getId(), null, null);
			activity.launchClassForResult(GroupActivity.class, true);
		}
	}

	public class SpacingDecoration extends RecyclerView.ItemDecoration {
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Only the first row gets top spacing and only the last gets bottom spacing; a one-row
			// list gets both.
			int pos = parent.getChildAdapterPosition(view);
			if (pos == 0) {
				outRect.top = itemSpacing;
			}

			if (pos == categories.size() - 1) {
				outRect.bottom = itemSpacing;
			}
		}

	}

	private class ScrollListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			switch (newState) {
			// IDLE and DRAGGING both end a fling; if one was running, every row rebinds so covers
			// skipped during it get loaded.
			case RecyclerView.SCROLL_STATE_IDLE:
			case RecyclerView.SCROLL_STATE_DRAGGING:
				if (scrolling) {
					adapter.notifyDataSetChanged();
				}
				scrolling = false;
				break;
			case RecyclerView.SCROLL_STATE_SETTLING:
				scrolling = true;
				break;
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// dy is the change for this callback only; for example, dy = -150 gives a gap of 150,
			// so slowScroll becomes false.
			int gap = Math.abs(dy);
			slowScroll = gap < 100;
		}
	}
}
