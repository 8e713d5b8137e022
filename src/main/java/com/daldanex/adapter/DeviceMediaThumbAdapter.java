/*
 * Shows device media thumbnails in a RecyclerView from a list that always ends with one
 * placeholder FileInfo whose path and cachePath are both null. The constructor, addData and clear
 * each re-append that placeholder after changing the list. onBindViewHolder draws the placeholder
 * as a gallery icon. It loads a video or photo from its local cached file through Glide, and falls
 * back to a default image when that file is missing. Taps and long taps go to an
 * OnItemClickListener with the holder's current layout position. Each ViewHolder sizes its image
 * as one of four cells per row at a 16:9 ratio.
 */
package com.daldanex.adapter;

import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fh.hdutil.AppUtils;
import com.fh.util.Dbug;
import com.fh.util.TimeFormate;
import com.cysania.adapter.OnItemClickListener;
import com.cysania.bean.FileInfo;
import com.cysania.rxdrone.MainApplication;
import com.cysania.rxdrone.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceMediaThumbAdapter extends RecyclerView.Adapter<DeviceMediaThumbAdapter.ViewHolder> {
    /**
     * Log tag taken from the class's simple name.
     */
    private String tag = getClass().getSimpleName();
    /**
     * Holds the media items plus the trailing placeholder, so getItemCount is always one more than
     * the number of real items.
     */
    private List<FileInfo> sortedList;
    private OnItemClickListener mOnItemClickListener;

    public DeviceMediaThumbAdapter() {
        // Before any data arrives the list holds only the placeholder, so the count is 1.
        sortedList = new ArrayList<>();
        //添加去更多
        sortedList.add(addSpecialThumb());
    }

    public void addData(List<FileInfo> dataList) {
        // The old contents are replaced. With 5 items passed in, the size becomes 6 and index 5
        // holds the placeholder. No notify call is made here, so the view changes only when the
        // caller notifies.
        sortedList.clear();
        sortedList.addAll(dataList);
        //添加去更多
        sortedList.add(sortedList.size(), addSpecialThumb());
    }

    private FileInfo addSpecialThumb() {
        // onBindViewHolder recognises this entry because both path and cachePath are null.
        FileInfo fileInfo = new FileInfo();
        fileInfo.setCachePath(null);
        fileInfo.setPath(null);
        return fileInfo;
    }

    public List<FileInfo> getList() {
        return sortedList;
    }

    public void clear() {
        // Clearing leaves the placeholder behind, so the count drops to 1, not 0.
        if (sortedList != null) {
            sortedList.clear();
            //添加去更多
            sortedList.add(addSpecialThumb());
        }
    }

    public Object getItem(int position) {
        // Returns null instead of throwing when the list is empty or the position is at or past
        // its end.
        return (sortedList != null && sortedList.size() > 0 && position < sortedList.size()) ? sortedList.get(position) : null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // IDs equal positions, so an item's ID changes whenever items ahead of it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return sortedList != null ? sortedList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Listeners are attached on each bind only if a listener was set before that bind. Rows
        // bound earlier get none until they rebind.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it stays current even if
                    // rows moved after the bind.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(v, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(v, holder.getLayoutPosition());
                    return true;
                }
            });
        }

        if (sortedList != null) {
            FileInfo fileInfo = sortedList.get(position);
            if (fileInfo != null) {
                // Clearing the Glide request first stops an earlier load on this reused holder
                // from later replacing the placeholder icon.
                if (fileInfo.getPath() == null && fileInfo.getCachePath() == null) {
                    Glide.with(MainApplication.getApplication()).clear(holder.ivPicture);
                    holder.rlVideoInfoLayout.setVisibility(View.GONE);
                    holder.ivPicture.setImageResource(R.mipmap.ic_gallery_gary);
                } else {
                    String url;
                    if (fileInfo.isVideo()) { //视频图片
                        // A video without its cached thumbnail file hides the duration overlay,
                        // shows the default thumbnail and returns before any Glide load.
                        if (!AppUtils.checkFileExist(fileInfo.getCachePath())) {
                            Glide.with(MainApplication.getApplication()).clear(holder.ivPicture);
                            holder.rlVideoInfoLayout.setVisibility(View.GONE);
                            holder.ivPicture.setImageResource(R.mipmap.bg_thumbnail_default);
                            return;
                        }
                        holder.rlVideoInfoLayout.setVisibility(View.VISIBLE);

                        // The overlay shows the video's duration, formatted by TimeFormate.
                        holder.tvTime.setText(TimeFormate.getTimeFormatValue(fileInfo.getDuration()));
                        url = fileInfo.getCachePath();
                    } else {
                        holder.rlVideoInfoLayout.setVisibility(View.GONE);
                        // A photo without its cached file shows the gallery icon instead.
                        if (!AppUtils.checkFileExist(fileInfo.getCachePath())) {
                            Glide.with(MainApplication.getApplication()).clear(holder.ivPicture);
                            holder.ivPicture.setImageResource(R.mipmap.ic_gallery_gary);
                            return;
                        }
                        url = fileInfo.getCachePath();
                    }
                    Dbug.i(tag, "url=" + url);
                    // Loads the cached file center-cropped, with a default placeholder and an
                    // error image. RGB_565 uses 2 bytes per pixel instead of the 4 used by
                    // ARGB_8888, and thumbnail(0.1f) shows a 10% scale version while the full
                    // image loads.
                    Glide.with(MainApplication.getApplication())
                            .setDefaultRequestOptions(
                                    new RequestOptions()
                                            .centerCrop()
                                            .placeholder(R.mipmap.bg_thumbnail_default)
                                            .error(R.mipmap.camera_defaut)
                                            .format(DecodeFormat.PREFER_RGB_565)
                            )
                            .load(url)
                            .thumbnail(0.1f)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC).format(DecodeFormat.PREFER_RGB_565))
                            .into(holder.ivPicture);
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPicture;
        private TextView tvTime;

        private RelativeLayout rlVideoInfoLayout;

        /**
         * Each cell is a quarter of the screen width after five 2dp gaps. For example, with a
         * 1080px width and 2dp equal to 6px, (1080 - 30) / 4 = 262px wide and 262 * 9 / 16 = 147px
         * high.
         */
        private int viewWidth;
        private int viewHeight;

        ViewHolder(View itemView) {
            super(itemView);
            ivPicture = (ImageView) itemView.findViewById(R.id.item_image_iv);

            Configuration mConfiguration = MainApplication.getApplication().getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            // In portrait the screen width is used. In any other orientation getScreenHeight is
            // used instead.
            if (ori == Configuration.ORIENTATION_PORTRAIT) {
                viewWidth = (AppUtils.getScreenWidth(MainApplication.getApplication()) - AppUtils.dp2px(MainApplication.getApplication(), 2) * 5) / 4;
            } else {
                viewWidth = (AppUtils.getScreenHeight(MainApplication.getApplication()) - AppUtils.dp2px(MainApplication.getApplication(), 2) * 5) / 4;
            }
            viewHeight = viewWidth * 9 / 16;

            // The computed size is fixed on the ImageView, and FIT_XY stretches the drawn image to
            // fill exactly that box.
            ivPicture.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
            ivPicture.setScaleType(ImageView.ScaleType.FIT_XY);
            tvTime = (TextView) itemView.findViewById(R.id.item_image_duration);
            rlVideoInfoLayout = (RelativeLayout) itemView.findViewById(R.id.item_image_video_layout);
        }
    }
}
