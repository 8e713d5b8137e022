package com.daldanex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysania.bean.FileInfo;
import com.cysania.rxdrone.GenericActivity;
import com.cysania.rxdrone.MainApplication;
import com.cysania.rxdrone.R;
import com.daldanex.activity.AlbumListActivity;
import com.daldanex.adapter.AlbumListAdapter;
import com.daldanex.utils.UIUtils;
import com.daldanex.view.UniversalItemDecoration;

import java.util.ArrayList;

/**
 * Lists the local photos held in MainApplication's snapshot_list; a tap opens the photo viewer,
 * a long press starts selection mode in the album.
 */
public class LocationPhotoFragment extends Fragment implements AlbumListAdapter.OnItemClickListener {
    RecyclerView rvDataList;
    AlbumListAdapter mAdapter;
    private SelectStatusReceiver selectStatusReceiver;

    public static LocationPhotoFragment newInstance() {
        return new LocationPhotoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View childView = inflater.inflate(R.layout.fragment_album, container, false);
        rvDataList = (RecyclerView) childView.findViewById(R.id.rv_data_list);
        rvDataList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvDataList.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.top = UIUtils.dp2px(10);
                decoration.decorationColor = UIUtils.getColor(R.color.white);
                return decoration;
            }
        });
        mAdapter = new AlbumListAdapter(getActivity(), MainApplication.getApplication().snapshot_list, this, false, false);
        rvDataList.setAdapter(mAdapter);

        selectStatusReceiver = new SelectStatusReceiver();
        IntentFilter filter = new IntentFilter("com.RxDrone.SWITCH_STATUS_BROADCAST");
        filter.addAction("com.RxDrone.SWITCH_CANCEL_BROADCAST");
        filter.addAction("com.RxDrone.SWITCH_CHANGE_BROADCAST");
        filter.addAction("com.RxDrone.SCAN_SUCCESS_BROADCAST");
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(selectStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(selectStatusReceiver, filter);
        }
        return childView;
    }

    @Override
    public void onAddMusic(int position) {
        // Photos carry no add-music button.
    }

    /**
     * Opens the viewer on all local photos, at the tapped one.
     */
    @Override
    public void onItemClick(int position) {
        ArrayList<String> paths = new ArrayList<>();
        for (FileInfo info : MainApplication.getApplication().snapshot_list) {
            paths.add(info.getPath());
        }
        Intent intent = new Intent(getActivity(), GenericActivity.class);
        intent.putExtra("key_fragment_tag", 7);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("path_list", paths);
        bundle.putInt("position", position);
        intent.putExtra("key_data", bundle);
        startActivity(intent);
    }

    @Override
    public void onLongClick(int position) {
        ((AlbumListActivity) getActivity()).setSelectSwitchStatus(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(selectStatusReceiver);
        rvDataList = null;
    }

    private class SelectStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                // A scan assigns a new list object to snapshot_list, so the adapter is rebound.
                case "com.RxDrone.SCAN_SUCCESS_BROADCAST":
                    mAdapter.setList(MainApplication.getApplication().snapshot_list);
                    break;
                case "com.RxDrone.SWITCH_STATUS_BROADCAST":
                    mAdapter.setSelectSwitchStatus(true);
                    break;
                case "com.RxDrone.SWITCH_CANCEL_BROADCAST":
                    mAdapter.setSelectSwitchStatus(false);
                    break;
                case "com.RxDrone.SWITCH_CHANGE_BROADCAST":
                    mAdapter.changeNotify();
                    break;
            }
        }
    }
}
