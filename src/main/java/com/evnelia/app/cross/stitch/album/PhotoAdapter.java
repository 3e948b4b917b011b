/*
 * Shows album photos as square grid cells and keeps a single selected photo, highlighted by a mask
 * view. resetList fills the adapter's own list, binding shows the mask for the selected position,
 * and a click on a cell's image moves the highlight and reports the chosen entity to the listener.
 * The selected position and its mask view are shared by all holders through the outer adapter.
 */
package com.evnelia.app.cross.stitch.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.album.interf.OnSelectedPhotoListener;
import com.evnelia.app.cross.stitch.img_loader.runnable.AlbumImageRunnable;
import com.ixtafen.img_loader.ImageLoader;

import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.Holder> {

    /**
     * Used both as the side of each square cell and as the size passed to the image loading
     * runnable.
     */
    private int itemWidth;
    /**
     * Mask of the highlighted cell, kept so a click can hide the old highlight directly instead of
     * rebinding.
     */
    private View selectedMask;

    private LayoutInflater mInflater;
    private ArrayList<SelectPhotoEntity> allPhotoList;
    /**
     * Starts at 0, so the first photo shows as selected once it is bound.
     */
    private int selectedPos;
    private OnSelectedPhotoListener mListener;

    public PhotoAdapter(int itemWidth, LayoutInflater layoutInflater, Context ctx) {
        this.itemWidth = itemWidth;
        mInflater = layoutInflater;
        allPhotoList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return allPhotoList.size();
    }

    /**
     * The entries are copied into this adapter's own list; selectedPos is left unchanged.
     */
    public void resetList(ArrayList<SelectPhotoEntity> list) {
        allPhotoList.clear();
        allPhotoList.addAll(list);
        notifyDataSetChanged();
    }

    public void setListener(OnSelectedPhotoListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_album, parent, false);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemWidth));
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.onBindView(position);
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mImg;
        private int position;
        private View mask;

        public Holder(View itemView) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.img);
            mask = itemView.findViewById(R.id.mask);
            // Only a tap on the image changes the selection, not a tap elsewhere on the cell.
            mImg.setOnClickListener(this);
        }

        //每次绑定视图时 此时的项目的pos是item固定的
        public void onBindView(int position) {
            this.position = position;
            if (position == selectedPos) {
                mask.setVisibility(View.VISIBLE);
                selectedMask = mask;
            } else {
                mask.setVisibility(View.INVISIBLE);
            }

            ImageLoader.bindBitmap(new AlbumImageRunnable(allPhotoList.get(this.position), itemWidth, mImg), true);
        }

        @Override
        public void onClick(View v) {
            // Tapping the selected photo again does nothing. With selectedPos 0, tapping position
            // 3 hides mask 0, shows mask 3 and reports entity 3, without calling notify methods.
            if (this.position != selectedPos) {
                selectedPos = this.position;
                selectedMask.setVisibility(View.INVISIBLE);
                mask.setVisibility(View.VISIBLE);
                selectedMask = mask;
                if (mListener != null) {
                    mListener.OnSelectedPhoto(allPhotoList.get(this.position));
                }
            }
        }
    }
}
