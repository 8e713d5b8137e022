/*
 * Builds protocol frames as byte arrays: stick frames, short and long function frames, and
 * firmware-update frames. Setters only stage state in fields, and a packaging method then reads
 * that state and returns a new array, so the setter has to run before its matching packaging call.
 * Function setters pick a code and a one-byte argument in funcPosi and funcData for
 * packageGpsSMessage, or build a payload in fData for packageGpsLMessage. Stick setters scale
 * positions into channel1 to channel4 for packagingRocker, and the update methods cut the buffer
 * given to setFileData into 1024-byte packets. Two flag bytes are changed through bit-level
 * read-modify-write helpers.
 */
package com.fh.util;

import android.util.Log;

public class ProtocolOfGPSQ {

    private byte maxWaypoint = 20;
    private byte canStandTime = 0;
    private byte maxHeight = 30;
    private byte maxRadus = 30;
    /**
     * funcData is the one-byte argument and funcPosi is the function code that packageGpsSMessage
     * writes; packageGpsLMessage reuses funcPosi as its code.
     */
    private byte funcData = 1;
    private byte funcPosi = 100;
    private byte dataLen;
    /**
     * Payload for packageGpsLMessage. It starts null and is replaced by setYun, setWaypointLen,
     * sendFollow, sendSelf or setWsaypointParam.
     */
    private byte[] fData;
    private static final int PKG_LEN = 13;
    private static final byte head = 0x46;
    private static final byte head2 = 0x48;
    private static final byte tail = (byte) 0xA5;
    private final byte tail1 = (byte) 0x99;
    /**
     * 0x80 is the centre value, so an unset stick channel sends a neutral position.
     */
    private byte pitch = (byte) 0x80;
    private byte tran = (byte) 0x80;
    private byte direction = (byte) 0x80;
    private byte funcPosition = (byte) 0x80;
    private byte channel1 = (byte) 0x80;
    private byte channel2 = (byte) 0x80;
    private byte channel3 = (byte) 0x80;
    private byte channel4 = (byte) 0x80;
    /**
     * Filled by setData: bits 0-7 of the degree go to data_h and bits 8-15 go to data_l.
     */
    private byte data_h = 0;
    private byte data_l = 0;
    /**
     * Two flag bytes, each built from eight 0/1 digits by setCmd1 (flag1) or setCmd (flag2).
     */
    private byte flag1 = 0;
    private byte flag2 = 0;
    private byte checkSum1 = 0;
    private byte checkSum2 = 0;
    private int trim1 = 128, trim2 = 128, trim4 = 128;

    /**
     * headUpdate and tailUpdate frame every update message, and aBufferData is the file that
     * packagingUpdate slices.
     */
    byte headUpdate = (byte) 0x99;
    byte[] aBufferData;
    byte tailUpdate = 0x55;
    int totalLength = 0;
    private int packIndex = 0, pointLen;
    private int speed;

    public ProtocolOfGPSQ() {
    }

    public byte[] packagingRocker() {
        // The 11-byte frame is a 3-byte header, a code byte, a 2-byte length of 4, and four
        // channel bytes in the order 2, 1, 3, 4, followed by one check byte.
        byte[] buf = new byte[11];
        // 帧头
        buf[0] = head;
        buf[1] = head2;
        buf[2] = (byte) 0x3C;
        buf[3] = (byte) 0x6A;
        buf[4] = (byte) 0x04;
        buf[5] = (byte) 0x00;
        buf[6] = channel2;
        buf[7] = channel1;
        buf[8] = channel3;
        buf[9] = channel4;

        checkSum1 = 0x00;
        // XOR of bytes 3 to 9. With all channels at 0x80 the four channel bytes cancel out,
        // leaving 0x6A ^ 0x04 = 0x6E.
        checkSum1 = (byte) (buf[3] ^ buf[4] ^ buf[5] ^ buf[6] ^ buf[7] ^ buf[8] ^ buf[9]);
        buf[10] = (byte) (checkSum1 & 0xff);
        return buf;
    }

    public byte[] packageGpsSMessage() {
        // Fixed 8-byte frame with a length of 1 and the single byte funcData. With the defaults
        // 0x64 and 1, the check is 0x64 ^ 0x01 ^ 0x00 ^ 0x01 = 0x64.
        byte[] buf = new byte[8];
        // 帧头
        buf[0] = head;
        buf[1] = head2;
        buf[2] = (byte) 0x3C;
        buf[3] = funcPosi;
        buf[4] = (byte) 0x01;
        buf[5] = (byte) 0x00;
        buf[6] = funcData;
        checkSum1 = 0x00;
        checkSum1 = (byte) (buf[3] ^ buf[4] ^ buf[5] ^ buf[6]);
        buf[7] = (byte) (checkSum1 & 0xff);
        return buf;
    }

    public byte[] packageGpsLMessage() {
        // The frame is 6 header bytes plus the payload plus 1 check byte. fData must already be
        // built, otherwise reading its length throws NullPointerException.
        byte[] buf = new byte[fData.length + 7];
        // 帧头
        buf[0] = head;
        buf[1] = head2;
        buf[2] = (byte) 0x3C;
        buf[3] = funcPosi;
        int len = fData.length;
        // The payload length is split into two bytes by intToBytes1, and those bytes are written
        // in the order it returns them.
        byte[] blen = BufChangeHex.intToBytes1(len);
        buf[4] = blen[0];
        buf[5] = blen[1];
        checkSum1 = 0x00;
        // The check is an XOR that starts over the code and length bytes and then takes in each
        // payload byte as it is copied.
        checkSum1 = (byte) (buf[3] ^ buf[4] ^ buf[5]);
        for (int i = 0; i < fData.length; i++) {
            buf[i + 6] = fData[i];
            checkSum1 = (byte) (checkSum1 ^ fData[i]);
        }
        buf[fData.length + 6] = (byte) (checkSum1 & 0xff);
        return buf;
    }

    public void setPackIndex(int index) {
        this.packIndex = index;
    }

    public void setFileData(byte[] data) {
        aBufferData = data;
    }

    public void setDataLen(int l) {
        this.totalLength = l;
    }

    public byte[] packagingUpdate() {
        // 1032 = 6 header bytes + 1024 payload bytes + 1 check byte + 1 tail byte. aBufferData
        // must be set through setFileData before this call.
        byte[] buf = new byte[1032];
        // 帧头
        buf[0] = headUpdate;
        buf[1] = (byte) 0xFD;
        buf[2] = (byte) 0x02;
        buf[3] = (byte) 0x04;
        byte[] blen = BufChangeHex.intToBytes1(packIndex);
        buf[4] = blen[0];
        buf[5] = blen[1];
        // Unlike the XOR frames, update frames use a byte sum that wraps, starting from the two
        // packet-index bytes.
        checkSum1 = (byte) (buf[4] + 0 + buf[5]);
        // 每包1024字节，不足部分以0xFF填充
        for (int i = 0; i < 1024; i++) {
            // Packet p carries file bytes p*1024 to p*1024+1023. For a 2500-byte file, packet 2
            // takes 452 real bytes (2048 to 2499) and pads 572 bytes with 0xFF.
            if (packIndex * 1024 + i < aBufferData.length) {
                buf[i + 6] = aBufferData[packIndex * 1024 + i];
            } else {
                buf[i + 6] = (byte) 0xff;
            }
            checkSum1 = (byte) (checkSum1 + buf[i + 6]);
        }
        buf[1030] = (byte) (checkSum1 & 0xff);
        buf[1031] = tailUpdate;

        return buf;
    }

    public byte[] sendUpdateNotify() {
        byte[] buf = new byte[8];
        buf[0] = headUpdate;
        buf[1] = (byte) 0xFB;
        buf[2] = (byte) 0x02;
        buf[3] = (byte) 0x00;
        buf[4] = (byte) 0xFF;
        buf[5] = (byte) 0xFF;
        // Both bytes are (byte)-1, so the sum wraps to -2 and the check byte is 0xFE.
        byte p = (byte) (buf[4] + buf[5]);
        p = (byte) (p & 0xff);
        buf[6] = p;
        buf[7] = tailUpdate;
        return buf;
    }

    public byte[] sendUpdateMsg() {
        byte[] buf = new byte[12];
        buf[0] = headUpdate;
        buf[1] = (byte) 0xFC;
        buf[2] = (byte) 0x06;
        buf[3] = (byte) 0x00;
        // The total length is set through setDataLen. The four bytes from intToBytes2 are written
        // in reverse index order, from [3] down to [0].
        byte[] bytesLat = BufChangeHex.intToBytes2(totalLength);
        buf[4] = bytesLat[3];
        buf[5] = bytesLat[2];
        buf[6] = bytesLat[1];
        buf[7] = bytesLat[0];
        buf[8] = (byte) 0x00;
        buf[9] = (byte) 0x04;
        // Sum of bytes 4 to 9, truncated to one byte.
        byte p = (byte) (buf[4] + buf[5] + buf[6] + buf[7] + buf[8] + buf[9]);
        p = (byte) (p & 0xff);
        buf[10] = p;
        buf[11] = tailUpdate;
        return buf;
    }

    public void initGpsInfo() {
        this.funcPosi = 0x64;
        this.funcData = (byte) 0x01;
    }

    public void requestGpsInfo() {
        this.funcPosi = 0x65;
        this.funcData = (byte) 0x01;
    }

    /**
     * The four calibrate methods share code 0x66 and differ only in the argument 1 to 4. The frame
     * is sent by packageGpsSMessage.
     */
    public void calibrateAccelerometer() {
        this.funcPosi = 0x66;
        this.funcData = 1;
    }

    public void calibrateMagnetometer() {
        this.funcPosi = 0x66;
        this.funcData = 2;
    }

    public void calibrateGyroscope() {
        this.funcPosi = 0x66;
        this.funcData = 3;
    }

    public void calibrateDiantiao() {
        this.funcPosi = 0x66;
        this.funcData = 4;
    }

    public void setGpsUnlock() {
        this.funcPosi = 0x67;
        this.funcData = 0;
    }

    public void setGpsLock() {
        this.funcPosi = 0x67;
        this.funcData = 1;
    }

    /**
     * Code 0x68 takes a single-bit argument: 1, 2, 4, 8 or 16, one per method here.
     */
    public void setGpsTakeoff() {
        this.funcPosi = 0x68;
        this.funcData = 1;
    }

    public void setGpsLand() {
        this.funcPosi = 0x68;
        this.funcData = 2;
    }

    public void setGpsStop() {
        this.funcPosi = 0x68;
        this.funcData = 4;
    }

    public void setGpsRth() {
        this.funcPosi = 0x68;
        this.funcData = 8;
    }

    public void startFly() {
        this.funcPosi = 0x68;
        this.funcData = 16;
    }

    public void setGpsHold(byte mode) {
        this.funcPosi = 0x69;
        this.funcData = mode;
    }

    public void setYun(int p, int t) {
        this.funcPosi = 0x6B;
        // The 4-byte payload is the two intToBytes1 bytes of p followed by those of t.
        fData = new byte[4];
        byte[] pt = BufChangeHex.intToBytes1(p);
        byte[] tr = BufChangeHex.intToBytes1(t);
        fData[0] = pt[0];
        fData[1] = pt[1];
        fData[2] = tr[0];
        fData[3] = tr[1];
    }

    public void setWaypointLen(int len) {
        this.funcPosi = 0x6C;
        // The payload is a count byte and then 10 bytes per waypoint. For len = 3 the array has 31
        // bytes. The cast keeps only the low 8 bits of the count.
        int le = len * 10 + 1;
        this.fData = new byte[le];
        fData[0] = (byte) len;
        this.pointLen = len * 10 + 8;
    }

    /**
     * setWaypointLen must run first, and num must be between 0 and len-1, otherwise the writes go
     * past fData. For num = 2 the slot covers indexes 21 to 30: latitude, longitude, height, time.
     */
    public void setWaypoint(int lat, int lon, byte height, byte time, int num) {
        byte[] bytesLat = BufChangeHex.intToBytes2(lat);
        byte[] bytesLon = BufChangeHex.intToBytes2(lon);
        fData[num * 10 + 1] = bytesLat[3];
        fData[num * 10 + 2] = bytesLat[2];
        fData[num * 10 + 3] = bytesLat[1];
        fData[num * 10 + 4] = bytesLat[0];
        fData[num * 10 + 5] = bytesLon[3];
        fData[num * 10 + 6] = bytesLon[2];
        fData[num * 10 + 7] = bytesLon[1];
        fData[num * 10 + 8] = bytesLon[0];
        fData[num * 10 + 9] = height;
        fData[num * 10 + 10] = time;
    }

    public void sendFollow(int lat, int lon) {
        this.funcPosi = 0x6D;
        // The 8-byte payload is latitude then longitude, each taken from the intToBytes2 result in
        // reverse index order.
        fData = new byte[8];
        byte[] bytesLat = BufChangeHex.intToBytes2(lat);
        byte[] bytesLon = BufChangeHex.intToBytes2(lon);
        fData[0] = bytesLat[3];
        fData[1] = bytesLat[2];
        fData[2] = bytesLat[1];
        fData[3] = bytesLat[0];
        fData[4] = bytesLon[3];
        fData[5] = bytesLon[2];
        fData[6] = bytesLon[1];
        fData[7] = bytesLon[0];
    }

    public void sendSelf(byte height, byte radiu, byte speed, int lat, int lon) {
        this.funcPosi = 0x6E;
        // Layout: height, radius and speed at 0 to 2, latitude at 3 to 6, longitude at 7 to 10.
        fData = new byte[11];
        byte[] bytesLat = BufChangeHex.intToBytes2(lat);
        byte[] bytesLon = BufChangeHex.intToBytes2(lon);
        fData[0] = height;
        fData[1] = radiu;
        fData[2] = speed;
        fData[3] = bytesLat[3];
        fData[4] = bytesLat[2];
        fData[5] = bytesLat[1];
        fData[6] = bytesLat[0];
        fData[7] = bytesLon[3];
        fData[8] = bytesLon[2];
        fData[9] = bytesLon[1];
        fData[10] = bytesLon[0];
    }

    public void getWaypointParam() {
        this.funcPosi = 0x70;
        this.funcData = 1;
    }

    public void setWsaypointParam(byte speed, byte time, byte height) {
        this.funcPosi = 0x71;
        // Payload for code 0x71 in argument order: speed, time, height.
        fData = new byte[3];
        fData[0] = speed;
        fData[1] = time;
        fData[2] = height;
    }

    public void getSpeef(boolean high) {
        this.funcPosi = 0x72;
    }

    public void setWaypointParam(byte speed, byte time, byte height) {
        this.funcPosi = 0x70;
    }

    public void cleartGpsFunc() {
        // Zeroing both fields makes a later packageGpsSMessage send code 0 with argument 0.
        this.funcPosi = 0;
        this.funcData = 0;
    }

    public void initPlane() {
    }

    public int length() {
        return PKG_LEN;
    }

    public void setCmd(byte cmd) {
        this.flag1 = cmd;
    }

    /* 设置摇杆 */

    public void setChannel1(int channel1, double speed) {
        // The four (int, double) overloads scale a raw 0-255 position by the rate. The byte
        // overloads store the value unchanged.
        this.channel1 = changeXonSpeed(channel1, speed);
    }

    public void setChannel2(int channel2, double speed) {
        this.channel2 = changeXonSpeed(channel2, speed);
    }

    public void setChannel3(int channel3, double speed) {
        this.channel3 = changeXonSpeed(channel3, speed);
    }

    public void setChannel4(int channel4, double speed) {
        this.channel4 = changeXonSpeed(channel4, speed);
    }

    public void setChannel1(byte channel1) {
        this.channel1 = channel1;
    }

    public void setChannel2(byte channel2) {
        this.channel2 = channel2;
    }

    public void setChannel3(byte channel3) {
        this.channel3 = channel3;
    }

    public void setChannel4(byte channel4) {
        this.channel4 = channel4;
    }

    public void setData(int degree) {
        // Each value is masked to 8 bits before the cast, so only bits 0-15 of degree are kept.
        this.data_h = (byte) (degree & 0xff);
        this.data_l = (byte) (degree >> 8 & 0xff);
    }

    public void setLock(boolean on) {
        // Replaces all of flag2, so bits set earlier by setFollow, setSpeed or rth are cleared.
        setCmd((byte) (on ? 0x04 : 0x00));
    }

    public void setFollow(boolean follow) {
        if (follow) {
            // Reads flag2, changes index 6, and writes all eight digits back through setCmd.
            // fas[0] is passed as the bit7 argument.
            byte[] fas = BufChangeHex.getBooleanArray(flag2);
            fas[6] = (byte) 0x01;
            setCmd(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
        } else {
            byte[] fas = BufChangeHex.getBooleanArray(flag2);
            fas[6] = (byte) 0x00;
            setCmd(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
        }
    }

    public void stop(boolean on) {
        byte[] fas = BufChangeHex.getBooleanArray(flag2);
        fas[3] = (byte) (on ? 0x01 : 0x00);
        setCmd(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
    }

    public void setOneKeyFly(boolean on) {
        // Sets index 6 or 7 of flag1 whatever the argument is, and leaves the other bits as they
        // were.
        byte[] fas = BufChangeHex.getBooleanArray(flag1);
        fas[7] = (byte) 0x01;
        setCmd1(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
    }

    public void rth() {
        byte[] fas = BufChangeHex.getBooleanArray(flag2);
        fas[7] = (byte) 0x01;
        setCmd(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
    }

    public void clearFlag1() {
        // Zeroes every index except 3, so that bit of flag1 survives.
        byte[] fas = BufChangeHex.getBooleanArray(flag1);
        byte fs = 0;
        fas[0] = fs;
        fas[1] = fs;
        fas[2] = fs;
        fas[4] = fs;
        fas[5] = fs;
        fas[6] = fs;
        fas[7] = fs;
        setCmd1(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
    }

    public void clearFlag2() {
        byte[] fas = BufChangeHex.getBooleanArray(flag2);
        byte fs = 0;

        // Only index 7, the one rth sets, is cleared in flag2.
        fas[7] = fs;

        setCmd(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
    }

    public void setSpeed(int i) {
        byte fs1 = (byte) 0x01;
        byte fs = 0;
        byte[] fas = BufChangeHex.getBooleanArray(flag2);

        this.speed = i;
        // Indexes 5 and 4 encode the rate: 0 gives 0,1; 1 gives 1,0; 2 gives 1,1. Any other value
        // leaves both unchanged, but the value is still stored in speed.
        switch (i) {
            case 0:
                fas[5] = fs;
                fas[4] = fs1;
                break;
            case 1:
                fas[5] = fs1;
                fas[4] = fs;
                break;
            case 2:
                fas[5] = fs1;
                fas[4] = fs1;
                break;
        }
        setCmd(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
    }

    public void setOneKeyDown(boolean on) {
        byte[] fas = BufChangeHex.getBooleanArray(flag1);
        fas[6] = (byte) 0x01;
        setCmd1(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
    }

    public void calibration() {
        byte[] fas = BufChangeHex.getBooleanArray(flag1);
        fas[0] = (byte) 0x01;
        setCmd1(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);

    }

    public void stop() {
        byte[] fas = BufChangeHex.getBooleanArray(flag1);
        fas[5] = (byte) 0x01;
        setCmd1(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
    }

    public void roll() {
        byte[] fas = BufChangeHex.getBooleanArray(flag1);
        fas[4] = (byte) 0x01;
        setCmd1(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
    }

    public void noHead(boolean onhead) {
        if (onhead) {
            byte[] fas = BufChangeHex.getBooleanArray(flag1);
            fas[2] = (byte) 0x01;
            setCmd1(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
        } else {
            byte[] fas = BufChangeHex.getBooleanArray(flag1);
            fas[2] = (byte) 0x00;
            setCmd1(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
        }
    }

    /* 设置微调 */
    public void setTrim1(int trim1) {
        this.trim1 = trim1;
        // Maps 0-255 to 40% of its offset around 128, so 228 gives 168 and 0 gives 76.8, which the
        // cast truncates to 76. trim1 drives channel4, trim2 drives channel1 and trim4 drives
        // channel2.
        this.channel4 = (byte) (128 + (trim1 - 128) * 0.4);
        System.out.println("chan4" + channel4);
    }

    public void setTrim2(int trim2) {
        this.trim2 = trim2;
        this.channel1 = (byte) (128 + (trim2 - 128) * 0.4);
    }

    public void setTrim4(int trim4) {
        this.trim4 = trim4;
        this.channel2 = (byte) (128 + (trim4 - 128) * 0.4);
    }

    public void setCmd(byte bit7, byte bit6, byte bit5, byte bit4, byte bit3,
                       byte bit2, byte bit1, byte bit0) {
        // frag=0000 0000
        bit7 = check1Or0(bit7);
        bit6 = check1Or0(bit6);

        bit5 = check1Or0(bit5);

        bit4 = check1Or0(bit4);

        bit3 = check1Or0(bit3);

        bit2 = check1Or0(bit2);

        bit1 = check1Or0(bit1);

        bit0 = check1Or0(bit0);

        // Each argument is turned into a 0 or 1 digit, and the eight digits, with bit7 first, are
        // given to bitsToByte to rebuild flag2. setCmd1 does the same for flag1.
        flag2 = BufChangeHex.bitsToByte("" + bit7 + bit6 + bit5 + bit4 + bit3
                + bit2 + bit1 + bit0);
    }

    public void setCmd1(byte bit7, byte bit6, byte bit5, byte bit4, byte bit3,
                        byte bit2, byte bit1, byte bit0) {
        // frag=0000 0000
        bit7 = check1Or0(bit7);
        bit6 = check1Or0(bit6);

        bit5 = check1Or0(bit5);

        bit4 = check1Or0(bit4);

        bit3 = check1Or0(bit3);

        bit2 = check1Or0(bit2);

        bit1 = check1Or0(bit1);

        bit0 = check1Or0(bit0);

        flag1 = BufChangeHex.bitsToByte("" + bit7 + bit6 + bit5 + bit4 + bit3
                + bit2 + bit1 + bit0);
    }

    public void setFunction1(byte bit7, byte bit6, byte bit5, byte bit4) {
        // frag=0000 0000
        bit7 = check1Or0(bit7);
        bit6 = check1Or0(bit6);

        bit5 = check1Or0(bit5);

        bit4 = check1Or0(bit4);
        // Prefixes four zero digits, so this call replaces flag1 and clears its other four bits.
        byte fun1 = BufChangeHex.bitsToByte("0000" + bit7 + bit6
                + bit5 + bit4);
        flag1 = fun1;
    }
    private byte check1Or0(byte b) {
        // Byte is signed, so a value of 0x80 or higher counts as negative and gives 0.
        return (b > 0 ? (byte) 1 : 0);

    }

    /**
     * 改变杆量比例 x的中值是128
     */
    private byte changeXonSpeed(int x, double speed) {
        int vy;
        // Turns the rate into a factor of 1 to 10 tenths: a negative speed gives 1, 0 to 9 gives
        // speed+1, and above 9 gives 10.
        double count = speed > 9 ? 10 : speed < 0 ? 1 : speed + 1;
        if (x < 128 && x > 0) {
            // Below centre, the position is mixed toward 128 by the factor. With speed 4 (factor
            // 0.5) and x = 50: 64 + 25 = 89.
            vy = (int) (128 * (1 - count / 10) + count / 10 * x);
        } else if (x <= 0) {
            // At or below 0 the lowest reachable value is used. With factor 0.5 that is 64, and
            // with factor 1 it is 0.
            vy = (int) (128 * (1 - count / 10));
        } else if (x >= 255) {
            // At or above 255 the highest reachable value is used. With factor 0.5 that is 64 +
            // 127 = 191.
            vy = (int) (count / 10 * 128 + 127);
        } else if (x > 128 && x < 255) {
            // Above centre, with factor 0.5 and x = 200: 128 + 36 = 164. Exactly 128 falls through
            // to the centre branch.
            vy = (int) (128 + count / 10 * (x - 128));
        } else {
            vy = 128;
        }
        Log.i("changeXonSpeed", x + "=" + vy + "-" + speed + "-" + (count / 10));
        // Results from 128 to 255 become negative Java bytes but keep the same bit pattern on the
        // wire.
        return (byte) vy;
    }

}
