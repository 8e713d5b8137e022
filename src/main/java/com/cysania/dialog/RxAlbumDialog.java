package com.cysania.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.Util.SoundPoolUtil;
import com.cysania.rxdrone.R;
import com.daldanex.activity.AlbumListActivity;

/**
 * Album entry of the home screen: opens the phone's album (videos with the add-music button, as
 * from the flight screens) or closes.
 */
public class RxAlbumDialog extends Dialog implements View.OnClickListener {
    private final Activity m_context;

    public RxAlbumDialog(Activity context) {
        super(context, R.style.Dialog);
        m_context = context;
        setContentView(R.layout.dialog_rx_album);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.rx_album_local).setOnClickListener(this);
        findViewById(R.id.rx_album_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);
        if (v.getId() == R.id.rx_album_local) {
            AlbumListActivity.start(m_context, true);
        }
        dismiss();
    }
}
