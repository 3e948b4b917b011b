/*
 * Shows photos as square thumbnails in a RecyclerView and marks one selected item with its mask
 * view. The adapter and its holders share selectedPosition and selectedMask. Binding shows the
 * mask only at selectedPosition and records that mask. A click hides the recorded mask, shows its
 * own and reports the photo to the listener. replacePhotos swaps the list contents and rebinds
 * every row.
 */
package com.evnelia.app.cross.stitch.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnelia.app.cross.stitch.album.interf.OnSelectedPhotoListener;
import com.ixtafen.img_loader.ImageLoader;
import app.image.load.SelectPhotoThumbTask;

import com.creative.cross.stitch.relaxing.game.R;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter {

    private ArrayList<SelectPhotoEntity> photos = null;
    private int itemSize;
    private LayoutInflater inflater;
    private OnSelectedPhotoListener listener;
    private View selectedMask;
    /**
     * Starts at 0, so the first photo is marked until another is clicked; replacePhotos does not
     * reset it.
     */
    private int selectedPosition;

    public AlbumAdapter(int itemSize, LayoutInflater inflater, Context ctx) {
        this.itemSize = itemSize;
        this.inflater = inflater;
        this.photos = new ArrayList<SelectPhotoEntity>();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final PhotoViewHolder holder;
        View view = inflater.inflate(R.layout.item_album, parent, false);
        // Each cell is itemSize square, e.g. 240 gives a 240×240 pixel cell, matching the
        // thumbnail size requested in bind.
        RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(itemSize, itemSize);
        view.setLayoutParams(p);
        holder = new PhotoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
        bindHolder(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public void replacePhotos(ArrayList<SelectPhotoEntity> photos) {
        this.photos.clear();
        // Copies the entries into the adapter's own list, so later edits to the caller's list are
        // not seen here.
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    public void setListener(OnSelectedPhotoListener listener) {
        this.listener = listener;
    }

    public void bindHolder(PhotoViewHolder viewHolder, int position) {
        viewHolder.bind(position);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image;
        private View mask;
        private int position;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img);
            mask = (View) itemView.findViewById(R.id.mask);
            image.setOnClickListener(this);
        }

        public void bind(int p) {
            position = p;
            // Holders are recycled, so the mask is set in both branches to clear one left over
            // from another position.
            if (position == selectedPosition) {
                mask.setVisibility(View.VISIBLE);
                selectedMask = mask;
            } else {
                mask.setVisibility(View.INVISIBLE);
            }
            SelectPhotoThumbTask task = new SelectPhotoThumbTask(photos.get(position), itemSize, image);
            ImageLoader.bindBitmap(task, true);
        }

        @Override
        public void onClick(View v) {
            // A click on the item that is already selected does nothing and does not notify the
            // listener again.
            if (position != selectedPosition) {
                selectedPosition = position;
                // The old mask is hidden before selectedMask is overwritten, so the next click
                // hides this one.
                selectedMask.setVisibility(View.INVISIBLE);
                mask.setVisibility(View.VISIBLE);
                selectedMask = mask;
                if (listener != null) {
                    listener.OnSelectedPhoto(photos.get(position));
                }
            }
        }
    }
}
