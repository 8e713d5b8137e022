package com.daldanex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Util.json.JSonManager;
import com.fh.hdutil.AppUtils;
import com.cysania.adapter.OnItemClickListener;
import com.cysania.bean.FileInfo;
import com.cysania.rxdrone.GenericActivity;
import com.cysania.rxdrone.R;
import com.daldanex.adapter.DeviceMediaThumbAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The drone's photos, as listed in the device media list that JSonManager parsed last. Thumbnails
 * are the local copies (cache paths) the flight screen downloaded; a tap opens those copies in the
 * photo viewer. The trailing cell opens the drone's videos (GenericActivity, key_fragment_tag 6).
 */
public class DevPhotoFragment extends Fragment implements OnItemClickListener {
    private DeviceMediaThumbAdapter mAdapter;
    private final List<FileInfo> photoList = new ArrayList<>();

    public static DevPhotoFragment newInstance() {
        return new DevPhotoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View childView = inflater.inflate(R.layout.fragment_album, container, false);
        RecyclerView rvDataList = (RecyclerView) childView.findViewById(R.id.rv_data_list);
        // Four columns: DeviceMediaThumbAdapter sizes its cells for four per row.
        rvDataList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mAdapter = new DeviceMediaThumbAdapter();
        mAdapter.setOnItemClickListener(this);
        rvDataList.setAdapter(mAdapter);
        loadPhotos();
        return childView;
    }

    private void loadPhotos() {
        photoList.clear();
        List<FileInfo> infoList = JSonManager.getInstance().getInfoList();
        if (infoList != null) {
            for (FileInfo info : infoList) {
                if (info != null && !info.isVideo()) {
                    photoList.add(info);
                }
            }
        }
        mAdapter.addData(photoList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the viewer on the photos already copied to the phone, at the tapped one; photos not
     * copied yet open nothing. The trailing placeholder cell opens the drone's videos, once a
     * media list is known.
     */
    @Override
    public void onItemClick(View v, int position) {
        if (position == photoList.size()) {
            showDeviceVideos();
            return;
        }
        if (position < 0 || position >= photoList.size()) {
            return;
        }
        String tapped = photoList.get(position).getCachePath();
        if (!AppUtils.checkFileExist(tapped)) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (FileInfo info : photoList) {
            if (AppUtils.checkFileExist(info.getCachePath())) {
                paths.add(info.getCachePath());
            }
        }
        Intent intent = new Intent(getActivity(), GenericActivity.class);
        intent.putExtra("key_fragment_tag", 7);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("path_list", paths);
        bundle.putInt("position", paths.indexOf(tapped));
        intent.putExtra("key_data", bundle);
        startActivity(intent);
    }

    private void showDeviceVideos() {
        String json = JSonManager.getInstance().getVideosDescription();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("video_list", json);
        Intent intent = new Intent(getActivity(), GenericActivity.class);
        intent.putExtra("key_fragment_tag", 6);
        intent.putExtra("key_data", bundle);
        startActivityForResult(intent, 4133);
    }

    @Override
    public void onItemLongClick(View v, int position) {
    }
}
