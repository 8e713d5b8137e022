package com.cysania.bean;

/**
 * Camera settings of the connected device: which camera is in use (1 front, 2 rear), whether a
 * rear camera exists, and the frame and audio sample rates of each camera's stream.
 */
public class DeviceSettingInfo {
    private int cameraType = 1;
    private boolean existRearView = false;
    private int frontRate = 30;
    private int rearRate = 30;
    private int frontSampleRate = 8000;
    private int rearSampleRate = 8000;

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public boolean isExistRearView() {
        return existRearView;
    }

    public int getFrontRate() {
        return frontRate;
    }

    public int getRearRate() {
        return rearRate;
    }

    public int getFrontSampleRate() {
        return frontSampleRate;
    }

    public int getRearSampleRate() {
        return rearSampleRate;
    }
}
