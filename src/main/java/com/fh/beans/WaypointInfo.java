/*
 * Holds one waypoint as a mutable bean: its order number, hover time and height, plain latitude
 * and longitude, its own flight height, radius and speed, and marker positions for a Baidu and a
 * Google map. The plain coordinates and the two marker positions are separate fields that nothing
 * here keeps in step.
 */
package com.fh.beans;

import com.baidu.mapapi.model.LatLng;

public class WaypointInfo {
    public int num;// 序号
    /**
     * Byte fields hold -128 to 127, so larger values wrap when cast to byte.
     */
    public byte standTime =1 ;// 停留时间
    public byte standHeight =10 ;// 距停留的高度
    public double latitude;//纬度
    public double longitude; //经度
    public com.google.android.gms.maps.model.LatLng gMarkerLatlon; //谷歌的经纬度
    public LatLng bdMarkerLatlon;//百度经纬度

    public byte selfHeight = 10;//自已的飞行高度
    public byte selfR    = 5 ;//自已驾球包括半径
    public byte selfSpeed        = 1;// 飞行速度

    public String id = "-1";

    /**
     * Leaves every field at its declared default, such as standHeight 10, selfSpeed 1 and id "-1".
     */
    public WaypointInfo(){

    }
    /**
     * The third argument is stored as standHeight.
     */
    public WaypointInfo(int num, byte standTime, byte altitude, double latitude, double longitude) {
        this.num = num;
        this.standTime = standTime;
        this.standHeight = altitude;
        this.latitude = latitude;
        this.longitude = longitude;
    }
    /**
     * Sets the same fields as the constructor above, with the coordinates placed before the two
     * byte values.
     */
    public WaypointInfo(int num, double latitude, double longitude, byte standTime, byte standHeight
                       ) {
        this.num = num;
        this.latitude = latitude;
        this.longitude = longitude;
        this.standTime = standTime;
        this.standHeight = standHeight;
    }
    public byte getStandTime() {
        return standTime;
    }
    public void setStandTime(byte standTime) {
        this.standTime = standTime;
    }
    public byte getStandHeight() {
        return standHeight;
    }
    public void setStandHeight(byte standHeight) {
        this.standHeight = standHeight;
    }
    public double getLatitude() {
        return latitude;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    public double getLongitude() {
        return longitude;
    }
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the Baidu marker position, not latitude and longitude, and is null until something
     * assigns it.
     */
    public LatLng getLatlng(){
        return bdMarkerLatlon;
    }
    
    public void setLatlng(LatLng latLng){
        this.bdMarkerLatlon=latLng;
    }

    public int getNum() {
        return num;
    }
    public void setNum(int num) {
        this.num = num;
    }
}
