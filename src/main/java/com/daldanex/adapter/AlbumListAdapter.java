/*
 * Shows a list of photo and video FileInfo items as cards in a RecyclerView and reports taps, long
 * taps and add-music taps to an OnItemClickListener by position. Each row's view type comes from
 * the item's isVideo flag. Photo rows show only the image. Video rows add a play icon, a bottom
 * bar with duration and date, and, when enabled, an add-music icon. setSelectSwitchStatus turns
 * select mode on or off, which shows a check mark and a shadow on each row. In select mode, a tap
 * flips isSelected on the entry at the same index in MainApplication's record_list or
 * snapshot_list, not in asessNodeVos. Positions travel from onBindViewHolder to the click handlers
 * as a view tag under R.id.tag_item.
 */
package com.daldanex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fh.hdutil.AppUtils;
import com.fh.util.ThumbLoader;
import com.cysania.bean.FileInfo;
import com.cysania.rxdrone.MainApplication;
import com.cysania.rxdrone.R;
import com.daldanex.utils.DateUtil;
import com.daldanex.utils.ImageLoaderUtils;
import com.daldanex.utils.ListUtils;
import com.daldanex.utils.UIUtils;

import java.io.File;
import java.util.List;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    private final int TYPE_PHOTO = 0;
    private final int TYPE_VIDEO = 1;
    private LayoutInflater mInflater;
    OnItemClickListener mOnItemClickListener;
    /**
     * The list is held by reference, and the constructor and setList reset the selection flags on
     * its own items in place.
     */
    List<FileInfo> asessNodeVos;
    /**
     * While true, image taps toggle selection instead of opening the item, and add-music taps are
     * ignored.
     */
    boolean isShowSelect;
    /**
     * Chooses which application list a select-mode tap toggles: record_list when true,
     * snapshot_list when false.
     */
    boolean isVideo;
    boolean isOpenAddMusic;
    Activity context;

    @Override
    public int getItemViewType(int position) {
        return asessNodeVos.get(position).isVideo() ? TYPE_VIDEO : TYPE_PHOTO;
    }

    public AlbumListAdapter(Activity context, List<FileInfo> asessNodeVos, OnItemClickListener mOnItemClickListener, boolean isVideo, boolean isOpenAddMusic) {
        this.context = context;
        this.isVideo = isVideo;
        this.isOpenAddMusic = isOpenAddMusic;
        this.asessNodeVos = asessNodeVos;
        // Every item starts unselected and not last-selected. No notify call is made here.
        for (int i = 0; i < asessNodeVos.size(); i++) {
            asessNodeVos.get(i).setSelected(false);
            asessNodeVos.get(i).setIsLastSelected(false);
        }
        addItemClickListener(mOnItemClickListener);
    }

    public void addItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Replaces the data, clears every item's selection flags and leaves select mode.
     * notifyDataSetChanged then runs even if leaving select mode already triggered one.
     */
    public void setList(List<FileInfo> asessNodeVos) {
        this.asessNodeVos = asessNodeVos;

        for (int i = 0; i < asessNodeVos.size(); i++) {
            asessNodeVos.get(i).setSelected(false);
            asessNodeVos.get(i).setIsLastSelected(false);
        }
        setSelectSwitchStatus(false);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mInflater = LayoutInflater.from(parent.getContext());
        ViewHolder viewHolder = new ViewHolder(mInflater.inflate(R.layout.item_album_ls, parent,
                false));
        // The adapter itself handles clicks on both views and long clicks on the image only.
        // onClick tells the two views apart by their view IDs.
        viewHolder.iv_add_music.setOnClickListener(this);
        viewHolder.ivImage.setOnClickListener(this);
        viewHolder.ivImage.setOnLongClickListener(this);

        return viewHolder;
    }

    public void setSelectSwitchStatus(boolean isOpen) {
        // A refresh happens only when the mode actually changes, so calling this again with the
        // same value does nothing.
        if (isShowSelect != isOpen) {
            isShowSelect = isOpen;
            notifyDataSetChanged();
        }
    }

    /**
     * 主动调用
     */
    public void changeNotify() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FileInfo fileInfo = asessNodeVos.get(position);

        if (isShowSelect) {
            holder.ivPhotoCheaked.setVisibility(View.VISIBLE);
            // In select mode, an unselected row clears isLastSelected on the application list
            // entry at the same index. Photo rows use snapshot_list and video rows use
            // record_list, chosen here by the row's type rather than by isVideo.
            if (!fileInfo.isSelected) {
                holder.ivPhotoCheaked.setImageResource(R.mipmap.img_uncheck);
                holder.vShadown.setVisibility(View.GONE);

                if (getItemViewType(position) == TYPE_PHOTO) {
                    MainApplication.getApplication().snapshot_list.get(position).setIsLastSelected(false);
                } else {

                    MainApplication.getApplication().record_list.get(position).setIsLastSelected(false);
                }
            } else {
                holder.ivPhotoCheaked.setImageResource(R.mipmap.img_checked);
                holder.vShadown.setVisibility(View.VISIBLE);
            }

        } else {
            holder.ivPhotoCheaked.setVisibility(View.GONE);
            holder.vShadown.setVisibility(View.GONE);
        }


        // A photo row hides the play icon, the add-music icon and the bottom bar, then loads the
        // image from the item's file path.
        if (getItemViewType(position) == TYPE_PHOTO) {
            holder.iv_add_music.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.GONE);
            holder.ll_buttom.setVisibility(View.GONE);
            ImageLoaderUtils.displayLoactionPic(UIUtils.getContext(), new File(fileInfo.getPath()), holder.ivImage);

        } else {
            holder.ll_buttom.setVisibility(View.VISIBLE);
            holder.ivPlay.setVisibility(View.VISIBLE);
            // The add-music icon appears only when the adapter was built with isOpenAddMusic true.
            if (isOpenAddMusic) {
                holder.iv_add_music.setVisibility(View.VISIBLE);
            } else {
                holder.iv_add_music.setVisibility(View.GONE);

            }
            holder.tv_length.setText(DateUtil.getTime(asessNodeVos.get(position).getDuration()));
            holder.tv_date.setText(AppUtils.formatDate(asessNodeVos.get(position).getCreateTime()));

            ImageLoaderUtils.displayLoactionVideoCover(UIUtils.getContext(), Uri.fromFile(new File(fileInfo.getPath())), holder.ivImage);

        }
        // Each bind rewrites the tag, so a reused holder always reports the position it was last
        // bound to.
        holder.iv_add_music.setTag(R.id.tag_item, position);
        holder.ivImage.setTag(R.id.tag_item, position);
    }

    @Override
    public int getItemCount() {
        // The count is 0 whenever ListUtils.isEmpty reports the list as empty, and the list size
        // otherwise.
        return ListUtils.isEmpty(asessNodeVos) ? 0 : asessNodeVos.size();
    }

    @Override
    public boolean onLongClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onLongClick((int) v.getTag(R.id.tag_item));
        }
        // The long click is always reported as consumed, even with no listener set, so no ordinary
        // click follows it.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_music:
                // An add-music tap is forwarded only outside select mode.
                if (mOnItemClickListener != null && !isShowSelect) {
                    mOnItemClickListener.onAddMusic((int) v.getTag(R.id.tag_item));
                }
                break;
            case R.id.ivImage:
                if (mOnItemClickListener != null) {
                    // Outside select mode a tap opens the item. In select mode it flips the
                    // selection instead. For example, with isVideo false and the tag at 3,
                    // snapshot_list.get(3).isSelected toggles, then row 3 rebinds.
                    if (!isShowSelect) {

                        mOnItemClickListener.onItemClick((int) v.getTag(R.id.tag_item));

                    } else {
                        if (isVideo) {

                            if (MainApplication.getApplication().record_list.get((int) v.getTag(R.id.tag_item)).isSelected) {
                                MainApplication.getApplication().record_list.get((int) v.getTag(R.id.tag_item)).setSelected(false);
                            } else {
                                MainApplication.getApplication().record_list.get((int) v.getTag(R.id.tag_item)).setSelected(true);

                            }
                        } else {
                            if (MainApplication.getApplication().snapshot_list.get((int) v.getTag(R.id.tag_item)).isSelected) {
                                MainApplication.getApplication().snapshot_list.get((int) v.getTag(R.id.tag_item)).setSelected(false);

                            } else {
                                MainApplication.getApplication().snapshot_list.get((int) v.getTag(R.id.tag_item)).setSelected(true);
                            }
                        }

                        // Rebinding only the tapped row redraws its check mark and shadow from the
                        // new isSelected value.
                        notifyItemChanged((int) v.getTag(R.id.tag_item));

                    }
                }
                break;
        }
    }

    /**
     * Every position passed to these callbacks is the adapter position stored in the tapped view's
     * tag.
     */
    public interface OnItemClickListener {
        void onAddMusic(int position);

        void onItemClick(int position);

        void onLongClick(int position);
    }


    /**
     * Its fields are package-private so that the ViewBinder in this package can assign them during
     * ButterKnife.bind in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.ivImage)
        ImageView ivImage;

        @Bind(R.id.v_shadown)
        View vShadown;
        @Bind(R.id.ivPhotoCheaked)
        ImageView ivPhotoCheaked;
        @Bind(R.id.iv_play)
        ImageView ivPlay;
        @Bind(R.id.rl_root)
        CardView rlRoot;
        @Bind(R.id.ll_buttom)
        LinearLayout ll_buttom;
        @Bind(R.id.iv_add_music)
        ImageView iv_add_music;
        @Bind(R.id.tv_date)
        TextView tv_date;
        @Bind(R.id.tv_length)
        TextView tv_length;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }


    }



    private void getVideoThumb(ImageView ivCover, FileInfo fileInfo){
        // The thumbnail path is built from the app name, UUID, camera directory and a ".thumbnail"
        // folder, plus the video's thumbnail file name.
        String saveUrl = AppUtils.splicingFilePath(MainApplication.getApplication().getAppName(),
                MainApplication.getApplication().getUUID(), AppUtils.checkCameraDir(fileInfo), ".thumbnail")
                + File.separator + AppUtils.getVideoThumbName(fileInfo);

        //查看缩略图是否存在
        if (AppUtils.checkFileExist(saveUrl)) {
            //缩略图已存在，则加载显示
            ThumbLoader.getInstance().loadLocalThumbnail(UIUtils.getContext(), saveUrl, 300, 300);
            // The bitmap is read right after the load request at 300 by 300. A null result falls
            // back to the default camera image, as a missing file does.
            Bitmap bitmap = ThumbLoader.getInstance().getBitmap(saveUrl);
            if (bitmap != null){
                ivCover.setImageBitmap(bitmap);
            } else {
                ivCover.setImageResource(R.mipmap.camera_defaut);
            }
        } else {
            //缩略图不存在，则显示默认图

            ivCover.setImageResource(R.mipmap.camera_defaut);
        }
    }
}
