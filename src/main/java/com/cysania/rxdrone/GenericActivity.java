package com.cysania.rxdrone;

import android.app.Activity;
import android.os.Bundle;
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
import com.cysania.adapter.OnItemClickListener;
import com.cysania.bean.FileInfo;
import com.daldanex.adapter.DeviceMediaThumbAdapter;
import com.daldanex.utils.ImageLoaderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of two pages, chosen by the int extra "key_fragment_tag"; its data come in the Bundle
 * extra "key_data":
 * <ul>
 * <li>6: the drone's videos, from the media-list JSON under "video_list". A tap plays the video
 * from the device (HTTP, port 8080). Started for result (4133): the result is RESULT_OK once the
 * list was shown.</li>
 * <li>7: a photo viewer paging through the local files under "path_list", starting at
 * "position".</li>
 * </ul>
 */
public class GenericActivity extends Activity {
    private static final int TAG_DEVICE_VIDEOS = 6;
    private static final int TAG_PHOTO_VIEWER = 7;

    private TextView mTitle;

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
                    String url = AppUtils.formatUrl(ClientManager.getClient().getAddress(), 8080,
                            videos.get(position).getPath());
                    PlayVideoActivity.start(GenericActivity.this, url, position);
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        });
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
                        setResult(RESULT_OK);
                    }
                });
            }
        });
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
        pager.setCurrentItem(start, false);
        showPhotoTitle(start, paths);
    }

    /** "3/10  name.jpg" */
    private void showPhotoTitle(int position, List<String> paths) {
        mTitle.setText((position + 1) + "/" + paths.size() + "  " + new File(paths.get(position)).getName());
    }
}
