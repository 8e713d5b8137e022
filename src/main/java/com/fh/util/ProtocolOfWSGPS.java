/*
 * Builds the byte frames an app sends over a flight-control link: stick frames from channel and
 * flag bytes, GPS command frames from a function code plus either one data byte or a payload
 * array, and firmware-update frames that cut a file into 1024-byte blocks. Setters only change
 * instance state (channels, flag bits, funcPosi/funcData, payload, packIndex, fileBuffer,
 * totalLength), and the packaging methods read that state into a new array. So a command setter
 * must run before the packaging call that sends it. Bit-flag methods expand a state byte into
 * eight entries with BufChangeHex.getBooleanArray, change one entry and rebuild the byte with
 * setCmd, setCmd1, setCmd5, setCmd6 or setCmd7. Most packaging methods write their checksum into
 * the shared checkSum1 field, so two packaging calls running at once on one instance would
 * overwrite each other's checksum.
 */
package com.fh.util;

import android.util.Log;

public class ProtocolOfWSGPS {
    private byte maxWaypoint = 20;
    private byte canStandTime = 0;
    private byte maxHeight = 30;
    private byte maxRadus = 30;
    /**
     * Single data byte sent by packageGpsSMessage; each command setter assigns it together with
     * funcPosi.
     */
    private byte funcData = 0x01;

    // GPS功能+100
    private byte funcPosi = 0;

    /**
     * Value returned by length().
     */
    private static final int PKG_LEN = 13;
    private byte pitch = (byte) 128;
    private byte tran = (byte) 128;
    private byte direction = (byte) 128;
    private byte funcPosition = (byte) 128;

    /**
     * head and head2 open the WS-style frames, and head2 is also byte 1 of the update data frame.
     */
    private static final byte head = (byte) 0xff;
    private static final byte head2 = (byte) 0xfd;
    private static final byte tail = (byte) 0xa5;
    /**
     * All channels start at 128, the centre value that changeXonSpeed also returns for a centred
     * stick.
     */
    private byte channel1 = (byte) 128;
    private byte channel2 = (byte) 128;
    private byte channel3 = (byte) 128;
    private byte channel4 = (byte) 128;
    private byte channel5 = (byte) 128;
    private byte channel6 = (byte) 128;
    private byte channel7 = (byte) 128;
    /**
     * Command bits for flight actions, sent at byte 12 of packagingRockerWS and rebuilt by
     * setCmd1.
     */
    private byte flag1 = (byte) 0;
    /**
     * Running checksum shared by the packaging methods; each one assigns it afresh before folding
     * in bytes, so no value carries over between frames.
     */
    private byte checkSum1 = (byte) 0;

    private final byte tail1 = (byte) 0x99;
    /**
     * Body of the variable-length GPS frames, replaced whole by each payload setter; it is null
     * until one of them runs, and packageGpsLMessage, packageGpsLMessageWS and packageGpsFMessage
     * then throw NullPointerException.
     */
    private byte[] payload;
    private byte dataLen;
    private byte data_h = 0;
    private byte data_l = 0;
    /**
     * Second command byte, sent at byte 13 of packagingRockerWS and rebuilt by the eight-argument
     * setCmd.
     */
    private byte flag2 = 0;
    private byte checkSum2 = 0;
    private int speed;
    private int trim1 = 128;
    private int trim2 = 128;
    private int trim4 = 128;

    /**
     * Update image and its length, set by setFileData and setDataLen; packagingUpdate reads the
     * array and sendUpdateMsg reads the length.
     */
    byte [] fileBuffer;
    int totalLength;
    /**
     * Index of the 1024-byte block that packagingUpdate copies next; the caller advances it with
     * setPackIndex.
     */
    private int packIndex = 0;
    /**
     * First and last bytes of every update frame.
     */
    byte headUpdate = (byte) 0x99;
    byte tailUpdate = (byte) 0x55;

    /**
     * Set by setWaypointLen to len*10+8, which is the payload length len*10+1 plus the 7 framing
     * bytes that packageGpsLMessage adds.
     */
    private int pointLen;

    public ProtocolOfWSGPS() {
    }


    /**
     * Eleven-byte stick frame: three fixed bytes, a constant marker and length, then channel2,
     * channel1, channel3 and channel4 in that order. The checksum XORs bytes 3 through 9 only.
     * With every channel at 128 the four 0x80 bytes cancel, leaving 0x6a^0x04^0x00 = 0x6e.
     */
    public byte[] packagingRocker() {
        byte[] pack = new byte[11];
        pack[0] = 0x46;
        pack[1] = 0x48;
        pack[2] = 0x3c;
        pack[3] = 0x6a;
        pack[4] = 0x04;
        pack[5] = 0x00;
        pack[6] = channel2;
        pack[7] = channel1;
        pack[8] = channel3;
        pack[9] = channel4;
        checkSum1 = 0;
        checkSum1=(byte) (pack[3] ^ pack[4]);
        checkSum1=(byte) (checkSum1 ^ pack[5]);
        checkSum1=(byte) (checkSum1 ^ pack[6]);
        checkSum1 = (byte) (checkSum1 ^ pack[7]);
        checkSum1=(byte) (checkSum1 ^ pack[8]);
        checkSum1=(byte) (checkSum1 ^ pack[9]);
        pack[10] = (byte)(checkSum1 & 0xff);
        return pack;
    }
    public byte[] packagingRockerWS() {
        // Fifteen-byte frame: head, head2, 0x3c, 0x01, the constant 4, the seven channels in the
        // order 3,4,2,1,5,6,7, then flag1 and flag2. The XOR checksum at byte 14 covers bytes 2
        // through 13.
        byte[] pack = new byte[15];
        pack[0] = head;
        pack[1] = head2;

        pack[2] = 0x3c;
        byte len = 4;
        pack[3] = 0x01;
        pack[4] = len;
        pack[5] = channel3;
        pack[6] = channel4;
        pack[7] = channel2;
        pack[8] = channel1;
        pack[9] = channel5;
        pack[10] = channel6;
        pack[11] = channel7;
        pack[12] = flag1;
        pack[13] = flag2;

        checkSum1 = 0;
        checkSum1=(byte) (pack[2] ^ pack[3]);
        checkSum1=(byte) (checkSum1 ^ pack[4]);
        checkSum1=(byte) (checkSum1 ^ pack[5]);
        checkSum1 = (byte) (checkSum1 ^ pack[6]);
        checkSum1=(byte) (checkSum1 ^ pack[7]);
        checkSum1=(byte) (checkSum1 ^ pack[8]);
        checkSum1=(byte) (checkSum1 ^ pack[9]);
        checkSum1=(byte) (checkSum1 ^ pack[10]);
        checkSum1=(byte) (checkSum1 ^ pack[11]);
        checkSum1=(byte) (checkSum1 ^ pack[12]);
        checkSum1=(byte) (checkSum1 ^ pack[13]);
        pack[14] = (byte)(checkSum1&0xff);
        return pack;
    }

    //GPS
    public byte[] packageGpsSMessage() {
        // Short command frame with a fixed one-byte body: bytes 4 and 5 are the length 1,0 and
        // byte 6 is funcData. The checksum XORs bytes 3 to 6; after initGpsInfo that gives
        // 0x64^0x01^0x00^0x01 = 0x64.
        byte[] pack = new byte[8];
        pack[0] = 0x46;
        pack[1] = 0x48;
        pack[2] = 0x3c;
        pack[3] = (byte)funcPosi;
        pack[4] = 0x01;
        pack[5] = 0x00;
        pack[6] = (byte)funcData;
        checkSum1 = 0;
        checkSum1=(byte) (pack[3] ^ pack[4]);
        checkSum1=(byte) (checkSum1 ^ pack[5]);
        checkSum1=(byte) (checkSum1 ^ pack[6]);
        pack[7] = (byte)(checkSum1 & 0xff);
        return pack;
    }
    //GPS
    public byte[] packageGpsLMessage() {
        // Frame size is payload length plus 7: six header bytes and one checksum. The length field
        // comes from BufChangeHex.intToBytes1, and only its first two bytes are used. The XOR runs
        // from byte 3 through the last payload byte, so the four-byte setYun payload gives an
        // 11-byte frame.
        byte[] pack = new byte[payload.length+7];
        pack[0] = 0x46;
        pack[1] = 0x48;
        pack[2] = 0x3c;
        pack[3] = (byte)funcPosi;
        int lenTime = payload.length;
        byte[] len = BufChangeHex.intToBytes1(lenTime);
        pack[4] = len[0];
        pack[5] = len[1];
        checkSum1 = 0;
        checkSum1=(byte) (pack[3] ^ pack[4]);
        checkSum1=(byte) (checkSum1 ^ pack[5]);
        for (int i = 0; i < payload.length; i++) {
            pack[i+6] = payload[i];
            checkSum1=(byte) (checkSum1 ^ pack[i+6]);
        }
        pack[payload.length + 6] = (byte)(checkSum1 & 0xff);
        return pack;
    }
    //GPS
    public byte[] packageGpsLMessageWS() {
        // Byte 2 holds payload length plus 2 as a single byte, so a payload longer than 253 bytes
        // wraps that field. The checksum starts at byte 2, so the length is included. The two-byte
        // setYunWS payload gives a 7-byte frame with 4 at byte 2.
        byte[] pack = new byte[payload.length+5];
        pack[0] = head;
        pack[1] = head2;
        pack[2] = (byte)(payload.length+2);
        pack[3] = (byte)funcPosi;
        checkSum1 = 0;
        checkSum1=(byte) (pack[2] ^ pack[3]);
        for (int i = 0; i < payload.length; i++) {
            pack[i+4] = payload[i];
            checkSum1=(byte) (checkSum1 ^ pack[i+4]);
        }
        pack[payload.length + 4] = (byte)(checkSum1 & 0xff);
        return pack;
    }

    //GPS
    public byte[] packageGpsFMessage() {
        // Same layout and checksum range as packageGpsLMessage, but it opens with head, head2 and
        // 0x10. Byte 2 is not part of the checksum.
        byte[] pack = new byte[payload.length+7];
        pack[0] = head;
        pack[1] = head2;
        pack[2] = 0x10;
        pack[3] = (byte)funcPosi;
        byte [] len=BufChangeHex.intToBytes1(payload.length);
        pack[4] = len[0];
        pack[5] = len[1];
        checkSum1 = 0;
        checkSum1=(byte) (pack[3] ^ pack[4]);
        checkSum1=(byte) (checkSum1 ^ pack[5]);
        for (int i = 0; i < payload.length; i++) {
            pack[i+6] = payload[i];
            checkSum1=(byte) (checkSum1 ^ pack[i+6]);
        }
        pack[payload.length + 6] = (byte)(checkSum1 & 0xff);
        return pack;
    }

    public void setPackIndex(int packIndex) {
        this.packIndex = packIndex;
    }

    public void setFileData(byte[] fileBuffer) {
        this.fileBuffer = fileBuffer;
    }

    public void setDataLen(int len) {
        this.totalLength =len;
    }


    public byte [] packagingUpdate(){
        // 1032-byte frame: four header bytes, a two-byte block index, 1024 data bytes, an additive
        // checksum and the tail. Positions past the end of fileBuffer are padded with 0xff. For a
        // 2500-byte file, block 2 copies bytes 2048 to 2499 (452 bytes) and pads the remaining
        // 572. fileBuffer must be set first or the length check throws NullPointerException.
        byte [] pack=new byte[1032];
        pack[0]=headUpdate;
        pack[1]=head2;

        pack[2]=(byte)0x02;

        pack[3]=(byte)0x04;

        byte [] lenTime=BufChangeHex.intToBytes1(packIndex);
        pack[4]=lenTime[0];
        pack[5]=lenTime[1];
        // Unlike the GPS frames, this checksum is a sum. Adding signed bytes and casting to byte
        // keeps the low 8 bits, which is the same as an unsigned sum mod 256.
        checkSum1= (byte)(pack[4]+pack[5]);
        for (int i = 0; i < 1024; i++) {
            if(packIndex*1024+i<fileBuffer.length){
                pack[i+6]=fileBuffer[packIndex*1024+i];
            }else{
                pack[i+6]=(byte)0xff;
            }
            checkSum1=(byte) (checkSum1+pack[i+6]);
        }
        pack[1030]=(byte)(checkSum1 & 0xff);
        pack[1031]=tailUpdate;

        return pack;
    }
    //发送升级指令
    public byte[] sendUpdateNotify() {
        // Fixed eight-byte frame that announces an update. Its checksum is 0xff+0xff = 0x1fe,
        // which truncates to 0xfe.
        byte[] pack = new byte[8];
        pack[0] = headUpdate;
        pack[1] = (byte)0xfb;
        pack[2] = (byte)0x02;

        byte len = (byte)0xff;
        pack[3] = 0x00;
        pack[4] = len;
        pack[5] = len;

        byte checkSum1 = (byte)(pack[4] + pack[5]);
        pack[6] = (byte)(checkSum1 & 0xff);
        pack[7] = tailUpdate;

        return pack;
    }
    //发送升级数据长度
    public byte[] sendUpdateMsg() {
        // Sends totalLength as four bytes written in the reverse of intToBytes2's order, followed
        // by 0x00 and 0x04. It sums bytes 4 to 9 into a local variable, so the shared checkSum1
        // field keeps its old value.
        byte[] pack = new byte[12];
        pack[0] = headUpdate;
        pack[1] = (byte)0xfc;
        pack[2] = (byte)0x06;

        pack[3] = 0x00;
        byte[] lenTime=BufChangeHex.intToBytes2(totalLength);
        pack[4] = lenTime[3];
        pack[5] = lenTime[2];
        pack[6] = lenTime[1];
        pack[7] = lenTime[0];
        pack[8] = (byte)0x00;
        pack[9] = (byte)0x04;

        byte checkSum1 = (byte)(pack[4] + pack[5] + pack[6] + pack[7] + pack[8] + pack[9]);
        pack[10] = (byte)(checkSum1 & 0xff);
        pack[11] = tailUpdate;

        return pack;
    }

    /**
     * This and the setters below only load funcPosi and funcData; packageGpsSMessage must be
     * called afterwards to produce the frame.
     */
    public void initGpsInfo() {
        funcPosi=100;
        funcData=0x01;
    }
    public void requestGpsInfo() {
        funcPosi=101;
        funcData=0x01;
    }
    public void calibrateAccelerometer() {
        funcPosi=102;
        funcData=0x01;
    }
    public void calibrateMagnetometer() {
        funcPosi=102;
        funcData=0x02;
    }
    public void calibrateGyroscope() {
        funcPosi=102;
        funcData=0x03;
    }
    public void calibrateDiantiao() {
        funcPosi=102;
        funcData=0x04;
    }
    public void setGpsUnlock() {
        funcPosi=103;
        funcData=0x00;
    }
    public void setGpsLock() {
        funcPosi=103;
        funcData=0x01;
    }
    public void setGpsTakeoff() {
        funcPosi=104;
        funcData=0x01;
    }
    public void setGpsLand() {
        funcPosi=104;
        funcData=0x02;
    }

    public void setGpsStop() {
        funcPosi=104;
        funcData=0x04;
    }

    public void setGpsRth() {
        funcPosi=104;
        funcData=0x08;
    }

    public void startFly() {
        funcPosi=104;
        funcData=0x10;
    }
    /**
     * Uses the same code, 104, as takeoff, land and stop, and is told apart only by funcData: 0x21
     * when true, 0x20 when false.
     */
    public void setHeadness(boolean headness) {
        funcPosi=104;
        if(headness) {
            funcData=(byte)0x21;
        }
        else {
            funcData=(byte)0x20;
        }
    }
    public void setGpsHold(byte dis) {
        funcPosi=105;
        funcData=dis;
    }
    public void setYun(int yunPosi,int yunTime) {
        // Builds a four-byte payload for packageGpsLMessage: two bytes for position, then two for
        // time, each taken in intToBytes1's order.
        funcPosi=107;
        payload=new byte[4];
        byte[] posi=BufChangeHex.intToBytes1(yunPosi);
        byte[] time=BufChangeHex.intToBytes1(yunTime);
        payload[0]=posi[0];
        payload[1]=posi[1];
        payload[2]=time[0];
        payload[3]=time[1];
    }
    /**
     * 设置云台
     */
    public void setYunWS(boolean isTure) {
        // Shares funcPosi 2 with setLightWS, so the two are told apart only by payload[0] (1 here,
        // 0 there). The second byte is inverted: true sends 0x00 and false sends 0x01.
        funcPosi = 2;
        payload = new byte[2];
        payload[0] = 0x01;
        if (isTure) {
            payload[1] = 0x00;
        } else {
            payload[1] = 0x01;
        }
    }
    /**
     * 设置灯光
     */
    public void setLightWS(boolean isTure) {
        funcPosi = 2;
        payload = new byte[2];
        payload[0] = 0x00;
        if (isTure) {
            payload[1] = 0x00;
        } else {
            payload[1] = 0x01;
        }
    }

    /**
     * 设置回飞
     */
    public void setPlaneWS(boolean isTure) {
        // Only the last of the four payload bytes changes, 0xff for true and 0 for false.
        funcPosi = 3;
        payload = new byte[4];
        if (isTure) {
            payload[0] = 0x00;
            payload[1] = 0x00;
            payload[2] = 0x00;
            payload[3] = (byte) 0xff;
        } else {
            payload[0] = 0x00;
            payload[1] = 0x00;
            payload[2] = 0x00;
            payload[3] = 0x00;
        }
    }
    /**
     * 获取飞行轨迹
     */
    public void getPlaneWS() {
        // Two 0xff bytes with code 4.
        funcPosi = 4;
        payload = new byte[2];
        payload[0] = (byte) 0xff;
        payload[1] = (byte) 0xff;
    }
    /**
     * 设置飞行轨迹
     */
    public void setPlaneWS() {
        // Builds the same payload as setPointWS: code 5 with a single 0x00.
        funcPosi = 5;
        payload = new byte[1];
        payload[0] = 0x00;
    }
    /**
     * 飞行轨迹写入结束帧
     */
    public void setPointWS() {
        funcPosi = 5;
        payload = new byte[1];
        payload[0] = 0x00;
    }
    public void setWaypointLen(int len) {
        // Sizes the payload for len waypoints of 10 bytes each, after a count byte, and clears
        // every slot. setWaypoint must then fill positions 0 to len-1. For len 3 the payload is 31
        // bytes and waypoint 2 sits at 21 to 30. The count is cast to a byte, so len above 255
        // wraps.
        funcPosi = 108;
        int dateLen=len*10+1;
        payload = new byte[dateLen];
        payload[0] = (byte)len;
        pointLen = len*10+8;
    }
    public void setWaypoint(int alt,int radius,byte height,byte speed,int pos) {

        // Writes the alt and radius bytes into a waypoint slot from intToBytes2 index 3 down to 0,
        // then height and speed. A pos at or beyond the len given to setWaypointLen throws
        // ArrayIndexOutOfBoundsException.
        byte[] altByte=BufChangeHex.intToBytes2(alt);
        byte[] radiusByte=BufChangeHex.intToBytes2(radius);
        payload[pos*10+1]=altByte[3];
        payload[pos*10+2]=altByte[2];
        payload[pos*10+3]=altByte[1];
        payload[pos*10+4]=altByte[0];
        payload[pos*10+5]=radiusByte[3];
        payload[pos*10+6]=radiusByte[2];
        payload[pos*10+7]=radiusByte[1];
        payload[pos*10+8]=radiusByte[0];
        //高度
        payload[pos*10+9]=height;
        //速度
        payload[pos*10+10]=speed;

    }
    public void setWaypointLenWS(int len) {
        // Eight bytes per waypoint plus two extra bytes. setWaypointWS fills bytes 1 to len*8, so
        // the final byte stays 0. For len 3 the payload is 26 bytes, waypoint 2 is at 17 to 24,
        // and byte 25 is 0.
        funcPosi = 6;
        int dateLen=len*8+2;
        payload = new byte[dateLen];
        payload[0] = (byte)len;
    }
    public void setWaypointWS(int alt,int radius,byte height,byte speed,int pos) {

        byte[] altByte=BufChangeHex.intToBytes2(alt);
        byte[] radiusByte=BufChangeHex.intToBytes2(radius);
        payload[pos*8+1]=altByte[3];
        payload[pos*8+2]=altByte[2];
        payload[pos*8+3]=altByte[1];
        payload[pos*8+4]=altByte[0];
        payload[pos*8+5]=radiusByte[3];
        payload[pos*8+6]=radiusByte[2];
        payload[pos*8+7]=radiusByte[1];
        payload[pos*8+8]=radiusByte[0];
    }

    public void sendFollow(int latitude,int longitude) {
        // Latitude then longitude, each four bytes written in the reverse of intToBytes2's order.
        funcPosi = 109;
        payload=new byte[8];
        byte[] lat=BufChangeHex.intToBytes2(latitude);
        byte[] lon=BufChangeHex.intToBytes2(longitude);
        payload[0]=lat[3];
        payload[1]=lat[2];
        payload[2]=lat[1];
        payload[3]=lat[0];
        payload[4]=lon[3];
        payload[5]=lon[2];
        payload[6]=lon[1];
        payload[7]=lon[0];
    }
    /**
     * 请求跟随飞行模式
     */
    public void sendFollowWS(int latitude,int longitude) {
        // Writes latitude and longitude in intToBytes2's own order, the opposite of sendFollow,
        // then six fixed bytes, the second of which is 0x0a.
        funcPosi = 0;
        payload = new byte[14];
        byte[] lat = BufChangeHex.intToBytes2(latitude);
        byte[] lon = BufChangeHex.intToBytes2(longitude);
        payload[0] = lat[0];
        payload[1] = lat[1];
        payload[2] = lat[2];
        payload[3] = lat[3];
        payload[4] = lon[0];
        payload[5] = lon[1];
        payload[6] = lon[2];
        payload[7] = lon[3];
        payload[8] = 0x00;
        payload[9] = 0x0a;
        payload[10] = 0x00;
        payload[11] = 0x00;
        payload[12] = 0x00;
        payload[13] = 0x00;

    }
    public void sendSelf(byte height,byte radiu,byte speed,int latitude,int longitude) {
        // Eleven bytes: height, radius and speed, then latitude and longitude, each reversed from
        // intToBytes2's order as in sendFollow.
        funcPosi = 110;
        payload=new byte[11];
        byte[] lat=BufChangeHex.intToBytes2(latitude);
        byte[] lon=BufChangeHex.intToBytes2(longitude);
        payload[0]=height;
        payload[1]=radiu;
        payload[2]=speed;
        payload[3]=lat[3];
        payload[4]=lat[2];
        payload[5]=lat[1];
        payload[6]=lat[0];
        payload[7]=lon[3];
        payload[8]=lon[2];
        payload[9]=lon[1];
        payload[10]=lon[0];
    }
    /**
     * 自定义飞行模式
     */
    public void sendSelfWS(byte height, int radius, byte speed,int latitude,int longitude) {
        // Only radius reaches the payload; height, speed, latitude and longitude are not read. The
        // two radius bytes are swapped relative to intToBytes1's output, followed by 0xff.
        funcPosi = 7;
        payload = new byte[3];
        byte[] radiusByte=BufChangeHex.intToBytes1(radius);
        payload[0] = radiusByte[1];
        payload[1] = radiusByte[0];
        payload[2] = (byte)0xff;
    }

    public void getWaypointParam() {
        funcPosi = 112;
        funcData=0x01;
    }
    public void setWsaypointParam(byte speed,byte time,byte height) {
        // Three-byte payload of speed, time and height under code 113.
        funcPosi = 113;
        payload = new byte[3];
        payload[0] = speed;
        payload[1] = time;
        payload[2] = height;
    }

    public void getSpeef(boolean isFollow) {
        // Only sets funcPosi; the parameter is not read, and funcData and payload keep whatever
        // the previous command left.
        funcPosi = 114;
    }
    public void setWaypointParam(byte speed,byte time,byte height) {
        // Only sets funcPosi to 112; none of the three parameters is read.
        funcPosi = 112;
    }
    public void cleartGpsFunc() {
        // Resets the function code and data byte to zero; payload is left as it was.
        funcPosi=0;
        funcData=0x00;
    }

    public void initPlane() {

    }


    /**
     * 设置摇杆
     */
    public void setChannel1(int i,double percent) {
        // percent is passed to changeXonSpeed as a speed level, clamped there to the range 0 to 9,
        // not used as a fraction.
        channel1=changeXonSpeed(i,percent);
    }
    /**
     * 设置摇杆
     */
    public void setChannel2(int i,double percent) {
        channel2=changeXonSpeed(i,percent);
    }
    /**
     * 设置摇杆
     */
    public void setChannel3(int i,double percent) {
        channel3=changeXonSpeed(i,percent);
    }
    /**
     * 设置摇杆
     */
    public void setChannel4(int i,double percent) {
        channel4=changeXonSpeed(i,percent);
    }

    /**
     * 得到数据包的长度
     *
     * @return
     */
    public int length() {
        // Returns 13, which does not depend on which packaging method is used.
        return PKG_LEN;
    }

    /**
     * 设置飞行指令
     *
     * @param cmd 8个控制指令
     */
    public void setCmd(byte cmd) {
        // Unlike the eight-argument setCmd, which rebuilds flag2, this overload assigns flag1
        // directly.
        this.flag1 = cmd;
    }


    public void setChannel1(byte channel) {
        // Raw assignment that skips the changeXonSpeed scaling used by setChannel1(int,double).
        this.channel1 = channel;
    }

    public void setChannel2(byte channel) {
        this.channel2 = channel;
    }

    public void setChannel3(byte channel) {
        this.channel3 = channel;
    }

    public void setChannel4(byte channel) {
        this.channel4 = channel;
    }

    public void setData(int data) {
        // data_h receives bits 0 to 7 and data_l bits 8 to 15, so 0x1234 gives data_h 0x34 and
        // data_l 0x12.
        this.data_h = (byte) ((data) & 0xFF);
        this.data_l = (byte) ((data>>8) & 0xFF);
    }

    /**
     * 解锁
     * @param isOpen
     */
    public void setLock(boolean isOpen) {
        // Changes entry 5 of flag2's expanded array and writes the byte back; the other seven
        // entries keep their values.
        byte[] flag2 = BufChangeHex.getBooleanArray(this.flag2);
        flag2[5] = (byte) (isOpen ? 1 : 0);
        setCmd(flag2[0], flag2[1], flag2[2], flag2[3], flag2[4], flag2[5], flag2[6], flag2[7]);
    }

    public void setFollow(boolean isOpen) {
        // Writes entry 6 of flag2, the same entry calibrationH sets to 1, so setFollow(false) also
        // clears a pending heading calibration.
        if (isOpen) {
            byte[] flag2 = BufChangeHex.getBooleanArray(this.flag2);
            flag2[6] = 1;
            setCmd(flag2[0], flag2[1], flag2[2], flag2[3], flag2[4], flag2[5], flag2[6], flag2[7]);
        } else {
            byte[] flag2 = BufChangeHex.getBooleanArray(this.flag2);
            flag2[6] = 0;
            setCmd(flag2[0], flag2[1], flag2[2], flag2[3], flag2[4], flag2[5], flag2[6], flag2[7]);
        }
    }

    /**
     * 急停
     *
     * @param isOpen
     */
    public void stop(boolean isOpen) {
        // flag1 entries used by the methods below: 0 land, 1 takeoff, 2 stop, 3 headless, 4
        // return, 5 roll, and 6 and 7 for speed.
        byte[] flag1 = BufChangeHex.getBooleanArray(this.flag1);
        flag1[2] = (byte) (isOpen ? 1 : 0);
        setCmd1(flag1[0], flag1[1], flag1[2], flag1[3], flag1[4], flag1[5], flag1[6], flag1[7]);
    }

    /**
     * 一键起飞
     * @param isOpen
     */
    public void setOneKeyFly(boolean isOpen) {
        byte[] flag1 = BufChangeHex.getBooleanArray(this.flag1);
        flag1[1] = (byte) (isOpen ? 1 : 0);
        setCmd1(flag1[0], flag1[1], flag1[2], flag1[3], flag1[4], flag1[5], flag1[6], flag1[7]);
    }

    /**
     * 一键降落
     * @param isOpen
     */
    public void setOneKeyDown(boolean isOpen) {
        byte[] flag1 = BufChangeHex.getBooleanArray(this.flag1);
        flag1[0] = (byte) (isOpen ? 1 : 0);
        setCmd1(flag1[0], flag1[1], flag1[2], flag1[3], flag1[4], flag1[5], flag1[6], flag1[7]);
    }

    /**
     * 一键返航
     * @param param
     */
    public void rth(boolean param) {
        byte[] flag1 = BufChangeHex.getBooleanArray(this.flag1);
        flag1[4] = (byte) (param ? 1 : 0);
        setCmd1(flag1[0], flag1[1], flag1[2], flag1[3], flag1[4], flag1[5], flag1[6], flag1[7]);
    }

    /**
     * 设置速度 低速-慢速-高速
     * @param speed
     */
    public void setSpeed(int speed) {
        // The speed field is stored even for values outside 0 to 2, but those values leave entries
        // 6 and 7 unchanged. Levels 0, 1 and 2 map to the pairs 00, 01 and 10.
        byte[] flag1 = BufChangeHex.getBooleanArray(this.flag1);
        this.speed = speed;
        switch (speed) {
            case 0:
                flag1[6] = 0;
                flag1[7] = 0;
                break;
            case 1:

                flag1[6] = 0;
                flag1[7] = 1;

                break;
            case 2:
                flag1[6] = 1;
                flag1[7] = 0;

                break;

            default:
                break;
        }
        setCmd1(flag1[0], flag1[1], flag1[2], flag1[3], flag1[4], flag1[5], flag1[6], flag1[7]);
    }

    /**
     * 自稳/姿态
     *
     * @param param
     */
    public void setHold(boolean param) {
        // Entry 0 of channel5; calibration uses entry 1 of the same byte.
        byte[] channel5 = BufChangeHex.getBooleanArray(this.channel5);
        channel5[0] = (byte) (param ? 1 : 0);
        setCmd5(channel5[0], channel5[1], channel5[2], channel5[3], channel5[4], channel5[5], channel5[6], channel5[7]);
    }

    /**
     * GPS校准
     */
    public void calibration(boolean param) {
        byte[] channel5 = BufChangeHex.getBooleanArray(this.channel5);
        channel5[1] = (byte) (param ? 1 : 0);
        setCmd5(channel5[0], channel5[1], channel5[2], channel5[3], channel5[4], channel5[5], channel5[6], channel5[7]);
    }

    /**
     * 陀螺仪校准
     */
    public void calibrationD() {
        // Sets entry 7 of flag2; clearFlag2 clears only this entry.
        byte[] flag2 = BufChangeHex.getBooleanArray(this.flag2);
        flag2[7] =1;
        setCmd(flag2[0], flag2[1], flag2[2], flag2[3], flag2[4], flag2[5], flag2[6], flag2[7]);
    }

    /**
     * 航向校准
     */
    public void calibrationH(){
        // Sets entry 6 of flag2, the same entry that setFollow writes.
        byte[] flag2 = BufChangeHex.getBooleanArray(this.flag2);
        flag2[6] =1;
        setCmd(flag2[0], flag2[1], flag2[2], flag2[3], flag2[4], flag2[5], flag2[6], flag2[7]);
    }

    /**
     * 云台向上
     *
     * @param param
     */
    public void setYunUp(boolean param) {
        // Entry 0 of channel6 for up and entry 1 for down; the two are set independently, so both
        // can be 1 at once.
        byte[] channel6 = BufChangeHex.getBooleanArray(this.channel6);
        channel6[0] = (byte) (param ? 1 : 0);
        setCmd6(channel6[0], channel6[1], channel6[2], channel6[3], channel6[4], channel6[5], channel6[6], channel6[7]);
    }

    /**
     * 云台向下
     *
     * @param param
     */
    public void setYunDown(boolean param) {
        byte[] channel6 = BufChangeHex.getBooleanArray(this.channel6);
        channel6[1] = (byte) (param ? 1 : 0);
        setCmd6(channel6[0], channel6[1], channel6[2], channel6[3], channel6[4], channel6[5], channel6[6], channel6[7]);
    }

    /**
     * 设置模式
     *
     * @param param 00正常 01夜间 10保留
     */
    public void setLight(int param) {
        // Only 0, 1 and 2 change entries 0 and 1 of channel7; any other value writes channel7 back
        // unchanged.
        byte[] channel7 = BufChangeHex.getBooleanArray(this.channel7);
        if (param == 0) {
            channel7[0] = 0;
            channel7[1] = 0;
        } else if (param == 1) {
            channel7[0] = 0;
            channel7[1] = 1;
        } else if (param == 2) {
            channel7[0] = 1;
            channel7[1] = 0;
        }

        setCmd7(channel7[0], channel7[1], channel7[2], channel7[3], channel7[4], channel7[5], channel7[6], channel7[7]);
    }

    public void stop() {
        // Same effect as stop(true).
        byte[] flag1 = BufChangeHex.getBooleanArray(this.flag1);
        flag1[2] = (byte) 1;
        setCmd1(flag1[0], flag1[1], flag1[2], flag1[3], flag1[4], flag1[5], flag1[6], flag1[7]);
    }

    /**
     * 翻滚
     *
     * @param param
     */
    public void roll(boolean param) {
        byte[] flag1 = BufChangeHex.getBooleanArray(this.flag1);
        flag1[5] = (byte) (param ? 1 : 0);
        setCmd1(flag1[0], flag1[1], flag1[2], flag1[3], flag1[4], flag1[5], flag1[6], flag1[7]);
    }

    /**
     * 无头模式
     *
     * @param param
     */
    public void noHead(boolean param) {
        byte[] flag1 = BufChangeHex.getBooleanArray(this.flag1);
        flag1[3] = (byte) (param ? 1 : 0);
        setCmd1(flag1[0], flag1[1], flag1[2], flag1[3], flag1[4], flag1[5], flag1[6], flag1[7]);
    }

    public void setTrim1(int trim1) {
        // Maps a trim value onto channel4 at 0.4 times its offset from 128. The double is cut
        // toward zero to an int, then to a byte, so 200 gives 156.8, which becomes 156 (0x9c), and
        // 0 gives 76. setChannel4 writes the same byte, so whichever call runs last wins.
        this.trim1 = trim1;
        channel4 = (byte) (128 + (trim1 - 128) * 0.4);
        System.out.println("chan4"+channel4);
    }

    public void setTrim2(int trim2) {
        this.trim2 = trim2;
        // Same mapping as setTrim1, but it writes channel1.
        channel1 = (byte) (128 + (trim2 - 128) * 0.4);
    }

    public void setTrim4(int trim4) {
        this.trim4 = trim4;
        // Same mapping, but it writes channel2.
        channel2 = (byte) (128 + (trim4 - 128) * 0.4);
    }

    /**
     * flag2的赋值操作
     */
    public void setCmd(byte b7, byte b6, byte b5, byte b4, byte b3, byte b2, byte b1, byte b0) {
        // Joins the eight arguments in the given order into a bit string of 0 and 1 characters and
        // stores the result of BufChangeHex.bitsToByte in flag2. Array entry 0 from
        // getBooleanArray becomes the first character. setCmd1, setCmd5, setCmd6 and setCmd7
        // follow the same steps for flag1, channel5, channel6 and channel7.
        StringBuilder str = new StringBuilder();
        str.append(check1Or0(b7));
        str.append(check1Or0(b6));
        str.append(check1Or0(b5));
        str.append(check1Or0(b4));
        str.append(check1Or0(b3));
        str.append(check1Or0(b2));
        str.append(check1Or0(b1));
        str.append(check1Or0(b0));
        byte cmd = BufChangeHex.bitsToByte(str.toString());
        this.flag2 = cmd;
    }

    public void setCmd1(byte b7, byte b6, byte b5, byte b4, byte b3, byte b2, byte b1, byte b0) {
        StringBuilder str = new StringBuilder();
        str.append(check1Or0(b7));
        str.append(check1Or0(b6));
        str.append(check1Or0(b5));
        str.append(check1Or0(b4));
        str.append(check1Or0(b3));
        str.append(check1Or0(b2));
        str.append(check1Or0(b1));
        str.append(check1Or0(b0));
        byte cmd = BufChangeHex.bitsToByte(str.toString());
        this.flag1 = cmd;
    }


    public void setCmd5(byte b7, byte b6, byte b5, byte b4, byte b3, byte b2, byte b1, byte b0) {
        StringBuilder str = new StringBuilder();
        str.append(check1Or0(b7));
        str.append(check1Or0(b6));
        str.append(check1Or0(b5));
        str.append(check1Or0(b4));
        str.append(check1Or0(b3));
        str.append(check1Or0(b2));
        str.append(check1Or0(b1));
        str.append(check1Or0(b0));
        byte cmd = BufChangeHex.bitsToByte(str.toString());
        this.channel5 = cmd;
    }


    public void setCmd6(byte b7, byte b6, byte b5, byte b4, byte b3, byte b2, byte b1, byte b0) {
        StringBuilder str = new StringBuilder();
        str.append(check1Or0(b7));
        str.append(check1Or0(b6));
        str.append(check1Or0(b5));
        str.append(check1Or0(b4));
        str.append(check1Or0(b3));
        str.append(check1Or0(b2));
        str.append(check1Or0(b1));
        str.append(check1Or0(b0));
        byte cmd = BufChangeHex.bitsToByte(str.toString());
        this.channel6 = cmd;
    }


    public void setCmd7(byte b7, byte b6, byte b5, byte b4, byte b3, byte b2, byte b1, byte b0) {
        StringBuilder str = new StringBuilder();
        str.append(check1Or0(b7));
        str.append(check1Or0(b6));
        str.append(check1Or0(b5));
        str.append(check1Or0(b4));
        str.append(check1Or0(b3));
        str.append(check1Or0(b2));
        str.append(check1Or0(b1));
        str.append(check1Or0(b0));
        byte cmd = BufChangeHex.bitsToByte(str.toString());
        this.channel7 = cmd;
    }

    public void clearFlag1() {
        // Clears every flag1 entry except 3, so headless mode survives a clear while land,
        // takeoff, stop, return, roll and speed are reset.
        byte[] flag1 = BufChangeHex.getBooleanArray(this.flag1);
        flag1[0] = 0;
        flag1[1] = 0;
        flag1[2] = 0;
        flag1[4] = 0;
        flag1[5] = 0;
        flag1[6] = 0;
        flag1[7] = 0;

        setCmd1(flag1[0], flag1[1], flag1[2], flag1[3], flag1[4], flag1[5], flag1[6], flag1[7]);
    }

    public void clearFlag2() {
        byte[] cmd = BufChangeHex.getBooleanArray(this.flag2);
        cmd[7] = 0;
        setCmd(cmd[0], cmd[1], cmd[2], cmd[3], cmd[4], cmd[5], cmd[6], cmd[7]);
    }

    public void setFunction1(byte function1_1, byte function1_2, byte function1_3, byte function1_4) {
        // Replaces flag1 whole: the first four characters are fixed zeros and the four arguments
        // supply the rest, so bits set by setCmd1 are lost.
        StringBuilder str = new StringBuilder();
        str.append("0000");
        str.append(check1Or0(function1_1));
        str.append(check1Or0(function1_2));
        str.append(check1Or0(function1_3));
        str.append(check1Or0(function1_4));
        byte function1_5 = BufChangeHex.bitsToByte(str.toString());
        this.flag1 = function1_5;
    }

    /**
     * 判断是否为1
     *
     * @param b
     * @return
     */
    private byte check1Or0(byte b) {
        // Any positive byte becomes 1. Zero and negative bytes, which include 0x80 to 0xff, become
        // 0.
        return b > 0 ? (byte) 1 : (byte) 0;
    }
    /**
     * Scales the deflection from the centre 128 by count/10. A speed above 9 gives count 10, below
     * 0 gives 1, otherwise speed+1, so count runs from 1 to 10. With speed 4 (count 5), input 200
     * gives 0.5*72+128 = 164, input 255 or more gives 64+127 = 191, and input 0 or less gives 64.
     * Input exactly 128 returns 128.
     */
    private byte changeXonSpeed(int channel,double speed) {
        double count;
        if(speed>9) {
            count=10;
        }
        else if(speed<0) {
            count=1;
        }
        else {
            count=speed+1;
        }
        int chang;
        if(channel<128&&channel>0) {
            // Between 1 and 127 the output is interpolated between 128 and the input: speed 4 and
            // input 64 give 0.5*128+0.5*64 = 96.
            chang=(int) ((1-count/10)*128+(count/10)*channel);
        }
        else if(channel<=0) {
            chang=(int) ((1-count/10)*128);
        }
        else if(channel>=255) {
            chang=(int) ((count/10)*128+127);
        }else if(channel>128&&channel<255) {
            chang=(int) ((count/10)*(channel-128)+128);
        }
        else {
            chang=128;
        }
        Log.i("changeXonSpeed", channel+"="+chang+"-"+speed+"-"+(count/10));
        // Results above 127 keep their low 8 bits through the cast, so 191 is stored as the byte
        // 0xbf.
        return (byte)chang;
    }
}
