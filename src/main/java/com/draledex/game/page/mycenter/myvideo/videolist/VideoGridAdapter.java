/*
 * Supplies a GridView with one square thumbnail cell per VideoBean, reusing inflated cells through
 * a ViewHolder kept in each view's tag. The constructor works out the cell size from the screen
 * width and the column count. getView applies that size and attaches a click listener. The
 * listener sends the clicked video's path as an app-local "send_play_video_notice" broadcast,
 * which VideoListActivity's receiver turns into an upload-or-preview dialog.
 */
package com.draledex.game.page.mycenter.myvideo.videolist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.beans.VideoBean;

import java.util.ArrayList;

public class VideoGridAdapter extends BaseAdapter {
    private ArrayList<VideoBean> videos;
    private Context context;
    private int columnCount;
    private int itemSize = 0;

    public VideoGridAdapter(Context context, ArrayList<VideoBean> videos,
                            int columnCount) {
        this.context = context;
        this.videos = videos;
        this.columnCount = columnCount;

        // The context must be an Activity, or the cast below throws ClassCastException.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        // Example: a 1080-pixel-wide screen with 3 columns gives 1080 / 3 - 20 = 340 pixels per
        // side; a columnCount of zero throws ArithmeticException.
        itemSize = (metrics.widthPixels / columnCount) - 20;
    }

    @Override
    public int getCount() {
        // A null list reports zero items, so the grid shows nothing.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos == null ? null : videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A reused convertView already carries its ViewHolder, so findViewById runs only when a
        // cell is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_video_grid_view, parent, false);
            holder = new ViewHolder();
            holder.imageView = (SimpleDraweeView) convertView
                    .findViewById(R.id.item_img_video);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // When there is no bitmap, the else branch clears the image and listener, so a reused cell
        // cannot show or open a previous video.
        if (videos.get(position).getVideoBitmap() != null) {
            if (itemSize != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
                holder.imageView.setLayoutParams(params);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // With 10 pixels of padding per side, the bitmap area is itemSize minus 20, for
                // example 320 of 340 pixels.
                holder.imageView.setPadding(10, 10, 10, 10);
            }

            holder.imageView.setImageBitmap(videos.get(position)
                    .getVideoBitmap());

            // The listener re-reads videos at the captured position when clicked, and setPackage
            // keeps the broadcast inside this app.
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //通知VideoListActivity点击了其中一个视频，传播视频的地址
                    Intent intent = new Intent();
                    intent.putExtra("click_bean_video_path", videos.get(position)
                            .getVideoPath());
                    intent.setAction("send_play_video_notice");
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }

            });
        } else {
            holder.imageView.setImageBitmap(null);
            holder.imageView.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Holds the cell's only image view, so a reused cell needs no lookup.
     */
    static class ViewHolder {
        private SimpleDraweeView imageView;
    }

}
