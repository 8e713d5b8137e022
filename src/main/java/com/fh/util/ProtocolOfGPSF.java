/*
 * Builds command frames for a GPS flight controller and parses its telemetry replies into
 * mgpsInfo. A setter such as setGpsTakeoff, calibrateMagnetometer, sendFollow or setDroneParam
 * first stores a function code in funcPosi. It also stores either a single byte in funcData or a
 * payload array in fData. packageGpsSMessage then serializes the single-byte form,
 * packageGpsLMessage the payload form, and packagingRocker the stick and gimbal channel values.
 * Every frame starts 66, 84, 0x3C, then has a count byte, an index byte and the data, and ends
 * with an XOR of everything after the three header bytes. setPlaneData, setPlaneShowData and
 * setPlaneStateData decode received frames into mgpsInfo, and setPlaneStateData also tracks
 * calibration state between calls.
 */
package com.fh.util;

import com.fh.hdutil.AppUtils;
import com.cysania.bean.GpsInfo;

public class ProtocolOfGPSF {
    private static final byte head = 66;
    private static final byte head2 = 84;
    private static final int PKG_LEN = 13; // 协议包长

    /**
     * Public result object that the three parse methods fill in place; callers read it after each
     * parse.
     */
    public GpsInfo mgpsInfo = new GpsInfo();
    /**
     * Payload for packageGpsLMessage. It is null until a payload setter runs, and each such setter
     * replaces the previous array.
     */
    private byte[] fData;
    /**
     * With these defaults a fresh object's packageGpsSMessage frame carries function 100 with data
     * 1, the same as after setGpsUnlock.
     */
    private byte funcData = 1;
    private byte funcPosi = 100;
    /**
     * Each channel pair is a little-endian 16-bit value. -36 as unsigned is 220, so the default is
     * 5 * 256 + 220 = 1500, the centre of the 1000 to 1996 range the channel setters produce.
     */
    private byte channel1 = -36;
    private byte channel1_1 = 5;
    private byte channel2 = -36;
    private byte channel2_1 = 5;
    private byte channel3 = -36;
    private byte channel3_1 = 5;
    private byte channel4 = -36;
    private byte channel4_1 = 5;
    private byte channelYun1_0 = -36;
    private byte channelYun1_1 = 5;
    private byte channelYun2_0 = -36;
    private byte channelYun2_1 = 5;
    private byte flag1 = 0;
    /**
     * Last calibration status bytes seen by setPlaneStateData, kept so it can report only changes.
     */
    public byte caliFlag0 = 0;
    public byte caliFlag1 = 0;
    /**
     * Scratch value that every package method overwrites.
     */
    private byte checkSum1 = 0;
    private byte data_h = 0;
    private byte data_l = 0;
    private byte flag2 = 0;
    private int trim1 = 128;
    private int trim2 = 128;
    private int trim4 = 128;
    private int speed;
    private int pointLen;

    public ProtocolOfGPSF() {
        super();
    }

    /**
     * Stick frame of 18 bytes: count 12, index 0x6B, then six channel pairs and the checksum. On
     * the wire channel 4 comes before channel 3.
     */
    public byte[] packagingRocker() {
        byte[] buf = new byte[18];
        buf[0] = head;
        buf[1] = head2;
        buf[2] = 0x3C;
        buf[3] = 12; // 参数个数
        buf[4] = 0x6B; //  索引号
        buf[5] = channel1;
        buf[6] = channel1_1;
        buf[7] = channel2;
        buf[8] = channel2_1;
        buf[9] = channel4;
        buf[10] = channel4_1;
        buf[11] = channel3;
        buf[12] = channel3_1;
        buf[13] = channelYun1_0;
        buf[14] = channelYun1_1;
        buf[15] = channelYun2_0;
        buf[16] = channelYun2_1;

        checkSum1 = 0;
        // The XOR covers bytes 3 through 16, from the count to the last data byte, and leaves out
        // the fixed header.
        checkSum1 = (byte) (buf[3] ^ buf[4] ^ buf[5] ^ buf[6] ^ buf[7] ^ buf[8] ^ buf[9] ^ buf[10] ^ buf[11] ^ buf[12] ^ buf[13] ^ buf[14] ^ buf[15] ^ buf[16]);

        buf[17] = (byte) (checkSum1 & 0xff);

        return buf;
    }

    /**
     * Single-byte command frame. After setGpsTakeoff it is 66, 84, 60, 1, 100, 3 with checksum 1 ^
     * 100 ^ 3 = 102.
     */
    public byte[] packageGpsSMessage() {
        byte[] buf = new byte[7];
        buf[0] = head;
        buf[1] = head2;
        buf[2] = 0x3C;
        buf[3] = 1;
        buf[4] = funcPosi;
        buf[5] = funcData;
        checkSum1 = 0;
        checkSum1 = (byte) (buf[3] ^ buf[4] ^ buf[5]);

        buf[6] = (byte) (checkSum1 & 0xff);

        return buf;
    }

    /**
     * Payload frame sized fData.length + 6, so a payload setter must have run first. The count
     * byte keeps only the low 8 bits of the payload length.
     */
    public byte[] packageGpsLMessage() {
        byte[] buf = new byte[fData.length + 6];
        buf[0] = head;
        buf[1] = head2;
        buf[2] = 0x3C;
        buf[3] = (byte) fData.length;
        buf[4] = funcPosi;
        checkSum1 = 0;
        checkSum1 = (byte) (buf[3] ^ buf[4]);

        // Each payload byte is copied and folded into the running XOR that already holds the count
        // and function bytes.
        for (int i = 0; i < fData.length; i++) {
            buf[5 + i] = fData[i];
            checkSum1 ^= fData[i];
        }

        buf[5 + fData.length] = (byte) (checkSum1 & 0xff);

        return buf;
    }

    // 上传载体经纬度数据
    public void setPosition(int lat,int lon) {
        // Function 13 with an 8-byte payload: latitude, then longitude. Each value's four bytes
        // are taken from intToBytes2's result in index order 3 down to 0.
        funcPosi = 13;
        fData = new byte[8];
        byte[] bytesLat = BufChangeHex.intToBytes2(lat);
        byte[] bytesLon  = BufChangeHex.intToBytes2(lon);
        fData[0] = bytesLat[3];
        fData[1] = bytesLat[2];
        fData[2] = bytesLat[1];
        fData[3] = bytesLat[0];
        fData[4] = bytesLon[3];
        fData[5] = bytesLon[2];
        fData[6] = bytesLon[1];
        fData[7] = bytesLon[0];
    }

    /**
     * The six setters from setGpsUnlock to setGpsXuanting share function 100 and differ only in
     * funcData 1 to 6; send them with packageGpsSMessage.
     */
    public void setGpsUnlock() {
        funcPosi = 0x64;// 100
        funcData = 1;
    }

    public void setGpsLock() {
        funcPosi = 0x64;// 100
        funcData = 2;
    }

    public void setGpsTakeoff() {
        funcPosi = 0x64;// 100
        funcData = 3;
    }

    public void setGpsLand() {
        funcPosi = 0x64;// 100
        funcData = 4;

    }

    public void setGpsRth() {
        funcPosi = 0x64;// 100
        funcData = 5;

    }

    public void setGpsXuanting() {
        funcPosi = 0x64;// 100
        funcData = 6;

    }

    public void setGpsHold(byte hold) {
    }

    /**
     * Calibration uses function 101. The data byte is 0xF1 here and 0xE1 for the magnetometer; the
     * cast is needed because both exceed 127.
     */
    public void calibrateAccelerometer() {//加速度校准
        funcPosi = 0x65;// 101
        funcData = (byte) 241;//  0xf1
    }

    public void calibrateMagnetometer() {//磁罗盘校准
        funcPosi = 0x65;// 101
        funcData = (byte) 225;// 0xe1
    }

    /**
     * Queries use function 102 here and 103 in requestGpsInfo; both send data 1.
     */
    public void requestGpsInfoS() {//查询飞机短消息
        funcPosi = 0x66;// 102
        funcData = 1;
    }

    public void requestGpsInfo() {//查询系统状态
        funcPosi = 0x67;// 103
        funcData = 1;
    }

    /**
     * Returns both query frames back to back, 102 then 103, without changing funcPosi or funcData.
     * Each checksum reduces to the function code, since 1 ^ 102 ^ 1 = 102.
     */
    public byte[] getRequestGpsData() {
        byte[] buffg0 = new byte[14];
        buffg0[0] = head;
        buffg0[1] = head2;
        buffg0[2] = 0x3C;
        buffg0[3] = 1;
        buffg0[4] = 0x66;
        buffg0[5] = 1;
        buffg0[6] = (byte) (buffg0[3] ^ buffg0[4] ^ buffg0[5]);
        buffg0[7] = head;
        buffg0[8] = head2;
        buffg0[9] = 0x3C;
        buffg0[10] = 1;
        buffg0[11] = 0x67;
        buffg0[12] = 1;
        buffg0[13] = (byte) (buffg0[10] ^ buffg0[11] ^ buffg0[12]);
        return buffg0;
    }

    /**
     * 105 环绕动作
     *
     * @param height 高度
     * @param radiu  半径
     * @param speed  速度
     */
    public void sendSelf(byte height, byte radiu, byte speed, int lat, int lon) {
        // Function 105 with a 12-byte payload: status 1, height, a zero byte, radius, then
        // latitude and longitude in the same byte order as setPosition.
        funcPosi = 0x69;
        fData = new byte[12];
        byte[] bytesLat = BufChangeHex.intToBytes2(lat);
        byte[] bytesLon  = BufChangeHex.intToBytes2(lon);
        fData[0] = 1; // 状态
        fData[1] = height; // 环绕高度 m
        fData[2] = 0; // 保留
        fData[3] = radiu; //环绕半径 m
        fData[4] = bytesLat[3]; // 纬度
        fData[5] = bytesLat[2];
        fData[6] = bytesLat[1];
        fData[7] = bytesLat[0];
        fData[8] = bytesLon[3]; // 经度
        fData[9] = bytesLon[2];
        fData[10] = bytesLon[1];
        fData[11] = bytesLon[0];

    }

    /**
     * 104跟随功能
     * 0  概述
     * 1~4  目标纬度
     * 5~8  目标经度
     */
    public void sendFollow(int Latitude, int Longitude) {
        // Function 104 with a 9-byte payload: status 1, then target latitude and longitude.
        funcPosi = 0x68;
        fData = new byte[9];
        byte[] b_Latitude = BufChangeHex.intToBytes2(Latitude);
        byte[] b_Longitude = BufChangeHex.intToBytes2(Longitude);
        fData[0] = 1;
        fData[1] = b_Latitude[3];
        fData[2] = b_Latitude[2];
        fData[3] = b_Latitude[1];
        fData[4] = b_Latitude[0];
        fData[5] = b_Longitude[3];
        fData[6] = b_Longitude[2];
        fData[7] = b_Longitude[1];
        fData[8] = b_Longitude[0];
    }


    /**
     * Maps x linearly onto a pulse value without clamping: 0 gives 1000, 128 gives 1500, 255 gives
     * 1996. The result is stored little-endian for packagingRocker.
     */
    public void setYun_1(int x) {//增稳
        int c = (x*500)/128+1000;
        channelYun1_0 = (byte) (c & 0xff);
        channelYun1_1 = (byte) ((c >> 8) & 0xff);
    }

    public void setYun_2(int x) {//增稳
        int c = (x*500)/128+1000;
        channelYun2_0 = (byte) (c & 0xff);
        channelYun2_1 = (byte) ((c >> 8) & 0xff);
    }

    /**
     * 0x6A  设置航点数量
     *
     * @param len 总共航点长度
     */
    public void setWaypointLen(int len) {
        // Must run before setWaypoint, which writes into the array allocated here. For 3 waypoints
        // fData is 1 + 27 = 28 bytes, and pointLen is 34, the size of the frame packageGpsLMessage
        // will build.
        funcPosi = 0x6A;// 106
        int le = 1 + 9 * len;
        fData = new byte[le];
        fData[0] = (byte) (len & 0xFF);
        pointLen = 9 * len + 7;
    }

    /**
     * 0x6A  设置航点
     *
     * @param Latitude  航点纬度
     * @param Longitude 航点经度
     * @param Height    航点高度
     * @param color     未使用
     * @param new_len   遍历个航点
     */
    public void setWaypoint(int Latitude, int Longitude, byte Height, byte color, int new_len) {
        // new_len is the zero-based waypoint index. Waypoint i fills bytes 9i+1 to 9i+9, so index
        // 2 writes bytes 19 to 27. An index at or beyond the count given to setWaypointLen throws
        // ArrayIndexOutOfBoundsException.
        byte[] b_Latitude = BufChangeHex.intToBytes2(Latitude);
        byte[] b_Longitude = BufChangeHex.intToBytes2(Longitude);
        fData[9 * new_len + 1] = b_Latitude[3];
        fData[9 * new_len + 2] = b_Latitude[2];
        fData[9 * new_len + 3] = b_Latitude[1];
        fData[9 * new_len + 4] = b_Latitude[0];
        fData[9 * new_len + 5] = b_Longitude[3];
        fData[9 * new_len + 6] = b_Longitude[2];
        fData[9 * new_len + 7] = b_Longitude[1];
        fData[9 * new_len + 8] = b_Longitude[0];
        fData[9 * new_len + 9] = Height;
    }

    /**
     * 0x6D 获得航点参数
     */
    public void getWaypointParam() {
        // Parameter query sent as a single-byte frame with data 1.
        funcPosi = 0x6D;// 109
        funcData = 1;
    }

    /**
     * 0x6E  设置航点参数
     *
     * @param Speed   设置速度，单位m/s
     * @param Action  航点动作
     * @param Landing 到达航点后的行为
     */
    public void setWsaypointParam(byte Speed, byte Action, byte Landing) {
        // Function 110 with a 4-byte payload: flag 1, speed, action and landing behaviour.
        funcPosi = 0x6E;// 110
        fData = new byte[4];
        fData[0] = 1;
        fData[1] = Speed;
        fData[2] = Action;
        fData[3] = Landing;
    }

    /**
     * 0x6F 设置无头模式
     *
     * @param enable true 启用 false 禁止
     */
    public void setHeadness(boolean enable) {
        // Send with packageGpsSMessage; the data byte is 1 to enable and 0 to disable.
        funcPosi = 0x6F;// 111
        if (enable) funcData = 1;
        else funcData = 0;
    }

    /**
     * 0x70
     * 获得整机参数
     */
    public void getDroneParam() {
        funcPosi = 0x70;// 112
        funcData = 1;
    }

    /**
     * 0x71
     * 设置整机参数
     *
     * @param MaxDistance 最大距离
     * @param MaxHeight   最大高度
     * @param RthHeight   返航高度
     */
    public void setDroneParam(int MaxDistance, int MaxHeight, int RthHeight) {
        // Each value is sent as a little-endian pair, low byte first, so 300 goes out as 44, 1.
        funcPosi = 0x71;// 113
        // The leading byte is always 1. Any bits above 16 in each value are dropped.
        fData = new byte[7];
        fData[0] = 1; // 参数1
        fData[1] = (byte) MaxDistance; // 参数2
        fData[2] = (byte) ((MaxDistance >> 8) & 0xff);// 参数2
        fData[3] = (byte) MaxHeight; // 参数3
        fData[4] = (byte) ((MaxHeight >> 8) & 0xff);// 参数3
        fData[5] = (byte) RthHeight; // 参数4
        fData[6] = (byte) ((RthHeight >> 8) & 0xff);// 参数4
    }


    public void setCmd(byte cmd) {
        flag1 = cmd;
    }


    /**
     * The helper's result is masked to 0..255, then mapped onto 1000..1996 as in setYun_1.
     */
    public void setChannel1(int channelTemp1, double speePro1) {
        int c = (AppUtils.changeXonSpeedB(channelTemp1, speePro1) & 0xff) * 500 / 128 + 1000;
        channel1 = (byte) (c & 0xff);
        channel1_1 = (byte) ((c >> 8) & 0xff);
    }

    public void setChannel2(int channelTemp2, double speePro1) {
        int c = (AppUtils.changeXonSpeedB(channelTemp2, speePro1) & 0xff) * 500 / 128 + 1000;
        channel2 = (byte) (c & 0xff);
        channel2_1 = (byte) ((c >> 8) & 0xff);
    }

    public void setChannel3(int channelTemp3, double speePro1) {
        int c = (AppUtils.changeXonSpeedB(channelTemp3, speePro1) & 0xff) * 500 / 128 + 1000;
        channel3 = (byte) (c & 0xff);
        channel3_1 = (byte) ((c >> 8) & 0xff);
    }

    public void setChannel4(int channelTemp4, double speePro1) {
        int c = (AppUtils.changeXonSpeedB(channelTemp4, speePro1) & 0xff) * 500 / 128 + 1000;
        channel4 = (byte) (c & 0xff);
        channel4_1 = (byte) ((c >> 8) & 0xff);
    }

    /**
     * The byte is read as unsigned, so -128 becomes 128 and yields 1500.
     */
    public void setChannel1(byte channelTemp1) {
        int c = (channelTemp1 & 0xff) * 500 / 128 + 1000;
        channel1 = (byte) (c & 0xff);
        channel1_1 = (byte) ((c >> 8) & 0xff);
        Dbug.i("ProtocolGPSF", "c = " + c + " ,channel1 = " + channelTemp1);
        Dbug.i("ProtocolGPSF", "this.channel = " + this.channel1);
        Dbug.i("ProtocolGPSF", "this.channel1_1 = " + this.channel1_1);
    }

    public void setChannel2(byte channelTemp2) {
        int c = (channelTemp2 & 0xff) * 500 / 128 + 1000;
        channel2 = (byte) (c & 0xff);
        channel2_1 = (byte) ((c >> 8) & 0xff);
    }

    public void setChannel3(byte channelTemp3) {
        int c = (channelTemp3 & 0xff) * 500 / 128 + 1000;
        channel3 = (byte) (c & 0xff);
        channel3_1 = (byte) ((c >> 8) & 0xff);
    }

    public void setChannel4(byte channelTemp4) {
        int c = (channelTemp4 & 0xff) * 500 / 128 + 1000;
        channel4 = (byte) (c & 0xff);
        channel4_1 = (byte) ((c >> 8) & 0xff);
    }

    public void setData(int da) {
        data_h = (byte) (da & 0xff);
        data_l = (byte) ((da >> 8) & 0xff);
    }

    /**
     * flag1 keeps only element 3 of its bit array. Every other bit is cleared.
     */
    public void clearFlag1() {
        byte[] fas = BufChangeHex.getBooleanArray(flag1);
        fas[0] = 0;
        fas[1] = 0;
        fas[2] = 0;

        fas[4] = 0;
        fas[5] = 0;
        fas[6] = 0;
        fas[7] = 0;
        flag1 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);

    }

    /**
     * Clears element 7 of the bit array only and keeps the other seven bits.
     */
    public void clearFlag2() {
        byte[] fas = BufChangeHex.getBooleanArray(flag2);
        fas[7] = 0;
        flag2 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);

    }


    /**
     * This is the fixed constant 13, not the size of any frame built here (18, 7, or payload
     * length + 6).
     */
    public int length() {
        // 指定的数组长
        return PKG_LEN;
    }

    /**
     * Pulls the trim toward 128 by a factor of 0.4, so 228 gives 168 and 28 gives 88. Only the low
     * byte of channel 4 is written; the high byte keeps its value.
     */
    public void setTrim1(int trim1a) {
        trim1 = trim1a;
        double cch = 0.4;

        channel4 = (byte) ((int) (128 + cch * (trim1a - 128)));

    }

    public void setTrim2(int trim2a) {
        trim2 = trim2a;
        double cch = 0.4;
        channel1 = (byte) ((int) (128 + cch * (trim2a - 128)));
    }

    public void setTrim4(int trim4a) {
        trim4 = trim4a;

        double cch = 0.4;
        channel2 = (byte) ((int) (128 + cch * (trim4a - 128)));
    }

    /**
     * Reads 16-bit fields as byteToInt(high index, low index) and coordinates from bytes 15 to 22;
     * byte 14 is not read. Latitude and longitude are divided by 1e7, so 225000000 becomes 22.5
     * degrees. The other values are in tenths and are cut to whole units by integer division. buf
     * must hold at least 24 bytes.
     */
    public void setPlaneData(byte[] buf) { //解析飞机获取到的数据
        int disGps = BufChangeHex.byteToInt(buf[6], buf[5]);
        int speedH = BufChangeHex.byteToInt(buf[8], buf[7]);
        int height = BufChangeHex.byteToInt(buf[10], buf[9]);
        int speedV = BufChangeHex.byteToInt(buf[12], buf[11]);
        mgpsInfo.planeGpsNum = buf[13];

        int latitude = (int) BufChangeHex.convertFoutUnsignLong(buf[15], buf[16], buf[17], buf[18]);
        int longitude = (int) BufChangeHex.convertFoutUnsignLong(buf[19], buf[20], buf[21], buf[22]);

        mgpsInfo.planeBatVal = buf[23];
        mgpsInfo.latitudePlane = latitude / 10000000.0;
        mgpsInfo.longitudePlane = longitude / 10000000.0;
        // 大于 1800 的值按负数处理
        if (height <= 1800) mgpsInfo.heigthGps = height / 10;
        else mgpsInfo.heigthGps = -(65535 - height) / 10;
        // Worked example of the rule above: raw 65435 gives -(65535 - 65435) / 10 = -10, and raw
        // 250 gives 25.
        if (speedV <= 1800) mgpsInfo.speedGpsV = speedV / 10;
        else mgpsInfo.speedGpsV = -(65535 - speedV) / 10;
        mgpsInfo.distanceGps = disGps / 10;
        mgpsInfo.speedGpsH = speedH / 10;
    }

    /**
     * The low nibble of byte 11 goes to planeFlagBit0 unchanged. The high nibble is remapped, for
     * example 0xF2 gives 2 and 8. High nibbles 0 and 9 to 14 leave planeFlagBit1 at its previous
     * value.
     */
    public void setPlaneShowData(byte[] buf) {
        int rol = BufChangeHex.byteToInt(buf[6], buf[5]);
        int pit = BufChangeHex.byteToInt(buf[8], buf[7]);
        int yaw = BufChangeHex.byteToInt(buf[10], buf[9]);
        byte flightMode = buf[11];
        mgpsInfo.planeFlagBit0 = flightMode & 0xf;
        int modeBits = (flightMode >> 4) & 0xf;
        switch (modeBits) {
            case 1:
                mgpsInfo.planeFlagBit1 = 1;
                break;
            case 2:
                mgpsInfo.planeFlagBit1 = 15;
                break;
            case 3:
                mgpsInfo.planeFlagBit1 = 4;
                break;
            case 4:
                mgpsInfo.planeFlagBit1 = 2;
                break;
            case 5:
                mgpsInfo.planeFlagBit1 = 3;
                break;
            case 6:
                mgpsInfo.planeFlagBit1 = 5;
                break;
            case 7:
                mgpsInfo.planeFlagBit1 = 6;
                break;
            case 8:
                mgpsInfo.planeFlagBit1 = 7;
                break;
            case 15:
                mgpsInfo.planeFlagBit1 = 8;
                break;
            default:
                break;
        }
        if (modeBits == 1) mgpsInfo.planeFlagBit1 = modeBits;
        else if (modeBits == 1) mgpsInfo.planeFlagBit1 = modeBits;
        else if (modeBits == 1) mgpsInfo.planeFlagBit1 = modeBits;
        else if (modeBits == 1) mgpsInfo.planeFlagBit1 = modeBits;
        else if (modeBits == 1) mgpsInfo.planeFlagBit1 = modeBits;
        else if (modeBits == 1) mgpsInfo.planeFlagBit1 = modeBits;
        // Roll and pitch use the same 1800 threshold as height. Yaw is taken as unsigned, 0 to
        // 6553.
        if (rol <= 1800) mgpsInfo.rollGps = rol / 10;
        else mgpsInfo.rollGps = -(65535 - rol) / 10;
        if (pit <= 1800) mgpsInfo.pitchGps = pit / 10;
        else mgpsInfo.pitchGps = -(65535 - pit) / 10;
        mgpsInfo.yawGps = yaw / 10;
    }

    /**
     * Returns -1 unless a calibration byte changed. A change in buf[7] returns buf[7]; otherwise a
     * change in buf[9] returns buf[7] + 5. Only one change is reported per call, so if both bytes
     * change, the second is reported on the next call. For example, with both flags at 0, buf[7] =
     * 2 returns 2; a later frame with buf[7] = 2 and buf[9] = 1 returns 7.
     */
    public int setPlaneStateData(byte[] buf) {// 解析飞机状态数据
        int flag = -1;
        mgpsInfo.planeArmed = buf[5];
        mgpsInfo.takeoff = buf[6];
        mgpsInfo.planeBatLow = buf[8];
        if (buf[10] == 1) mgpsInfo.planeGpsFine = true;
        else mgpsInfo.planeGpsFine = false;
        mgpsInfo.planeGoHomeStatu = buf[11];
        mgpsInfo.locationGpsBaseData = buf[13];

        if (caliFlag0 != buf[7]) {
            caliFlag0 = buf[7];
            flag = buf[7];
        } else if (caliFlag1 != buf[9]) {
            caliFlag1 = buf[9];
            flag = buf[7] + 5;
        }
        return flag;
    }
}
