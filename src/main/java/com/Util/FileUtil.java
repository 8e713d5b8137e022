package com.Util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File helpers: the flight record file, deleting, sharing and telling the media store about files.
 * <p>
 * Flight record file: each record is the text of {@link FlightInfo#toString()} followed by a line
 * break, so a record spans several lines — the first starts with <code>{</code>, every entry is
 * <code>"Key":value</code> on its own line, ending in <code>,</code>, and the last entry ends in
 * <code>}</code>. Numbers are written bare and the texts (filename, mPath, createDate) in quotes.
 * {@link #readTxtData} reads that back.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Reads every flight record of the file, oldest first. Returns an empty list when the file is
     * missing or unreadable; never null.
     */
    public static List<FlightInfo> readTxtData(String dir, String name) {
        List<FlightInfo> list = new ArrayList<>();
        if (dir == null || name == null) {
            return list;
        }
        File file = new File(dir, name);
        if (!file.isFile()) {
            return list;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            FlightInfo info = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("{")) {
                    info = new FlightInfo();
                    line = line.substring(1).trim();
                }
                if (info == null || line.isEmpty()) {
                    continue;
                }
                if (parseEntry(info, line)) {
                    list.add(info);
                    info = null;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "readTxtData: " + e.getMessage());
        } finally {
            closeQuietly(reader);
        }
        return list;
    }

    /**
     * Applies one <code>"Key":value</code> line to the record.
     *
     * @return true when the line closes the record
     */
    private static boolean parseEntry(FlightInfo info, String line) {
        int colon = line.indexOf("\":");
        if (!line.startsWith("\"") || colon < 0) {
            return line.endsWith("}");
        }
        String key = line.substring(1, colon);
        String rest = line.substring(colon + 2).trim();
        String value;
        String tail;
        if (rest.startsWith("\"")) {
            int end = rest.lastIndexOf('"');
            if (end <= 0) {
                end = rest.length();
            }
            value = rest.substring(1, end);
            tail = end < rest.length() ? rest.substring(end + 1).trim() : "";
        } else {
            int end = rest.length();
            while (end > 0 && (rest.charAt(end - 1) == ',' || rest.charAt(end - 1) == '}')) {
                end--;
            }
            value = rest.substring(0, end).trim();
            tail = rest.substring(end);
        }
        try {
            switch (key) {
                case "Date":
                    info.setfDate(Integer.parseInt(value));
                    if (info.getfDate() != 0) {
                        // The records screen shows fSDate: the saved day (yyyyMMdd) as yyyy-MM-dd.
                        info.setfSDate(String.format(Locale.US, "%04d-%02d-%02d", info.getfDate() / 10000,
                                info.getfDate() / 100 % 100, info.getfDate() % 100));
                    }
                    break;
                case "Site":
                    info.setfSite(Integer.parseInt(value));
                    break;
                case "Longitude":
                    info.setfLongitude(Double.parseDouble(value));
                    break;
                case "Latitude":
                    info.setfLatitude(Double.parseDouble(value));
                    break;
                case "Time":
                    info.setfTime(Integer.parseInt(value));
                    break;
                case "MaxSpeed":
                    info.setfMaxSpeed(Integer.parseInt(value));
                    break;
                case "MaxHeight":
                    info.setfMaxHeight(Integer.parseInt(value));
                    break;
                case "MaxDistance":
                    info.setfMaxDistance(Integer.parseInt(value));
                    break;
                case "MaxSatellites":
                    info.setfMaxSatellites(Integer.parseInt(value));
                    break;
                case "TotalTime":
                    info.setfTotalTime(Integer.parseInt(value));
                    break;
                case "PhotoNum":
                    info.setfPhotoNum(Integer.parseInt(value));
                    break;
                case "VideoNum":
                    info.setfVideoNum(Integer.parseInt(value));
                    break;
                case "filename":
                    info.setFilename(value);
                    break;
                case "mPath":
                    info.setmPath(value);
                    break;
                default:
                    // createDate has no setter on FlightInfo; unknown keys are skipped
                    break;
            }
        } catch (NumberFormatException e) {
            Log.w(TAG, "bad value for " + key + ": " + value);
        }
        return tail.endsWith("}");
    }

    /**
     * Writes the records to the file.
     *
     * @param rewrite true replaces the file's content, false appends
     */
    public static void writeFlightInfo(String dir, String name, List<FlightInfo> list, boolean rewrite) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (FlightInfo info : list) {
                sb.append(info.toString()).append('\n');
            }
        }
        writeText(dir, name, sb.toString(), rewrite);
    }

    /**
     * Writes one record to the file.
     *
     * @param rewrite true replaces the file's content, false appends
     */
    public static void wtriteTxtData(String dir, String name, FlightInfo info, boolean rewrite) {
        if (info == null) {
            return;
        }
        writeText(dir, name, info.toString() + "\n", rewrite);
    }

    /**
     * Writes the text and a line break to the file.
     *
     * @param rewrite true replaces the file's content, false appends
     */
    public static void writeStringToSD(String dir, String name, String text, boolean rewrite) {
        writeText(dir, name, text + "\n", rewrite);
    }

    private static void writeText(String dir, String name, String text, boolean rewrite) {
        if (dir == null || name == null) {
            Log.e(TAG, "no directory for " + name);
            return;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return;
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(new File(folder, name), !rewrite),
                    StandardCharsets.UTF_8);
            writer.write(text);
            writer.flush();
        } catch (IOException e) {
            Log.e(TAG, "write " + name + ": " + e.getMessage());
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Offers the file to other apps (chooser of ACTION_SEND), as a content Uri of the app's
     * FileProvider (res/xml/file_paths.xml says which folders it serves).
     */
    public static void ShareFile(File file, String mimeType, Activity activity) {
        if (file == null || !file.exists() || activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, file.getName()));
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFileWithPath(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        return deleteFile(new File(path));
    }

    /**
     * Removes the file's entry from the media store (and the file itself if it is still there).
     *
     * @param isVideo true looks in the video table, false in the image table
     */
    public static void deleteVideoInAlbum(Context context, String path, boolean isVideo) {
        if (context == null || path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            deleteFile(file);
        }
        Uri table = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try {
            ContentResolver resolver = context.getContentResolver();
            resolver.delete(table, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            Log.w(TAG, "deleteVideoInAlbum: " + e.getMessage());
        }
        notifyUpdate(context, file, null);
    }

    public static Uri getUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    /**
     * Asks the media scanner to (re)read the file, so galleries see it, or forget it once deleted.
     */
    public static void notifyUpdate(Context context, File file, String mimeType) {
        if (context == null || file == null) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()},
                mimeType == null ? null : new String[]{mimeType}, null);
    }

    /**
     * Scans the files of a directory through a connected scanner.
     *
     * @param isVideo true scans the videos (mp4, avi, mov), false the photos (jpg, jpeg, png)
     */
    public static void scanFile(MediaScannerConnection connection, String dir, boolean isVideo) {
        if (connection == null || dir == null || !connection.isConnected()) {
            return;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String lower = file.getName().toLowerCase();
            if (!file.isFile()) {
                continue;
            }
            if (isVideo && (lower.endsWith(".mp4") || lower.endsWith(".avi") || lower.endsWith(".mov"))) {
                connection.scanFile(file.getAbsolutePath(), lower.endsWith(".avi") ? "video/avi" : "video/mp4");
            } else if (!isVideo && (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png"))) {
                connection.scanFile(file.getAbsolutePath(), lower.endsWith(".png") ? "image/png" : "image/jpeg");
            }
        }
    }

    public static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
