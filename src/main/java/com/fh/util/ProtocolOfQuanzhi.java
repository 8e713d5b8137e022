package com.fh.util;

/**
 * Stick and flag frame for the boards selected by MainApplication.isQuanzhi.
 * <pre>
 * packaging() 12 bytes: 66 0C ch1 ch2 ch3 ch4 flag1 flag2 data_h data_l X 99
 * </pre>
 * 0x0C is the frame length and X the XOR of bytes 1..9. Channels are centred at 128 (0x80).
 * flag1 carries only one-shot commands, so clearFlag1 alone ends a command; the modes live in
 * flag2. Flag indexes are getBooleanArray indexes (index 0 = bit 7).
 */
public class ProtocolOfQuanzhi {
    private static final int PKG_LEN = 12;
    private static final byte head = (byte) 0x66;
    private static final byte tail = (byte) 0x99;

    private byte channel1 = (byte) 0x80;
    private byte channel2 = (byte) 0x80;
    private byte channel3 = (byte) 0x80;
    private byte channel4 = (byte) 0x80;
    /**
     * [0] calibration, [4] roll, [5] stop, [6] one-key landing, [7] one-key take-off
     */
    private byte flag1 = 0;
    /**
     * [2] headless, [3] palm follow, [4][5] speed level, [6] follow
     */
    private byte flag2 = 0;
    private byte data_h = 0;
    private byte data_l = 0;
    private byte checkSum = 0;

    public ProtocolOfQuanzhi() {
    }

    public byte[] packaging() {
        byte[] buf = new byte[PKG_LEN];
        buf[0] = head;
        buf[1] = (byte) PKG_LEN;
        buf[2] = channel1;
        buf[3] = channel2;
        buf[4] = channel3;
        buf[5] = channel4;
        buf[6] = flag1;
        buf[7] = flag2;
        buf[8] = data_h;
        buf[9] = data_l;
        checkSum = 0;
        for (int i = 1; i < 10; i++) {
            checkSum ^= buf[i];
        }
        buf[10] = checkSum;
        buf[11] = tail;
        return buf;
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

    /**
     * data_h takes the low byte and data_l the high byte.
     */
    public void setData(int degree) {
        this.data_h = (byte) (degree & 0xff);
        this.data_l = (byte) (degree >> 8 & 0xff);
    }

    /* 设置微调: the offset from 128 is scaled by 0.4 */
    public void setTrim1(int trim1) {
        this.channel4 = (byte) (128 + (trim1 - 128) * 0.4);
    }

    public void setTrim2(int trim2) {
        this.channel1 = (byte) (128 + (trim2 - 128) * 0.4);
    }

    public void setTrim4(int trim4) {
        this.channel2 = (byte) (128 + (trim4 - 128) * 0.4);
    }

    public void calibration() {
        setFlag1(0);
    }

    public void roll() {
        setFlag1(4);
    }

    public void stop() {
        setFlag1(5);
    }

    public void setOneKeyDown(boolean on) {
        setFlag1(6);
    }

    public void setOneKeyFly(boolean on) {
        setFlag1(7);
    }

    /**
     * Ends every one-shot command.
     */
    public void clearFlag1() {
        flag1 = 0;
    }

    public void noHead(boolean onhead) {
        setFlag2(2, onhead);
    }

    public void setPalmFollow(boolean follow) {
        setFlag2(3, follow);
    }

    public void setFollow(boolean follow) {
        setFlag2(6, follow);
    }

    /**
     * flag2[5] flag2[4]: 0 gives 01, 1 gives 10, 2 gives 11. Other levels leave the bits.
     */
    public void setSpeed(int level) {
        if (level < 0 || level > 2) {
            return;
        }
        setFlag2(5, level > 0);
        setFlag2(4, level != 1);
    }

    private void setFlag1(int index) {
        byte[] fas = BufChangeHex.getBooleanArray(flag1);
        fas[index] = 1;
        flag1 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
    }

    private void setFlag2(int index, boolean on) {
        byte[] fas = BufChangeHex.getBooleanArray(flag2);
        fas[index] = (byte) (on ? 1 : 0);
        flag2 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
    }
}
