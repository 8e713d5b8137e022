/*
 * Packs control state into checksummed byte frames and unpacks received status bytes into the
 * shared mgpsInfo object. Setters write the four stick channels, the trims and the flag bytes
 * flag2 to flag5, and most of them end by calling setRockerData, which rebuilds the 13-byte rocker
 * frame that packagingRocker returns. setWaypoint and sendSelf fill the shared fData payload and
 * the funcPosi type byte that packageGpsLMessage frames, sendFollow fills followData for
 * packagingFollow, and packageGpsSMessage frames settings held in fields. Every outgoing frame
 * starts with 0x68, a type byte and a size byte, and ends with an XOR of every byte between the
 * first and the last. setPlaneBaseData, both setPlaneFlagBit_1 overloads and setPlaneData go the
 * other way, reassembling fields that straddle byte boundaries and scaling them.
 */
package com.fh.util;

import com.fh.hdutil.AppUtils;
import com.cysania.bean.GpsInfo;

public class ProtocolOfGPSL {
    private static String TAG = "ProtocolOfGPSL";

    /**
     * Size of the rocker frame that setRockerData builds; length() reports it.
     */
    private final static int PKG_LEN = 13;

    /**
     * Target of the decode methods, which overwrite its fields in place; none of them replaces the
     * object.
     */
    public GpsInfo mgpsInfo = new GpsInfo();

    /**
     * First byte of every outgoing frame; packageGpsLMessage and packageGpsSMessage write the same
     * value as the literal 104.
     */
    private final static byte head = 0x68;
    private final static byte head2 = 0x58;
    /**
     * Last rocker frame built by setRockerData; packagingRocker returns this same array rather
     * than a copy.
     */
    private byte[] rockerData;
    /**
     * Eight-byte payload set by sendFollow and read by packagingFollow; it stays null until
     * sendFollow runs.
     */
    private byte[] followData;
    private byte dataLen;
    private int pointLen;
    /**
     * Twelve-byte payload shared by setWaypoint and sendSelf; whichever ran last decides what
     * packageGpsLMessage frames.
     */
    private byte[] fData;

    /**
     * Rebuilds the frame on every call, so changes from setters that don't rebuild
     * (setCtrlPanelOn, clearFlag2, the channel and trim setters) still reach the output. Bytes
     * 3..6 are rewritten with the same channel values the rebuild just used, so the checksum in
     * byte 12 still matches.
     */
    public byte[] packagingRocker() {
        if (rockerData == null) {
            setRockerData();
        }
        setRockerData();
        rockerData[3] = channel1;
        rockerData[4] = channel2;
        rockerData[5] = channel3;
        rockerData[6] = channel4;
        return rockerData;
    }

    private byte maxWaypoint = 20;
    private byte canStandTime = 0;
    /**
     * This field, together with planeWeight, maxDistance, magDec, mResolution, transDist and
     * cameraType, is read only by packageGpsSMessage, and nothing in the class changes them.
     */
    private int maxHeight = 1000;
    private int planeWeight = 200;
    private byte maxRadus = 30;
    private int maxDistance = 1000;
    private int magDec = 10;
    private byte mResolution = 4;
    private int transDist = 4000;
    private String cameraType = "42411680";

    private byte funcData = 1;
    /**
     * Type byte of the frame packageGpsLMessage builds: setWaypoint sets 4, sendSelf 3 and
     * sendFollow 2; the starting 100 stays until one of them runs.
     */
    private byte funcPosi = 100;

    private byte pitch = (byte) 0x80;
    private byte tran = (byte) 0x80;
    private byte direction = (byte) 0x80;
    private byte funcPosition = (byte) 0x80;

    /**
     * Rocker channel data
     */
    private byte channel1 = (byte) 0x80;
    /**
     * All four channels start at 0x80, the midpoint of the unsigned byte range, and fill rocker
     * frame bytes 3..6 in order.
     */
    private byte channel2 = (byte) 0x80;
    private byte channel3 = (byte) 0x80;
    private byte channel4 = (byte) 0x80;

    /**
     * Rocker function data
     */

    private byte flag1 = 0;
    /**
     * Scratch value shared by all four packers; each one resets or overwrites it before XORing, so
     * its value between calls carries nothing.
     */
    private byte checkSum1 = 0;
    /**
     * Frame byte 7, recomputed by setTrim from trim_roll and trim_pitch before every frame is
     * built.
     */
    private byte flagTrim = 0;
    /**
     * flag2 to flag5 become frame bytes 8..11. The low four bits of flag2 come from trim_pitch and
     * are rewritten on every rebuild; the bit setters change these bytes through the arrays
     * returned by BufChangeHex.getBooleanArray.
     */
    private byte flag2 = 0;
    private byte flag3 = 0;
    private byte flag4 = 0;
    private byte flag5 = 0;

    private int followD = 0;
    private int followX = 0;
    private int followY = 0;

    /**
     * Last raw values given to setTrim1, setTrim2 and setTrim4; the frame carries the channels
     * derived from them, not these fields.
     */
    private int trim1 = 128;
    private int trim2 = 128;
    private int trim4 = 128;


    /**
     * Six-bit roll and pitch trims packed by setTrim; 32 is used until setTrim is called with
     * other values.
     */
    private int trim_roll = 32;
    private int trim_pitch = 32;

    public void initPlane() {
    }

    public int length() {
        return PKG_LEN;
    }


    /**
     * Writes flag1 only; the eight-argument overload of the same name writes flag2 instead.
     * setRockerData does not copy flag1 into the rocker frame.
     */
    public void setCmd(byte cmd) {
        flag1 = cmd;
    }


    /**
     * Converts the value through AppUtils.changeXonSpeedB with the given percentage. Like the byte
     * overloads below, it does not rebuild the frame, so the value goes out at the next
     * packagingRocker call or rebuilding setter.
     */
    public void setChannel1(int channel1, double xonPercent) {
        this.channel1 = AppUtils.changeXonSpeedB(channel1, xonPercent);
    }

    public void setChannel2(int channel2,double xonPercent) {
        this.channel2 = AppUtils.changeXonSpeedB(channel2, xonPercent);
    }

    public void setChannel3(int channel3, double xonPercent) {
        this.channel3 = AppUtils.changeXonSpeedB(channel3, xonPercent);
    }

    public void setChannel4(int channel4, double xonPercent) {
        this.channel4 = AppUtils.changeXonSpeedB(channel4, xonPercent);
    }

    /**
     * Stores the byte unchanged, with no AppUtils.changeXonSpeedB conversion.
     */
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

    /**
     * Clears every entry of flag1's array except the one noted below and writes the result back
     * through setCmd1; the frame is not rebuilt.
     */
    public void clearFlag1() {
        byte[] fas = BufChangeHex.getBooleanArray(flag1);
        fas[0] = 0;
        fas[1] = 0;
        fas[2] = 0;
        // bit index 3 is kept
        fas[4] = 0;
        fas[5] = 0;
        fas[6] = 0;
        fas[7] = 0;
        setCmd1(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
    }

    /**
     * Clears index 7 of flag2's array and writes it back through the eight-argument setCmd, which
     * targets flag2; the change appears at the next rebuild.
     */
    public void clearFlag2() {
        byte[] fas = BufChangeHex.getBooleanArray(flag2);
        fas[7] = 0;
        setCmd(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
    }

    /**
     * Maps the trim onto channel4 at 40% of its distance from 128; the double is truncated to int
     * before the byte cast. Trim 178 gives 148 (0x94), trim 0 gives 76.8 stored as 76, trim 255
     * gives 178. This overwrites any value setChannel4 stored.
     */
    public void setTrim1(int trim1) {
        this.trim1 = trim1;
        this.channel4 = (byte) ((128D + (double) (trim1 - 128) * 0.4));
    }

    /**
     * Same mapping as setTrim1, applied to channel1.
     */
    public void setTrim2(int trim2) {
        this.trim2 = trim2;
        this.channel1 = (byte) ((128D + (double) (trim2 - 128) * 0.4));
    }

    /**
     * Same mapping as setTrim1, applied to channel2.
     */
    public void setTrim4(int trim4) {
        this.trim4 = trim4;
        this.channel2 = (byte) ((128D + (double) (trim4 - 128) * 0.4));
    }

    /**
     * Assembles flag2 from eight separate bit values; callers pass the array entries in index
     * order 0..7.
     */
    public void setCmd(byte bit7, byte bit6, byte bit5, byte bit4, byte bit3, byte bit2, byte bit1, byte bit0) {
        this.flag2 = BufChangeHex.getByteFromBit(bit7, bit6, bit5, bit4, bit3, bit2, bit1,
                bit0);
    }

    /**
     * Like the eight-argument setCmd, but the result goes to flag1.
     */
    public void setCmd1(byte bit7, byte bit6, byte bit5, byte bit4, byte bit3, byte bit2, byte bit1, byte bit0) {
        this.flag1 = BufChangeHex.getByteFromBit(bit7, bit6, bit5, bit4, bit3, bit2, bit1,
                bit0);
    }


    /**
     * Builds a fresh 13-byte array each call and stores it in rockerData, so an array returned
     * earlier keeps its old contents. setTrim runs first so flagTrim and flag2's low nibble
     * reflect the current trims before they are copied. Byte 2 is the fixed 0x0D, the frame's own
     * length of 13.
     */
    private byte[] setRockerData() {
        setTrim(trim_roll, trim_pitch);
        byte[] buf = new byte[13];
        buf[0] = head;
        buf[1] = (byte) 0x01;
        buf[2] = (byte) 0x0D;
        buf[3] = channel1;
        buf[4] = channel2;
        buf[5] = channel3;
        buf[6] = channel4;
        buf[7] = flagTrim;
        buf[8] = flag2;
        buf[9] = flag3;
        buf[10] = flag4;
        buf[11] = flag5;

        // XOR checksum over bytes 1..11
        checkSum1 = 0;
        checkSum1 = (byte) (buf[1] ^ buf[2] ^ buf[3] ^ buf[4] ^ buf[5] ^ buf[6] ^ buf[7] ^ buf[8] ^ buf[9] ^
                buf[10] ^ buf[11]);
        buf[12] = (byte) (checkSum1 & 0xFF);
        Dbug.i("GPSprotocol_Q", " " + BufChangeHex.toHex(buf));
        rockerData = buf;
        return buf;
    }

    /**
     * Roll's low six bits fill flagTrim bits 0..5; pitch bits 0..1 go to flagTrim bits 6..7 and
     * pitch bits 2..5 to flag2 bits 0..3, keeping flag2's upper four bits. With the defaults 32
     * and 32, flagTrim becomes 0x20 and flag2's low nibble becomes 8. Higher bits are dropped by
     * the masks, and the frame is not rebuilt here.
     */
    public void setTrim(int trimRoll, int trimPitch) {
        trim_roll = trimRoll;
        trim_pitch = trimPitch;
        int pr0 = trim_pitch << 6;
        int pr1 = trim_pitch >> 2;
        flagTrim = (byte) ((pr0 & 0xC0) | (trim_roll & 0x3F));
        flag2 = (byte) ((pr1 & 0x0F) | (flag2 & 0xF0));
    }

    /**
     * Sets or clears index 3 of flag2's array, then rebuilds. setNoHead (index 2), setFlipMode (1)
     * and cancelGpsFuncHuiYuan (0) use the same read-modify-write pattern. The rebuild reapplies
     * setTrim, which rewrites flag2's low four bits from trim_pitch.
     */
    public void setSpeed(boolean mode) {
        byte[] fas = BufChangeHex.getBooleanArray(flag2);
        if (mode) {
            fas[3] = 1;
        } else {
            fas[3] = 0;
        }
        flag2 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }


    public void setNoHead(boolean mode) {
        byte[] fas = BufChangeHex.getBooleanArray(flag2);
        if (mode) {
            fas[2] = 1;
        } else {
            fas[2] = 0;
        }
        flag2 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }

    public void setFlipMode(boolean mode) {
        byte[] fas = BufChangeHex.getBooleanArray(flag2);
        if (mode) {
            fas[1] = 1;
        } else {
            fas[1] = 0;
        }
        flag2 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }

    public void cancelGpsFuncHuiYuan(boolean mode) {
        byte[] fas = BufChangeHex.getBooleanArray(flag2);
        if (mode) {
            fas[0] = 1;
        } else {
            fas[0] = 0;
        }
        flag2 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }

    //水平校准
    public void calibrateLevel() {
        // Sets index 7 of flag3's array and rebuilds. This method and the seven after it (indexes
        // 6 down to 0) only ever set their entry, so it stays set in every later frame until
        // clearFlag3 or cleartGpsFunc zeroes flag3.
        byte[] fas = BufChangeHex.getBooleanArray(flag3);
        fas[7] = 1;
        flag3 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }

    public void calibrateCompass() {
        byte[] fas = BufChangeHex.getBooleanArray(flag3);
        fas[6] = 1;
        flag3 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }

    public void setLockOn() {
        byte[] fas = BufChangeHex.getBooleanArray(flag3);
        fas[5] = 1;
        flag3 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }

    public void setTakeoff() {
        byte[] fas = BufChangeHex.getBooleanArray(flag3);
        fas[4] = 1;
        flag3 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }

    public void setComeLand() {
        byte[] fas = BufChangeHex.getBooleanArray(flag3);
        fas[3] = 1;
        flag3 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }


    public void setRth() {
        byte[] fas = BufChangeHex.getBooleanArray(flag3);
        fas[2] = 1;
        flag3 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }

    public void setStop() {
        byte[] fas = BufChangeHex.getBooleanArray(flag3);
        fas[1] = 1;
        flag3 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }

    public void startFollowFly() {
        byte[] fas = BufChangeHex.getBooleanArray(flag3);
        fas[0] = 1;
        flag3 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }

    /**
     * Zeroes flag3 at once. Apart from cleartGpsFunc, this is the only way to drop the set-only
     * commands above.
     */
    public void clearFlag3() {
        flag3 = 0;
        setRockerData();
    }


    /**
     * Sets index 7 of flag4's array, and startPointFly sets index 6. Both are set-only and stay on
     * until clearFlag4 or cleartGpsFunc clears them.
     */
    public void startCircleFly() {

        byte[] fas = BufChangeHex.getBooleanArray(flag4);
        fas[7] = 1;
        flag4 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();

    }

    public void startPointFly() {

        byte[] fas = BufChangeHex.getBooleanArray(flag4);
        fas[6] = 1;
        flag4 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();

    }

    /**
     * Sets or clears index 5 of flag4's array; setVideoState does the same with index 4.
     */
    public void setPhotoState(boolean mode) {
        byte[] fas = BufChangeHex.getBooleanArray(flag4);
        if (mode) {
            fas[5] = 1;
        } else {
            fas[5] = 0;
        }
        flag4 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }

    public void setVideoState(boolean mode) {
        byte[] fas = BufChangeHex.getBooleanArray(flag4);
        if (mode) {
            fas[4] = 1;
        } else {
            fas[4] = 0;
        }
        flag4 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }

    /**
     * Encodes three states in indexes 3 and 2 of flag4's array: 0 clears both, 1 sets only index
     * 3, and 2 sets only index 2. Any other value leaves both as they were but still rebuilds the
     * frame.
     */
    public void setPTZH(int value) {
        byte[] fas = BufChangeHex.getBooleanArray(flag4);
        if (value == 0) {
            fas[3] = 0;
            fas[2] = 0;
        } else if (value == 1) {
            fas[3] = 1;
            fas[2] = 0;
        } else if (value == 2) {
            fas[3] = 0;
            fas[2] = 1;
        }
        flag4 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }

    /**
     * Same three-state encoding as setPTZH, applied to indexes 1 and 0.
     */
    public void setPTZV(int value) {
        byte[] fas = BufChangeHex.getBooleanArray(flag4);
        if (value == 0) {
            fas[1] = 0;
            fas[0] = 0;
        } else if (value == 1) {
            fas[1] = 1;
            fas[0] = 0;
        } else if (value == 2) {
            fas[1] = 0;
            fas[0] = 1;
        }
        flag4 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }

    /**
     * Clears the entries set by startCircleFly, startPointFly, setPhotoState and setVideoState,
     * and keeps the PTZ pairs in indexes 3..0.
     */
    public void clearFlag4() {
        byte[] fas = BufChangeHex.getBooleanArray(flag4);
        fas[7] = 0;
        fas[6] = 0;
        fas[5] = 0;
        fas[4] = 0;
        flag4 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }


    /**
     * Unlike the other flag5 setters, this one does not rebuild. Index 7 reaches the output at the
     * next packagingRocker call or rebuilding setter.
     */
    public void setCtrlPanelOn(boolean mode) {
        byte[] fas = BufChangeHex.getBooleanArray(flag5);
        if (mode) {
            fas[7] = 1;
        } else {
            fas[7] = 0;
        }
        flag5 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);

    }


    /**
     * Index 6 of flag5's array; setLightOn uses index 5 and setVisionFollow index 4, and each of
     * them rebuilds the frame.
     */
    public void setDisplayOn(boolean mode) {
        byte[] fas = BufChangeHex.getBooleanArray(flag5);
        if (mode) {
            fas[6] = 1;
        } else {
            fas[6] = 0;
        }
        flag5 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }

    public void setLightOn(boolean mode) {
        byte[] fas = BufChangeHex.getBooleanArray(flag5);
        if (mode) {
            fas[5] = 1;
        } else {
            fas[5] = 0;
        }
        flag5 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }

    public void setVisionFollow(boolean mode) {
        byte[] fas = BufChangeHex.getBooleanArray(flag5);
        if (mode) {
            fas[4] = 1;
        } else {
            fas[4] = 0;
        }
        flag5 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }

    /**
     * Fills indexes 2..0 of flag5's array from followD and sets index 3 from mode, then rebuilds.
     */
    public void setFollowAbility(boolean mode) {
        byte[] fas = BufChangeHex.getBooleanArray(flag5);
        int d2 = followD >> 1;
        int d3 = followD >> 2;
        fas[2] = (byte) (followD & 0x01);
        fas[1] = (byte) (d2 & 0x02);
        fas[0] = (byte) (d3 & 0x04);
        if (mode) {
            fas[3] = 1;
        } else {
            fas[3] = 0;
        }
        flag5 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);
        setRockerData();
    }

    /**
     * Builds the waypoint payload for packageGpsLMessage with type 4 and sends nothing itself.
     * Bytes 0..3 hold lon and bytes 4..7 hold lat, each as the four bytes from
     * BufChangeHex.intToBytes2 in reverse index order.
     */
    public void setWaypoint(int lat, int lon, int height, int time, int speed, int PointNum) {
        funcPosi = 4;
        fData = new byte[12];
        byte[] btLat = BufChangeHex.intToBytes2(lat);
        byte[] btLon = BufChangeHex.intToBytes2(lon);
        fData[0] = btLon[3];
        fData[1] = btLon[2];
        fData[2] = btLon[1];
        fData[3] = btLon[0];
        fData[4] = btLat[3];
        fData[5] = btLat[2];
        fData[6] = btLat[1];
        fData[7] = btLat[0];
        // Height spans 12 bits. Bits 0..2 go to the top of byte 8, bits 3..10 to byte 9, and bit
        // 11 to byte 10. For example, height 1000, point 3, speed 10 gives byte 8 = 0x03, byte 9 =
        // 0x7D, byte 10 = 0x14.
        int h0 = height << 5;
        int h1 = height >> 3;
        int h2 = height >> 11;
        fData[8] = (byte) ((PointNum & 0x1F) | (h0 & 0xE0));
        fData[9] = (byte) (h1 & 0xFF);
        // Speed goes to bits 1..7. PointNum is limited to 0..31, and time to its low 8 bits.
        fData[10] = (byte) (((speed << 1) & 0xFE) | (h2 & 0x01));
        fData[11] = (byte) time;
    }


    /**
     * Stores lon and then lat in the same reversed byte order as setWaypoint, for packagingFollow
     * to frame. Setting funcPosi to 2 also changes the type byte of the next packageGpsLMessage,
     * while fData keeps its old contents.
     */
    public void sendFollow(int lat, int lon) {
        funcPosi = 2;
        followData = new byte[8];

        int l = lon;
        byte[] fol = BufChangeHex.intToBytes2(l);

        int la = lat;
        byte[] fola = BufChangeHex.intToBytes2(la);

        followData[0] = fol[3];
        followData[1] = fol[2];
        followData[2] = fol[1];
        followData[3] = fol[0];

        followData[4] = fola[3];
        followData[5] = fola[2];
        followData[6] = fola[1];
        followData[7] = fola[0];
    }

    /**
     * Builds a 12-byte payload with type 3. It holds lon and lat as in setWaypoint, then speed,
     * the low 8 bits of height, a byte with radius bits 0..3 above height bits 8..11, and a byte
     * with posiNum bits 0..2 above radius bits 4..8. Height therefore carries 12 bits, radius 9
     * and posiNum 3.
     */
    public void sendSelf(int height, int radiu, byte speed, int posiNum, int lat, int lon) {
        funcPosi = 3;
        fData = new byte[12];

        byte[] btLat = BufChangeHex.intToBytes2(lat);
        byte[] btLon = BufChangeHex.intToBytes2(lon);

        fData[0] = btLon[3];
        fData[1] = btLon[2];
        fData[2] = btLon[1];
        fData[3] = btLon[0];

        fData[4] = btLat[3];
        fData[5] = btLat[2];
        fData[6] = btLat[1];
        fData[7] = btLat[0];

        // For height 1000 (0x3E8), radiu 30, posiNum 2: byte 9 is 0xE8; h0 is 3 and r0 & 0xF0 is
        // 0xE0, so byte 10 is 0xE3; r1 is 1 and n & 0xE0 is 0x40, so byte 11 is 0x41.
        int h0 = height >> 8;
        int r0 = radiu << 4;
        int r1 = radiu >> 4;
        int n = posiNum << 5;

        fData[8] = speed;
        fData[9] = (byte) (height & 0xFF);
        fData[10] = (byte) ((r0 & 0xF0) | (h0 & 0x0F));
        fData[11] = (byte) ((n & 0xE0) | (r1 & 0x1F));

    }


    /**
     * Zeroes flag3 and flag4, including the PTZ entries that clearFlag4 keeps, and clears index 0
     * of flag2, the entry cancelGpsFuncHuiYuan sets. flag5 and the other flag2 entries are left as
     * they are before the rebuild.
     */
    public void cleartGpsFunc() {
        flag3 = 0;
        flag4 = 0;

        byte[] fas = BufChangeHex.getBooleanArray(flag2);
        fas[0] = 0;
        flag2 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5],
                fas[6], fas[7]);

        setRockerData();

    }


    /**
     * Builds a new 12-byte array each call: 0x68, type 0x02, size 0x08, the eight followData
     * bytes, and an XOR of bytes 1..10. sendFollow must run first, because until then followData
     * is null and the loop throws NullPointerException.
     */
    public byte[] packagingFollow() {
        byte[] buf = new byte[12];
        buf[0] = head;// 0x68;
        buf[1] = 0x02;
        buf[2] = 0x08;
        checkSum1 = (byte) (buf[1] ^ buf[2]);
        for (int i = 0; i < followData.length; i++) {
            buf[i + 3] = followData[i];
            checkSum1 = (byte) (checkSum1 ^ followData[i]);
        }
        buf[followData.length + 3] = (byte) (checkSum1 & 0xff);

        return buf;
    }

    /**
     * Frames fData with funcPosi as the type byte and fData's length as the size byte, which gives
     * 16 bytes for the 12-byte payloads. Call it right after setWaypoint or sendSelf and before
     * sendFollow, which changes funcPosi. While fData is still null, reading its length throws
     * NullPointerException.
     */
    public byte[] packageGpsLMessage() {

        byte[] buf = new byte[(fData.length + 4)];
        buf[0] = 104;

        buf[1] = funcPosi;
        buf[2] = (byte) fData.length;
        checkSum1 = 0;
        checkSum1 = (byte) (buf[1] ^ buf[2]);

        for (int i = 0; i < fData.length; i++) {
            buf[i + 3] = fData[i];
            checkSum1 = (byte) (checkSum1 ^ fData[i]);
        }
        buf[(fData.length + 3)] = ((byte) (checkSum1 & 255));

        return buf;
    }

    /**
     * Builds the 19-byte settings frame: type 0x0a, then size 0x0f for the 15 data bytes 3..17,
     * then the checksum. Bytes 3..10 come from String.getBytes of cameraType, which needs at least
     * eight bytes; the eight-digit default gives exactly eight. planeWeight and transDist are
     * cast, so only their low 8 bits land in bytes 11 and 12.
     */
    public byte[] packageGpsSMessage() {

        byte[] buf = new byte[19];
        byte[] buf_type = cameraType.getBytes();
        buf[0] = 104;
        buf[1] = (byte) 0x0a;
        buf[2] = (byte) 0x0f;
        buf[3] = buf_type[0];
        buf[4] = buf_type[1];
        buf[5] = buf_type[2];
        buf[6] = buf_type[3];
        buf[7] = buf_type[4];
        buf[8] = buf_type[5];
        buf[9] = buf_type[6];
        buf[10] = buf_type[7];

        buf[11] = (byte) planeWeight;
        buf[12] = (byte) (transDist & 0xFF);


        // Remaining settings are bit-packed across bytes 13..17
        int td0 = transDist >> 8;
        int r0 = mResolution << 2;
        int m0 = magDec << 5;
        int m1 = magDec >> 3;
        int h0 = maxHeight << 5;
        int h1 = maxHeight >> 3;
        int d0 = maxDistance << 7;
        int d1 = maxDistance >> 1;
        int d2 = maxDistance >> 9;

        buf[13] = (byte) ((td0 & 0x03) | (r0 & 0x1C) | (m0 & 0xE0));
        buf[14] = (byte) ((m1 & 0x1F) | (h0 & 0xE0));
        buf[15] = (byte) ((h1 & 0x7F) | (d0 & 0x80));
        buf[16] = (byte) (d1 & 0xFF);
        buf[17] = (byte) (d2 & 0x07);
        checkSum1 = 0;

        checkSum1 = (byte) (buf[1] ^ buf[2] ^ buf[3] ^ buf[4] ^ buf[5] ^ buf[6] ^ buf[7] ^ buf[8] ^
                buf[9] ^ buf[10] ^ buf[11] ^ buf[12] ^ buf[13] ^ buf[14] ^ buf[15] ^ buf[16] ^ buf[17]);
        buf[18] = (byte) (checkSum1 & 0xff);

        return buf;
    }

    public void test() {
        mgpsInfo.showString();
    }


    /**
     * heigthMaxGps pairs lowHeight with a part made of indexes 6..7 of highByte1's array.
     * distanceMaxGps combines a part from indexes 0..5 of highByte1 plus 6..7 of highByte2 with a
     * part from indexes 2..5 of highByte2. numPointMaxGps is built from indexes 2..7 of highByte3
     * followed by 0..1 of highByte2.
     */
    public void setPlaneBaseData(byte lowHeight, byte highByte1, byte highByte2, byte highByte3) {
        byte[] fas1 = BufChangeHex.getBooleanArray(highByte1);
        byte[] fas2 = BufChangeHex.getBooleanArray(highByte2);
        byte[] fas3 = BufChangeHex.getBooleanArray(highByte3);
        byte h = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                fas1[6], fas1[7]);
        byte d0 = BufChangeHex.getByteFromBit(fas2[6], fas2[7], fas1[0], fas1[1], fas1[2], fas1[3],
                fas1[4], fas1[5]);
        byte d1 = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, (byte) 0, fas2[2], fas2[3],
                fas2[4], fas2[5]);
        mgpsInfo.numPointMaxGps = BufChangeHex.getByteFromBit(fas3[2], fas3[3], fas3[4], fas3[5], fas3[6],
                fas3[7], fas2[0], fas2[1]);
        mgpsInfo.heigthMaxGps = BufChangeHex.byteToInt(h, lowHeight);
        mgpsInfo.distanceMaxGps = BufChangeHex.byteToInt(d1, d0);
    }

    /**
     * Decodes a status block given as separate bytes: three angles from low/high pairs, flagBit
     * copied as is, and the other fields picked entry by entry from flags0..flags6. Some fields
     * span two bytes, such as planeBatVal (flags1 and flags0) and planeFlyMode (flags3 and
     * flags2). Slots 0..5 of the returned array mirror photo, video, videoOn, takeoff, comLand and
     * landFinish; slots 6 and 7 stay 0.
     */
    public int[] setPlaneFlagBit_1(byte lowRoll, byte hightRoll, byte lowPitch, byte hightPitch,
                                   byte lowYaw, byte hightYaw, byte flagBit, byte flags0,
                                   byte flags1, byte flags2, byte flags3, byte flags4, byte flags5,
                                   byte flags6) {
        int[] r = new int[8];
        byte[] fas0 = BufChangeHex.getBooleanArray(flags0);
        byte[] fas1 = BufChangeHex.getBooleanArray(flags1);
        byte[] fas2 = BufChangeHex.getBooleanArray(flags2);
        byte[] fas3 = BufChangeHex.getBooleanArray(flags3);
        byte[] fas4 = BufChangeHex.getBooleanArray(flags4);
        byte[] fas5 = BufChangeHex.getBooleanArray(flags5);
        byte[] fas6 = BufChangeHex.getBooleanArray(flags6);

        int roll = BufChangeHex.byteToInt(hightRoll, lowRoll);
        int pitch = BufChangeHex.byteToInt(hightPitch, lowPitch);
        int yaw = BufChangeHex.byteToInt(hightYaw, lowYaw);

        mgpsInfo.planeFlagBit = flagBit;
        mgpsInfo.planeCaliProgress = BufChangeHex.getByteFromBit((byte) 0, fas0[1], fas0[2],
                fas0[3], fas0[4], fas0[5], fas0[6], fas0[7]);
        mgpsInfo.planeBatVal = BufChangeHex.getByteFromBit((byte) 0, fas1[2], fas1[3], fas1[4], fas1[5],
                fas1[6], fas1[7], fas0[0]);
        mgpsInfo.planeBatLow = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, fas1[0], fas1[1]);
        mgpsInfo.planeWifiReset = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, fas2[7]);
        mgpsInfo.planeCurrOver = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, fas2[5], fas2[6]);
        mgpsInfo.planeArmed = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, fas2[3], fas2[4]);
        mgpsInfo.planeFlyMode = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, (byte) 0, fas3[7],
                fas2[0], fas2[1], fas2[2]);

        mgpsInfo.planeGoHomeStatu = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                fas3[4], fas3[5], fas3[6]);
        mgpsInfo.photo = fas3[3];
        mgpsInfo.video = fas3[2];
        mgpsInfo.videoOn = fas3[1];
        mgpsInfo.takeoff = fas3[0];
        mgpsInfo.comLand = fas4[7];
        mgpsInfo.landFinish = fas4[6];
        mgpsInfo.planeGpsNum = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, fas4[1], fas4[2],
                fas4[3], fas4[4], fas4[5]);
        mgpsInfo.planeGpsFine = fas4[0] == 1 ? true : false;
        mgpsInfo.planeGpsQuality = BufChangeHex.getByteFromBit((byte) 0, fas5[1], fas5[2], fas5[3], fas5[4],
                fas5[5], fas5[6], fas5[7]);
        mgpsInfo.planeGpsMode = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, fas6[7], fas5[0]);
        mgpsInfo.planeFastMode = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, fas6[5], fas6[6]);
        mgpsInfo.planePTZAdj = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, fas6[3], fas6[4]);

        mgpsInfo.planeFlagBit1 = flagBit;

        // Yaw at or below 18000 maps to 360 minus whole degrees, so 9000 gives 270. Larger values
        // count down from 65535, so 60000 gives 55. Integer division drops the hundredths.
        if (yaw <= 18000) {
            mgpsInfo.yawGps = (360 - (yaw / 100));
        } else {
            mgpsInfo.yawGps = ((65535 - yaw) / 100);
        }

        // Roll and pitch above 18000 are made negative by subtracting 65535, so 65035 gives -5,
        // while 1500 gives 15.
        if (roll > 18000) {
            mgpsInfo.rollGps = ((roll - 65535) / 100);
        } else {
            mgpsInfo.rollGps = (roll / 100);
        }
        if (pitch > 18000) {
            mgpsInfo.pitchGps = ((pitch - 65535) / 100);
        } else {
            mgpsInfo.pitchGps = (pitch / 100);
        }


        r[0] = mgpsInfo.photo;
        r[1] = mgpsInfo.video;
        r[2] = mgpsInfo.videoOn;
        r[3] = mgpsInfo.takeoff;
        r[4] = mgpsInfo.comLand;
        r[5] = mgpsInfo.landFinish;


        Dbug.i("ReceiveDataGps", "mgpsInfo.photo = : " + mgpsInfo.photo);
        Dbug.i("ReceiveDataGps", "mgpsInfo.video = : " + mgpsInfo.video);
        Dbug.i("ReceiveDataGps", "mgpsInfo.yawGps: " + yaw + " - " + mgpsInfo.yawGps);
        Dbug.i("ReceiveDataGps", "mgpsInfo.rollGps: " + roll + " - " + mgpsInfo.rollGps);
        Dbug.i("ReceiveDataGps", "mgpsInfo.pitchGps: " + pitch + " - " + mgpsInfo.pitchGps);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeCaliProgress: " + mgpsInfo.planeCaliProgress);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeBatVal: " + mgpsInfo.planeBatVal);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeBatLow: " + mgpsInfo.planeBatLow);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeCurrOver: " + mgpsInfo.planeCurrOver);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeArmed: " + mgpsInfo.planeArmed);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeFlyMode: " + mgpsInfo.planeFlyMode);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeGoHomeStatu: " + mgpsInfo.planeGoHomeStatu);
        Dbug.i("ReceiveDataGps", "mgpsInfo.takeoff: " + mgpsInfo.takeoff);
        Dbug.i("ReceiveDataGps", "mgpsInfo.comLand: " + mgpsInfo.comLand);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeGpsNum: " + mgpsInfo.planeGpsNum);

        Dbug.i("ReceiveDataGps", "mgpsInfo.planeGpsFine: " + mgpsInfo.planeGpsFine);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeGpsQuality: " + mgpsInfo.planeGpsQuality);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeGpsMode: " + mgpsInfo.planeGpsMode);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeFastMode: " + mgpsInfo.planeFastMode);
        Dbug.i("ReceiveDataGps", "---------------");


        return r;
    }

    // Packed frame bytes 3..13; the fields cross byte boundaries
    public int[] setPlaneFlagBit_1(byte b3, byte b4, byte b5, byte b6, byte b7, byte b8, byte b9,
                                   byte b10, byte b11, byte b12, byte b13) {
        // Gives the same outputs as the other overload, but each array fas0..fas9 belongs to
        // b4..b13 in turn, and b3 is used directly as roll's low part.
        int[] r = new int[8];
        byte[] fas0 = BufChangeHex.getBooleanArray(b4);
        byte[] fas1 = BufChangeHex.getBooleanArray(b5);
        byte[] fas2 = BufChangeHex.getBooleanArray(b6);
        byte[] fas3 = BufChangeHex.getBooleanArray(b7);
        byte[] fas4 = BufChangeHex.getBooleanArray(b8);
        byte[] fas5 = BufChangeHex.getBooleanArray(b9);
        byte[] fas6 = BufChangeHex.getBooleanArray(b10);
        byte[] fas7 = BufChangeHex.getBooleanArray(b11);
        byte[] fas8 = BufChangeHex.getBooleanArray(b12);
        byte[] fas9 = BufChangeHex.getBooleanArray(b13);

        // Each angle passes a single bit as the first argument of byteToInt and eight bits as the
        // second. Roll uses index 7 of b4 with b3. Pitch uses index 6 of b5 with a byte formed
        // from b5 and b4. Yaw uses index 5 of b6 with a byte formed from b6 and b5.
        int roll = BufChangeHex.byteToInt(fas0[7], b3);
        int pitch = BufChangeHex.byteToInt(fas1[6],
                BufChangeHex.getByteFromBit(fas1[7], fas0[0], fas0[1], fas0[2], fas0[3], fas0[4], fas0[5],
                        fas0[6]));
        int yaw = BufChangeHex.byteToInt(fas2[5],
                BufChangeHex.getByteFromBit(fas2[6], fas2[7], fas1[0], fas1[1], fas1[2], fas1[3], fas1[4],
                        fas1[5]));

        // planeFlagBit and planeFlagBit1 receive the same value, taken from b7 and b6.
        mgpsInfo.planeFlagBit = BufChangeHex.getByteFromBit(fas3[5], fas3[6], fas3[7], fas2[0],
                fas2[1], fas2[2], fas2[3], fas2[4]);
        mgpsInfo.planeFlagBit1 = BufChangeHex.getByteFromBit(fas3[5], fas3[6], fas3[7], fas2[0],
                fas2[1], fas2[2], fas2[3], fas2[4]);

        mgpsInfo.planeCaliProgress = BufChangeHex.getByteFromBit((byte) 0, fas4[6], fas4[7],
                fas3[0], fas3[1], fas3[2], fas3[3], fas3[4]);
        mgpsInfo.planeBatVal = BufChangeHex.getByteFromBit((byte) 0, fas5[7], fas4[0], fas4[1], fas4[2],
                fas4[3], fas4[4], fas4[5]);
        mgpsInfo.planeBatLow = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, fas5[5], fas5[6]);
        mgpsInfo.planeWifiReset = fas5[4];
        mgpsInfo.planeCurrOver = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, fas5[2], fas5[3]);
        mgpsInfo.planeArmed = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, fas5[0], fas5[1]);
        mgpsInfo.planeFlyMode = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, (byte) 0, fas6[4],
                fas6[5], fas6[6], fas6[7]);

        mgpsInfo.planeGoHomeStatu = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                fas6[1], fas6[2], fas6[3]);
        mgpsInfo.photo = fas6[0];
        mgpsInfo.video = fas7[7];
        mgpsInfo.videoOn = fas7[6];
        mgpsInfo.takeoff = fas7[5];
        mgpsInfo.comLand = fas7[4];
        mgpsInfo.landFinish = fas7[3];
        mgpsInfo.planeGpsNum = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, fas8[6], fas8[7],
                fas7[0], fas7[1], fas7[2]);
        mgpsInfo.planeGpsFine = fas8[5] == 1 ? true : false;
        mgpsInfo.planeGpsQuality = BufChangeHex.getByteFromBit((byte) 0, fas9[6], fas9[7], fas8[0], fas8[1],
                fas8[2], fas8[3], fas8[4]);
        mgpsInfo.planeGpsMode = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, fas9[4], fas9[5]);
        mgpsInfo.planeRFFollow = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, fas9[3]);
        mgpsInfo.planeFactoryRst = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, fas9[2]);

        // Unlike the other overload, yaw is stored as received, while roll and pitch are offset by
        // 180. A combined roll of 170 gives -10, and 200 gives 20.
        mgpsInfo.yawGps = yaw;
        mgpsInfo.rollGps = roll - 180;
        mgpsInfo.pitchGps = pitch - 180;


        r[0] = mgpsInfo.photo;
        r[1] = mgpsInfo.video;
        r[2] = mgpsInfo.videoOn;
        r[3] = mgpsInfo.takeoff;
        r[4] = mgpsInfo.comLand;
        r[5] = mgpsInfo.landFinish;


        Dbug.i("ReceiveDataGps", "mgpsInfo.photo = : " + mgpsInfo.photo);
        Dbug.i("ReceiveDataGps", "mgpsInfo.video = : " + mgpsInfo.video);
        Dbug.i("ReceiveDataGps", "mgpsInfo.yawGps: " + yaw + " - " + mgpsInfo.yawGps);
        Dbug.i("ReceiveDataGps", "mgpsInfo.rollGps: " + roll + " - " + mgpsInfo.rollGps);
        Dbug.i("ReceiveDataGps", "mgpsInfo.pitchGps: " + pitch + " - " + mgpsInfo.pitchGps);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeCaliProgress: " + mgpsInfo.planeCaliProgress);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeBatVal: " + mgpsInfo.planeBatVal);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeBatLow: " + mgpsInfo.planeBatLow);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeCurrOver: " + mgpsInfo.planeCurrOver);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeArmed: " + mgpsInfo.planeArmed);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeFlyMode: " + mgpsInfo.planeFlyMode);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeGoHomeStatu: " + mgpsInfo.planeGoHomeStatu);
        Dbug.i("ReceiveDataGps", "mgpsInfo.takeoff: " + mgpsInfo.takeoff);
        Dbug.i("ReceiveDataGps", "mgpsInfo.comLand: " + mgpsInfo.comLand);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeGpsNum: " + mgpsInfo.planeGpsNum);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeGpsFine: " + mgpsInfo.planeGpsFine);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeGpsQuality: " + mgpsInfo.planeGpsQuality);
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeGpsMode: " + mgpsInfo.planeGpsMode);
        // This overload does not set planeFastMode, so this line logs whatever an earlier decode
        // stored.
        Dbug.i("ReceiveDataGps", "mgpsInfo.planeFastMode: " + mgpsInfo.planeFastMode);
        Dbug.i("ReceiveDataGps", "---------------");


        return r;
    }

    /**
     * Decodes position, height, distance and speeds into mgpsInfo. Latitude and longitude come
     * from BufChangeHex.convertFoutUnsignLong cast to int, then divided by 10^7, so 311234567
     * becomes 31.1234567.
     */
    public void setPlaneData(byte lowLong0, byte lowLong1, byte lowLong2, byte lowLong3,
                             byte lowLat0, byte lowLat1, byte lowLat2, byte lowLat3,
                             byte lowHeight, byte highByte1, byte highByte2, byte highByte3,
                             byte speedV) {
        int lat = (int) BufChangeHex.convertFoutUnsignLong(lowLat0, lowLat1, lowLat2, lowLat3);
        int lon = (int) BufChangeHex.convertFoutUnsignLong(lowLong0, lowLong1, lowLong2, lowLong3);

        byte[] fas1 = BufChangeHex.getBooleanArray(highByte1);
        byte[] fas2 = BufChangeHex.getBooleanArray(highByte2);
        byte[] fas3 = BufChangeHex.getBooleanArray(highByte3);

        // Height pairs lowHeight with indexes 4..7 of highByte1. Distance combines indexes 0..3 of
        // highByte1 plus 4..7 of highByte2 with indexes 0..3 of highByte2 plus index 7 of
        // highByte3.
        byte h = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, (byte) 0, fas1[4], fas1[5],
                fas1[6], fas1[7]);
        byte d0 = BufChangeHex.getByteFromBit(fas2[4], fas2[5], fas2[6], fas2[7], fas1[0], fas1[1],
                fas1[2], fas1[3]);
        byte d1 = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0, fas3[7], fas2[0], fas2[1],
                fas2[2], fas2[3]);

        // Height has 1000 subtracted before the division by 10, and integer division truncates
        // toward zero, so 1500 gives 50 and 950 gives -5. Distance is only divided by 10.
        mgpsInfo.heigthGps = (BufChangeHex.byteToInt(h, lowHeight) - 1000) / 10;
        mgpsInfo.distanceGps = BufChangeHex.byteToInt(d1, d0) / 10;

        // Horizontal speed is built from indexes 0..6 of highByte3's array and divided by 10 in
        // integer arithmetic. speedV is a signed byte, so -25 gives -2.
        mgpsInfo.speedGpsH = BufChangeHex.getByteFromBit((byte) 0, fas3[0], fas3[1], fas3[2], fas3[3], fas3[4],
                fas3[5], fas3[6]) / 10;
        mgpsInfo.speedGpsV = (speedV / 10);
        mgpsInfo.latitudePlane = (lat / 10000000.0);
        mgpsInfo.longitudePlane = (lon / 10000000.0);
    }

}
