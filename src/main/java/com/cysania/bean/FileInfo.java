/*
 * Plain mutable holder for one media entry: the constructors and setters fill it, and list or
 * selection code reads it back through the getters and the public isSelected field. Identity rests
 * on the path alone. Two entries with the same path are equal and hash alike, even if their name,
 * size or selection flags differ. So a fresh copy built from the same path finds or removes the
 * stored one in a list or set.
 */
package com.cysania.bean;

/**
 * A photo or video, either on the phone or in the device's media list. Two entries are equal
 * when their paths are.
 */
public class FileInfo {
    private String name;
    private String path;
    private boolean isVideo;
    private long size;
    private String createTime;
    /** Length of a video in seconds. */
    private int duration;
    /** Local copy of the thumbnail (device files). */
    private String cachePath;
    /** Camera code from the device list: "0" front, "1" rear. */
    private String cameraType;
    /** 1 for a file on the phone, 0 for a file on the device. */
    private int storage;
    public boolean isSelected;
    private boolean isLastSelected;

    public FileInfo() {
    }

    /**
     * This constructor leaves cachePath and cameraType null and isLastSelected false, so callers
     * must set them separately when they need them.
     */
    public FileInfo(String name, String path, boolean isVideo, long size, String createTime,
                    int duration, boolean isSelected, int storage) {
        this.name = name;
        this.path = path;
        this.isVideo = isVideo;
        this.size = size;
        this.createTime = createTime;
        this.duration = duration;
        this.isSelected = isSelected;
        this.storage = storage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    /**
     * This setter and direct writes to the public isSelected field change the same flag, so either
     * route is seen by the toString text.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setIsLastSelected(boolean isLastSelected) {
        this.isLastSelected = isLastSelected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof check also rejects null, so equals(null) returns false instead of
        // throwing.
        if (!(o instanceof FileInfo)) {
            return false;
        }
        FileInfo other = (FileInfo) o;
        // An entry whose path is null equals only itself, because the identity check above catches
        // that case. For example, two fresh FileInfo() objects are not equal, even though both
        // have null paths.
        return path != null && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal non-null paths give equal hashes. A null path hashes to 0, which
        // is harmless because such an entry equals only itself.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        // Lists every field, including cachePath, storage and both selection flags. This is text
        // for logging only, not the JSON media-list format.
        return "FileInfo{name=" + name + ", path=" + path + ", isVideo=" + isVideo + ", size=" + size
                + ", createTime=" + createTime + ", duration=" + duration + ", cameraType=" + cameraType
                + ", cachePath=" + cachePath + ", storage=" + storage + ", isSelected=" + isSelected
                + ", isLastSelected=" + isLastSelected + "}";
    }
}
