// Stand-in for the camera module's control SDK (no artifact is served): notifications read from
// the device's control connection.
package com.jieli.lib.dv.control.receiver.listener;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;

/**
 * Told on the main looper, once for every notification line the device sends.
 */
public interface OnNotifyListener {
    void onNotify(NotifyInfo info);
}
