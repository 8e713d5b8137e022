package com.fh.util;

import com.fh.hdutil.AppUtils;

/**
 * Stick and flag frame of the camera's flight-control channel (SettingCmd DRONE_DATA as hex, or
 * raw over UDP).
 * <pre>
 * packaging()  11 bytes: 66 ch1 ch2 ch3 ch4 flag1 flag2 data_h data_l X 99
 * packageOf8()  8 bytes: 66 ch1 ch2 ch3 ch4 flag1 X 99
 * </pre>
 * X is the XOR of the bytes between head and checksum. Channels are centred at 128 (0x80): ch1
 * yaw, ch2 fore/aft, ch3 throttle, ch4 sideways. The trims are kept apart from the stick values
 * and added when a channel is read or packed, so they outlast every stick movement (the screens
 * copy the channels as read into the GPS and Quanzhi frames). Flag indexes below are
 * getBooleanArray indexes (index 0 = bit 7), the same as in ProtocolOfGPS.
 */
public class Protocol1 {
	public Protocol1() {
	}

	private final byte head = (byte) 0x66;
	private final byte tail = (byte) 0x99;

	private byte channel1 = (byte) 128;//转向杆
	private byte channel2 = (byte) 128;//前后杆
	private byte channel3 = (byte) 128;//油门杆
	private byte channel4 = (byte) 128;//侧移杆
	/**
	 * [0] calibration, [2] headless, [3] unlocked, [4] roll, [5] stop, [6] one-key landing,
	 * [7] one-key take-off
	 */
	private byte flag1 = 0;
	/**
	 * [3] palm follow, [4][5] speed level, [6] follow, [7] return home
	 */
	private byte flag2 = 0;
	private byte data_h = 0;
	private byte data_l = 0;
	private byte checkSum = 0;
	private int trim1 = 128;
	private int trim2 = 128;
	private int trim4 = 128;

	/**
	 * Upper-case hex without separators, the form the device takes the frame in.
	 */
	public static String toHex(byte[] data) {
		return BufChangeHex.toHex(data);
	}

	public byte[] packaging() {
		byte[] buf = new byte[11];
		buf[0] = head;
		buf[1] = getChannel1();
		buf[2] = getChannel2();
		buf[3] = channel3;
		buf[4] = getChannel4();
		buf[5] = flag1;
		buf[6] = flag2;
		buf[7] = data_h;
		buf[8] = data_l;
		checkSum = 0;
		for (int i = 1; i < 9; i++) {
			checkSum ^= buf[i];
		}
		buf[9] = checkSum;
		buf[10] = tail;
		return buf;
	}

	/**
	 * The short frame of older firmware: flag1 only, no flag2 and no data bytes.
	 */
	public byte[] packageOf8() {
		byte[] buf = new byte[8];
		buf[0] = head;
		buf[1] = getChannel1();
		buf[2] = getChannel2();
		buf[3] = channel3;
		buf[4] = getChannel4();
		buf[5] = flag1;
		checkSum = (byte) (buf[1] ^ buf[2] ^ buf[3] ^ buf[4] ^ buf[5]);
		buf[6] = checkSum;
		buf[7] = tail;
		return buf;
	}

	/** Channel 1 as sent: the stick value with trim 2. */
	public byte getChannel1() {
		return trimmed(channel1, trim2);
	}

	/** Channel 2 as sent: the stick value with trim 4. */
	public byte getChannel2() {
		return trimmed(channel2, trim4);
	}

	public byte getChannel3() {
		return channel3;
	}

	/** Channel 4 as sent: the stick value with trim 1. */
	public byte getChannel4() {
		return trimmed(channel4, trim1);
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
	 * The value is pulled toward 128 by the speed factor (AppUtils.changeXonSpeedB).
	 */
	public void setChannel2(int channel2, double speed) {
		this.channel2 = AppUtils.changeXonSpeedB(channel2, speed);
	}

	public void setChannel3(int channel3, double speed) {
		this.channel3 = AppUtils.changeXonSpeedB(channel3, speed);
	}

	public void setChannel4(int channel4, double speed) {
		this.channel4 = AppUtils.changeXonSpeedB(channel4, speed);
	}

	/**
	 * 设置数据位: data_h takes the low byte and data_l the high byte.
	 */
	public void setData(int degree) {
		data_h = (byte) (degree & 0xff);
		data_l = (byte) ((degree >> 8) & 0xff);
	}

	/**
	 * The channel as sent: the trim's offset from 128, scaled by 0.4, added to the stick value and
	 * kept within 0..255; e.g. trim 255 moves the centre to 178 and trim 0 to 76.
	 */
	private static byte trimmed(byte channel, int trim) {
		return (byte) Math.max(0, Math.min(255, (int) ((channel & 0xff) + (trim - 128) * 0.4)));
	}

	/** Trim of channel 4 (sideways). */
	public void setTrim1(int trim1) {
		this.trim1 = trim1;
	}

	/** Trim of channel 1 (yaw). */
	public void setTrim2(int trim2) {
		this.trim2 = trim2;
	}

	/** Trim of channel 2 (fore/aft). */
	public void setTrim4(int trim4) {
		this.trim4 = trim4;
	}

	/**
	 * flag1[0] 校准
	 */
	public void calibration() {
		byte[] fas = BufChangeHex.getBooleanArray(flag1);
		fas[0] = 1;
		setCmd1(fas);
	}

	/**
	 * flag1[2] 无头模式
	 */
	public void noHead(boolean onhead) {
		byte[] fas = BufChangeHex.getBooleanArray(flag1);
		fas[2] = (byte) (onhead ? 1 : 0);
		setCmd1(fas);
	}

	/**
	 * flag1[3] 解锁
	 */
	public void setLock(boolean on) {
		byte[] fas = BufChangeHex.getBooleanArray(flag1);
		fas[3] = (byte) (on ? 1 : 0);
		setCmd1(fas);
	}

	/**
	 * flag1[4] 翻滚
	 */
	public void roll() {
		byte[] fas = BufChangeHex.getBooleanArray(flag1);
		fas[4] = 1;
		setCmd1(fas);
	}

	/**
	 * flag1[5] 紧急停止
	 */
	public void stop() {
		byte[] fas = BufChangeHex.getBooleanArray(flag1);
		fas[5] = 1;
		setCmd1(fas);
	}

	/**
	 * flag1[6] 一键降落
	 */
	public void setOneKeyDown(boolean on) {
		byte[] fas = BufChangeHex.getBooleanArray(flag1);
		fas[6] = 1;
		setCmd1(fas);
	}

	/**
	 * flag1[7] 一键起飞
	 */
	public void setOneKeyFly(boolean on) {
		byte[] fas = BufChangeHex.getBooleanArray(flag1);
		fas[7] = 1;
		setCmd1(fas);
	}

	/**
	 * Clears the one-shot commands of flag1; headless [2] and unlocked [3] are modes and stay.
	 */
	public void clearFlag1() {
		byte[] fas = BufChangeHex.getBooleanArray(flag1);
		fas[0] = 0;
		fas[1] = 0;
		fas[4] = 0;
		fas[5] = 0;
		fas[6] = 0;
		fas[7] = 0;
		setCmd1(fas);
	}

	/**
	 * flag2[3] 手掌跟随
	 */
	public void setPalmFollow(boolean follow) {
		byte[] fas = BufChangeHex.getBooleanArray(flag2);
		fas[3] = (byte) (follow ? 1 : 0);
		setCmd(fas);
	}

	/**
	 * flag2[5] flag2[4] 速度档位: 0 gives 01, 1 gives 10, 2 gives 11. Other levels leave the bits.
	 */
	public void setSpeed(int level) {
		byte[] fas = BufChangeHex.getBooleanArray(flag2);
		switch (level) {
		case 0:
			fas[5] = 0;
			fas[4] = 1;
			break;
		case 1:
			fas[5] = 1;
			fas[4] = 0;
			break;
		case 2:
			fas[5] = 1;
			fas[4] = 1;
			break;
		}
		setCmd(fas);
	}

	/**
	 * flag2[6] 跟随
	 */
	public void setFollow(boolean follow) {
		byte[] fas = BufChangeHex.getBooleanArray(flag2);
		fas[6] = (byte) (follow ? 1 : 0);
		setCmd(fas);
	}

	/**
	 * flag2[7] 返航
	 */
	public void rth() {
		byte[] fas = BufChangeHex.getBooleanArray(flag2);
		fas[7] = 1;
		setCmd(fas);
	}

	/**
	 * flag2[7] 清除返航标志位
	 */
	public void clearFlag2() {
		byte[] fas = BufChangeHex.getBooleanArray(flag2);
		fas[7] = 0;
		setCmd(fas);
	}

	/**
	 * Writes flag2 from getBooleanArray-ordered bits (fas[0] = bit 7).
	 */
	private void setCmd(byte[] fas) {
		flag2 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
	}

	/**
	 * Writes flag1 from getBooleanArray-ordered bits (fas[0] = bit 7).
	 */
	private void setCmd1(byte[] fas) {
		flag1 = BufChangeHex.getByteFromBit(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
	}
}
