/*
 * Picks the page in onCreate from the intent extras and builds it in place on one layout, making
 * only that page's view visible. On the video page one list, videos, is shared by the tap
 * handlers, the device's notify listener and the parse callback, and adapter positions index into
 * it. Downloads and deletes go through a single MediaTask created on first use. Its messages reach
 * mHandler on the main looper, where a finished download is handed to moveToAlbum. onDestroy
 * removes the notify listener and stops the task.
 */
package com.cysania.rxdrone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Util.json.JSonManager;
import com.Util.json.listener.OnCompletedListener;
import com.fh.hdutil.AppUtils;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.cysania.adapter.OnItemClickListener;
import com.cysania.bean.FileInfo;
import com.cysania.bean.MediaTaskInfo;
import com.daldanex.adapter.DeviceMediaThumbAdapter;
import com.daldanex.service.ScanLocationService;
import com.daldanex.utils.ImageLoaderUtils;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.task.MediaTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of two pages, chosen by the int extra "key_fragment_tag"; its data come in the Bundle
 * extra "key_data":
 * <ul>
 * <li>6: the drone's videos, from the media-list JSON under "video_list". A tap plays the video
 * from the device (HTTP, port 8080); a long press offers to download it (into the camera folder,
 * where the album finds it) or to delete it from the device (MediaTask ops 163, 164; the entry goes
 * when the device reports FILES_DELETE). Started for result (4133): the result is RESULT_OK once
 * the list was shown.</li>
 * <li>7: a photo viewer paging through the local files under "path_list", starting at
 * "position".</li>
 * </ul>
 */
public class GenericActivity extends Activity {
    /**
     * Values of the key_fragment_tag extra. Any other value, including the default -1 when the
     * extra is absent, closes the activity.
     */
    private static final int TAG_DEVICE_VIDEOS = 6;
    private static final int TAG_PHOTO_VIEWER = 7;
    private static final int OP_DOWNLOAD = 163;
    private static final int OP_DELETE = 164;
    /** MediaTask's message for a finished download: arg1 1, obj the local file. */
    private static final int MSG_DOWNLOADED = 83;

    private TextView mTitle;
    private MediaTask mMediaTask;
    private OnNotifyListener mOnNotifyListener;
    /**
     * Runs on the main looper, so moveToAlbum and its file move happen on the UI thread. Returning
     * true marks every message as consumed, including the ones that are ignored.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only a successful download (arg1 1) is acted on. Other MediaTask messages and failed
            // downloads fall through.
            if (msg.what == MSG_DOWNLOADED && msg.arg1 == 1) {
                moveToAlbum((String) msg.obj);
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);
        findViewById(R.id.generic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = (TextView) findViewById(R.id.generic_title);
        // A missing Bundle is replaced by an empty one, so the getters below return null or their
        // defaults instead of failing. The photo page then finishes on the null list, and the
        // video page shows its empty notice.
        Bundle data = getIntent().getBundleExtra("key_data");
        if (data == null) {
            data = new Bundle();
        }
        switch (getIntent().getIntExtra("key_fragment_tag", -1)) {
            case TAG_DEVICE_VIDEOS:
                showDeviceVideos(data.getString("video_list"));
                break;
            case TAG_PHOTO_VIEWER:
                showPhotos(data.getStringArrayList("path_list"), data.getInt("position", 0));
                break;
            default:
                finish();
                break;
        }
    }

    private void showDeviceVideos(String json) {
        mTitle.setText(R.string.generic_device_videos);
        final TextView empty = (TextView) findViewById(R.id.generic_empty);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.generic_video_list);
        recyclerView.setVisibility(View.VISIBLE);
        // Four columns: DeviceMediaThumbAdapter sizes its cells for four per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        final DeviceMediaThumbAdapter adapter = new DeviceMediaThumbAdapter();
        recyclerView.setAdapter(adapter);
        final List<FileInfo> videos = new ArrayList<>();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The trailing placeholder cell lies past the end of the list.
                if (position >= 0 && position < videos.size()) {
                    // The stream URL is built from the connected device's address, port 8080 and
                    // the file's path on the device. The index is passed along only as the
                    // position argument.
                    String url = AppUtils.formatUrl(ClientManager.getClient().getAddress(), 8080,
                            videos.get(position).getPath());
                    PlayVideoActivity.start(GenericActivity.this, url, position);
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {
                if (position >= 0 && position < videos.size()) {
                    askFileOp(videos.get(position));
                }
            }
        });
        mOnNotifyListener = new OnNotifyListener() {
            @Override
            public void onNotify(NotifyInfo info) {
                if (!"FILES_DELETE".equals(info.getTopic()) || info.getParams() == null) {
                    return;
                }
                String path = info.getParams().get("path");
                for (FileInfo video : videos) {
                    if (video.getPath().equals(path)) {
                        // The return straight after the removal stops the for-each before its
                        // iterator moves on over the changed list. Only the first entry with a
                        // matching path goes, and if no entry matches nothing is redrawn.
                        videos.remove(video);
                        adapter.addData(videos);
                        adapter.notifyDataSetChanged();
                        empty.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
                        return;
                    }
                }
            }
        };
        // Registered before the JSON is checked, so deletions are followed even when the page
        // starts empty. onDestroy unregisters it.
        ClientManager.getClient().registerNotifyListener(mOnNotifyListener);
        // With no JSON nothing is parsed and setResult is never called, so the caller gets
        // RESULT_CANCELED instead of RESULT_OK.
        if (TextUtils.isEmpty(json)) {
            empty.setVisibility(View.VISIBLE);
            return;
        }
        JSonManager.getInstance().parseJSonData(json, new OnCompletedListener<Boolean>() {
            @Override
            public void onCompleted(final Boolean state) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first, so a second callback replaces the list instead of
                        // appending to it. A failed parse (state false) or a null list leaves it
                        // empty, and null entries and non-video files are skipped.
                        videos.clear();
                        List<FileInfo> list = state ? JSonManager.getInstance().getInfoList() : null;
                        if (list != null) {
                            for (FileInfo info : list) {
                                if (info != null && info.isVideo()) {
                                    videos.add(info);
                                }
                            }
                        }
                        adapter.addData(videos);
                        adapter.notifyDataSetChanged();
                        empty.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
                        // Set even when no video was found, so RESULT_OK means the callback ran,
                        // not that the list has entries.
                        setResult(RESULT_OK);
                    }
                });
            }
        });
    }

    /** Asks whether to download the drone's file or to delete it from the drone. */
    private void askFileOp(final FileInfo info) {
        new AlertDialog.Builder(this)
                .setTitle(info.getName())
                .setItems(new CharSequence[]{getString(R.string.generic_download), getString(R.string.delete)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped item's index: 0 for the download label, 1
                                // for delete.
                                startTask(info, which == 0 ? OP_DOWNLOAD : OP_DELETE);
                            }
                        })
                .show();
    }

    private void startTask(FileInfo info, int op) {
        // Created, given mHandler and started on the first request only. Later requests reuse the
        // same task, and onDestroy releases and quits it.
        if (mMediaTask == null) {
            mMediaTask = new MediaTask(this, "generic_media_task");
            mMediaTask.setUIHandler(mHandler);
            mMediaTask.start();
        }
        MediaTaskInfo taskInfo = new MediaTaskInfo();
        taskInfo.setInfo(info);
        taskInfo.setOp(op);
        mMediaTask.tryToStartTask(taskInfo);
    }

    /** Moves a finished download into the camera folder and has the album rescan it. */
    private void moveToAlbum(String path) {
        File from = new File(path);
        // Only the folder changes: a download named VID_1.MOV keeps that name under the camera
        // path.
        File to = new File(AppUtils.getCameraPath(), from.getName());
        // On failure the file stays where MediaTask left it, and no rescan is requested.
        if (!from.renameTo(to)) {
            Dbug.e("GenericActivity", "cannot move " + from + " to " + to);
            return;
        }
        // Asks the scan service to reload its data so the album lists the moved file. The explicit
        // class decides the target, so the action string is only a label.
        Intent scan = new Intent("com.daldanex.service.scanlocation");
        scan.setClass(this, ScanLocationService.class);
        scan.putExtra(ScanLocationService.EXTRA_CMD, ScanLocationService.APP_GETDATA);
        MainApplication.sendToService(getApplicationContext(), scan);
    }

    @Override
    protected void onDestroy() {
        // The client is reached through a static getter and is not owned by this page, so the
        // listener is removed here.
        if (mOnNotifyListener != null) {
            ClientManager.getClient().unregisterNotifyListener(mOnNotifyListener);
        }
        if (mMediaTask != null) {
            mMediaTask.release();
            mMediaTask.quit();
        }
        // Pending messages are dropped, so a download reported during teardown is not moved after
        // the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showPhotos(final List<String> paths, int position) {
        if (paths == null || paths.isEmpty()) {
            finish();
            return;
        }
        // Callers pass -1 when the opened file is not in the list; the viewer then starts at the
        // first photo.
        final int start = position < 0 || position >= paths.size() ? 0 : position;
        ViewPager pager = (ViewPager) findViewById(R.id.generic_photo_pager);
        pager.setVisibility(View.VISIBLE);
        // Pages are plain ImageViews created on demand. Each view is also its own key, which is
        // why isViewFromObject compares identity and destroyItem removes the object itself.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(GenericActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageLoaderUtils.displayLoactionPic(GenericActivity.this, new File(paths.get(position)), imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPhotoTitle(position, paths);
            }
        });
        // Opens the start page without animation. ViewPager does not report a page it is already
        // on, so with start 0 the listener stays silent and the title is set directly below.
        pager.setCurrentItem(start, false);
        showPhotoTitle(start, paths);
    }

    /** "3/10  name.jpg" */
    private void showPhotoTitle(int position, List<String> paths) {
        // position is zero-based: the third of ten files, position 2, shows as 3/10, then two
        // spaces and the file name without its folder.
        mTitle.setText((position + 1) + "/" + paths.size() + "  " + new File(paths.get(position)).getName());
    }
}
