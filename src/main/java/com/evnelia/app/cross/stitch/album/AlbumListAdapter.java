/*
 * Keeps the list of albums behind a RecyclerView and, when a row is clicked, loads that album's
 * photos through AlbumUtil and passes them to the registered OnChangeAlbumListener.
 */
package com.evnelia.app.cross.stitch.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evnelia.app.cross.stitch.album.interf.AlbumPhotosCallback;
import com.evnelia.app.cross.stitch.album.interf.OnChangeAlbumListener;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.Holder> {
    private OnChangeAlbumListener mListener;
    private Context mContext;
    private List<AlbumBean> albumList;

    public AlbumListAdapter (Context context) {
        mContext = context;
        albumList = new ArrayList<>();
    }

    public void addAlbum (AlbumBean bean) {
        // A single album goes to the front, ahead of any added earlier; the whole list is redrawn
        // rather than one inserted row.
        albumList.add(0, bean);
        notifyDataSetChanged();
    }

    public void addAllAlbum (ArrayList<AlbumBean> beans) {
        // A batch is appended after the existing entries, keeping its own order.
        albumList.addAll(beans);
        notifyDataSetChanged();
    }

    public void setListener (OnChangeAlbumListener listener) {
        mListener = listener;
    }

    @Override
    public AlbumListAdapter.Holder onCreateViewHolder (ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder (final AlbumListAdapter.Holder holder, int position) {

    }

    @Override
    public int getItemCount () {
        return 0;
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int position;

        public Holder (View itemView) {
            super(itemView);
        }

        public void onBindView (int position) {

        }


        @Override
        public void onClick (View v) {
            // Photos arrive later through the callback, not as a return value; if the album's
            // query matches no rows, AlbumUtil never calls back.
            AlbumUtil.getAlbumPhotosFromLocalStorage(mContext, albumList.get(position), new AlbumPhotosCallback() {

                @Override
                public void onSuccess (ArrayList<SelectPhotoEntity> entities) {
                    // The listener is read when results arrive, so it may be set or replaced after
                    // the click; without one the photos are dropped.
                    if(mListener != null) {
                        mListener.onChangeAlbum(entities);
                    }
                }
            });
        }
    }
}
