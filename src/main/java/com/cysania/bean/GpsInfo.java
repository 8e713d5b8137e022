/*
 * Telemetry snapshot kept as public fields that other code writes and reads directly, with no
 * getters, setters or checks in between. The only behaviour is showString, which builds a one-line
 * summary of a subset of the fields, logs it and hands it back. Latitude, longitude, height and
 * battery are doubles and planeGpsFine is a boolean; every other field is an int.
 */
package com.cysania.bean;

import com.fh.util.Dbug;

/**
 * Flight-controller telemetry as the ProtocolOfGPS* decoders leave it. Flag fields hold 0/1,
 * mode fields the raw value of their bit group.
 */
public class GpsInfo {
    /**
     * Log tag used only by showString.
     */
    private static final String TAG = "GpsInfo";

    /* position, degrees */
    public double latitudePlane;
    public double longitudePlane;
    /* metres */
    public double heigthGps;
    public int heigthMaxGps;
    public int distanceGps;
    public int distanceMaxGps;
    public int numPointMaxGps;
    /* speeds */
    public int speedGpsH;
    public int speedGpsV;
    /* attitude */
    public int rollGps;
    public int pitchGps;
    public int yawGps;
    /* battery */
    public double planeBatVal;
    public int planeBatLow;
    /* GPS */
    public boolean planeGpsFine;
    public int planeGpsNum;
    public int planeGpsQuality;
    public int planeGpsMode;
    public int locationGpsBaseData;
    /* mode and status */
    public int planeFlagBit;
    public int planeFlagBit0;
    public int planeFlagBit1;
    public int planeFlagBit_last;
    public int planeArmed;
    public int planeCaliProgress;
    public int planeCurrOver;
    public int planeFactoryRst;
    public int planeFastMode;
    public int planeFlyMode;
    public int planeGoHomeStatu;
    public int planePTZAdj;
    public int planeRFFollow;
    public int planeSign;
    public int planeWifiReset;
    public int navState;
    public int MagCalState;
    /* flight events */
    public int takeoff;
    public int comLand;
    public int landFinish;
    public int isCircleFly;
    public int isLanding;
    public int isReturn;
    public int isUping;
    /* camera */
    public int photo;
    public int video;
    public int videoOn;
    /* health */
    public int IsAccCalReq;
    public int IsAhrsRst;
    public int IsAltFailed;
    public int IsImuCalReq;
    public int IsLowVoltage;
    public int IsLowVtg2;
    public int IsMagCalReq;
    public int IsMotoUnlock;
    public int BarometerFailed;
    public int GpsFailed;
    public int GyroFailed;
    public int MagFailed;
    public int OptFlowFailed;
    public int RcIsFailed;

    /**
     * Logs the main values and returns the same text.
     */
    public String showString() {
        // Covers position, height, distance, speeds, attitude, battery, satellites and a few mode
        // and event fields. The maxima, health flags and camera fields are left out. Doubles print
        // in Java's default form, so a height of 12 appears as "height=12.0".
        String text = "lat=" + latitudePlane + ", lon=" + longitudePlane
                + ", height=" + heigthGps + ", distance=" + distanceGps
                + ", speedH=" + speedGpsH + ", speedV=" + speedGpsV
                + ", roll=" + rollGps + ", pitch=" + pitchGps + ", yaw=" + yawGps
                + ", battery=" + planeBatVal + ", batLow=" + planeBatLow
                + ", gpsFine=" + planeGpsFine + ", satellites=" + planeGpsNum
                + ", armed=" + planeArmed + ", flyMode=" + planeFlyMode
                + ", goHome=" + planeGoHomeStatu + ", takeoff=" + takeoff
                + ", comLand=" + comLand + ", landFinish=" + landFinish;
        // Logs at info level on every call, so calling it for each telemetry update writes one log
        // line per update.
        Dbug.i(TAG, text);
        // Returns the same text that was logged, so a caller can also show it on screen without
        // building it again.
        return text;
    }
}
