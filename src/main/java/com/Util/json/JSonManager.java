package com.Util.json;

import android.text.TextUtils;

import com.Util.json.listener.OnCompletedListener;
import com.cysania.bean.FileInfo;
import com.fh.hdutil.AppUtils;
import com.fh.util.Dbug;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the device's media list. The list travels as JSON:
 * <pre>
 * {"files":[
 *   {"name":"VID_0001.MP4","path":"/DCIM/1/VID_0001.MP4","size":1048576,
 *    "createTime":"2024-05-01 10:20:30","duration":12,"cameraType":"0","isVideo":true},
 *   ...]}
 * </pre>
 * <code>duration</code> is in seconds, <code>cameraType</code> is "0" for the front camera and
 * "1" for the rear one. A single file (e.g. the description of a photo just taken) is one such
 * object on its own. Missing keys take defaults: the name is the last part of the path and
 * <code>isVideo</code> follows the file extension.
 */
public class JSonManager {
    private static final String TAG = "JSonManager";
    private static final String KEY_FILES = "files";

    private List<FileInfo> infoList = new ArrayList<>();
    private String description;

    private JSonManager() {
    }

    private static class Holder {
        private static final JSonManager INSTANCE = new JSonManager();
    }

    public static JSonManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Parses a whole media list and, on success, makes it the current list. The listener gets
     * true on success, false when the text is not a media list; it is called before this returns.
     */
    public void parseJSonData(String json, OnCompletedListener<Boolean> listener) {
        boolean ok = false;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONObject(json).getJSONArray(KEY_FILES);
                List<FileInfo> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    FileInfo info = toFileInfo(array.getJSONObject(i));
                    if (info != null) {
                        list.add(info);
                    }
                }
                synchronized (this) {
                    infoList = list;
                    description = json;
                }
                ok = true;
            } catch (JSONException e) {
                Dbug.e(TAG, "parseJSonData: " + e.getMessage());
            }
        }
        if (listener != null) {
            listener.onCompleted(ok);
        }
    }

    public synchronized List<FileInfo> getInfoList() {
        return infoList;
    }

    /** The current list as JSON, or null before any list is known. */
    public synchronized String getVideosDescription() {
        return description;
    }

    /** The entry of the current list with this device path, or null. */
    public synchronized FileInfo findFileInfo(String path) {
        if (TextUtils.isEmpty(path) || infoList == null) {
            return null;
        }
        for (FileInfo info : infoList) {
            if (path.equals(info.getPath())) {
                return info;
            }
        }
        return null;
    }

    /** Parses one file description; null if it is not one. */
    public static FileInfo parseFileInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return toFileInfo(new JSONObject(json));
        } catch (JSONException e) {
            Dbug.e(TAG, "parseFileInfo: " + e.getMessage());
            return null;
        }
    }

    /**
     * Writes the list as media-list JSON and makes it the manager's current list.
     *
     * @return the JSON text
     */
    public static String convertJson(List<FileInfo> list) {
        JSONArray array = new JSONArray();
        List<FileInfo> copy = new ArrayList<>();
        if (list != null) {
            for (FileInfo info : list) {
                if (info == null) {
                    continue;
                }
                try {
                    JSONObject o = new JSONObject();
                    o.put("name", info.getName());
                    o.put("path", info.getPath());
                    o.put("size", info.getSize());
                    o.put("createTime", info.getCreateTime());
                    o.put("duration", info.getDuration());
                    o.put("cameraType", info.getCameraType());
                    o.put("isVideo", info.isVideo());
                    array.put(o);
                    copy.add(info);
                } catch (JSONException e) {
                    Dbug.e(TAG, "convertJson: " + e.getMessage());
                }
            }
        }
        String json;
        try {
            json = new JSONObject().put(KEY_FILES, array).toString();
        } catch (JSONException e) {
            json = "{\"" + KEY_FILES + "\":[]}";
        }
        JSonManager manager = getInstance();
        synchronized (manager) {
            manager.infoList = copy;
            manager.description = json;
        }
        return json;
    }

    private static FileInfo toFileInfo(JSONObject o) {
        String path = o.optString("path", null);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        FileInfo info = new FileInfo();
        info.setPath(path);
        String name = o.optString("name", null);
        if (TextUtils.isEmpty(name)) {
            name = path.substring(path.lastIndexOf('/') + 1);
        }
        info.setName(name);
        info.setSize(o.optLong("size", 0));
        info.setCreateTime(o.optString("createTime", ""));
        info.setDuration(o.optInt("duration", 0));
        info.setCameraType(o.optString("cameraType", "0"));
        if (o.has("isVideo")) {
            info.setVideo(o.optBoolean("isVideo"));
        } else {
            String lower = name.toLowerCase();
            info.setVideo(lower.endsWith(".mp4") || lower.endsWith(".mov") || lower.endsWith(".avi"));
        }
        info.setCachePath(AppUtils.getCacheThumbPath(info));
        return info;
    }
}
