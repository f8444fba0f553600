/*
 * Shows a row of picked pictures followed by one extra empty slot that, when tapped, reports how
 * many more pictures may still be added. Picture Uris are appended through setPictureData and
 * drive both getItemCount and getItemViewType: positions below the list size are pictures, and the
 * single position after them is the empty slot. Pictures are loaded into their image views with
 * Glide tied to the activity. Taps on the empty slot go to the listener set by
 * setOnServerEmptyClickListener.
 */
package com.renvozo.skin.patient.presenttation.im.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvozo.skin.patient.R;

import java.util.ArrayList;
import java.util.List;

public class ServerReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Upper bound used to work out the remaining count passed to the empty-slot listener.
     */
    public static final int MAX_PICTURE_SIZE = 3;

    private static final int PICTURE_ITEM_VIEW_TYPE = 1;
    private static final int EMPTY_ITEM_VIEW_TYPE = 2;
    private final Activity mActivity;

    private OnServerEmptyClickListener mListener;
    private final List<Uri> mDataList;

    public ServerReportAdapter(Activity activity) {
        mActivity = activity;
        mDataList = new ArrayList<>();
    }

    /**
     * Appends instead of replacing, so calling this twice with the same list shows each Uri twice;
     * every row is then redrawn.
     */
    public void setPictureData(List<Uri> pictureData) {
        mDataList.addAll(pictureData);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == PICTURE_ITEM_VIEW_TYPE) {
            View view = View.inflate(parent.getContext(), R.layout.item_server_report_picture, null);
            return new ServerPictureViewHolder(view);
        } else {
            View view = View.inflate(parent.getContext(), R.layout.item_server_report_empty, null);
            return new ServerEmptyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ServerPictureViewHolder) {
            ServerPictureViewHolder viewHolder = (ServerPictureViewHolder) holder;
            Glide.with(mActivity).load(mDataList.get(position)).into(viewHolder.mIvPic);
        } else if (holder instanceof ServerEmptyViewHolder) {
            ((ServerEmptyViewHolder) holder).itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onServerEmptyClick(MAX_PICTURE_SIZE - mDataList.size());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 pictures, positions 0 and 1 are pictures and position 2 is the empty slot.
        if (position < mDataList.size()) {
            return PICTURE_ITEM_VIEW_TYPE;
        } else {
            return EMPTY_ITEM_VIEW_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the picture count, for the trailing empty slot.
        return mDataList != null ? mDataList.size() + 1 : 1;
    }

    public void setOnServerEmptyClickListener(OnServerEmptyClickListener listener) {
        mListener = listener;
    }

    private static class ServerPictureViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView mIvPic;

        public ServerPictureViewHolder(View itemView) {
            super(itemView);
            mIvPic = itemView.findViewById(R.id.iv_pic);
        }
    }

    private static class ServerEmptyViewHolder extends RecyclerView.ViewHolder {

        public ServerEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnServerEmptyClickListener {
        void onServerEmptyClick(int size);
    }
}
