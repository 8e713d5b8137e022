/*
 * Builds the byte frames a phone controller sends to an aircraft, and decodes the status bytes the
 * aircraft sends back into the shared GpsInfo object mgpsInfo. Every outgoing frame has the same
 * shape: head byte, command byte, payload length, payload, then an XOR checksum over everything
 * after the head. Stick channels and the flag bytes flagTrim and flag2 to flag5 are instance
 * state; each command setter changes one bit and then calls setRockerData, which rebuilds the
 * cached rockerData frame that packagingRocker returns. Waypoint, orbit and follow data are staged
 * in fData or followData by a setter and only framed later by packageGpsLMessage or
 * packagingFollow, so the setter must run first. The decoders (setPlaneFlagBit_1, setPlaneData and
 * setPlaneData8e) also flip bytes14 and use8f, which change how later encodes and decodes treat
 * certain bits.
 */
package com.fh.util;

import com.fh.hdutil.AppUtils;
import com.cysania.bean.GpsInfo;
import com.cysania.rxdrone.R;

/**
 * 动力无线协议
 * 
 */
public class ProtocolOfGPSH {
	private static String TAG = ProtocolOfGPSH.class.getSimpleName();
	/**
	 * First byte of every frame built here; it is left out of each XOR checksum, which starts at
	 * the command byte.
	 */
	private static final byte head = 104;
	private static final byte head2 = 88;
	/**
	 * Payload length written into byte 2 of the stick frame: payload bytes 3 to 15 inclusive are
	 * 13 bytes. length() returns this same value.
	 */
	private static final int PKG_LEN = 13;
	public GpsInfo mgpsInfo = new GpsInfo();
	/*飞机数据包数据*/
	private byte flag1;
	private byte checkSum1;
	/**
	 * Channels start at -128, which is the byte that setTrim1, setTrim2 and setTrim4 produce for a
	 * centred input of 128.
	 */
	private byte channel1 = -128;
	private byte channel2 = -128;
	private byte channel3 = -128;
	private byte channel4 = -128;
	//微调
	private byte flagTrim;
	/**
	 * flag2 holds bits set by setSpeed, setNoHead, setFlipMode and cancelGpsFuncHuiYuan. setTrim
	 * overwrites its low four bits with trim pitch bits 2 to 5 and keeps its high four bits.
	 */
	private byte flag2;
	private byte flag3;
	private byte flag4;
	private byte flag5;
	private int followD;
	private int followX;
	private int followY;
	/**
	 * Trims default to 32. With these defaults, setTrim yields flagTrim 0x20 and a low nibble of 8
	 * in flag2.
	 */
	private int trim_roll = 32;
	private int trim_pitch = 32;
	/*飞机数据包数据结束*/
	private byte fData[];
	private byte followData[];
	private boolean isNewer;
	private byte dataLen;
	private int pointLen;
	public boolean isBatV;
	//打开新协议标识
	boolean bytes14 = true;
	/**
	 * Set by the eight-argument setPlaneData from the long-distance bit. It decides whether the
	 * 13-argument setPlaneData divides distance by 10.
	 */
	boolean use8f=false;

	/**
	 * 蓝光
	 */
	private boolean lanGuang = true;
	private byte maxWaypoint = 20;
	private byte canStandTime = 0;
	/**
	 * maxHeight, planeWeight, maxDistance, magDec, mResolution and transDist are bit-packed by
	 * packageGpsSMessage. setFlightParam replaces maxHeight and maxDistance.
	 */
	private int maxHeight = 1023;
	private int planeWeight = 200;
	private byte maxRadus = 30;
	private int maxDistance = 4096;
	private int magDec = 10;
	private byte mResolution = 4;
	private int transDist = 1000;

	/**
	 * 是否为蓝光遥控器
	 * @param lanGuang
	 */
	public void setLanGuangProtocol(boolean lanGuang) {
		this.lanGuang = lanGuang;
	}

	/**
	 * 功能字节ADDRESS:FData[0]
	 * 位0：代表室内外标识，1为室内，0为室外
	 * 位1保留
	 * 位2保留
	 * 位3保留
	 * 位4保留
	 * 位5保留
	 * 位6保留
	 * 位7保留
	 */

	boolean firstFlag = true;
	private byte funcData = 1;
	public boolean isIndoor = false;
	/**
	 * packageGpsSMessage copies the first eight bytes of this string's default-charset encoding,
	 * so it must encode to at least eight bytes or an ArrayIndexOutOfBoundsException follows.
	 */
	private String cameraType = "42411680";
	/**
	 * Command byte used by packageGpsLMessage. setWaypoint sets it to 4, sendSelf to 3 and
	 * sendFollow to 2.
	 */
	private byte funcPosi = 100;


	private byte pitch = -128;
	private byte tran = -128;
	private byte direction = -128;
	private byte funcPosition = -128;

	/**
	 * Cached output of setRockerData: the 17-byte stick frame followed by the 12-byte frame from
	 * packageGpsAMessage, 29 bytes in all.
	 */
	private byte rockerData[];
	/**
	 * 发送给飞机摇杆信息
	 * @return
	 */
	public byte[] packagingRocker() {
		// setRockerData runs on every call, so the frame always reflects the current channels,
		// trims and flags. The four writes below land on bytes 3 to 6, which the rebuild already
		// filled from the same channel fields.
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

	/**
	 * 打包摇杆数据
	 */
	private byte[] setRockerData() {
		// Re-derives flagTrim and flag2's trim bits from the stored trims before bytes 7 and 8 are
		// filled.
		setTrim(trim_roll, trim_pitch);
		byte[] buf = new byte[17];
		// Stick frame layout: head, command 0x01, length 13, four channels, flagTrim, flag2 to
		// flag5, four packed follow bytes, and the checksum at index 16.
		buf[0] = head;
		buf[1] = 0x01;
		buf[2] = PKG_LEN;
		buf[3] = channel1;
		buf[4] = channel2;
		buf[5] = channel3;
		buf[6] = channel4;
		buf[7] = flagTrim;
		buf[8] = flag2;
		buf[9] = flag3;
		buf[10] = flag4;
		// 跟随深度、偏移X、偏移Y按位拼接到字节12~15
		int d0 = followD >> 3;
		int d1 = followD >> 11;
		int fx0 = followX << 1;
		int fx1 = followX >> 7;
		int fy0 = followY << 5;
		int fy1 = followY >> 3;
		buf[11] = flag5;
		buf[12] = (byte) (d0 & 0xff);
		buf[13] = (byte) ((fx0 & 0xfe) | (d1 & 1));
		buf[14] = (byte) ((fy0 & 0xe0) | (fx1 & 0x1f));
		buf[15] = (byte) (fy1 & 0xff);

		checkSum1 = 0;
		// XOR of bytes 1 to 15. Any change to a byte in that range after this point would need the
		// checksum recomputed.
		checkSum1 = (byte) (buf[1] ^ buf[2] ^ buf[3] ^ buf[4] ^ buf[5]
				^ buf[6] ^ buf[7] ^ buf[8] ^ buf[9] ^ buf[10]
				^ buf[11] ^ buf[12] ^ buf[13] ^ buf[14]
				^ buf[15]);
		buf[16] = (byte) (checkSum1 & 0xff);

		rockerData = buf;
		// The air-superiority frame is built from isMode, not isIndoor, and is appended after the
		// stick frame. The combined array replaces rockerData.
		byte[] gpsAMessage = packageGpsAMessage(isMode);//制空权发送
		byte[] bytes3 = new byte[buf.length + gpsAMessage.length];
		System.arraycopy(buf, 0, bytes3, 0, buf.length);
		System.arraycopy(gpsAMessage, 0, bytes3, buf.length, gpsAMessage.length);
		rockerData = bytes3;
		return rockerData;
	}

	private boolean isMode=false;

	/**
	 * 是否开启制空权
	 * @param size
     */
	public void setMode(boolean size) {
		isMode = size;
	}

	/**
	 * 发送给飞机跟随点信息
	 * @return
	 */
	public byte[] packagingFollow() {
		// followData must be set by sendFollow first; otherwise followData.length throws
		// NullPointerException. The eight follow bytes sit at 3 to 10 and the checksum at 11.
		byte[] buf = new byte[12];
		buf[0] = head;
		buf[1] = 0x02;
		buf[2] = 8;// data length
		// The checksum starts from command XOR length and then folds in each payload byte as it is
		// copied.
		checkSum1 = (byte) (buf[1] ^ buf[2]);
		for (int i = 0; i < followData.length; i++) {
			buf[3 + i] = followData[i];
			checkSum1 ^= followData[i];
		}
		buf[3 + followData.length] = (byte) (checkSum1 & 0xff);
		return buf;
	}


	public byte[] packageGpsLMessage() {
		// The frame length follows fData: 4 bytes of framing plus the 12 bytes set by setWaypoint
		// or sendSelf. If neither has run, fData is null and this throws. Byte 1 is whatever
		// funcPosi was last set to.
		byte[] buf = new byte[4 + fData.length];
		buf[0] = head;
		buf[1] = (byte) funcPosi;
		buf[2] = (byte) fData.length;// data length
		checkSum1 = 0;
		checkSum1 = (byte) (buf[1] ^ buf[2]);
		for (int i = 0; i < fData.length; i++) {
			buf[3 + i] = fData[i];
			checkSum1 ^= fData[i];
		}
		buf[3 + fData.length] = (byte) (checkSum1 & 0xff);
		return buf;
	}

	public byte[] packageGpsSMessage() {
		// Fixed 19-byte frame with command 10 and length 15, so the payload is bytes 3 to 17 and
		// the checksum is at 18. Bytes 3 to 10 are the camera type and byte 11 is planeWeight
		// truncated to 8 bits.
		byte[] buf = new byte[19];
		byte[] type = cameraType.getBytes();
		buf[0] = head;
		buf[1] = 10;
		buf[2] = 15;// data length
		buf[3] = type[0];
		buf[4] = type[1];
		buf[5] = type[2];
		buf[6] = type[3];
		buf[7] = type[4];
		buf[8] = type[5];
		buf[9] = type[6];
		buf[10] = type[7];
		buf[11] = (byte) planeWeight;
		buf[12] = (byte) (transDist & 0xff);
		// 图传距离高位、分辨率、磁偏角、最大高度、最大距离按位拼接
		int td0 = transDist >> 8;
		int r0 = mResolution << 2;
		int m0 = magDec << 5;
		int m1 = magDec >> 3;
		int h0 = maxHeight << 5;
		int h1 = maxHeight >> 3;
		int d0 = maxDistance << 7;
		int d1 = maxDistance >> 1;
		int d2 = maxDistance >> 9;
		buf[13] = (byte) ((td0 & 3) | (r0 & 0x1c) | (m0 & 0xe0));
		buf[14] = (byte) ((m1 & 0x1f) | (h0 & 0xe0));
		buf[15] = (byte) ((h1 & 0x7f) | (d0 & 0x80));
		buf[16] = (byte) (d1 & 0xff);
		buf[17] = (byte) (d2 & 7);
		checkSum1 = 0;
		checkSum1 = (byte) (buf[1] ^ buf[2] ^ buf[3] ^ buf[4] ^ buf[5]
				^ buf[6] ^ buf[7] ^ buf[8] ^ buf[9] ^ buf[10]
				^ buf[11] ^ buf[12] ^ buf[13] ^ buf[14]
				^ buf[15] ^buf[16] ^ buf[17]);
		buf[18] = (byte) (checkSum1 & 0xff);
		return buf;
	}

	public byte[] packageGpsAMessage(boolean isIndoor) {
		// Air-superiority frame: command 11, length 8, byte 3 set to 1 when the argument is true,
		// bytes 4 to 10 zero. The parameter hides the isIndoor field; setRockerData passes isMode.
		byte[] buf = new byte[12];
		byte[] type = cameraType.getBytes();
		buf[0] = head;
		buf[1] = 11;
		buf[2] = 8;// data length
		if (isIndoor) {
			buf[3] = 1;
		} else {
			buf[3] = 0;
		}
		buf[4] = 0;
		buf[5] = 0;
		buf[6] = 0;
		buf[7] = 0;
		buf[8] = 0;
		buf[9] = 0;
		buf[10] = 0;
		// Since bytes 4 to 10 are zero, the checksum is 11 ^ 8 ^ byte3: 3 when the flag is off, 2
		// when it is on.
		buf[11] = (byte) (buf[1] ^ buf[2] ^ buf[3] ^ buf[4] ^ buf[5]
				^ buf[6] ^ buf[7] ^ buf[8] ^ buf[9] ^ buf[10]);
		return buf;
	}

	public void setFlightParam(boolean isNewer, int maxHeight, int maxDistance,
							   int returnHeight) {
		// Only these three values are stored. maxHeight and maxDistance take effect the next time
		// packageGpsSMessage packs them.
		this.isNewer = isNewer;
		this.maxHeight = maxHeight;
		this.maxDistance = maxDistance;
	}

	/**
	 * 显示飞机发来的GPS信息
	 */
	public void test() {
		mgpsInfo.showString();
	}

	/**
	 * 微调飞机姿态
	 */
	public void setTrim(int trimRoll, int trimPitch) {
		// Worked example with the defaults 32 and 32: pr0 = 2048 & 0xc0 = 0 and roll & 0x3f = 32,
		// so flagTrim = 0x20. pr1 = 8, so flag2's low nibble becomes 8. Only roll bits 0 to 5 and
		// pitch bits 0 to 5 survive.
		trim_roll = trimRoll;
		trim_pitch = trimPitch;
		// 微调，飞行姿态，取字段中的微调值
		int pr0 = trim_pitch << 6;
		int pr1 = trim_pitch >> 2;
		flagTrim = (byte) ((pr0 & 0xc0) | (trim_roll & 0x3f));
		flag2 = (byte) ((pr1 & 0x0f) | (flag2 & 0xf0));
	}

	public void setSpeed(boolean status) {
		// Every flag setter follows this pattern: split the flag byte into an eight-element bit
		// array, change one element, reassemble it, then rebuild rockerData so the next
		// packagingRocker carries the change.
		byte[] a = BufChangeHex.getBooleanArray(flag2);
		if (status) {
			a[3]=1;
		} else {
			a[3]=0;
		}
		flag2 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}

	public void setNoHead(boolean status) {
		byte[] a = BufChangeHex.getBooleanArray(flag2);
		if (status) {
			// bytes14 tracks which setPlaneFlagBit_1 overload ran last: 14 arguments set it true,
			// 11 arguments set it false. When it is true the headless bit shares element 1 with
			// setFlipMode.
			if (bytes14){
				a[1]=1;
			}else{
				a[2]=1;
			}
		} else {
			if (bytes14){
				a[1]=0;
			}else {
				a[2]=0;
			}
		}
		flag2 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}

	public void setFlipMode(boolean status) {
		byte[] a = BufChangeHex.getBooleanArray(flag2);
		if (status) {
			a[1]=1;
		} else {
			a[1]=0;
		}
		flag2 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}

	public void cancelGpsFuncHuiYuan(boolean status) {
		Dbug.i("ProtocolH", "cancelGpsFuncHuiYuan" + status);
		byte[] a = BufChangeHex.getBooleanArray(flag2);
		if (status) {
			a[0]=1;
		} else {
			a[0]=0;
		}
		flag2 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}

	/**
	 * 校准水平
	 */
	public void calibrateLevel() {
		// The flag3 commands here and below only set their bit to 1. Nothing here clears it one at
		// a time; clearFlag3 or cleartGpsFunc zero the whole byte.
		byte[] a = BufChangeHex.getBooleanArray(flag3);
		a[7] = 1;
		flag3 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}

	/**
	 * 校准罗盘
	 */
	public void calibrateCompass() {

		byte[] a = BufChangeHex.getBooleanArray(flag3);
		a[6] = 1;
		flag3 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}

	/**
	 * 解锁电机
	 */
	public void setLockOn() {
		byte[] a = BufChangeHex.getBooleanArray(flag3);
		a[5] = 1;
		flag3 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}

	/**
	 * 起飞
	 */
	public void setTakeoff() {
		byte[] a = BufChangeHex.getBooleanArray(flag3);
		a[4] = 1;
		flag3 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}

	/**
	 * 自动降落--控制飞机降落
	 */
	public void setComeLand() {
		byte[] a = BufChangeHex.getBooleanArray(flag3);
		a[3] = 1;
		flag3 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}

	/**
	 * 远距离返航
	 */
	public void setRth() {
		byte[] a = BufChangeHex.getBooleanArray(flag3);
		a[2] = 1;
		flag3 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}

	/**
	 * 悬停
	 */
	public void setStop() {
		byte[] a = BufChangeHex.getBooleanArray(flag3);
		a[1] = 1;
		flag3 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}

	/**
	 * 开始跟随飞行
	 */
	public void startFollowFly() {
		byte[] a = BufChangeHex.getBooleanArray(flag3);
		a[0]=1;
		flag3 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}

	/**
	 * 清除flag3中的所有功能
	 */
	public void clearFlag3() {
		flag3 = 0;
		setRockerData();
	}

	/**
	 * 开始环绕飞行
	 */
	public void startCircleFly() {
		// flag4 elements 4 to 7 carry flight-mode and camera bits. Elements 0 to 3 are the gimbal
		// bits from setPTZV and setPTZH.
		byte[] a = BufChangeHex.getBooleanArray(flag4);
		a[7]=1;
		flag4 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}

	/**
	 * 开始航点飞行
	 */
	public void startPointFly() {
		byte[] a = BufChangeHex.getBooleanArray(flag4);
		a[6]=1;
		flag4 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}


	/**
	 * 拍照
	 */
	public void setPhotoState(boolean str) {
		byte[] a = BufChangeHex.getBooleanArray(flag4);
		if (str) {
			a[5]=1;
		} else {
			a[5]=0;
		}
		flag4 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}

	/**
	 * 视频
	 */
	public void setVideoState(boolean str) {
		byte[] a = BufChangeHex.getBooleanArray(flag4);
		if (str) {
			a[4]=1;
		} else {
			a[4]=0;
		}
		flag4 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}

	/**
	 * 云台俯仰控制---设置这里可以修改云台角度
	 * @param state 值在0,1,2，其中0默认为不动，1为仰，2为俯，默认为中立
	 */
	public void setPTZH(int state) {
		// State 0 clears both bits, 1 sets element 3 and 2 sets element 2. Any other value leaves
		// both bits unchanged but still rebuilds the frame.
		byte[] a = BufChangeHex.getBooleanArray(flag4);
		if (state == 0) {
			a[3]=0;
			a[2]=0;
		} else if (state == 1) {
			a[3]=1;
			a[2]=0;
		} else if (state == 2) {
			a[3]=0;
			a[2]=1;
		}
		flag4 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}

	/**
	 * 设置相机俯仰和航向移动幅度
	 * @param state 值在 0,1,2，其中0默认为不动，1为左移
	 *           2为右移，默认为中立
	 */
	public void setPTZV(int state) {
		// State 1 sets element 1, state 2 sets element 0 and state 0 clears both. Other values
		// leave them as they were.
		byte[] a = BufChangeHex.getBooleanArray(flag4);
		if (state == 0) {
			a[0]=0;
			a[1]=0;
		} else if (state == 1) {
			a[0]=0;
			a[1]=1;
		} else if (state == 2) {
			a[0]=1;
			a[1]=0;
		}
		flag4 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}
	public void clearFlag4() {
		// Clears the mode and camera elements 4 to 7 but keeps the gimbal elements 0 to 3.
		byte[] a = BufChangeHex.getBooleanArray(flag4);
		a[7]=0;
		a[6]=0;
		a[5]=0;
		a[4]=0;
		flag4 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}
	/**
	 * 设置操纵面板是否已打开？
	 * @param status
	 */
	public void setCtrlPanelOn(boolean status) {

		// This setter does not call setRockerData, so the change first appears when another setter
		// or packagingRocker rebuilds the frame.
		byte[] a = BufChangeHex.getBooleanArray(flag5);
		if (status) {
			a[7]=1;

		} else {
			a[7]=0;
		}
		flag5 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
	}

	/**
	 * 是否打开屏幕
	 * @param status
	 */
	public void setDisplayOn(boolean status) {
		byte[] a = BufChangeHex.getBooleanArray(flag5);
		if (status) {
			a[6]=1;
		} else {
			a[6]=0;
		}
		flag5 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}

	/**
	 * 打开灯光
	 * @param status
	 */
	public void setLightOn(boolean status) {
		byte[] a = BufChangeHex.getBooleanArray(flag5);
		if (status) {
			a[5]=1;
		} else {
			a[5]=0;
		}
		flag5 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}

	/**
	 * 启动视觉跟随
	 * @param status
	 */
	public void setVisionFollow(boolean status) {
		byte[] a = BufChangeHex.getBooleanArray(flag5);
		if (status) {
			a[4]=1;
		} else {
			a[4]=0;
		}
		flag5 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}

	/**
	 *
	 * @param status
	 * 位0~2：与跟随距离有关
	 * 位3：跟随开启&关闭
	 */
	public void setFollowAbility(boolean status) {
		// Elements 0 to 2 take values masked out of followD, and element 3 holds the on/off
		// status.
		byte[] a = BufChangeHex.getBooleanArray(flag5);
		byte blow = (byte) (followD & 1);
		byte mid = (byte) ((followD >> 1) & 2);
		byte high = (byte) ((followD >> 2) & 4);
		a[2]=blow;
		a[1]=mid;
		a[0]=high;
		if (status) {
			a[3]=1;
		} else {
			a[3]=0;
		}
		flag5 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}


	/**
	 * 设置航点信息，航点类型：4
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 * @param height
	 *            高度
	 * @param time
	 *            悬停时间
	 * @param speed
	 *            飞行速度
	 * @param num
	 *            航点序号
	 */
	public void setWaypoint(int lat, int lon, int height, int time,
			int speed, int num) {

		// After this call, packageGpsLMessage sends a waypoint frame with command 4 and a 12-byte
		// payload. Longitude goes in bytes 0 to 3 and latitude in bytes 4 to 7, each reversed
		// relative to intToBytes2's output.
		this.funcPosi = (byte) 4;
		this.fData = new byte[12];
		byte[] buf;
		buf = BufChangeHex.intToBytes2(lat);
		byte[] buf1 = BufChangeHex.intToBytes2(lon);
		this.fData[0] = buf1[3];
		this.fData[1] = buf1[2];
		this.fData[2] = buf1[1];
		this.fData[3] = buf1[0];
		this.fData[4] = buf[3];
		this.fData[5] = buf[2];
		this.fData[6] = buf[1];
		this.fData[7] = buf[0];

		// 航点序号放到低5位，高度低3位放到高3位
		fData[8] = (byte) ((num & 0x1f) | ((height << 5) & 0xe0));
		// 高度3~10位
		fData[9] = (byte) ((height >> 3) & 0xff);
		// 速度放到高7位，高度第11位放到最低位
		fData[10] = (byte) (((speed << 1) & 0xfe) | ((height >> 11) & 1));
		// 悬停时间
		fData[11] = (byte) time;
	}


	/**
	 * 进入跟随模式时构建跟随数据
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 */
	public void sendFollow(int latitude, int longitude) {
		// Sets funcPosi and followData but not fData. packagingFollow frames these bytes with its
		// own fixed command 0x02.
		this.funcPosi = 0x02;
		this.followData = new byte[8];
		byte[] buf = BufChangeHex.intToBytes2(longitude);
		byte[] buf1 = BufChangeHex.intToBytes2(latitude);
		followData[0] = buf[3];
		followData[1] = buf[2];
		followData[2] = buf[1];
		followData[3] = buf[0];
		followData[4] = buf1[3];
		followData[5] = buf1[2];
		followData[6] = buf1[1];
		followData[7] = buf1[0];
	}

	/**
	 * 自已设置环绕飞行，环绕：0x03
	 * @param height
	 *            环绕高
	 * @param radius
	 *            环绕半径
	 * @param speedSize
	 *            环绕速度大小
	 * @param pointLen
	 *            点数
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 */
	public void sendSelf(int height, int radius, byte speedSize, int pointLen,
			int latitude, int longitude) {
		// The orbit payload reuses fData, so it replaces any staged waypoint; packageGpsLMessage
		// then sends it with command 3.
		funcPosi = 0x03;
		fData = new byte[12];
		byte[] buf1 = BufChangeHex.intToBytes2(longitude);
		byte[] buf2 = BufChangeHex.intToBytes2(latitude);
		fData[0] = buf1[3];
		fData[1] = buf1[2];
		fData[2] = buf1[1];
		fData[3] = buf1[0];
		fData[4] = buf2[3];
		fData[5] = buf2[2];
		fData[6] = buf2[1];
		fData[7] = buf2[0];
		// 高度8~11位
		int h1 = height >> 8;
		int ha = radius << 4;// 半径放到高4位
		fData[8] = (byte) speedSize;// 速度
		fData[9] = (byte) (height & 0xff);// 高度0~7位
		fData[10] = (byte) (ha & 0xf0 | h1 & 0x0f);
		// 点数放到高3位，半径高位放到低5位
		int point = pointLen << 5;
		int bs = point & 0xe0 | (radius >> 4) & 0x1f;
		fData[11] = (byte) bs;
	}


	/**
	 * 执行取消所有功能关闭自己
	 */
	public void cleartGpsFunc() {
		// Zeros flag3 and flag4 entirely, but in flag2 clears only element 0, the GPS-cancel bit,
		// leaving speed, headless and trim bits alone.
		Dbug.i("ProtocolH", "cancelGpsFuncHuiYuan - false");
		flag3 = 0;
		flag4 = 0;
		byte[] a = BufChangeHex.getBooleanArray(flag2);
		a[0]=0;
		flag2 = BufChangeHex.getByteFromBit(a[0], a[1], a[2], a[3], a[4],
				a[5], a[6], a[7]);
		setRockerData();
	}

	public void initPlane() {

	}

	public int length() {
		return PKG_LEN;
	}

	/**
	 * This eight-bit overload writes flag2, while the one-byte overload writes flag1.
	 */
	public void setCmd(byte bit7, byte bit6, byte bit5, byte bit4, byte bit3,
			byte bit2, byte bit1, byte bit0) {
		flag2 = BufChangeHex.getByteFromBit(bit7, bit6, bit5, bit4, bit3,
				bit2, bit1, bit0);
	}
	public void setCmd(byte cmd1) {
		this.flag1 = cmd1;
	}
	public void setChannel1(int channel, double trim) {
		// The channel byte comes from AppUtils.changeXonSpeedB applied to the raw value and trim.
		// The byte overloads below store the value as given.
		this.channel1 = AppUtils.changeXonSpeedB(channel, trim);
	}
	public void setChannel2(int channel, double trim) {
		this.channel2 = AppUtils.changeXonSpeedB(channel, trim);
	}
	public void setChannel3(int channel, double trim) {
		this.channel3 = AppUtils.changeXonSpeedB(channel, trim);
	}
	public void setChannel4(int channel, double trim) {
		this.channel4 = AppUtils.changeXonSpeedB(channel, trim);
	}
	public void setChannel1(byte channel) {
		this.channel1 = channel;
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
	 * 关闭所有动力，形成安全环境
	 */
	public void clearFlag1() {
		// Clears every element of flag1 except element 3, then reassembles the byte through
		// setCmd1.
		byte[] a = BufChangeHex.getBooleanArray(flag1);
		a[0]=0;
		a[1]=0;
		a[2]=0;
		a[4]=0;
		a[5]=0;
		a[6]=0;
		a[7]=0;
		setCmd1(a[0], a[1], a[2], a[3], a[4], a[5],
				a[6], a[7]);
	}
	/**
	 * 关闭gps指令
	 */
	public void clearFlag2() {
		// Clears element 7 of flag2 and writes the byte back through setCmd, which targets flag2.
		// It does not rebuild rockerData.
		byte[] a = BufChangeHex.getBooleanArray(flag2);
		a[7]=0;
		setCmd(a[0], a[1], a[2], a[3], a[4], a[5],
				a[6], a[7]);
	}

	/**
	 * 微调值
	 */
	private int trim1=128;
	private int trim2=128;
	private int trim4=128;
	public void setTrim1(int trim1) {
		this.trim1 = trim1;
		// Scales the offset from 128 by 0.4, then narrows double to int to byte. Worked example:
		// trim 200 gives 128 + 28.8 = 156.8, which becomes int 156 and then byte -100. Trim 128
		// gives -128. This prints the result; setTrim2 and setTrim4 do not.
		channel4 = (byte) (128 + (trim1 - 128) * 0.4);
		System.out.println("chan4" + channel4);
	}

	public void setTrim2(int trim2) {
		this.trim2 = trim2;
		channel1 = (byte) (128 + (trim2 - 128) * 0.4);
	}

	public void setTrim4(int trim4) {
		this.trim4 = trim4;
		channel2 = (byte) (128 + (trim4 - 128) * 0.4);
	}

	public void setCmd1(byte bit7, byte bit6, byte bit5, byte bit4, byte bit3,
						byte bit2, byte bit1, byte bit0) {
		flag1 = BufChangeHex.getByteFromBit(bit7, bit6, bit5, bit4, bit3,
				bit2, bit1, bit0);
	}

	/**
	 * 设置飞机最大高度、最大距离和最大航点数
	 * @param byte15
	 *            高度0~7
	 * @param funcData10
	 *            高度8~9,0~5里程0~5
	 * @param funcData11
	 *            里程6~13
	 * @param funcData12
	 *            里程14~15
	 */
	public void setPlaneBaseData(byte byte15, byte funcData10, byte funcData11,
								 byte funcData12) {
		// Rebuilds the limits the aircraft reports. Maximum height is funcData10 elements 6 and 7
		// above byte15. Maximum distance is 12 bits assembled from funcData10 and funcData11. The
		// waypoint count is assembled from funcData12 and funcData11.
		byte[] b10 = BufChangeHex.getBooleanArray(funcData10);
		byte[] b11 = BufChangeHex.getBooleanArray(funcData11);
		byte[] b12 = BufChangeHex.getBooleanArray(funcData12);
		byte b15 = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, b10[6], b10[7]);
		// These locals hide the fields flag1 and flag2, so this decode leaves the outgoing command
		// bytes untouched.
		byte flag1 = BufChangeHex.getByteFromBit(b11[6], b11[7], b10[0],
				b10[1], b10[2], b10[3], b10[4], b10[5]);
		byte flag2 = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, b11[2], b11[3], b11[4], b11[5]);
		mgpsInfo.numPointMaxGps = BufChangeHex.getByteFromBit(b12[2], b12[3],
				b12[4], b12[5], b12[6], b12[7], b11[0], b11[1]);
		mgpsInfo.heigthMaxGps = BufChangeHex.byteToInt(b15, byte15);
		mgpsInfo.distanceMaxGps = BufChangeHex.byteToInt(flag2, flag1);
	}


	/**
	 * 通过传入的14个参数，设置航向角，横滚角，ptch角，飞机系统状态
	 * @param byte0
	 * @param byte1
	 * @param byte2
	 * @param byte3
	 * @param byte4
	 * @param byte5
	 * @param flagBit
	 * @param b0
	 * @param b1
	 * @param b2
	 * @param b3
	 * @param b4
	 * @param b5
	 * @param b6
	 */
	public int[] setPlaneFlagBit_1(byte byte0, byte byte1, byte byte2,
								   byte byte3, byte byte4, byte byte5, byte flagBit, byte b0,
								   byte b1, byte b2, byte b3, byte b4, byte b5, byte b6) {
		// Marks the 14-byte status layout, which changes which flag2 element setNoHead uses.
		bytes14 =true;
		int[] temp = new int[8];
		byte[] b0Temp = BufChangeHex.getBooleanArray(b0);
		byte[] b1Temp = BufChangeHex.getBooleanArray(b1);
		byte[] b2Temp = BufChangeHex.getBooleanArray(b2);
		byte[] b3Temp = BufChangeHex.getBooleanArray(b3);
		byte[] b4Temp = BufChangeHex.getBooleanArray(b4);
		byte[] b5Temp = BufChangeHex.getBooleanArray(b5);
		byte[] b6Temp = BufChangeHex.getBooleanArray(b6);
		// Each angle is formed from a pair of bytes, with the odd-numbered argument passed first
		// to byteToInt.
		int roll = BufChangeHex.byteToInt(byte1, byte0);
		int pitch = BufChangeHex.byteToInt(byte3, byte2);
		int yaw = BufChangeHex.byteToInt(byte5, byte4);
		mgpsInfo.planeFlagBit = flagBit;
		// firstFlag is shared with the 11-argument overload, so planeFlagBit_last is seeded only
		// by the first status packet of either kind.
		if (firstFlag) {
			firstFlag = false;
			mgpsInfo.planeFlagBit_last = flagBit;
		}
		mgpsInfo.planeCaliProgress = BufChangeHex.getByteFromBit((byte) 0,
				b0Temp[1], b0Temp[2], b0Temp[3], b0Temp[4], b0Temp[5],
				b0Temp[6], b0Temp[7]);
		// A battery value of 0 is ignored and keeps the previous one. The first nonzero value sets
		// isBatV to true below 13 and false otherwise; later values never change it.
		byte bb2 = BufChangeHex.getByteFromBit((byte) 0, b1Temp[2], b1Temp[3],
				b1Temp[4], b1Temp[5], b1Temp[6], b1Temp[7], b0Temp[0]);
		if (bb2 != 0) {
			mgpsInfo.planeBatVal = bb2;
			if (isFirstInit) {
				isFirstInit = false;
				if (mgpsInfo.planeBatVal < 13) {
					isBatV = true;
				} else
					isBatV = false;
			}
		}
		mgpsInfo.planeBatLow = BufChangeHex.getByteFromBit((byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, b1Temp[0], b1Temp[1]);
		mgpsInfo.planeWifiReset = BufChangeHex.getByteFromBit((byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
				b2Temp[7]);
		mgpsInfo.planeCurrOver = BufChangeHex.getByteFromBit((byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, b2Temp[5],
				b2Temp[6]);
		mgpsInfo.planeArmed = BufChangeHex.getByteFromBit((byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, b2Temp[3], b2Temp[4]);
		mgpsInfo.planeFlyMode = BufChangeHex.getByteFromBit((byte) 0,
				(byte) 0, (byte) 0, (byte) 0, b3Temp[7], b2Temp[0], b2Temp[1],
				b2Temp[2]);

		mgpsInfo.planeGoHomeStatu = BufChangeHex.getByteFromBit((byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, b3Temp[4], b3Temp[5],
				b3Temp[6]);
		mgpsInfo.photo = b3Temp[3];// 拍照接收
		mgpsInfo.video = b3Temp[2];// 视频接收
		mgpsInfo.videoOn = b3Temp[1];// 开始视频录制接收

		// Takeoff and landing toasts fire only when the bit changes to 1, not on every packet that
		// repeats it.
		if (mgpsInfo.takeoff != b3Temp[0]) {
			mgpsInfo.takeoff = b3Temp[0];// 起飞接收
			if (mgpsInfo.takeoff == 1) {
				ToastUtils.show(R.string.take_off);
			}
		}
		if (mgpsInfo.comLand != b4Temp[7]) {
			mgpsInfo.comLand = b4Temp[7];// 自动降落接收
			if (mgpsInfo.comLand == 1) {
				ToastUtils.show(R.string.con_land);
			}
		}
		if (mgpsInfo.landFinish != b4Temp[6]) {
			mgpsInfo.landFinish = b4Temp[6];// 降落完成接收
		}

		mgpsInfo.planeGpsNum = BufChangeHex.getByteFromBit((byte) 0, (byte) 0,
				(byte) 0, b4Temp[1], b4Temp[2], b4Temp[3], b4Temp[4], b4Temp[5]);
		// The fix toast appears only when the GPS fix state flips.
		if (mgpsInfo.planeGpsFine != (b4Temp[0] == 1)) {
			if (b4Temp[0] == 1) {
				mgpsInfo.planeGpsFine = true;
				ToastUtils.show("已定位");

			} else {
				mgpsInfo.planeGpsFine = false;
				ToastUtils.show("未定位");

			}
		}
		// Unlike the checks above, these warnings have no change check, so they toast on every
		// packet while planeBatLow is 1 or 2.
		if (mgpsInfo.planeBatLow == 1) {
			ToastUtils.show("一次低电警告");
		} else if (mgpsInfo.planeBatLow == 2) {
			ToastUtils.show("二次低电警告");
		}
		// 飞机gps精度
		mgpsInfo.planeGpsQuality = BufChangeHex.getByteFromBit((byte) 0,
				b5Temp[1], b5Temp[2], b5Temp[3], b5Temp[4], b5Temp[5], b5Temp[6],
				b5Temp[7]);
		mgpsInfo.planeGpsMode = BufChangeHex.getByteFromBit((byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, b6Temp[7],
				b5Temp[0]);
		mgpsInfo.planeFastMode = BufChangeHex.getByteFromBit((byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, b6Temp[5],
				b6Temp[6]);
		mgpsInfo.planePTZAdj = BufChangeHex.getByteFromBit((byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, b6Temp[3], b6Temp[4]);
		mgpsInfo.planeFlagBit1 = flagBit;

		// Integer division truncates. Worked example: yaw 9000 gives 360 - 90 = 270, and yaw 60000
		// gives (65535 - 60000) / 100 = 55.
		if (yaw <= 18000) {
			mgpsInfo.yawGps = 360 - yaw / 100;
		} else {
			mgpsInfo.yawGps = (65535 - yaw) / 100;
		}
		// Values above 18000 are read as negative. Worked example: roll 65035 gives -500 / 100 =
		// -5, and roll 1500 gives 15.
		if (roll > 18000) {
			mgpsInfo.rollGps = (roll - 65535) / 100;
		} else {
			mgpsInfo.rollGps = roll / 100;
		}

		if (pitch > 18000) {
			mgpsInfo.pitchGps = (pitch - 65535) / 100;
		} else {
			mgpsInfo.pitchGps = pitch / 100;
		}

		// Returns an array of eight, with elements 6 and 7 always 0.
		temp[0] = mgpsInfo.photo;
		temp[1] = mgpsInfo.video;
		temp[2] = mgpsInfo.videoOn;
		temp[3] = mgpsInfo.takeoff;
		temp[4] = mgpsInfo.comLand;
		temp[5] = mgpsInfo.landFinish;

		return temp;
	}

	private boolean isFirstInit = true;

	/**
	 *
	 * 通过传入的11个参数，设置航向角，横滚角，ptch角，飞机系统状态
	 * @param byte0
	 * @param byte1
	 * @param byte2
	 * @param byte3
	 * @param byte4
	 * @param byte5
	 * @param byte6
	 * @param byte7
	 * @param byte8
	 * @param byte9
	 * @param byte10
	 */
	public int[] setPlaneFlagBit_1(byte byte0, byte byte1, byte byte2,
						   byte byte3, byte byte4, byte byte5, byte byte6, byte byte7,
						   byte byte8, byte byte9, byte byte10) {
		// The compact 11-byte layout packs fields across byte boundaries. Setting bytes14 false
		// moves setNoHead to element 2.
		bytes14 =false;
		int[] temp = new int[8];
		byte[] b0Temp = BufChangeHex.getBooleanArray(byte1);
		byte[] b1Temp = BufChangeHex.getBooleanArray(byte2);
		byte[] b2Temp = BufChangeHex.getBooleanArray(byte3);
		byte[] b3Temp = BufChangeHex.getBooleanArray(byte4);
		byte[] b4Temp = BufChangeHex.getBooleanArray(byte5);
		byte[] b5Temp = BufChangeHex.getBooleanArray(byte6);
		byte[] b6Temp = BufChangeHex.getBooleanArray(byte7);
		byte[] b7Temp = BufChangeHex.getBooleanArray(byte8);
		byte[] b8Temp = BufChangeHex.getBooleanArray(byte9);
		byte[] b9Temp = BufChangeHex.getBooleanArray(byte10);
		// Roll takes one bit from byte1 as its high part and byte0 as its low part. Pitch and yaw
		// are likewise built from bits spread over neighbouring bytes.
		int roll = BufChangeHex.byteToInt(b0Temp[7], byte0);
		int pitch = BufChangeHex.byteToInt(b1Temp[6], BufChangeHex.getByteFromBit(b1Temp[7],
				b0Temp[0], b0Temp[1], b0Temp[2], b0Temp[3], b0Temp[4],
				b0Temp[5], b0Temp[6]));
		int yaw = BufChangeHex.byteToInt(b2Temp[5], BufChangeHex.getByteFromBit(b2Temp[6],
				b2Temp[7], b1Temp[0], b1Temp[1], b1Temp[2], b1Temp[3],
				b1Temp[4], b1Temp[5]));
		// planeFlagBit and planeFlagBit1 get the same value in this layout.
		mgpsInfo.planeFlagBit = BufChangeHex.getByteFromBit(b3Temp[5], b3Temp[6],
				b3Temp[7], b2Temp[0], b2Temp[1], b2Temp[2], b2Temp[3],
				b2Temp[4]);
		if (firstFlag) {
			firstFlag = false;
			mgpsInfo.planeFlagBit_last = mgpsInfo.planeFlagBit;
		}
		mgpsInfo.planeFlagBit1 = BufChangeHex.getByteFromBit(b3Temp[5], b3Temp[6],
				b3Temp[7], b2Temp[0], b2Temp[1], b2Temp[2], b2Temp[3],
				b2Temp[4]);
		mgpsInfo.planeCaliProgress = BufChangeHex.getByteFromBit((byte) 0,
				b4Temp[6], b4Temp[7], b3Temp[0], b3Temp[1], b3Temp[2],
				b3Temp[3], b3Temp[4]);
		byte bb2 = BufChangeHex.getByteFromBit((byte) 0, b5Temp[7], b4Temp[0],
				b4Temp[1], b4Temp[2], b4Temp[3], b4Temp[4], b4Temp[5]);

		if (bb2 != 0) {
			mgpsInfo.planeBatVal = bb2;
			// As in the 14-byte overload, only the first nonzero battery value is checked, but
			// here isBatV is only ever set to true and keeps its previous value otherwise.
			if (isFirstInit) {
				isFirstInit = false;
				if (mgpsInfo.planeBatVal < 13) {
					isBatV = true;
				}
			}
		}

		mgpsInfo.planeBatLow = BufChangeHex.getByteFromBit((byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, b5Temp[5], b5Temp[6]);
		mgpsInfo.planeWifiReset = b5Temp[4];

		mgpsInfo.planeCurrOver = BufChangeHex.getByteFromBit((byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, b5Temp[2],
				b5Temp[3]);
		mgpsInfo.planeArmed = BufChangeHex.getByteFromBit((byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, b5Temp[0], b5Temp[1]);
		mgpsInfo.planeFlyMode = BufChangeHex.getByteFromBit((byte) 0,
				(byte) 0, (byte) 0, (byte) 0, b6Temp[4], b6Temp[5], b6Temp[6],
				b6Temp[7]);

		mgpsInfo.planeGoHomeStatu = BufChangeHex.getByteFromBit((byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, b6Temp[1], b6Temp[2],
				b6Temp[3]);
		mgpsInfo.photo = b6Temp[0];// 拍照接收
		mgpsInfo.video = b7Temp[7];// 视频接收
		mgpsInfo.videoOn = b7Temp[6];// 开始视频录制接收

		if (mgpsInfo.takeoff != b7Temp[5]) {
			mgpsInfo.takeoff = b7Temp[5];// 起飞接收
			if (mgpsInfo.takeoff == 1) {
				ToastUtils.show(R.string.take_off);
			}
		}
		if (mgpsInfo.comLand != b7Temp[4]) {
			mgpsInfo.comLand = b7Temp[4];// 自动降落接收
			if (mgpsInfo.comLand == 1) {
				ToastUtils.show(R.string.con_land);
			}
		}
		if (mgpsInfo.landFinish != b7Temp[3]) {
			mgpsInfo.landFinish = b7Temp[3];// 降落完成接收
		}

		mgpsInfo.planeGpsNum = BufChangeHex.getByteFromBit((byte) 0,
				(byte) 0, (byte) 0, b8Temp[6], b8Temp[7], b7Temp[0], b7Temp[1],
				b7Temp[2]);
		if (mgpsInfo.planeGpsFine != (b8Temp[5] == 1)) {
			if (b8Temp[5] == 1) {
				mgpsInfo.planeGpsFine = true;
				ToastUtils.show("已定位");
			} else {
				mgpsInfo.planeGpsFine = false;
				ToastUtils.show("未定位");
			}
		}
		if (mgpsInfo.planeBatLow == 1) {
			ToastUtils.show("一次低电警告");
		} else if (mgpsInfo.planeBatLow == 2) {
			ToastUtils.show("二次低电警告");
		}

		// 飞机gps精度
		mgpsInfo.planeGpsQuality = BufChangeHex.getByteFromBit((byte) 0,
				b9Temp[6], b9Temp[7], b8Temp[0], b8Temp[1], b8Temp[2],
				b8Temp[3], b8Temp[4]);
		mgpsInfo.planeGpsMode = BufChangeHex.getByteFromBit((byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, b9Temp[4],
				b9Temp[5]);
		mgpsInfo.planeRFFollow = BufChangeHex.getByteFromBit((byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
				b9Temp[3]);
		mgpsInfo.planeFactoryRst = BufChangeHex.getByteFromBit((byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
				b9Temp[2]);

		// Angles here are offset by 180 instead of being scaled by 100. For example, a decoded
		// roll of 190 gives 10.
		mgpsInfo.yawGps = yaw;
		mgpsInfo.rollGps = roll - 180;
		mgpsInfo.pitchGps = pitch - 180;
		temp[0] = mgpsInfo.photo;
		temp[1] = mgpsInfo.video;
		temp[2] = mgpsInfo.videoOn;
		temp[3] = mgpsInfo.takeoff;
		temp[4] = mgpsInfo.comLand;
		temp[5] = mgpsInfo.landFinish;

		return temp;
	}


	/**
	 * 通过传入的13个参数，设置经线，纬线，高度，距离，速度信息
	 * 
	 * @param byte0
	 * @param byte1
	 * @param byte2
	 * @param byte3
	 * @param byte4
	 * @param byte5
	 * @param byte6
	 * @param byte7
	 * @param byte8
	 * @param byte9
	 * @param byte10
	 * @param byte11
	 * @param byte12
	 */
	public void setPlaneData(byte byte0, byte byte1, byte byte2, byte byte3,
			byte byte4, byte byte5, byte byte6, byte byte7, byte byte8,
			byte byte9, byte byte10, byte byte11, byte byte12) {
		// Longitude is in bytes 0 to 3 and latitude in bytes 4 to 7, each cast to int and scaled
		// by 1e-7 below. For example, 225000000 gives 22.5.
		int lat = (int) BufChangeHex.convertFoutUnsignLong(byte4, byte5, byte6, byte7);
		int lon = (int) BufChangeHex.convertFoutUnsignLong(byte0, byte1, byte2, byte3);

		byte[] b9Temp = BufChangeHex.getBooleanArray(byte9);
		byte[] b10Temp = BufChangeHex.getBooleanArray(byte10);
		byte[] b11Temp = BufChangeHex.getBooleanArray(byte11);
		byte a11 = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, b9Temp[4], b9Temp[5], b9Temp[6], b9Temp[7]);
		byte a10 = BufChangeHex.getByteFromBit(b10Temp[4], b10Temp[5], b10Temp[6],
				b10Temp[7], b9Temp[0], b9Temp[1], b9Temp[2], b9Temp[3]);
		byte a9 = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				b11Temp[7], b10Temp[0], b10Temp[1], b10Temp[2], b10Temp[3]);
		// Height is offset by 1000 and then divided by 10. Worked example: a decoded 1250 gives
		// 25, and a decoded 990 gives -1 after truncation.
		mgpsInfo.heigthGps = (BufChangeHex.byteToInt(a11, byte8)-1000)/ 10;
		// use8f reflects the most recent eight-argument setPlaneData call. Before any such call it
		// is false, so distance is divided by 10.
		if (use8f){
			mgpsInfo.distanceGps = BufChangeHex.byteToInt(a9, a10);
		}else {

		mgpsInfo.distanceGps = BufChangeHex.byteToInt(a9, a10) / 10;
		}
		byte aa2 = BufChangeHex.getByteFromBit((byte) 0, b11Temp[0], b11Temp[1],
				b11Temp[2], b11Temp[3], b11Temp[4], b11Temp[5], b11Temp[6]);
		// Horizontal speed is 7 bits from byte11. Vertical speed divides the signed byte, so -25
		// gives -2.
		mgpsInfo.speedGpsH = aa2 / 10;
		mgpsInfo.speedGpsV = byte12 / 10;
		mgpsInfo.latitudePlane = lat / 10000000D;
		mgpsInfo.longitudePlane = lon / 10000000D;

	}public void setPlaneData8e(byte byte9, byte byte10, byte byte11, byte byte12) {


		// Of the values assembled here, only the battery value is stored, and only when it is
		// nonzero.
		byte[] b10Temp = BufChangeHex.getBooleanArray(byte10);
		byte[] b11Temp = BufChangeHex.getBooleanArray(byte11);
		byte[] b12Temp = BufChangeHex.getBooleanArray(byte12);
		byte a11 = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, b10Temp[6], b10Temp[7]);
		byte a9 = BufChangeHex.getByteFromBit(b11Temp[6], b11Temp[7], b10Temp[0],
				b10Temp[1], b10Temp[2], b10Temp[3], b10Temp[4], b10Temp[5]);
		byte a10 = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, b11Temp[2], b11Temp[3], b11Temp[4], b11Temp[5]);
		byte b11 = BufChangeHex.getByteFromBit(b12Temp[2], b12Temp[3], b12Temp[4],
				b12Temp[5], b12Temp[6], b12Temp[7], b11Temp[0], b11Temp[1]);
		byte b10 = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, b12Temp[0], b12Temp[1]);
		BufChangeHex.byteToInt(a11, byte9);
		int BatVal = BufChangeHex.byteToInt(a10, a9);
		int a78 = BufChangeHex.byteToInt(b10, b11);
		if (BatVal != 0) {
			mgpsInfo.planeBatVal = BatVal;
		}
	}
	public void setPlaneData(byte byte9, byte byte10, byte byte11, byte byte12,
							 byte byte13, byte byte14, byte byte15, byte byte16) {

		// Decodes the extended status: battery from bytes 10 to 12 and distance from bytes 14 and
		// 15, with the long-distance flag in byte14.
		byte[] b10Temp = BufChangeHex.getBooleanArray(byte10);
		byte[] b11Temp = BufChangeHex.getBooleanArray(byte11);
		byte[] b12Temp = BufChangeHex.getBooleanArray(byte12);
		byte[] b13Temp = BufChangeHex.getBooleanArray(byte13);
		byte[] b14Temp = BufChangeHex.getBooleanArray(byte14);
		byte[] b15Temp = BufChangeHex.getBooleanArray(byte15);
		byte[] b16Temp = BufChangeHex.getBooleanArray(byte16);
		byte a11 = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, b10Temp[6], b10Temp[7]);
		byte a9 = BufChangeHex.getByteFromBit(b11Temp[6], b11Temp[7], b10Temp[0],
				b10Temp[1], b10Temp[2], b10Temp[3], b10Temp[4], b10Temp[5]);
		byte a10 = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, b11Temp[2], b11Temp[3], b11Temp[4], b11Temp[5]);
		byte b11 = BufChangeHex.getByteFromBit(b12Temp[2], b12Temp[3], b12Temp[4],
				b12Temp[5], b12Temp[6], b12Temp[7], b11Temp[0], b11Temp[1]);
		byte b10 = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, b12Temp[0], b12Temp[1]);
		BufChangeHex.byteToInt(a11, byte9);
		byte k11 = b13Temp[7];
		byte k10 = BufChangeHex.getByteFromBit((byte) 0, b13Temp[0], b13Temp[1],
				b13Temp[2], b13Temp[3], b13Temp[4], b13Temp[5], b13Temp[6]);
		int BatVal = BufChangeHex.byteToInt(a10, a9);
		int a78 = BufChangeHex.byteToInt(b10, b11);
		if (BatVal != 0) {
			mgpsInfo.planeBatVal = BatVal;
		}
		byte IsUseLongDis = b14Temp[7];
		byte s9 = BufChangeHex.getByteFromBit(b15Temp[7], b14Temp[0], b14Temp[1],
				b14Temp[2], b14Temp[3], b14Temp[4], b14Temp[5], b14Temp[6]);
		byte s10 = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				b15Temp[2], b15Temp[3], b15Temp[4], b15Temp[5], b15Temp[6]);
		// With the flag set, distance is stored raw and use8f becomes true; otherwise it is
		// divided by 10. For example, a decoded 1234 becomes 1234 or 123.
		if (IsUseLongDis != 0) {
            mgpsInfo.distanceGps = BufChangeHex.byteToInt(s10, s9);
			use8f=true;
        }else {
			use8f=false;
			mgpsInfo.distanceGps = BufChangeHex.byteToInt(s10, s9) / 10;
		}
		byte z10 = BufChangeHex.getByteFromBit(b16Temp[2], b16Temp[3], b16Temp[4],
				b16Temp[5], b16Temp[6], b16Temp[7], b15Temp[0], b15Temp[1]);
		byte z11 = BufChangeHex.getByteFromBit((byte) 0, (byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, b16Temp[0], b16Temp[1]);
		int a1112 = BufChangeHex.byteToInt(z11, z10);
	}
}
