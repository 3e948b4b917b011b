/*
 * Shows a palette of color balls in one of two layouts and keeps the highlighted ball in step with
 * a color-selection listener. Data comes from one of two sources. bindColors supplies parallel
 * arrays indexed by a char color index, plus a list of the indexes to show. bindColorItems
 * supplies StitchPiece entries, and the grid never shows slot 0 of that array. Both bind calls
 * build a horizontal list driven by ControlAdapter, which has two fixed leading rows, and a
 * vertical grid driven by SwatchAdapter; the smart-mode setting picks which one is attached.
 * ColorViewHolder maps adapter positions back to color indexes, paints each ball and reports taps,
 * while selectedBall tracks the ball drawn as selected.
 */
package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.bean.AdapterNotifyItemInfo;
import com.evnelia.app.cross.stitch.bean.StitchPiece;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ColorRecyclerView extends RecyclerView {
    private int ballStyle;
    private int[] colorValues;
    /**
     * Character values naming the colors shown in the plain-mode list; list position i+2 shows
     * colorIndexes[i].
     */
    private List colorIndexes;
    /**
     * Indexed by color index like colorValues, so it must be at least as long, since bind reads
     * both arrays at the same index.
     */
    private boolean[] completedFlags;
    private boolean[] protectedFlags;
    private int spacing;
    /**
     * The three icons are decoded once in the constructor and passed to every ColorBallView that
     * either adapter creates.
     */
    private final Bitmap ballIcon;
    private final Bitmap doneIcon;
    private final Bitmap protectIcon;
    private com.evnelia.app.cross.stitch.interf.OnColorSelectedListener colorSelectedListener;
    private LinearLayoutManager linearLayoutManager;
    private ControlAdapter controlAdapter;
    private GridLayoutManager gridLayoutManager;
    private SwatchAdapter swatchAdapter;
    private GridSpacingDecoration spacingDecoration;
    /**
     * Color index of the selected ball in plain mode; bean mode keeps selection in each
     * StitchPiece instead.
     */
    private int selectedPosition;
    /**
     * Ball currently drawn as selected, so a new selection can clear its highlight without a
     * rebind; it is set during bind and during tap handling.
     */
    private ColorBallView selectedBall;
    private boolean linearMode;
    private int spanCount;
    /**
     * True after bindColorItems and false after bindColors; nearly every method branches on it to
     * pick which data fields to read.
     */
    private boolean isBeanMode = false;
    private StitchPiece[] colorItems;
    /**
     * Integer indexes into colorItems of the pieces visible in smart mode; list position i+2 shows
     * colorItems[activeIndexes.get(i)].
     */
    private ArrayList activeIndexes = new ArrayList();

    /**
     * In smart mode, this refreshes the list from the current visibility flags. When no visible
     * piece is selected, it asks the listener to select the first one. The listener is called
     * directly, so it must be set before this runs.
     */
    private void updateSelection() {
        boolean z2;
        if (((Boolean) AppSettings.getSmartMode().getValue()).booleanValue()) {
            rebuildActiveIndexes();
            controlAdapter.notifyDataSetChanged();
            Iterator it = this.activeIndexes.iterator();
            // Linear search that stops at the first visible piece that is selected, leaving z2
            // true, or at the end of the list with z2 false.
            do {
                z2 = false;
                if (!it.hasNext()) {
                    break;
                } else if (this.colorItems[((Integer) it.next()).intValue()].isSelected()) {
                    z2 = true;
                    break;
                }
            } while (!z2);
            if (this.activeIndexes.size() > 0 && !z2) {
                this.colorSelectedListener.onSelectedCharAtPosition((Integer) this.activeIndexes.get(0));
            }
        }

    }

    /**
     * Rebuilds activeIndexes from scratch only in smart bean mode; otherwise the list is left as
     * it was. Entries are checked from index 0 upward, so list order follows colorItems order.
     */
    private void rebuildActiveIndexes() {
        if (((Boolean) AppSettings.getSmartMode().getValue()).booleanValue()) {
            if (this.isBeanMode) {
                this.activeIndexes.clear();
                for (int i = 0; i < this.colorItems.length; i++) {
                    if (this.colorItems[i].isSmartVisible()) {
                        this.activeIndexes.add(i);
                    }
                }
            }
        }

    }

    public ColorRecyclerView(Context context) {
        this(context, null);
    }

    public ColorRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Turns off over-scroll effects at both ends of the palette.
        setOverScrollMode(OVER_SCROLL_NEVER);
        doneIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_op_done);
        protectIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_op_protect_fill);
        ballIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_op_colorball);
    }

    /**
     * Builds both the list and the grid setups every time, so setLinearMode can switch later
     * without rebuilding; only the one matching linearMode is attached now. Each bind method calls
     * this after setting its fields, because the adapters read them.
     */
    private void setupLayouts() {
        this.linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        this.controlAdapter = new ControlAdapter();
        if (this.linearMode) {
            setLayoutManager(this.linearLayoutManager);
            setAdapter(this.controlAdapter);
        }
        this.gridLayoutManager = new GridLayoutManager(getContext(), this.spanCount, RecyclerView.VERTICAL, false);
        this.swatchAdapter = new SwatchAdapter();
        this.spacingDecoration = new GridSpacingDecoration();
        if (!this.linearMode) {
            setLayoutManager(this.gridLayoutManager);
            setAdapter(this.swatchAdapter);
        }
        // One decoration serves both layouts, because it checks linearMode on every layout pass.
        addItemDecoration(this.spacingDecoration);
    }

    /**
     * Redraws only the ball showing colorIndex, converting the index to the attached adapter's
     * position. With activeIndexes [3, 7, 9] in the list, refreshColor(7) matches i = 1 and
     * refreshes position 3; in the bean grid, color 7 sits at position 6.
     */
    public void refreshColor(int colorIndex) {
        if (this.isBeanMode) {
            if (this.linearMode) {
                // -1 refreshes the lock toggle row instead of a ball.
                if (colorIndex == -1) {
                    this.controlAdapter.notifyItemChanged(1);
                } else {
                    for (int i = 0; i < this.activeIndexes.size(); i++) {
                        if (colorIndex == (Integer) this.activeIndexes.get(i)) {
                            this.controlAdapter.notifyItemChanged(i + 2);
                        }
                    }
                }
            } else {
                this.swatchAdapter.notifyItemChanged(colorIndex - 1);
            }
        } else if (this.linearMode) {
            for (int i = 0; i < this.colorIndexes.size(); i++) {
                // The stored Character is unboxed and widened to int for the comparison.
                if (colorIndex == (Character) this.colorIndexes.get(i)) {
                    this.controlAdapter.notifyItemChanged(i + 2);
                }
            }
        } else {
            // Plain grid positions equal color indexes.
            this.swatchAdapter.notifyItemChanged(colorIndex);
        }

    }

    public void refresh() {
        if (this.linearMode) {
            this.controlAdapter.notifyDataSetChanged();
        } else {
            this.swatchAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Applies structural changes from a new smart-mode visibility state to the list. It does
     * nothing until a bind method has created the adapters.
     */
    public void applyChanges(List ranges) {
        if (this.controlAdapter == null) return;
        rebuildActiveIndexes();
        // Whether any visible piece is selected is recorded on the rebuilt list before notifying,
        // so a selected piece that stays visible keeps its selection.
        boolean flag = false;
        for (Object index : this.activeIndexes) {
            if (this.colorItems[(Integer) index].isSelected()) {
                flag = true;
                break;
            }
        }
        // Each range is shifted by 2 past the spacer and lock rows; isAddDel true means an
        // insertion and false a removal.
        for (AdapterNotifyItemInfo range : (List<AdapterNotifyItemInfo>) ranges) {
            if (range.isAddDel()) {
                this.controlAdapter.notifyItemRangeInserted(range.getStartPos() + 2, range.getChangeCount());
            } else {
                this.controlAdapter.notifyItemRangeRemoved(range.getStartPos() + 2, range.getChangeCount());
            }
        }
        // A full refresh follows the range calls, so every shown ball rebinds against the new
        // activeIndexes.
        this.controlAdapter.notifyDataSetChanged();
        if (this.activeIndexes.size() > 0 && !flag) {
            this.colorSelectedListener.onSelectedCharAtPosition((Integer) this.activeIndexes.get(0));
        }
    }

    public void setOnColorSelectedListener(com.evnelia.app.cross.stitch.interf.OnColorSelectedListener listener) {
        this.colorSelectedListener = listener;
    }

    /**
     * In bean mode the selection lives in the StitchPiece entries, so only a redraw is needed and
     * pos is ignored. In plain mode pos is stored, and a pos of 100 also clears the current ball's
     * highlight and forgets that ball.
     */
    public void setSelectedPos(int pos) {
        if (this.isBeanMode) {
            if (this.linearMode) {
                this.controlAdapter.notifyDataSetChanged();
            } else {
                this.swatchAdapter.notifyDataSetChanged();
            }
        } else {
            this.selectedPosition = pos;
            if (pos == 100 && this.selectedBall != null) {
                this.selectedBall.setSelected(false);
                this.selectedBall = null;
            }
        }

    }

    /**
     * Returns the on-screen view for a color, or null when the color is not listed or not laid
     * out.
     */
    public View findViewForColor(int colorIndex) {
        if (this.linearMode) {
            if (this.isBeanMode) {
                for (int i = 0; i < this.activeIndexes.size(); i++) {
                    if (colorIndex == (Integer) this.activeIndexes.get(i)) {
                        // The adapter position is i+2, and subtracting the first visible position
                        // turns it into a child index. With the first visible row at 1, i = 4
                        // gives position 6 and child 5.
                        return super.getChildAt(i - this.linearLayoutManager.findFirstVisibleItemPosition() + 2);
                    }
                }
                return null;
            } else {
                for (int i = 0; i < this.colorIndexes.size(); i++) {
                    if (colorIndex == (Character) this.colorIndexes.get(i)) {
                        return super.getChildAt(i - this.linearLayoutManager.findFirstVisibleItemPosition() + 2);
                    }
                }
                return null;
            }
        } else {
            // Grid mode looks up the laid-out view by its adapter position.
            return this.gridLayoutManager.findViewByPosition(this.isBeanMode ? colorIndex - 1 : colorIndex);
        }
    }

    /**
     * Binds plain mode: colors, completion flags and protection flags are all indexed by color
     * index, and colorIndexes must hold Character values. The current smart-mode setting picks the
     * layout.
     */
    public void bindColors(int spanCount, int[] colors, List colorIndexes, boolean[] completedFlags, boolean[] protectedFlags, int ballStyle, int spacing) {
        this.linearMode = (Boolean) AppSettings.getSmartMode().getValue();
        this.completedFlags = completedFlags;
        this.protectedFlags = protectedFlags;
        this.ballStyle = ballStyle;
        this.spanCount = spanCount;
        this.colorIndexes = colorIndexes;
        this.spacing = spacing;
        this.colorValues = colors;
        this.isBeanMode = false;
        setupLayouts();
    }

    /**
     * Binds bean mode, then runs updateSelection, which may call the listener at once when smart
     * mode is on.
     */
    public void bindColorItems(int spanCount, StitchPiece[] colorItems, int ballStyle, int spacing) {
        this.linearMode = (Boolean) AppSettings.getSmartMode().getValue();
        this.ballStyle = ballStyle;
        this.spanCount = spanCount;
        this.colorItems = colorItems;
        this.spacing = spacing;
        this.isBeanMode = true;
        setupLayouts();
        updateSelection();
    }

    /**
     * Updates the plain-mode list after its color indexes change, given the ranges that were added
     * or removed. With scrollToFirst, the first listed color becomes selected, so the list must
     * not be empty. Its row at position 2 is redrawn after the range notifications.
     */
    public void updateColorRanges(List ranges, ArrayList colorIndexes, boolean scrollToFirst) {
        this.colorIndexes = colorIndexes;
        if (scrollToFirst) {
            this.selectedPosition = (Character) colorIndexes.get(0);
        }
        for (int i = 0; i < ranges.size(); i++) {
            AdapterNotifyItemInfo range = (AdapterNotifyItemInfo) ranges.get(i);
            if (range.isAddDel()) {
                this.controlAdapter.notifyItemRangeInserted(range.getStartPos() + 2, range.getChangeCount());
            } else {
                this.controlAdapter.notifyItemRangeRemoved(range.getStartPos() + 2, range.getChangeCount());
            }
        }
        if (scrollToFirst) {
            this.controlAdapter.notifyItemChanged(2);
        }
    }

    /**
     * Swaps between the setups built by setupLayouts. The active index list is rebuilt before the
     * list is attached, so its item count is current.
     */
    public void setLinearMode(boolean flag) {
        this.linearMode = flag;
        if (flag) {
            rebuildActiveIndexes();
            setAdapter(this.controlAdapter);
            setLayoutManager(this.linearLayoutManager);
        } else {
            setAdapter(this.swatchAdapter);
            setLayoutManager(this.gridLayoutManager);
        }
    }

    // Linear list: position 0 is a spacer, position 1 the lock toggle, colors start at 2.
    private class ControlAdapter extends RecyclerView.Adapter {
        /**
         * The listener receives -1 first, and the toggle then shows the lock-smart-mode setting as
         * it stands after that call.
         */
        private void onLockClicked(ImageView _view, View view) {
            colorSelectedListener.onSelectedCharAtPosition(-1);
            _view.setSelected((Boolean) AppSettings.getLockSmartMode().getValue());
        }

        /**
         * Type 0 is the spacer, 1 is the lock toggle, and 483 is every color row.
         */
        public int getItemViewType(int i) {
            if (i == 0) return 0;
            return i == 1 ? 1 : 483;
        }

        public ViewHolder onCreateViewHolder(ViewGroup _view, int viewType) {
            if (viewType == 483) {
                ColorBallView ballView = new ColorBallView(getContext(), ballIcon, doneIcon, protectIcon, ballStyle);
                // true makes the holder map each position through activeIndexes or colorIndexes.
                ColorViewHolder holder = new ColorViewHolder(ballView, true);
                return holder;
            } else if (viewType != 1) {
                // The spacer is a plain View, spacing pixels wide and 1 pixel high.
                View _v = new View(getContext());
                LayoutParams params = new LayoutParams(spacing, 1);
                _v.setLayoutParams(params);
                return new ViewHolder(_v) {
                };
            } else {
                ImageView lockView = new ImageView(getContext());
                lockView.setOnClickListener(view -> ControlAdapter.this.onLockClicked(lockView, view));
                lockView.setImageResource(R.drawable.selector_control_lock);
                return new ViewHolder(lockView) {
                };
            }
        }

        /**
         * Position 0, the spacer, needs no binding; color rows pass pos - 2, so the holder sees a
         * zero-based list index.
         */
        public void onBindViewHolder(ViewHolder _holder, int pos) {
            if (pos == 1) {
                _holder.itemView.setSelected((Boolean) AppSettings.getLockSmartMode().getValue());
            } else if (pos > 1) {
                ColorViewHolder viewHolder = (ColorViewHolder) _holder;
                viewHolder.bind(pos - 2);
            }

        }

        /**
         * Counts the listed colors plus the two fixed rows, so three active pieces give 5.
         */
        public int getItemCount() {
            int colorCount = 0;
            if (isBeanMode) {
                colorCount = activeIndexes.size();
            } else {
                colorCount = colorIndexes.size();
            }
            return colorCount + 2;
        }
    }

    private class SwatchAdapter extends RecyclerView.Adapter {
        private SwatchAdapter() {
        }

        public void onBindViewHolder(ViewHolder _holder, int pos) {
            ColorViewHolder viewHolder = (ColorViewHolder) _holder;
            viewHolder.bind(pos);
        }

        /**
         * In bean mode slot 0 of colorItems is not shown, so ten pieces give nine cells; in plain
         * mode every color gets a cell.
         */
        public int getItemCount() {
            if (isBeanMode) {
                return colorItems.length - 1;
            }
            return colorValues.length;
        }

        /**
         * Every grid cell is a ball; false makes the holder use the position itself as the color
         * index, plus one in bean mode.
         */
        public ColorViewHolder onCreateViewHolder(ViewGroup _view, int viewType) {
            ColorBallView colorBallView = new ColorBallView(getContext(), ballIcon, doneIcon, protectIcon, ballStyle);
            ColorViewHolder colorViewHolder = new ColorViewHolder(colorBallView, false);
            return colorViewHolder;
        }
    }

    /**
     * Holds one ColorBallView and remembers which color index it shows, so a tap reports the color
     * rather than the adapter position.
     */
    private class ColorViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
        private ColorBallView ballView;
        private int colorIndex;
        private boolean usesIndexMap;

        public ColorViewHolder(View _view, boolean usesIndexMap) {
            super(_view);
            this.ballView = (ColorBallView) _view;
            this.ballView.setOnClickListener(this);
            this.usesIndexMap = usesIndexMap;
        }

        /**
         * Turns the position into a color index. List rows go through activeIndexes or
         * colorIndexes; grid cells use the position directly, adding 1 in bean mode to skip slot
         * 0. So bean grid position 4 shows colorItems[5], labeled with char 4. A ball that binds
         * as selected becomes selectedBall.
         */
        public void bind(int position) {
            if (isBeanMode) {
                if (this.usesIndexMap) {
                    this.colorIndex = (Integer) activeIndexes.get(position);
                } else {
                    this.colorIndex = position + 1;
                }
                StitchPiece stitchPiece = colorItems[this.colorIndex];
                // A piece counts as done once its remaining count is zero or less.
                this.ballView.setData(stitchPiece.getColor(), (char) (this.colorIndex - 1), stitchPiece.isSelected(), stitchPiece.getRemainNum() <= 0, stitchPiece.isProtect());
                if (stitchPiece.isSelected()) {
                    ColorRecyclerView.this.selectedBall = this.ballView;
                    return;
                }
            } else {
                if (this.usesIndexMap) {
                    this.colorIndex = (Character) colorIndexes.get(position);
                } else {
                    this.colorIndex = position;
                }
                this.ballView.setData(colorValues[this.colorIndex], (char) this.colorIndex, this.colorIndex == selectedPosition, completedFlags[this.colorIndex], protectedFlags[this.colorIndex]);
                if (this.colorIndex == selectedPosition) {
                    ColorRecyclerView.this.selectedBall = this.ballView;
                }
            }

        }

        /**
         * Reports the tapped color and moves the highlight to this ball without rebinding the
         * adapter.
         */
        public void onClick(View view) {
            if (isBeanMode) {
                StitchPiece stitchPiece = colorItems[this.colorIndex];
                ColorRecyclerView.this.colorSelectedListener.onSelectedCharAtPosition(this.colorIndex);
                // isSelected is read after the listener call, so it reflects whatever state the
                // listener leaves. A piece already selected at that point gets no highlight
                // change.
                if (!stitchPiece.isSelected()) {
                    if (linearMode) {
                        for (int i = 0; i < activeIndexes.size(); i++) {
                            int preColorIndex = (Integer) activeIndexes.get(i);
                            if (colorItems[preColorIndex].isSelected()) {
                                // The previously selected piece's view is found with the same
                                // child-index arithmetic as findViewForColor; a null child means
                                // it is scrolled off screen.
                                View oldView = getChildAt(i - ColorRecyclerView.this.linearLayoutManager.findFirstVisibleItemPosition() + 2);
                                if (oldView != null) {
                                    oldView.setSelected(false);
                                }
                                break;
                            }
                        }
                    }
                    this.ballView.setSelected(true);
                    if (selectedBall != null) {
                        selectedBall.setSelected(false);
                    }
                    ColorRecyclerView.this.selectedBall = this.ballView;
                }
            } else if (ColorRecyclerView.this.selectedPosition != this.colorIndex) {
                // The old list view is cleared only when the stored selection is below 32 and the
                // list layout is attached.
                if (ColorRecyclerView.this.selectedPosition < 32 && linearMode) {
                    for (int i = 0; i < colorIndexes.size(); i++) {
                        if ((Character) colorIndexes.get(i) == selectedPosition) {
                            View oldView = getChildAt(i - ColorRecyclerView.this.linearLayoutManager.findFirstVisibleItemPosition() + 2);
                            if (oldView != null) {
                                oldView.setSelected(false);
                            }
                            break;
                        }
                    }
                }
                ColorRecyclerView.this.colorSelectedListener.onSelectedCharAtPosition(this.colorIndex);
                this.ballView.setSelected(true);
                if (ColorRecyclerView.this.selectedBall != null) {
                    ColorRecyclerView.this.selectedBall.setSelected(false);
                }
                ColorRecyclerView.this.selectedBall = this.ballView;
                // selectedPosition is updated last, because the old highlight above was located by
                // its previous value.
                ColorRecyclerView.this.selectedPosition = this.colorIndex;
            }

        }
    }

    /**
     * Adds spacing around balls. In the list, each row but position 0 gets a right gap of twice
     * spacing. In the grid, each cell gets gaps on both sides, and cells are spaced above every
     * row but the first and below every row but the last.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            int column = parent.getChildLayoutPosition(view);
            if (linearMode) {
                rect.left = 0;
                if (column != 0) {
                    rect.right = ColorRecyclerView.this.spacing * 2;
                }
            } else {
                if (column >= ColorRecyclerView.this.spanCount) {
                    rect.top = ColorRecyclerView.this.spacing;
                }
                // maxIndex is the last grid position, using the same count as SwatchAdapter.
                // Positions before the start of the last row get a bottom gap: with 10 cells and
                // spanCount 4, 9 / 4 * 4 = 8, so positions 0 to 7 get one and 8 and 9 do not.
                int maxIndex = (isBeanMode ? colorItems.length - 1 : colorValues.length) - 1;
                if (column < (maxIndex / ColorRecyclerView.this.spanCount) * ColorRecyclerView.this.spanCount) {
                    rect.bottom = ColorRecyclerView.this.spacing;
                }
                rect.left = ColorRecyclerView.this.spacing;
                rect.right = ColorRecyclerView.this.spacing;
            }
        }
    }
}
