/*
 * Holds one flight's record: summary values, running maxima and media counts gathered during the
 * flight, and raw sensor readings. toString renders the summary as JSON-style text, and
 * toStringDebug renders position and sensors as one comma-separated line. The maximum setters only
 * ever raise a value, and three of them also enforce a fixed range, so every sample can be fed to
 * them. reset starts a new flight's maxima and counts. setTotalTime turns a clock reading into
 * elapsed seconds since setfStartTime.
 */
package com.Util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FlightInfo {
    /**
     * Selection mark only; neither text form includes it.
     */
    private boolean selected = false;
    private String mPath;
    private String filename;
    private String createDate;
    /**
     * Year, month and day packed into one eight-digit number.
     */
    private int fDate = 0;
    private String fSDate = "";
    private int fSite = 0;
    private double fLongitude = 0;
    private double fLatitude = 0;
    private int fTime = 0;
    private int fMaxSpeed = 0;
    private int fMaxHeight = 0;
    private int fMaxDistance = 0;
    private int fMaxSatellites = 0;
    private int fTotalTime = 0;
    private long fStartTime = 0;
    private int fPhotoNum = 0;
    private int fVideoNum = 0;

    /* Sensor debug values (ProtocolOfGPSD): raw signed 16-bit readings; temperature in 0.01 °C,
       roll/pitch/yaw in 0.01°, height in 0.01 m, speedV in 0.01 m/s. */
    public int gpsAccuracy;
    public int tuoluoyiX, tuoluoyiY, tuoluoyiZ;
    public int shuipingyiX, shuipingyiY, shuipingyiZ;
    public int luopanX, luopanY, luopanZ;
    public int barometer, temperature;
    public int roll, pitch, yaw;
    public int height, speedV;
    public int guangliuX, guangliuY;

    /**
     * Every entry ends in ",\n". The three string entries appear only when non-empty.
     */
    public String toString() {
        String str = "{\"Date\":" + fDate + ",\n" +
                "\"Site\":" + fSite + ",\n" +
                "\"Longitude\":" + fLongitude + ",\n" +
                "\"Latitude\":" + fLatitude + ",\n" +
                "\"Time\":" + fTime + ",\n" +
                "\"MaxSpeed\":" + fMaxSpeed + ",\n" +
                "\"MaxHeight\":" + fMaxHeight + ",\n" +
                "\"MaxDistance\":" + fMaxDistance + ",\n" +
                "\"MaxSatellites\":" + fMaxSatellites + ",\n" +
                "\"TotalTime\":" + fTotalTime + ",\n" +
                "\"PhotoNum\":" + fPhotoNum + ",\n" +
                "\"VideoNum\":" + fVideoNum + ",\n";
        if (!TextUtils.isEmpty(filename)) {
            str += "\"filename\":\"" + filename + "\",\n";
        }
        if (!TextUtils.isEmpty(mPath)) {
            str += "\"mPath\":\"" + mPath + "\",\n";
        }
        if (!TextUtils.isEmpty(createDate)) {
            str += "\"createDate\":\"" + createDate + "\",\n";
        }
        // The twelve fixed entries guarantee a comma, so this cuts the final ",\n" before the
        // brace. With only filename "a.txt" set, the text ends "\"filename\":\"a.txt\"}".
        int index = str.lastIndexOf(",");
        if (index > -1) {
            str = str.substring(0, index);
        }
        str += "}";

        return str;
    }

    public int getfDate() {
        return fDate;
    }

    public void setfDate(int fDate) {
        this.fDate = fDate;
    }

    public void setfDate(Date date) {
        // Eight digits always fit in an int for four-digit years.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String Date = sdf.format(date);
        this.fDate = Integer.parseInt(Date);
    }


    public String getfSDate() {
        return fSDate;
    }

    public void setfSDate(String fSDate) {
        this.fSDate = fSDate;
    }

    public void setfSDate(Date date) {
        // Minute-precision text that starts each debug line.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String Date = sdf.format(date);
        this.fSDate = Date;
    }

    public int getfSite() {
        return fSite;
    }

    public void setfSite(int fSite) {
        this.fSite = fSite;
    }

    public double getfLongitude() {
        return fLongitude;
    }

    public void setfLongitude(double fLongitude) {
        this.fLongitude = fLongitude;
    }

    public double getfLatitude() {
        return fLatitude;
    }

    public void setfLatitude(double fLatitude) {
        this.fLatitude = fLatitude;
    }

    public int getfTime() {
        return fTime;
    }

    public void setfTime(int fTime) {
        this.fTime = fTime;
    }

    public int getfMaxSpeed() {
        return fMaxSpeed;
    }

    public void setfMaxSpeed(int fMaxSpeed) {
        // Accepts values from the stored maximum up to 49. With 12 stored, 20 is kept, while 10
        // and 60 are dropped. Unlike height and distance, an equal value passes, which changes
        // nothing.
        if(fMaxSpeed>=this.fMaxSpeed&&fMaxSpeed>=0&&fMaxSpeed<50){
            this.fMaxSpeed = fMaxSpeed;
        }

    }

    public int getfMaxHeight() {
        return fMaxHeight;
    }

    public void setfMaxHeight(int fMaxHeight) {
        // Must be strictly greater and below 500. With 120 stored, 499 is kept and 500 is ignored.
        if (fMaxHeight > this.fMaxHeight&&fMaxHeight<500&&fMaxHeight>=0){
            this.fMaxHeight = fMaxHeight;
        }
    }

    public int getfMaxSatellites() {
        return fMaxSatellites;
    }

    public void setfMaxSatellites(int fMaxSatellites) {
        // No range check, and reset does not clear this maximum.
        if (fMaxSatellites > this.fMaxSatellites)
            this.fMaxSatellites = fMaxSatellites;
    }

    public int getfMaxDistance() {
        return fMaxDistance;
    }

    public void setfMaxDistance(int fMaxDistance) {
        // Must be strictly greater, non-negative and below 1000.
        if(fMaxDistance>this.fMaxDistance&&fMaxDistance<1000&&fMaxDistance>=0){
            this.fMaxDistance = fMaxDistance;
        }

    }

    public int getfTotalTime() {
        return fTotalTime;
    }
    /**
     * Integer division truncates, so a start of 1000 and a time of 61999 give 60. The result is
     * stored and also returned.
     */
    public int setTotalTime(long time) {
        fTotalTime = (int) ((time - fStartTime) / 1000);
        return fTotalTime;
    }

    public void setfTotalTime(int fTotalTime) {
        this.fTotalTime = fTotalTime;
    }

    public int getfPhotoNum() {
        return fPhotoNum;
    }

    public void setfPhotoNum(int fPhotoNum) {
        this.fPhotoNum = fPhotoNum;
    }
    public void addfPhotoNum() {
        this.fPhotoNum++;
    }

    public int getfVideoNum() {
        return fVideoNum;
    }

    public void setfVideoNum(int fVideoNum) {
        this.fVideoNum = fVideoNum;
    }
    public void addfVideoNum() {
        this.fVideoNum++;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setfStartTime(long fStartTime) {
        this.fStartTime = fStartTime;
    }

    /**
     * One line of Debug.txt: the date, the position and the sensor values, comma separated.
     */
    public String toStringDebug() {
        return fSDate + "," + fLatitude + "," + fLongitude + "," + fMaxSatellites + "," + gpsAccuracy
                + ",gyro:" + tuoluoyiX + "," + tuoluoyiY + "," + tuoluoyiZ
                + ",acc:" + shuipingyiX + "," + shuipingyiY + "," + shuipingyiZ
                + ",mag:" + luopanX + "," + luopanY + "," + luopanZ
                + ",baro:" + barometer + ",temp:" + temperature
                + ",att:" + roll + "," + pitch + "," + yaw
                + ",height:" + height + ",speedV:" + speedV
                + ",flow:" + guangliuX + "," + guangliuY + "\n";
    }
    /**
     * Date, position, satellites, start time and total time keep their values.
     */
    public void reset(){
        fMaxSpeed= 0;
        fMaxHeight=0;
        fMaxDistance=0;
        fPhotoNum=0;
        fVideoNum=0;
    }
}
