/*
 * Shows each HDVIDEOBean of the list as one TextView row holding its title, and draws the row
 * selected while the bean's isPlaying flag is set. The list is kept as given, so rows and item
 * count follow whatever the owner adds or marks, once the adapter is told of the change.
 */
package com.gardetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardetec.R;
import com.gardetec.model.SubCategoryList;

import java.util.List;

/**
 * The strip under the player: one title a video, the playing one shown selected.
 */
public class VideoAdapterForDetail extends RecyclerView.Adapter<VideoAdapterForDetail.ViewHolder> {
    private final Context context;
    private final List<SubCategoryList.HDVIDEOBean> videoItems;

    public VideoAdapterForDetail(Context context, List<SubCategoryList.HDVIDEOBean> videoItems) {
        this.context = context;
        this.videoItems = videoItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SubCategoryList.HDVIDEOBean video = videoItems.get(position);
        holder.title.setText(video.getVideo_title());
        // Set on every bind, false as well as true, because a recycled row would otherwise keep
        // the selection of the video it showed before.
        holder.title.setSelected(video.isPlaying());
    }

    @Override
    public int getItemCount() {
        return videoItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            // The cast relies on item_video_detail having a TextView as its root view.
            title = (TextView) itemView;
        }
    }
}
