package com.cysania.bean;

/**
 * What the connected HD device tells about itself. Until it answers, the defaults hold:
 * net mode 0 (TCP stream from the device address), video type 1.
 */
public class DeviceDesc {
    /** 0: the stream comes over TCP from the device address, 1: over UDP on local ports. */
    private int netMode = 0;
    /** Stream format asked for when opening the live stream. */
    private int videoType = 1;
    private String firmware_version;

    public int getNetMode() {
        return netMode;
    }

    public void setNetMode(int netMode) {
        this.netMode = netMode;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }
}
