/*
 * Builds the byte frames this Android app sends to the receiving device: stick frames, function
 * frames with one data byte or a variable payload, and firmware-update frames. Callers first set
 * the instance's state through the setters. That state is a function selector (funcPosi and
 * funcData), a payload array, channel values, or the firmware bytes and packet index. A packaging
 * method then copies that state into a new array. Stick and function frames share one layout:
 * three fixed header bytes, a function byte, a two-byte length, the data, and an XOR checksum over
 * everything after the header. Firmware frames use the 0x99/0x55 head and tail with an additive
 * checksum instead, while flag1 and flag2 hold separate bit-flag state edited through BufChangeHex
 * helpers.
 */
package com.fh.util;

import android.util.Log;

//协议格式定义
public class ProtocolOfGPS {
	public ProtocolOfGPS() {
	}

	/**
	 * Head and tail bytes of every firmware-update frame built by packagingUpdate,
	 * sendUpdateNotify and sendUpdateMsg.
	 */
	byte headUpdate = (byte) 0x99; //固件升级用包头包尾
	byte tailUpdate = (byte) 0x55;
	/**
	 * Set by setDataLen and sent as four bytes by sendUpdateMsg; packagingUpdate bounds its copy
	 * by aBufferData.length instead.
	 */
	int totalLength = 0;			//用于升级的文件长度
	/**
	 * Selects which 1024-byte slice of aBufferData packagingUpdate sends: slice n starts at
	 * n*1024.
	 */
	private int packIndex = 0;
	byte[] aBufferData;
	
	private byte maxWaypoint = 20; // 最大航点值
	/**
	 * Set by setWaypointLen to len*10+8, which equals the total frame size packageGpsLMessage then
	 * produces (len*10+1 payload bytes plus 7 framing bytes).
	 */
	private int pointLen;  //航点长度
	private byte canStandTime = 0; // 原地停留时间值
	private byte maxHeight = 30; // 最大高度
	private byte maxRadus = 30; // 最大飞行半径
	private int speed;
	private byte funcData = 1; // data数据
	/**
	 * Function number and single data byte sent by packageGpsSMessage; the defaults 100 and 1
	 * equal what initGpsInfo sets, and funcPosi is also the function byte of packageGpsLMessage.
	 */
	private byte funcPosi = 100; // 功能号
	
	private byte dataLen;		//数据段数据长度
	/**
	 * Data for packageGpsLMessage; null until setYun, setWaypointLen, sendFollow, sendSelf or
	 * setWsaypointParam allocates it, each replacing the previous array.
	 */
	private byte[] payload;		//数据段数据
	
	/* **************************数据部分**************************************** */

	private byte pitch = (byte) 128; // 升降
	private byte tran = (byte) 128; // 左右
	private byte direction = (byte) 128; // 偏航
	private byte funcPosition = (byte) 128; // 功能控制
	/**
	 * Stick values sent by packagingRocker; 128 is the centre that changeXonSpeed and the trim
	 * setters pull toward.
	 */
	private byte channel1 = (byte)128;//转向杆-
	private byte channel2 = (byte)128;//前后杆-
	private byte channel3 = (byte)128;//油门杆-
	private byte channel4 = (byte)128;//侧移杆-
	/**
	 * flag1 and flag2 are bit sets rebuilt whole by setCmd1 and setCmd respectively.
	 */
	private byte flag1 = 0;
	
	/**
	 * Scratch checksum shared by the packaging methods; each one that uses it resets it first, so
	 * nothing carries over between frames.
	 */
	private byte checkSum1 = 0;

	private final byte tail1 = (byte) 0x99;
	private byte data_h = 0;
	private byte data_l = 0;
	private byte flag2 = 0;
	private byte checkSum2 = 0;


	/**
	 * Last trim values; each setTrim method also recomputes one channel from its value.
	 */
	private int trim1 = 128;
	private int trim2 = 128;
	private int trim4 = 128;
	
	/**
	 * 遥控命令
	 * @return
	 */
	public byte[] packagingRocker() {
		// Eleven bytes. The 4 in buf[4] matches the four channel bytes that follow, as the 1 in
		// packageGpsSMessage matches its single data byte. The channels go out in the order 2, 1,
		// 3, 4.
		byte[] buf = new byte[11];
		
		buf[0] = (byte)0x46;
		buf[1] = (byte)0x48;
		buf[2] = (byte)0x3c;
		buf[3] = (byte)0x6a;
		buf[4] = (byte)0x04;
		buf[5] = (byte)0x00;
		buf[6] = channel2;
		buf[7] = channel1;
		buf[8] = channel3;
		buf[9] = channel4;
		checkSum1 = 0;
		// The XOR skips the three fixed header bytes; with all channels at 128 they cancel in
		// pairs, leaving 0x6a^0x04 = 0x6e.
		checkSum1 = (byte) (buf[3] ^ buf[4] ^ buf[5] ^ buf[6] ^ buf[7] ^ buf[8] ^ buf[9]);
		buf[10] = (byte) (checkSum1 & 0xff);
		
		return buf;
	}
	
	/**
	 * 功能命令s
	 * @return
	 */
	public byte[] packageGpsSMessage(){
		// Carries funcPosi and funcData as left by the selector methods below, so one of those
		// must be called first to choose the command.
		byte[] buf = new byte[8];
		
		buf[0] = (byte)0x46;
		buf[1] = (byte)0x48;
		buf[2] = (byte)0x3c;
		buf[3] = funcPosi;
		buf[4] = (byte) 0x01;
		buf[5] = (byte) 0x00;
		buf[6] = funcData;
		checkSum1 = 0;
		// Example: after setGpsLand, 0x68^0x01^0x00^0x02 gives checksum 0x6b.
		checkSum1 = (byte) (buf[3] ^ buf[4] ^ buf[5] ^ buf[6]);
		buf[7] =(byte) (checkSum1 & 0xff);
		return buf;
	}

	public byte[] packageGpsLMessage(){
		// Needs payload allocated first; while it is still null, reading its length throws
		// NullPointerException. Size is payload.length+7, e.g. sendFollow's 8 bytes give a 15-byte
		// frame with the checksum at index 14.
		byte[] buf = new byte[payload.length+7];
		
		buf[0] = (byte)0x46;
		buf[1] = (byte)0x48;
		buf[2] = (byte)0x3c;
		buf[3] = funcPosi;
		
		int len = payload.length;
        // Only the first two bytes returned by intToBytes1 are used as the length field.
        byte[] blen = BufChangeHex.intToBytes1(len);
		buf[4] = blen[0];
		buf[5] = blen[1];
		checkSum1 = 0;
		// The XOR starts from the function and length bytes, and the loop folds in each payload
		// byte as it copies it.
		checkSum1 = (byte) (buf[3] ^ buf[4] ^ buf[5]);
		for (int i = 0; i < payload.length; i++) {
			buf[i+6] = payload[i];
			checkSum1 ^= payload[i];
		}
		buf[payload.length+6] = (byte) (checkSum1 & 0xff);
		return buf;
	}
	
    //设置固件升级的包
	public void setPackIndex(int index){
		packIndex = index;
	}
	
	//设置固件内容
	public void setFileData(byte[] data){
		aBufferData = data;
	}
	
	//设置长度
	public void setDataLen(int l){
		totalLength = l;
	}
	
	
    //数据
	public byte[] packagingUpdate() {
		// Head, three fixed bytes, two-byte packet index, 1024 data bytes, checksum at 1030 and
		// tail at 1031.
		byte[] buf = new byte[1032];
		
		buf[0] = headUpdate;
		buf[1] = (byte)0xFD;
		buf[2] = (byte) 0x02;
		buf[3] = (byte) 0x04;
		byte[] blen = BufChangeHex.intToBytes1(packIndex);
		buf[4] = blen[0];
		buf[5] = blen[1];
		checkSum1 = 0;
		// Additive checksum, not XOR, over the two index bytes and all 1024 data bytes, truncated
		// to 8 bits by the byte casts.
		checkSum1 =(byte) (buf[4] + checkSum1 + buf[5]);
		
		for (int i = 0; i < 1024; i++) {
			// Needs setFileData first; bytes past the file end are padded with 0xFF, e.g. a
			// 2100-byte file at packIndex 2 copies bytes 2048 to 2099 into buf[6..57] and pads
			// buf[58..1029].
			if((packIndex*1024 + i) < aBufferData.length)
			  buf[i+6] = aBufferData[packIndex*1024 + i];
			else 
				buf[i+6] = (byte)0xFF;
			checkSum1 += buf[i+6];
		}
		buf[1030] = (byte) (checkSum1 & 0xff);
		buf[1031] = tailUpdate;
		return buf;
	}
	
	//固件升级OK
	public byte[] sendUpdateNotify(){
		byte[] buf = new byte[8];
		buf[0] = headUpdate;
		buf[1] = (byte)0xFB;
		buf[2] = (byte) 0x02;
		buf[3] = (byte) 0x00;
		buf[4] = (byte) 0xff;
		buf[5] = (byte) 0xff;
		// Both data bytes are 0xFF, which is -1 as a Java byte, so the sum is -2 and the checksum
		// byte is 0xFE.
		buf[6] = (byte) ((byte) (buf[4] + buf[5]) & 0xff);
		buf[7] = tailUpdate;
		return buf;
	}
	
	public byte[] sendUpdateMsg(){
		byte[] buf = new byte[12];
		
		buf[0] = headUpdate;
		buf[1] = (byte)0xFC;
		buf[2] = (byte) 0x06;
		buf[3] = (byte)0x00;
		
		// Sends totalLength from setDataLen as four bytes taken in reverse of the order
		// intToBytes2 returns them.
		byte[] bytesLat = BufChangeHex.intToBytes2(totalLength);
		buf[4] = bytesLat[3];
		buf[5] = bytesLat[2];
		buf[6] = bytesLat[1];
		buf[7] = bytesLat[0];
		buf[8] = (byte)0x00;
		buf[9] = (byte)0x04;
		// Additive checksum over bytes 4 to 9, truncated to one byte.
		buf[10] = (byte) ((byte) (buf[4] + buf[5] + buf[6] + buf[7] + buf[8] + buf[9]) & 0xff);
		buf[11] = tailUpdate;
		return buf;
	}
	
	/**
	 * 初始化GPS，升级，传GPS信息
	 */
	public void initGpsInfo(){
		// Selector methods like this one only change funcPosi and funcData; the caller then builds
		// the frame with packageGpsSMessage.
		funcPosi = (byte) 100;
		funcData = 1;
	}
	
	/*
	 * 获取GPS信息
	 */
	public void requestGpsInfo(){
		funcPosi = (byte) 101;
		funcData = 1;
	}
	
	/**
	 * 传感器校准
	 */
	
	public void calibrateAccelerometer(){
		// Function 102 with data 1, 2, 3 or 4 picks which calibration the four methods here
		// request.
		funcPosi = (byte) 102;
		funcData = 1;
	}
	
	public void calibrateMagnetometer(){
		funcPosi = (byte) 102;
		funcData = 2;
	}
	
	public void calibrateGyroscope(){
		funcPosi = (byte) 102;
		funcData = 3;
	}
	
	public void calibrateDiantiao(){
		funcPosi = (byte) 102;
		funcData = 4;
	}
	
	
	/**
	 * 上锁解锁
	 */
	public void setGpsUnlock(){
		funcPosi = (byte) 103;
		funcData = 0;
	}
	public void setGpsLock(){
		funcPosi = (byte) 103;
		funcData = 1;
	}
	
	/**
	 * 一键操作
	 */
	public void setGpsTakeoff(){
		// The one-key data values under function 104 are distinct single bits (1, 2, 4, 8, 16,
		// 32); setHeadness adds 1 to 32 to enable, giving 33.
		funcPosi = (byte) 104;
		funcData = 1;
	}
	public void setGpsLand(){
		funcPosi = (byte) 104;
		funcData = 2;
	}
	public void setGpsStop(){
		funcPosi = (byte) 104;
		funcData = 4;
	}
	public void setGpsRth(){
		funcPosi = (byte) 104;
		funcData = 8;
	}
	public void startFly(){
		funcPosi = (byte) 104;
		funcData = 16;
	}
	public void setHeadness(boolean enable){
		funcPosi = (byte) 104;
		if(enable){
		     funcData = 32+1;
		}else{
			 funcData = 32;
		}
	}
	
	/**
	 * 设置定点模式
	 */
	public void setGpsHold(byte mode){
		funcPosi = (byte) 105;
		// mode is passed through unchecked as the data byte.
		funcData = mode;
	}
	
	/**
	 * 设置云台参数
	 * @param p
	 * @param t
	 */
	public void setYun(int p, int t){
		// Sent through packageGpsLMessage as function 107 with a 4-byte payload: the first two
		// bytes of p, then the first two of t.
		funcPosi = (byte) 107;
		payload = new byte[4];
		//负数陷阱！！！（使用强制类型转换时溢出会变负数）
		byte[] pt = BufChangeHex.intToBytes1(p);
		byte[] tr = BufChangeHex.intToBytes1(t);
		payload[0] = pt[0];
		payload[1] = pt[1];
		payload[2] = tr[0];
		payload[3] = tr[1];
	}
	
	/*
	 * 设置航点长度
	 */
	public void setWaypointLen(int len){
		funcPosi = (byte) 108;
		// One count byte plus ten bytes per waypoint, e.g. len 3 gives 31 bytes; payload[0] keeps
		// only the low 8 bits of len.
		int le = len*10 + 1;
		payload = new byte[le];
		payload[0] = (byte)len;
		pointLen = len*10 + 8;
	}
	
	/*
	 * 设置航点
	 */
	public void setWaypoint(int lat, int lon, byte height, byte time, int num){
		// Must follow setWaypointLen, which sets function 108 and sizes payload. num is zero-based
		// and must stay below that len, or the writes run past the array. Waypoint num fills
		// payload[num*10+1] to [num*10+10], e.g. num 2 fills 21 to 30 with reversed latitude,
		// reversed longitude, height and time.
		byte[] bytesLat = BufChangeHex.intToBytes2(lat);
		byte[] bytesLon = BufChangeHex.intToBytes2(lon);

		payload[num*10+1] = bytesLat[3];
		payload[num*10+2] = bytesLat[2];
		payload[num*10+3] = bytesLat[1];
		payload[num*10+4] = bytesLat[0];
		
		payload[num*10+5] = bytesLon[3];
		payload[num*10+6] = bytesLon[2];
		payload[num*10+7] = bytesLon[1];
		payload[num*10+8] = bytesLon[0];
		payload[num*10+9] = height;
		payload[num*10+10] = time;
	}
	
	/*
	 * 跟随
	 */
	public void sendFollow(int lat, int lon){
		funcPosi = (byte) 109;
		// Latitude, then longitude, each in reverse of intToBytes2's order as in setWaypoint.
		payload = new byte[8];
		byte[] bytesLat = BufChangeHex.intToBytes2(lat);
		byte[] bytesLon = BufChangeHex.intToBytes2(lon);
		
		payload[0] = bytesLat[3];
		payload[1] = bytesLat[2];
		payload[2] = bytesLat[1];
		payload[3] = bytesLat[0];
		
		payload[4] = bytesLon[3];
		payload[5] = bytesLon[2];
		payload[6] = bytesLon[1];
		payload[7] = bytesLon[0];
	}
	
	/*
	 * 360环绕
	 */
	public void sendSelf(byte height, byte radiu, byte speed, int lat, int lon){
		funcPosi = (byte) 110;
		// Height, radius and speed, then latitude and longitude reversed as in sendFollow.
		payload = new byte[11];
		byte[] bytesLat = BufChangeHex.intToBytes2(lat);
		byte[] bytesLon = BufChangeHex.intToBytes2(lon);
		
		payload[0] = height;
		payload[1] = radiu;
 		payload[2] = speed;
 		
		payload[3] = bytesLat[3];
		payload[4] = bytesLat[2];
		payload[5] = bytesLat[1];
		payload[6] = bytesLat[0];
		
		payload[7] = bytesLon[3];
		payload[8] = bytesLon[2];
		payload[9] = bytesLon[1];
		payload[10] = bytesLon[0];
	}
	
	/*
	 * 获取航点参数
	 */
	public void getWaypointParam(){	
		funcPosi = (byte) 112;
		funcData = 0x01;
	}
	
	/*
	 * 设置航点参数
	 */
	public void setWsaypointParam(byte speed, byte time, byte height){
		funcPosi = (byte) 113;
		// Three bytes sent with function 113 through packageGpsLMessage.
		payload = new byte[3];
		payload[0] = speed;
		payload[1] = time;
		payload[2] = height;
		
	}
	
	public void getSpeef(boolean high){
		funcPosi = (byte) 114;
	}

	public void setWaypointParam(byte speed, byte time, byte height){
		funcPosi = (byte) 112;
	}
	
	/**
	 * 清除GPS功能标志位
	 */
	public void cleartGpsFunc(){
		// After this, packageGpsSMessage sends function 0 with data 0.
		funcPosi = 0;
		funcData = 0;
	}


	public void initPlane() {
	}

	public int length() {
		return 13;
	}

	/**
	 * 设置指令给控制器
	 * 
	 * @param cmd
	 *            指令
	 */
	public void setCmd(byte cmd) {
		this.flag1 = cmd;
	}
	

	public void setChannel1(int channel1,double speed) {
		// The speed-scaled setters pull the raw stick value toward 128 through changeXonSpeed; the
		// byte overloads below store the value unchanged.
		this.channel1 = changeXonSpeed(channel1,speed);
	}

	public void setChannel2(int channel2,double speed) {
		this.channel2 = changeXonSpeed(channel2,speed);
	}

	public void setChannel3(int channel3,double speed) {
		this.channel3 = changeXonSpeed(channel3,speed);
	}

	public void setChannel4(int channel4,double speed) {
		this.channel4 = changeXonSpeed(channel4,speed);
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
	 * 设置数据位
	 */
	public void setData(int degree) {
		// data_h takes bits 0 to 7 and data_l bits 8 to 15, e.g. degree 300 (0x12C) gives data_h
		// 0x2C and data_l 0x01.
		data_h = (byte) (degree & 0xff);
		data_l = (byte) ((degree >> 8) & 0xff);
	}

	/**
	 * flag1 解锁
	 */
	public void setLock(boolean on) {
		// Replaces all of flag1 with 0x04 or 0, unlike the bit methods below, which keep the other
		// bits.
		setCmd((byte) (on ? 0x04 : 0x00));
	}

	public void setFollow(boolean follow) {

		if (follow) {
			// Each flag method here reads the current flag into an array, changes one index, and
			// writes all eight back through setCmd or setCmd1, so the other entries are kept.
			byte[] fas = BufChangeHex.getBooleanArray(flag2);
			fas[6] = 1;
			setCmd(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6],
					fas[7]);
		} else {
			byte[] fas = BufChangeHex.getBooleanArray(flag2);
			fas[6] = 0;
			setCmd(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6],
					fas[7]);
		}

	}

	/**
	 * flag2[3] 停止飞行
	 */
	public void stop(boolean on) {
		byte[] fas = BufChangeHex.getBooleanArray(flag2);
		fas[3] = (byte) (on ? 1 : 0);
		setCmd(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
	}

	/**
	 * flag1[7] 一键起飞
	 */
	public void setOneKeyFly(boolean on) {
		byte[] fas = BufChangeHex.getBooleanArray(flag1);
		fas[7] = 1;
		setCmd1(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
	}

	/**
	 * flag2[7] 返航标志位
	 */
	public void rth() {
		byte[] fas = BufChangeHex.getBooleanArray(flag2);
		fas[7] = 1;
		setCmd(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
	}

	/**
	 * 清除flag1飞行标志位
	 */
	public void clearFlag1() {
	    // Zeroes every entry except index 3.
	    byte[] fas = BufChangeHex.getBooleanArray(flag1);
		fas[0] = 0;
		fas[1] = 0;
		fas[2] = 0;
		fas[4] = 0;
		fas[5] = 0;
		fas[6] = 0;
		fas[7] = 0;
		setCmd1(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
	}

	/**
	 * flag2[7] 清除飞行标志位
	 */
	public void clearFlag2() {
		byte[] fas = BufChangeHex.getBooleanArray(flag2);
		fas[7] = 0;
		setCmd(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
	}
	
	/**
	 * flag2[5] flag2[4] 速度档位
	 */
	public void setSpeed(int level) {
		byte[] fas = BufChangeHex.getBooleanArray(flag2);
		this.speed = level;
		// Levels 0, 1 and 2 set the pair (fas[5], fas[4]) to (0,1), (1,0) and (1,1); any other
		// level leaves both unchanged but is still stored in speed.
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
		setCmd(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
	}

	/**
	 * flag1[6] 一键降落
	 */
	public void setOneKeyDown(boolean on) {
		byte[] fas = BufChangeHex.getBooleanArray(flag1);
		fas[6] = 1;
		setCmd1(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
	}

	public void calibration() {
		byte[] fas = BufChangeHex.getBooleanArray(flag1);
		fas[0] = 1;
		setCmd1(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
	}

	public void stop() {
		byte[] fas = BufChangeHex.getBooleanArray(flag1);
		fas[5] = 1;
		setCmd1(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
	}

	/**
	 * flag1[4] 翻滚
	 */
	public void roll() {
		byte[] fas = BufChangeHex.getBooleanArray(flag1);
		fas[4] = 1;
		setCmd1(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
	}

	/**
	 * flag1[2] 无头模式
	 */
	public void noHead(boolean onhead) {
		if (onhead) {
			byte[] fas = BufChangeHex.getBooleanArray(flag1);
			fas[2] = 1;
			setCmd1(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6],
					fas[7]);
		} else {
			byte[] fas = BufChangeHex.getBooleanArray(flag1);
			fas[2] = 0;
			setCmd1(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6],
					fas[7]);
		}
	}

	public void setTrim1(int trim1) {
		this.trim1 = trim1;
		// Scales the trim's offset from 128 by 0.4 and casts, e.g. trim 200 gives 156.8, truncated
		// to 156 and stored as byte 0x9C; trim1 drives channel4, trim2 channel1 and trim4
		// channel2.
		channel4 = (byte) (128 + (trim1 - 128) * 0.4);
		System.out.println("chan4"+channel4);
	}

	public void setTrim2(int trim2) {
		this.trim2 = trim2;
		channel1 = (byte) (128 + (trim2 - 128) * 0.4);
	}

	public void setTrim4(int trim4) {
		this.trim4 = trim4;
		channel2 = (byte) (128 + (trim4 - 128) * 0.4);
	}

	public void setCmd(byte bit7, byte bit6, byte bit5, byte bit4, byte bit3,
			byte bit2, byte bit1, byte bit0) {
		// Joins eight '0' or '1' characters, bit7 first, and converts the string with
		// BufChangeHex.bitsToByte into flag2; setCmd1 does the same for flag1. Callers pass fas[0]
		// as bit7 and fas[7] as bit0.
		flag2 = BufChangeHex.bitsToByte("" + check1Or0(bit7) + check1Or0(bit6)
				+ check1Or0(bit5) + check1Or0(bit4) + check1Or0(bit3)
				+ check1Or0(bit2) + check1Or0(bit1) + check1Or0(bit0));
	}

	public void setCmd1(byte bit7, byte bit6, byte bit5, byte bit4, byte bit3,
			byte bit2, byte bit1, byte bit0) {
		flag1 = BufChangeHex.bitsToByte("" + check1Or0(bit7) + check1Or0(bit6)
				+ check1Or0(bit5) + check1Or0(bit4) + check1Or0(bit3)
				+ check1Or0(bit2) + check1Or0(bit1) + check1Or0(bit0));

	}

	public void setFunction1(byte bit7, byte bit6, byte bit5, byte bit4) {
		// The fixed 0000 prefix means this replaces all of flag1, not just four bits.
		byte fun1 = BufChangeHex.bitsToByte("0000" + check1Or0(bit7)
				+ check1Or0(bit6) + check1Or0(bit5) + check1Or0(bit4));
		flag1 = fun1;
	}

	private byte check1Or0(byte b) {
		// Any positive byte maps to 1; zero and negative bytes, including 0x80 to 0xFF, map to 0.
		return b > 0 ? (byte) 0x01 : (byte) 0x00;
	}

	/**
	 * Pulls x toward the centre value 128 by the factor count/10. count is speed+1 for speeds 0 to
	 * 9, 10 above 9, and 1 below 0. Example: x=200 with speed=4 gives count 5, so 128+0.5*72=164.
	 * x=128 takes the last branch and stays 128.
	 */
	private byte changeXonSpeed(int x, double speed) {
		int vy;
		double count = 9;

		if (speed > 9) {
			count = 10;
		} else if (speed < 0) {
			count = 1;
		} else {
			count = speed + 1;
		}

		// Outside 1 to 254 the input is clamped: x at or below 0 behaves as 0, and x at or above
		// 255 gives 127+count/10*128, so count 10 yields 0 and 255 at the two ends.
		if (x < 128 && x > 0) {
			vy = (int) ((1 - (count) / 10d) * 128d + (count) / 10d * x);
		} else if (x <= 0) {
			vy = (int) ((1 - (count) / 10d) * 128d);
		} else if (x >= 255) {
			vy = (int) ((count) / 10d * 128d + 127d);
		} else if (x > 128 && x < 255) {
			vy = (int) (128d + (count) / 10d * (x - 128d));
		} else {
			vy = 128;
		}
		Log.i("changeXonSpeed", x + "=" + vy + "-" + speed + "-" + count / 10d
				+ "");
		// Results above 127 wrap to negative bytes, but the 8-bit pattern is what packagingRocker
		// sends.
		return (byte) vy;
	}
}
