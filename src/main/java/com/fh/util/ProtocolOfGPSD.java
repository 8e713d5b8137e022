/*
 * Builds outgoing command frames for a flight controller and parses incoming telemetry frames. On
 * the outgoing side, command methods fill a NavData or GpsFollowData struct or a small byte array.
 * sendNavCmd adds a 4-byte header, and packageCaliMessage wraps the result in a
 * head/length/command/checksum/tail frame stored in cData or followData for the caller to fetch.
 * On the incoming side, setPlaneData walks concatenated frames and dispatches each by command byte
 * to unpackers that fill mgpsInfo and flightInfo. Each new command replaces cData, so a frame must
 * be fetched with getCData before the next command is built.
 */
package com.fh.util;

import com.Util.FileUtil;
import com.Util.FlightInfo;
import com.fh.hdutil.PathUtil;
import com.cysania.bean.GpsInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

import javolution.io.Struct;

public class ProtocolOfGPSD {

	/**
	 * cData holds the latest non-follow frame built by packageCaliMessage and followData the
	 * latest follow frame, so building one kind never replaces the other.
	 */
	private byte[] cData, followData; // 命令数据

	/**
	 * Rewritten by unpackFlyData each time a 0x1d frame parses; values are stored already scaled
	 * (volts, degrees, tenths of the altitude unit).
	 */
	public GpsInfo mgpsInfo = new GpsInfo();
	/**
	 * Filled from two sources: position and satellite count from 0x1d frames, raw sensor values
	 * from 0x09 frames; writeDebug dumps it to a file.
	 */
	public FlightInfo flightInfo = new FlightInfo();  //飞参
	
	private byte[] rockerData;

	/**
	 * Used both as the first and last byte of every outgoing frame and by setPlaneData to find
	 * frame starts and accept frame ends.
	 */
	private byte head = (byte) 0xA5; // 数据包头标识

	private byte tail = 0x5A; // 数据包尾标识

	/**
	 * The same id 0x22 appears as a literal in setPlaneData, where incoming nav frames are routed
	 * to unpackNavData.
	 */
	private byte CI_NavCmd = 0x22;
	private byte CI_FollowMe3 = 0x25; // 追随参数
	private byte CI_virtualJoystick = 0x2F;// 虚拟摇杆
	private byte CI_Calibrate = 0x06;// 校准类的命令
	
	private byte CI_SimplePram1 = (byte)0x18;// 飞控参数相关命令
	
	private byte CI_RecoverSys = 0x15;// 恢复系统参数
	
	/*****************Nav Command***********************/
	public int waypointNum = 0;
	

	/***********************以下是Rocker Data数据相关*************************/
	private byte funcPosi = (byte) 0x00;
	
	
	/**
	 * Stick bytes as stored; note that a setTrim call at the neutral 128 produces 0x80, not the
	 * 0x7E default held here.
	 */
	private byte channel1 = (byte) 0X7E, channel2 = 0x7E, channel3 = (byte) 0x80, channel4 = 0x7E; // 遥控器中立位
	/**
	 * Bit positions used by the setters: array index 0-1 speed mode, 2 light, 3-4 gimbal.
	 */
	private byte flag1 = (byte) 0x00;// 标志位1 --速度模式、灯控、云台
	private byte data_h = (byte) 0x00, data_l = (byte) 0x00;// 扩展数据
	/**
	 * Bit positions used by the setters: index 0-1 GPS mode, 2-3 function mode, 4-5 waypoint mode,
	 * 6 hold; index 7 is touched only by setCmd and clearFlag2.
	 */
	private byte flag2 = (byte) 0x00;// 标志位2 --GPS模式、功能模式、航点模式、原地保持
	
	/**
	 * Trims start at the midpoint 128; each setTrim call also recomputes one channel byte from the
	 * new trim.
	 */
	private int trim1 = 128,trim2= 128,trim4=128; // 微调值
	
	/****************bebug 调试时使用*************/
	public boolean rewriteDebug = false;// 改写调试信息
	
	
	public ProtocolOfGPSD() {
	}

	/**
	 * 数据打包
	 */
	public byte[] pakageRockerData() {
		// Created lazily so callers always get a non-null array; before any assignment it is a
		// single zero byte.
		if(rockerData==null){
			rockerData = new byte[1];
		}
		return rockerData;
	}
    /**
     * 数据打包
     */
    public byte[] getCData() {
    	// Before any command has been packaged this returns a single zero byte instead of null.
    	if(cData==null){
    		cData = new byte[1];
    	}
        return cData;  
    }
    public byte[] getFollowData(){
    	// Null until setGpsFollowData has packaged the first follow frame.
    	return followData;
    }
    /**
     * 数据打包---校准用
     * 输入参数指示是否为追随数据
     */
    public byte[] packageCaliMessage(byte cmd , byte[] data, boolean follow) {
    	
    	/******调试用**********/
    	Dbug.i("ProtocolOfGpsDa", "package data.length: "+data.length+" = "+BufChangeHex.toHex(data));
    	
    	// Frame layout: head, total length, command, payload length + 2, payload, XOR checksum,
    	// tail. Example calibrateImu with payload {03}: A5 07 06 03 03 06 5A.
    	byte[] buf = new byte[data.length + 6];
        buf[0] = head;
        // Total length is cast to one byte, so it reads back as the true length only for frames up
        // to 255 bytes (payload up to 249).
        buf[1] = (byte)(data.length + 6);
        buf[2] = cmd;
        buf[3] = (byte)(data.length + 2);
        
        // The checksum XORs the command byte, the byte at offset 3 and every payload byte; head,
        // total length and tail are excluded. For {03}: 06^03 = 05, then 05^03 = 06.
        byte checkSum1 = (byte) (buf[2] ^ buf[3]);
        for(int i=0; i<data.length; i++){
            buf[4+i] = data[i];
            checkSum1 = (byte) (data[i] ^ checkSum1);
        }
        buf[data.length + 4] = (byte) (checkSum1 & 0xFF);
        buf[data.length + 5] = tail;
        // Routing decides which getter will return this frame; the same array is also returned
        // directly.
        if(follow){
        	followData = buf;
        }else{
        	cData = buf;
        }
        return buf;
    }
    
    /**
     * 下发航点命令
     * @param byteBuffer 要下发的命令
     * @param num 数据包编号
     * @param totalNum 总数
     */
    public void sendNavCmd(ByteBuffer byteBuffer, int num, int totalNum) {

    	// ByteBuffer.get(byte[]) reads from the current position and throws
    	// BufferUnderflowException if fewer than limit() bytes remain, so the buffer must be
    	// positioned at 0.
    	byte[] data = new byte[byteBuffer.limit()];
    	byteBuffer.get(data);
        Dbug.i("ProtocolOfGpsDa", "Nav data.length: "+data.length+" = "+BufChangeHex.toHex(data));
    	/* 命令数据前加4个字节的包信息 */
    	byte[] sendBuf = new byte[data.length+4];
        /* 子包序号 */
        sendBuf[0] = (byte) num;
        /* 总包数 */
        sendBuf[1] = (byte) 1;
        /* 子包id */
        sendBuf[2] = (byte) totalNum;
        /* 预留包id */
        sendBuf[3] = (byte) 0;
        System.arraycopy(data, 0, sendBuf, 4, data.length);
        // A NavData struct is 20 bytes, so the payload here is 24 bytes and the frame 30: A5 1E 22
        // 1A, 24 bytes, checksum, 5A. unpackNavData expects incoming 0x22 payloads in this same
        // header-plus-struct shape.
        packageCaliMessage(CI_NavCmd, sendBuf, false);
    }
	/**
	 * GPS飞行模式选择
	 * @param：0--disable；1--enable；2--atti
	 */
	public void setGpsMode(int state) {

		// getBooleanArray turns the byte into one array element per bit; indices 0-1 encode the
		// mode as 00 (0), index 0 set (1) or index 1 set (2). Any other state leaves both bits as
		// they were.
		byte[] fas_2 = BufChangeHex.getBooleanArray(flag2);
		if (state == 0) {// 置改位0
			fas_2[0] = 0;
			fas_2[1] = 0;
		} else if (state == 1) {// 置0位1
			fas_2[0] = 1;
			fas_2[1] = 0;
		} else if (state == 2) {// 置1位1
			fas_2[0] = 0;
			fas_2[1] = 1;
		}

		// The array is passed back highest index first, matching setCmd's bit7..bit0 parameter
		// order, so index i returns to bit i and the untouched bits keep their values.
		flag2 = BufChangeHex.getByteFromBit(fas_2[7], fas_2[6], fas_2[5], fas_2[4], fas_2[3], fas_2[2], fas_2[1],
				fas_2[0]);

	}

	/**
	 * 功能模式选择
	 * @param：0普通,1iStage,2Fllow
	 */
	public void setFuncMode(int state) {

		// Same two-bit pattern as setGpsMode, on indices 2-3 of flag2.
		byte[] fas_2 = BufChangeHex.getBooleanArray(flag2);
		if (state == 0) {// 置改位0
			fas_2[2] = 0;
			fas_2[3] = 0;
		} else if (state == 1) {// 置0位1
			fas_2[2] = 1;
			fas_2[3] = 0;
		} else if (state == 2) {// 置1位1
			fas_2[2] = 0;
			fas_2[3] = 1;
		}

		flag2 = BufChangeHex.getByteFromBit(fas_2[7], fas_2[6], fas_2[5], fas_2[4], fas_2[3], fas_2[2], fas_2[1],
				fas_2[0]);

	}

	/**
	 * 进入航点模式
	 * @param：0退出，1进入
	 */
	public void setTakeMode(int state) {

		// Same two-bit pattern on indices 4-5; state 2 sets only index 5.
		byte[] fas_2 = BufChangeHex.getBooleanArray(flag2);
		if (state == 0) {// 置改位0
			fas_2[4] = 0;
			fas_2[5] = 0;
		} else if (state == 1) {// 置0位1
			fas_2[4] = 1;
			fas_2[5] = 0;
		} else if (state == 2) {// 置1位1
			fas_2[4] = 0;
			fas_2[5] = 1;
		}

		flag2 = BufChangeHex.getByteFromBit(fas_2[7], fas_2[6], fas_2[5], fas_2[4], fas_2[3], fas_2[2], fas_2[1],
				fas_2[0]);

	}

	/**
	 * 飞行器原地保持
	 * @param, 0退出，1进入
	 */
	public void stop(boolean state) {

		byte[] fas_2 = BufChangeHex.getBooleanArray(flag2);
		// Only index 6 changes; the mode bits in the rest of flag2 are preserved.
		if (state) {// 置改为1
			fas_2[6] = 1;
		} else {// 成0
			fas_2[6] = 0;
		}

		flag2 = BufChangeHex.getByteFromBit(fas_2[7], fas_2[6], fas_2[5], fas_2[4], fas_2[3], fas_2[2], fas_2[1],
				fas_2[0]);

	}

	/**
	 * Plane运行控制模式
	 * @param speed， 0 h,1m,2 l
	 */
	public void setSpeedMode(int speed) {

		// Two-bit pattern on indices 0-1 of flag1: 0 → 00, 1 → index 0, 2 → index 1; other values
		// leave the bits unchanged.
		byte[] fas_1 = BufChangeHex.getBooleanArray(flag1);
		if (speed == 0) {
			fas_1[0] = 0;
			fas_1[1] = 0;
		} else if (speed == 1) {
			fas_1[0] = 1;
			fas_1[1] = 0;
		} else if (speed == 2) {
			fas_1[0] = 0;
			fas_1[1] = 1;
		}

		flag1 = BufChangeHex.getByteFromBit(fas_1[7], fas_1[6], fas_1[5], fas_1[4], fas_1[3], fas_1[2], fas_1[1],
				fas_1[0]);

	}
	/**
	 * 灯控命令，手机到飞机单向
	 * @param on
	 */
	public void setLight(boolean on) {

		byte[] fas_1 = BufChangeHex.getBooleanArray(flag1);
		// The polarity is inverted: turning the light on clears index 2, turning it off sets it.
		if (on) {// 置为0
			fas_1[2] = 0;
		} else {// 置为1
			fas_1[2] = 1;
		}
		flag1 = BufChangeHex.getByteFromBit(fas_1[7], fas_1[6], fas_1[5], fas_1[4], fas_1[3], fas_1[2], fas_1[1],
				fas_1[0]);

	}
	/**
	 * 云台控制
	 * @param : 0 ,停止；1，FOV*负；2，FOV*正
	 */
	public void setYun(int state) {

		// Two-bit pattern on indices 3-4 of flag1; state 0 clears both.
		byte[] fas_1 = BufChangeHex.getBooleanArray(flag1);
		if (state == 0) {
			fas_1[3] = 0;
			fas_1[4] = 0;
		} else if (state == 1) {
			fas_1[3] = 1;
			fas_1[4] = 0;
		} else if (state == 2) {
			fas_1[3] = 0;
			fas_1[4] = 1;
		}

		flag1 = BufChangeHex.getByteFromBit(fas_1[7], fas_1[6], fas_1[5], fas_1[4], fas_1[3], fas_1[2], fas_1[1],
				fas_1[0]);

	}

	/********遥控数据部分**************/
	/**
	 * IMU校准
	 */
	public void calibrateImu(){
		// One-byte payload, resulting frame A5 07 06 03 03 06 5A, stored in cData.
		byte[] data = new byte[]{0x03};
		packageCaliMessage(CI_Calibrate, data, false);
	}
	
	/**
	 * mag校准
	 */
	public void calibrateMag(){
		// Same command as IMU calibration with payload 02; checksum 06^03^02 = 07, giving A5 07 06
		// 03 02 07 5A.
		byte[] data = new byte[]{0x02};
		packageCaliMessage(CI_Calibrate, data, false);
	}
	
	/**
	 * 恢复出厂设置
	 */
	public void recoverSetting(){
		// Checksum 15^03^00 = 16, giving A5 07 15 03 00 16 5A.
		byte[] data = new byte[]{0x00};
		packageCaliMessage(CI_RecoverSys, data, false);
	}

	/**
	 * 飞控参数修改
	 */
	public void setGpsParam(){
		// setGpsParam and writeGpsParam build byte-identical frames: A5 09 18 05 00 16 64 6F 5A,
		// where 6F = 18^05^00^16^64.
		byte[] data = new byte[]{0x00, 0x16, 0x64};
		packageCaliMessage(CI_SimplePram1, data, false);
	}
	/**
	 * 飞控参数应用
	 */
	public void writeGpsParam(){
		// 初始化飞控参数
		byte[] data = new byte[]{0x00, 0x16, 0x64};
		packageCaliMessage(CI_SimplePram1, data, false);
	}
	/**
	 * 起飞
	 */
	public void setGpsTakeOff(){
		// Altitude1 gets the raw value 150 with no scaling, unlike setWaypoint and setGpsCircular
		// which multiply metres by 100; Id is left unset.
		NavData tNavData = new NavData();
		tNavData.NavType.set((short) 2);
		tNavData.Altitude1.set(150);
		tNavData.getByteBuffer();
		
		sendNavCmd(tNavData.getByteBuffer(), 0, 1);
	}
	/**
	 * 降落
	 */
	public void setGpsLand(){
		NavData tNavData = new NavData();
		tNavData.NavType.set((short) 3);
		// Only NavType is set, so the other 19 struct bytes keep their initial value. setGpsRTH,
		// setGpsUnlock, setGpsPause, setGpsGo and setGpsDelAllWaypoint follow this same pattern
		// with their own type numbers. Each is sent as a single packet with header 00 01 01 00.
		sendNavCmd(tNavData.getByteBuffer(), 0, 1);
	}
	/**
	 * 返航
	 */
	public void setGpsRTH(){
		NavData tNavData = new NavData();
		tNavData.NavType.set((short) 4);
		sendNavCmd(tNavData.getByteBuffer(), 0, 1);
	}
	/**
	 * 电机解锁
	 */
	public void setGpsUnlock(){
		NavData tNavData = new NavData();
		tNavData.NavType.set((short) 7);
		sendNavCmd(tNavData.getByteBuffer(), 0, 1);
	}
	/**
	 * 航线暂停
	 */
	public void setGpsPause(){
		NavData tNavData = new NavData();
		tNavData.NavType.set((short) 8);
		sendNavCmd(tNavData.getByteBuffer(), 0, 1);
	}
	/**
	 * 航线继续
	 */
	public void setGpsGo(){
		NavData tNavData = new NavData();
		tNavData.NavType.set((short) 9);
		sendNavCmd(tNavData.getByteBuffer(), 0, 1);
	}
	/**
	 * 航线清除
	 */
	public void setGpsDelAllWaypoint(){
		NavData tNavData = new NavData();
		tNavData.NavType.set((short) 10);
		sendNavCmd(tNavData.getByteBuffer(), 0, 1);
	}
	/**
	 * 打圈命令
	 * @param height 高度 米
	 * @param radius 半径   米
	 * @param speed 飞行速度  米/秒
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	public void setGpsCircular(int height, int radius, int speed, int latitude, int longitude){
		NavData tNavData = new NavData();
		tNavData.NavType.set((short) 06);
		tNavData.Id.set((short) 0);
		tNavData.CirDist.set((short)radius);
		// Speed is stored in 0.1 m/s steps in an 8-bit field, so 5 m/s becomes 50 and only speeds
		// up to 25 m/s fit. Radius is stored in metres, unscaled.
		tNavData.Speed.set((short) (speed*10));     //速度  m/s
		// Metres × 100 in a 16-bit field: 20 m becomes 2000, and heights up to 655 m fit.
		tNavData.Altitude1.set(height*100); // 高度
		// Coordinates are integers scaled by 1e7, the same form unpackFlyData divides back: 22.5°
		// is passed as 225000000.
		tNavData.Lng.set(longitude);   //点经度
		tNavData.Lat.set(latitude);
		sendNavCmd(tNavData.getByteBuffer(), 0, 1);
	}
	/**
	 * 航点任务的起降点
	 * @param longitude
	 * @param latitude
	 */
	public void setGpsHome(int longitude, int latitude){
		NavData tNavData = new NavData();
		// Only the type and the two coordinates are meaningful here; altitude, speed and timing
		// stay unset.
		tNavData.NavType.set((short) 11);  
		tNavData.Id.set((short) 0);
		tNavData.Lng.set(longitude);   //点经度
		tNavData.Lat.set(latitude);
		sendNavCmd(tNavData.getByteBuffer(), 0, 1);
	}
	/**
	 * 飞机跟随命令信息
	 * @param latitude
	 * @param longitude
	 * @param speed
	 * @param header
	 * @param gpsNum
	 */
	public void setGpsFollowData(int latitude, int longitude, int speed,
			int header, int gpsNum) {
		GpsFollowData gpsFollowData = new GpsFollowData();
		gpsFollowData.RawGpsNum.set((short)gpsNum);
		// KeyState is always 4 and BarAlt always 0; only count, speed, heading and position vary
		// per call.
		gpsFollowData.KeyState.set((short)4);
		gpsFollowData.BarAlt.set(0);//气压计高度数据，cm 
		// Metres per second become cm/s, e.g. 3 → 300. header is passed through unchanged and is
		// expected in 0.1° units.
		gpsFollowData.Raw_Int_Speed.set(speed*100);//地速（cm/s）
		gpsFollowData.Raw_Int_Header.set(header);//机头朝向，0.1°
		gpsFollowData.Raw_Int_Longitude.set(longitude);//目标经度
		gpsFollowData.Raw_Int_Latitude.set(latitude);//目标纬度
		
		byte[] bufData = new byte[gpsFollowData.getByteBuffer().limit()];
		gpsFollowData.getByteBuffer().get(bufData);
		// The 20-byte struct yields a 26-byte frame, and follow=true stores it in followData,
		// leaving cData as it was.
		packageCaliMessage(CI_FollowMe3, bufData, true);
	}
	
	/**
	 * 航点信息
	 * @param lat  纬度
	 * @param lon 经度
	 * @param height	高度 米
	 * @param time    盘旋时间 秒
	 * @param speed  目标速度  米/秒
	 * @param num   航点序号
	 * @param total 航点总数
	 */
	public void setWaypoint(int lat, int lon, int height, int time, int speed, int num, int total) {
		NavData tNavData = new NavData();
		tNavData.NavType.set((short) 01);  // AW航点
		// num is written twice: as the struct Id and as header byte 0 by sendNavCmd. unpackNavData
		// later reads that header byte back into waypointNum.
		tNavData.Id.set((short) num);
		// Waypoint 2 of 5 at 50 m and 8 m/s gives Speed 80, Altitude1 5000 and packet header 02 01
		// 05 00.
		tNavData.Speed.set((short) (speed*10));     //速度  m/s
		tNavData.Altitude1.set(height*100); // 高度
		tNavData.HoveTime.set((short) time);
		tNavData.Head.set(0);
		tNavData.Lng.set(lon);   //点经度
		tNavData.Lat.set(lat);
		sendNavCmd(tNavData.getByteBuffer(), num, total);
		
	}
	/**
	 * 设置aileron通道（感度0~255）
	 */
	public void setChannel1(byte channel1) {
		// setTrim2 also writes channel1, so whichever of the two runs last decides the stored
		// value.
		this.channel1 = channel1;
	}
	/**
	 * 设置elevator通道（感度0~255）
	 */
	public void setChannel2(byte channel2) {
		this.channel2 = channel2;
	}
	/**
	 * 设置throttle通道（感度0~255）
	 */
	public void setChannel3(byte channel3) {
		this.channel3 = channel3;
	}
	/**
	 * 设置rudder通道（感度0~255）
	 */
	public void setChannel4(byte channel4) {
		this.channel4 = channel4;
	}
	
	/**
	 * 设置Trim1通道（感度0~255）
	 */
	public void setTrim1(int trim1) {
		this.trim1 = trim1;
		// Scales the trim to ±40% around 128 and writes it into channel4. Examples: trim 0 → 76.8,
		// truncated to 76 (0x4C); trim 255 → 178.8 → 178, stored as byte 0xB2; trim 128 → 0x80.
		this.channel4 = (byte) (128+(trim1-128)*0.4);
	}
	
	/**
	 * 设置Trim2通道（感度0~255）
	 */
	public void setTrim2(int trim2) {
		this.trim2 = trim2;
		// Same scaling, but trim2 drives channel1.
		this.channel1 = (byte) (128+(trim2-128)*0.4);
	}
	
	/**
	 * 设置Trim4通道（感度0~255）
	 */
	public void setTrim4(int trim4) {
		this.trim4 = trim4;
		// Same scaling, but trim4 drives channel2.
		this.channel2 = (byte) (128+(trim4-128)*0.4);
	}
	

	/**
	 * 设置flag2
	 */
	public void setCmd(byte bit7, byte bit6, byte bit5, byte bit4, byte bit3, byte bit2, byte bit1, byte bit0) {
		// Replaces all eight bits at once; the first argument becomes the highest bit.
		this.flag2 = BufChangeHex.getByteFromBit(bit7, bit6, bit5, bit4, bit3, bit2, bit1, bit0);
	}

	/**
	 * 设置flag1
	 */
	public void setCmd1(byte bit7, byte bit6, byte bit5, byte bit4, byte bit3, byte bit2, byte bit1, byte bit0) {
		// Same as setCmd but for flag1, discarding every earlier setter's bits.
		this.flag1 = BufChangeHex.getByteFromBit(bit7, bit6, bit5, bit4, bit3, bit2, bit1, bit0);
	}

	/**
	 * 清除flag_1
	 */
	public void clearFlag1() {
		// Clears indices 0 through 3: the speed-mode pair, the light bit and the lower gimbal bit.
		// The byte is then rebuilt through setCmd1.
		byte[] fas = BufChangeHex.getBooleanArray(flag1);
		fas[0] = 0;
		fas[1] = 0;
		fas[2] = 0;
		fas[3] = 0;
		setCmd1(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
	}

	/**
	 * 清除flag_2
	 */
	public void clearFlag2() {
		// Clears indices 5 through 7: the upper waypoint-mode bit, the hold bit and index 7. The
		// byte is then rebuilt through setCmd.
		byte[] fas = BufChangeHex.getBooleanArray(flag2);
		fas[7] = 0;
		fas[6] = 0;
		fas[5] = 0;
		setCmd(fas[0], fas[1], fas[2], fas[3], fas[4], fas[5], fas[6], fas[7]);
	}

	/**
	 * 解析黑盒子
	 * @param data 数据包
	 * @return 航点执行结果，没有结果时为-1
	 */
	public int setPlaneData(byte[] data){
		
		byte[] buf;
		
		// Stays -1 unless a 0x22 or 0x28 frame sets it; when several such frames arrive in one
		// buffer, the last one wins.
		int r = -1;

		if (data == null || data.length < 2) {
			return r;
		}
		// The length byte of the first frame only gates entry: a zero here skips parsing entirely.
		int length = data[1] & 0xFF;   //第二位为单包长

        if(length>=1) {
			int headFlag = 0;
			// Frames must sit back to back; scanning stops at the first byte that is not the head
			// marker, so anything after a stray byte is ignored.
			while (headFlag + 1 < data.length && data[headFlag] == head) {
				length = data[headFlag + 1] & 0xFF;     //循环到单包中第二位 指定包长
				// Six is the smallest frame (head, length, command, length byte, checksum, tail).
				// A frame claiming to run past the array also stops the scan.
				if (length < 6 || headFlag + length > data.length) {
					break;
				}
				/***************包尾校验*****************/
						if (data[headFlag + length - 1] == tail) {
							// Example: A5 07 28 03 01 cs 5A has length 7 and tail at index 6, so
							// buf is the single byte {01} and r becomes 1.
							buf = new byte[length - 6];//有效数据长度为包长减去包头、包长、命令、长度、校验位、包尾
							System.arraycopy(data, headFlag + 4, buf, 0, buf.length);

							// Frames with command ids other than the ones listed are skipped
							// silently; the scan still moves past them.
							if (data[headFlag + 2] == 0x1d) {
					            unpackFlyData(buf);

							} else if (data[headFlag + 2] == 0x09) {
					            unpackSensorData(buf);

							} else if (data[headFlag + 2] == 0x22) {
					            // r becomes NavType + 2, or -1 if the payload was too short to
					            // copy.
					            r = unpackNavData(buf);

							} else if (data[headFlag + 2] == 0x28 && buf.length > 0) {/* 航点执行结果的id */
								
					            // Only result bytes 0, 1 and 2 are taken; any other value leaves r
					            // as it was.
					            if(buf[0] == 0)
					            {	
					            	r = 0;
					            }
					            else if (buf[0] == 1) {
					            	r = 1;
								}else if (buf[0] == 2) {
									r = 2;
								}

							} else if (data[headFlag + 2] == 0x0D) {/* 校准完成 */
							}
							/******调试用**********/
				        	Dbug.i("ProtocolOfGpsDa", "buf - 循环 = "+ BufChangeHex.toHex(buf));
						} else {
							break;
						}
				// Moves to the next frame; for two 7-byte frames, headFlag goes 0 → 7 → 14 and the
				// loop ends at the array end.
				headFlag = headFlag + length;
			}
            // These logs record where scanning stopped; the bounds checks keep them from indexing
            // outside data after a truncated or misaligned frame.
            if (headFlag < data.length) {
                Dbug.i("ProtocolOfGpsDa", "buf -while data[headFlag] = "+headFlag +" - " +data[headFlag]+" == "+(int)head);
            }
            if (headFlag + length - 1 >= 0 && headFlag + length - 1 < data.length) {
                Dbug.i("ProtocolOfGpsDa", "buf -while data[length - 1] = "+(headFlag+length-1) +" - " +data[headFlag+length-1]+" == "+tail);
            }
        }
        return r;
    }
	
	
	/**** 解析飞行器数据部分  *****/
	private ByteBuffer flyStatBuffer;
	/**
	 * Struct and buffer are created once and reused for every 0x1d frame. test() also replaces
	 * flyStatBuffer.
	 */
	private FlyStateData flyStateData;
	/**
	 * 解析飞机参数信息---0x1d
	 */
	private void unpackFlyData(byte[] data){
		
		// Either field being null rebuilds both together, so the struct and its buffer stay
		// paired.
		if(flyStateData == null || flyStatBuffer == null){
			flyStateData = new FlyStateData();
			flyStatBuffer = flyStateData.getByteBuffer();
		}

		// clear() resets position to 0 and the limit to capacity, so each copy starts at the
		// buffer's beginning.
		flyStatBuffer.clear();
		try {
			// Copies exactly the struct size: 34 bytes (ten 1-byte, eight 2-byte, two 4-byte
			// fields, packed). A shorter payload throws, is caught, and leaves mgpsInfo unchanged;
			// extra bytes are ignored.
			flyStatBuffer.put(data, 0, flyStatBuffer.limit());
			flyStateData.setByteBuffer(flyStatBuffer, 0);
			/* 调试用 */
			Dbug.i("ProtocolOfGpsDa", "size = "+flyStateData.size());
			Dbug.i("ProtocolOfGpsDa", "flyStateData = "+flyStateData);
		} catch (Exception e) {
			e.printStackTrace();
			/* 调试用 */
			Dbug.i("ProtocolOfGpsDa", "Exception - "+e.getMessage());
			return;
		}
		// These reads run only after a successful copy.
		mgpsInfo.rollGps = flyStateData.ATTRoll.get() ;
		mgpsInfo.pitchGps = flyStateData.ATTPicth.get() ;
		mgpsInfo.yawGps = flyStateData.ATTYaw.get() ;
		mgpsInfo.speedGpsH = flyStateData.FlySpeed.get() ;
		// Voltage is in 0.1 V steps: 126 becomes 12.6. Altitude is divided the same way, so 253
		// becomes 25.3 in the unit named in the field comment.
		mgpsInfo.planeBatVal =  flyStateData.Voltage.get()/10.0;
		mgpsInfo.speedGpsV = flyStateData.VSpeed.get() ;
		mgpsInfo.heigthGps = flyStateData.Altitude.get()/10.0 ;  //返回单位是10厘米
		mgpsInfo.distanceGps = flyStateData.HomeDestance.get() ;  //单位是米
		// Undoes the 1e7 scaling used on output: 225000000 becomes 22.5.
		mgpsInfo.latitudePlane = flyStateData.Lat.get()/10000000.0 ;   //纬度
		mgpsInfo.longitudePlane = flyStateData.Lon.get()/10000000.0 ; 
		/******以下此方法未验证，谨慎使用**********/
		byte sysState0 = (byte) flyStateData.SysState0.get();
		// Each 16-bit state word is split into low and high bytes before bit extraction: SysState1
		// 0x1234 gives 0x34 to fas1 and 0x12 to fas2.
		byte sysState1_0 = (byte) (flyStateData.SysState1.get()&0xff);//低位0~7
		byte sysState1_1 = (byte) (flyStateData.SysState1.get()>>8&0xff);//高位8~F
		byte sysState2_0 = (byte) (flyStateData.SysState2.get()&0xff);//低位0~7
		byte sysState2_1 = (byte) (flyStateData.SysState2.get()>>8&0xff);//高位8~F
		
		byte[] fas0 = BufChangeHex.getBooleanArray(sysState0);
		byte[] fas1 = BufChangeHex.getBooleanArray(sysState1_0);
		byte[] fas2 = BufChangeHex.getBooleanArray(sysState1_1);
		byte[] fas3 = BufChangeHex.getBooleanArray(sysState2_0);
		byte[] fas4 = BufChangeHex.getBooleanArray(sysState2_1);
		// Four array elements are packed into the low nibble, with the lowest array index passed
		// in the highest position. For example, planeSign takes indices 4-7 and planeGpsNum takes
		// indices 0-3 of SysState0.
		mgpsInfo.planeSign = BufChangeHex.getByteFromBit((byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, fas0[4], fas0[5], fas0[6], fas0[7]);
		mgpsInfo.planeGpsNum = BufChangeHex.getByteFromBit((byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, fas0[0], fas0[1], fas0[2], fas0[3]);
		mgpsInfo.planeFlyMode = BufChangeHex.getByteFromBit((byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, fas1[4], fas1[5], fas1[6], fas1[7]);
		// Single-bit flags are copied straight from one array element; MagCalState and navState
		// are the only two-bit values.
		mgpsInfo.IsMotoUnlock = fas1[3];
		mgpsInfo.IsImuCalReq = fas1[2];
		mgpsInfo.IsMagCalReq = fas1[1];
		mgpsInfo.IsLowVoltage = fas1[0];
		mgpsInfo.MagCalState = BufChangeHex.getByteFromBit((byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, fas2[6], fas2[7]);
		mgpsInfo.RcIsFailed = fas2[5];
		mgpsInfo.IsAhrsRst = fas2[4];
		mgpsInfo.IsAltFailed = fas2[3];
		mgpsInfo.navState = BufChangeHex.getByteFromBit((byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, fas2[1], fas2[2]);
		mgpsInfo.IsAccCalReq = fas2[0];
		mgpsInfo.GyroFailed = fas3[7];
		mgpsInfo.BarometerFailed = fas3[6];
		mgpsInfo.MagFailed = fas3[5];
		mgpsInfo.OptFlowFailed = fas3[4];
		mgpsInfo.GpsFailed = fas3[3];
		mgpsInfo.isLanding = fas3[2];
		mgpsInfo.isUping = fas3[1];
		mgpsInfo.isReturn = fas3[0];
		mgpsInfo.isCircleFly = fas4[7];
		mgpsInfo.IsLowVtg2 = fas4[6];
		// Mirrors the parsed position and satellite count into flightInfo so the debug dump
		// carries them.
		flightInfo.setfLatitude(mgpsInfo.latitudePlane);
		flightInfo.setfLongitude(mgpsInfo.longitudePlane);
		flightInfo.setfMaxSatellites(mgpsInfo.planeGpsNum);
		flightInfo.gpsAccuracy = 0;

	}
	
	/**
	 * 解析传感器数据信息---0x09
	 */
	private void unpackSensorData(byte[] data){
		// The payload must hold 18 two-byte values (36 bytes); a shorter one is ignored and
		// flightInfo keeps its old values. Byte order within each pair is set by
		// convertTwoSignInt.
		if (data.length < 36) {
			return;
		}
		flightInfo.tuoluoyiX = BufChangeHex.convertTwoSignInt(data[0], data[1]);
		flightInfo.tuoluoyiY = BufChangeHex.convertTwoSignInt(data[2], data[3]);
		flightInfo.tuoluoyiZ = BufChangeHex.convertTwoSignInt(data[4], data[5]);
		flightInfo.shuipingyiX = BufChangeHex.convertTwoSignInt(data[6], data[7]);
		flightInfo.shuipingyiY = BufChangeHex.convertTwoSignInt(data[8], data[9]);
		flightInfo.shuipingyiZ = BufChangeHex.convertTwoSignInt(data[10], data[11]);
		flightInfo.luopanX = BufChangeHex.convertTwoSignInt(data[12], data[13]);
		flightInfo.luopanY = BufChangeHex.convertTwoSignInt(data[14], data[15]);
		flightInfo.luopanZ = BufChangeHex.convertTwoSignInt(data[16], data[17]);
		flightInfo.barometer = BufChangeHex.convertTwoSignInt(data[18], data[19]);
		flightInfo.temperature = BufChangeHex.convertTwoSignInt(data[20], data[21]);// 温度单位0.01℃
		flightInfo.roll = BufChangeHex.convertTwoSignInt(data[22], data[23]); // 横滚单位0.01°
		flightInfo.pitch = BufChangeHex.convertTwoSignInt(data[24], data[25]);
		flightInfo.yaw = BufChangeHex.convertTwoSignInt(data[26], data[27]);
		flightInfo.height = BufChangeHex.convertTwoSignInt(data[28], data[29]);// 高度单位0.01m
		flightInfo.speedV = BufChangeHex.convertTwoSignInt(data[30], data[31]) ;// 垂直速度单位：0.01m/s
		flightInfo.guangliuX = BufChangeHex.convertTwoSignInt(data[32], data[33]);
		flightInfo.guangliuY = BufChangeHex.convertTwoSignInt(data[34], data[35]);
	}
	

	public void writeDebug(boolean rewrite){
		// Writes only when setTotalTime, given the current time, returns at least 1.
		if (flightInfo!=null && flightInfo.setTotalTime(System.currentTimeMillis())>= 1) {
			
			flightInfo.setfSDate(new Date());
			
			// rewrite is passed through to the file write. The start time is then reset, so the
			// next check measures from this write.
			FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt", flightInfo.toStringDebug(), rewrite);
			flightInfo.setfStartTime(System.currentTimeMillis());
		}
	}
	/**
	 * 飞行导航数据 UAV Navigation Data Description
	 */
	@SuppressWarnings("unused")
	public static class NavData extends Struct {
		public NavData() {//无符号8位、无符号8位、无符号8位、无符号8位、无符号8位、无符号8位、无符号16位
						  //无符号16位、无符号8位、无符号8位、有符号32位、有符号32位
		}
		/**
		 * Packed 20-byte layout: six 1-byte fields, two 2-byte, two 1-byte, two 4-byte. The same
		 * shape is used for outgoing commands and for incoming 0x22 echoes.
		 */
		public final Unsigned8 NavType = new Unsigned8(); // 航点类型 
		public final Unsigned8 Id = new Unsigned8(); // 航点序号
		public final Unsigned8 Speed = new Unsigned8(); // 对应速度*10 分辨率0.1m/s
		public final Unsigned8 CirDist = new Unsigned8(); // 盘旋半径 单位m
		public final Unsigned8 HoveTime = new Unsigned8(); // 盘旋时间s
		public final Unsigned8 reserve1 = new Unsigned8();// 备用
		public final Unsigned16 Altitude1 = new Unsigned16(); // 航点海拔
		public final Unsigned16 Head = new Unsigned16(); // 航点朝向
		public final Unsigned8 reserve2 = new Unsigned8(); // 备用
		public final Unsigned8 reserve3 = new Unsigned8(); // 备用
		public final Signed32 Lng = new Signed32(); // 经度信息 扩大1*10e7倍
		public final Signed32 Lat = new Signed32(); //纬度信息 扩大1*10e7倍

		/**
		 * Packing removes alignment padding; together with little-endian order this fixes the byte
		 * layout expected on the wire. The other structs here use the same overrides.
		 */
		@Override
		public boolean isPacked() {
			return true;
		}

		@Override
		public ByteOrder byteOrder() {
			return ByteOrder.LITTLE_ENDIAN;
		}

		@Override
		public boolean isUnion() {
			return false;
		}
	}

	/**
	 * 飞行器状态数据
	 */
	public static class FlyStateData extends Struct {
		public FlyStateData() {//有符号8位、有符号8位、无符号8位、无符号8位、无符号8位、有符号8位、无符号8位、无符号8位、无符号16位、有符号16位
						  //有符号16位、有符号16位、无符号16位、有符号16位、无符号16位、无符号8位、无符号8位、有符号32位、有符号32位、无符号16位
		}
		/**
		 * Packed 34-byte layout; unpackFlyData copies exactly this many payload bytes.
		 */
		public final Signed8 ATTPicth = new Signed8(); // P/[-90,+90]Deg
		public final Signed8 ATTRoll = new Signed8(); // R/[-180,+180]Deg
		public final Unsigned8 FlySpeed = new Unsigned8(); // GpsSpeed/[0,255]10cm/s
		public final Unsigned8 Voltage = new Unsigned8(); // BatteryVoltage/[0.0,25.5]V
		public final Unsigned8 InGas = new Unsigned8(); // InGas/[0.0,100.0]%
		public final Signed8 VSpeed = new Signed8(); // V/[-25,+25]m/s
		public final Unsigned8 VDOP = new Unsigned8(); // Volume Dilution of Precision
		public final Unsigned8 SysState0 = new Unsigned8(); // System State 0
		public final Unsigned16 SysState1 = new Unsigned16(); // System State 1
		public final Signed16 Altitude = new Signed16(); // HBaro/[-1000,+1000]
		public final Signed16 GpsHead = new Signed16(); // [-180,+180]Deg
		public final Signed16 ATTYaw = new Signed16(); // Y/[-180,+180]Deg
		public final Unsigned16 HomeDestance = new Unsigned16(); // m
		public final Signed16 HomeHead = new Signed16(); // 0.1°, 航向
		public final Unsigned16 FlyTime_Sec = new Unsigned16(); // 飞行时间 秒
		public final Unsigned8 VoltageHigh = new Unsigned8();
		public final Unsigned8 reserve2 = new Unsigned8();
		public final Signed32 Lon = new Signed32();
		public final Signed32 Lat = new Signed32();
		public final Unsigned16 SysState2 = new Unsigned16(); // System State 2

		@Override
		public boolean isPacked() {
			return true;
		}

		@Override
		public ByteOrder byteOrder() {
			return ByteOrder.LITTLE_ENDIAN;
		}

		@Override
		public boolean isUnion() {
			return false;
		}
	}

	/**
	 * 参数配置信息
	 */
	public static class SimpleFcParameter extends Struct {
		public SimpleFcParameter() {
		}
		/**
		 * Packed layout of 38 bytes plus the 54-byte ParVar, 92 in all. There is no byteOrder
		 * override, so its own 32-bit fields follow the Struct default order, while ParVar
		 * declares little-endian.
		 */
		public final Unsigned8 Flag1 = new Unsigned8(); // flag1
		public final Unsigned8 BatteryVoltage = new Unsigned8();  // BatteryVoltage/[0.0,25.5]V
		public final Unsigned8 WorkMode = new Unsigned8();  // 加载的工作模式
		public final Unsigned8 State2 = new Unsigned8();  // State2 位定义
		public final Unsigned8 Ver_hw = new Unsigned8(); // 硬件版本
		public final Unsigned8 Ver_mid = new Unsigned8(); 
		public final Unsigned8 Ver_fw = new Unsigned8(); 
		public final Unsigned8 reserve1 = new Unsigned8();
		public final Signed32 DevId = new Signed32();
		public final Signed32 FlyTime = new Signed32();
		public final Signed32 BuildTime = new Signed32();
		public final Unsigned8[] ProductName = array(new Unsigned8[16]);
		public final Unsigned8 OsdVer = new Unsigned8();// osd版本号
		public final Unsigned8 OsdUpdatePre = new Unsigned8();// 是否支持ymodem
		/**
		 * inner() places the nested struct's bytes inside this one, starting at offset 38.
		 */
		public final ParVarData ParVar = inner(new ParVarData());

		@Override
		public boolean isPacked() {
			return true;
		}

		@Override
		public boolean isUnion() {
			return false;
		}
	}
	
	/**
	 * 参数配置信息
	 */
	public static class ParVarData extends Struct {

		public ParVarData() {
		}
		/**
		 * Packed 54 bytes: fourteen single bytes, a 5-byte map, an 8×4 signed map (32 bytes) and
		 * three trailing bytes.
		 */
		public final Unsigned8 Gain_Gyro_pitch = new Unsigned8();
		public final Unsigned8 Gain_Gyro_roll = new Unsigned8();
		public final Unsigned8 Gain_Gyro_yaw = new Unsigned8();
		public final Unsigned8 Gain_Attitude = new Unsigned8();
		public final Unsigned8 Gain_Altitude = new Unsigned8();
		public final Unsigned8 Gain_Position  = new Unsigned8();
		public final Unsigned8 JoystickScale  = new Unsigned8();
		public final Unsigned8 AlarmVoltage  = new Unsigned8();
		public final Unsigned8 LandVoltage  = new Unsigned8();
		public final Unsigned8 MaxFlySpeed  = new Unsigned8();
		public final Unsigned8 Limit_Height  = new Unsigned8();
		public final Unsigned8 Limit_Distance  = new Unsigned8();
		public final Unsigned8 RTH_Height  = new Unsigned8();
		public final Unsigned8 MotorBias  = new Unsigned8();
		public final Unsigned8[] ModeCtrMap  = array(new Unsigned8[5]);
		public final Signed8[][] MotorMixMap  = array(new Signed8[8][4]);
		public final Unsigned8 FrameNum   = new Unsigned8();
		public final Unsigned8 RadiusLimit_LV   = new Unsigned8();
		public final Unsigned8 reserve1   = new Unsigned8(); // 备用字节

		@Override
		public boolean isPacked() {
			return true;
		}

		@Override
		public ByteOrder byteOrder() {
			return ByteOrder.LITTLE_ENDIAN;
		}

		@Override
		public boolean isUnion() {
			return false;
		}
	}
	
	/**
	 * 飞控跟随配置信息
	 */
	public static class GpsFollowData extends Struct {

		public GpsFollowData() {
		}
		/**
		 * Packed 20-byte layout, giving the 26-byte follow frame built by setGpsFollowData.
		 */
		public final Unsigned8 RawGpsNum = new Unsigned8(); // GPS个数
		public final Unsigned8 KeyState = new Unsigned8(); // 手机状态
		public final Unsigned16 Raw_Int_Speed = new Unsigned16(); // 手机当前地速，cm/s
		public final Unsigned16 Raw_Int_Header = new Unsigned16(); // 手机当前机头朝向，0.1°
		public final Unsigned8 reserve1 = new Unsigned8(); // 保留字节
		public final Unsigned8 reserve2 = new Unsigned8(); // 保留字节
		public final Signed32 BarAlt = new Signed32(); // 气压计高度数据，cm
		public final Signed32 Raw_Int_Longitude = new Signed32();
		public final Signed32 Raw_Int_Latitude = new Signed32();

		@Override
		public boolean isPacked() {
			return true;
		}

		@Override
		public ByteOrder byteOrder() {
			return ByteOrder.LITTLE_ENDIAN;
		}

		@Override
		public boolean isUnion() {
			return false;
		}
	}
	
	
	
	private ByteBuffer navBuffer;
	/**
	 * Reused for every 0x22 frame, created on first use like the fly-state pair.
	 */
	private NavData navData ;

	int limit = 0;
	/**
	 * 解析飞机航点执行情况信息---0x22
	 */
	private int unpackNavData(byte[] data){
		
		if(navData == null || navBuffer == null){
			navData = new NavData();
			navBuffer = navData.getByteBuffer();
		}
		
		navBuffer.clear();
		try {
			// The first 4 payload bytes are skipped, so a 0x22 payload needs at least 24 bytes. A
			// shorter one throws inside put, is logged, and gives -1.
			navBuffer.put(data, 4, navBuffer.limit());
			navData.setByteBuffer(navBuffer, 0);
		} catch (Exception e) {
			e.printStackTrace();
			/* 调试用 */
			Dbug.i("ProtocolOfGpsDa", "Exception - "+e.getMessage());
			return -1;
		}
		int r = 0;
        // Shifting by 2 keeps nav results apart from the 0, 1 and 2 result codes of 0x28 frames:
        // NavType 1 returns 3 and NavType 11 returns 13.
        r = navData.NavType.get() + 2;
        // data[0] is the sub-packet index byte of the 4-byte header. Java bytes are signed, so
        // header values above 127 arrive negative.
        if(navData.NavType.get() == 1 && data.length > 0)
            waypointNum = data[0];

		/* 调试用 */
        Dbug.i("ProtocolOfGpsDa", "size = "+navData.size());
		Dbug.i("ProtocolOfGpsDa", "navData = "+navData);
		Dbug.i("ProtocolOfGpsDa", "navData.NavType = "+navData.NavType.get());
		Dbug.i("ProtocolOfGpsDa", "navData.ID = "+navData.Id.get());
		Dbug.i("ProtocolOfGpsDa", "r = "+r);
        return r;
	}
	
	

	
	
	/**************调试Test*******************/
	
	private byte[] testData ;
	
	/**
	 * Builds sample NavData, SimpleFcParameter and FlyStateData values and logs them, keeping only
	 * the FlyStateData bytes in testData for test_().
	 */
	public void test(){
		
		
		
		NavData tNavData = new NavData();
		
		tNavData.NavType.set((byte) 0xff);
		tNavData.Id.set((byte) 0x00);
		tNavData.Speed.set((byte) 0xff); // 对应速度*10 分辨率0.1m/s
		tNavData.CirDist.set((byte) 0x00); // 盘旋半径 单位m
		tNavData.HoveTime.set((byte) 0x0f); // 盘旋时间s
		tNavData.reserve1.set((byte) 0);// 备用
		tNavData.Altitude1.set(0xff); // 航点海拔
		tNavData.Head.set(0); // 航点朝向
		tNavData.reserve2.set((byte) 0xff); // 备用
		tNavData.reserve3.set((byte) 0x0f); // 备用
		tNavData.Lng.set(0xff00f0ff); // 经度信息 扩大1*10e7倍
		tNavData.Lat.set(0xff00f0ff); // 纬度信息 扩大1*10e7倍
		
		
		/**********飞控参数************/

		
		SimpleFcParameter simpleFcParameter = new SimpleFcParameter();
		simpleFcParameter.Flag1.set((byte) 0xff);
		simpleFcParameter.WorkMode.set((byte) 0x0f);
		simpleFcParameter.Ver_hw.set((byte) 0xff);
		simpleFcParameter.Ver_fw.set((byte) 0xf0);
		simpleFcParameter.DevId.set( 0x00000304);
		simpleFcParameter.FlyTime.set(0x00000304);
		simpleFcParameter.BuildTime.set(0x00000304);
		simpleFcParameter.ProductName[0].set((byte) 0xfe);
		simpleFcParameter.ProductName[1].set((byte) 0xfd);
		simpleFcParameter.ProductName[14].set((byte) 0xfc);
		simpleFcParameter.ProductName[15].set((byte) 0xfb);
		simpleFcParameter.OsdUpdatePre.set((byte) 0xff);
		simpleFcParameter.ParVar.Gain_Gyro_pitch.set((byte) 0xff);
		simpleFcParameter.ParVar.Gain_Gyro_roll.set((byte) 0xff);
		simpleFcParameter.ParVar.Gain_Attitude.set((byte) 0x0f);
		simpleFcParameter.ParVar.Gain_Position.set((byte) 0xff);
		simpleFcParameter.ParVar.AlarmVoltage.set((byte) 0xf0);
		simpleFcParameter.ParVar.MaxFlySpeed.set((byte) 0xff);
		simpleFcParameter.ParVar.Limit_Distance.set((byte) 0x0f);
		simpleFcParameter.ParVar.MotorBias.set((byte) 0xff);
		simpleFcParameter.ParVar.ModeCtrMap[0].set((byte) 0xcc);
		simpleFcParameter.ParVar.ModeCtrMap[1].set((byte) 0xcd);
		simpleFcParameter.ParVar.ModeCtrMap[4].set((byte) 0xcd);
		simpleFcParameter.ParVar.MotorMixMap[0][0].set((byte) 0xbb);
		simpleFcParameter.ParVar.MotorMixMap[1][1].set((byte) 0xbc);
		simpleFcParameter.ParVar.MotorMixMap[1][2].set((byte) 0xbd);
		simpleFcParameter.ParVar.FrameNum.set((byte) 0xee);
		simpleFcParameter.ParVar.reserve1.set((byte) 0xec);
		
		
		/********解析黑盒子部分***********/

		
		FlyStateData flyStateData = new FlyStateData();
		
		flyStateData.ATTPicth.set((byte) 0x10);
		flyStateData.ATTRoll.set((byte) 0x11);
		flyStateData.FlySpeed.set((byte) 0x12);
		flyStateData.Voltage.set((short) 0x13); // BatteryVoltage/[0.0,25.5]V
		flyStateData.VSpeed.set((byte) 0x14); // V/[-25,+25]m/s
		flyStateData.Altitude.set((short) 0x15); // HBaro/[-1000,+1000]
		flyStateData.ATTYaw.set((short) 0x16); // Y/[-180,+180]Deg
		flyStateData.ATTYaw.set((short) 0x17); // Y/[-180,+180]Deg
		flyStateData.HomeDestance.set(0x18); // m
		
		// Overwrites the buffer field shared with unpackFlyData; later 0x1d frames copy into this
		// buffer and rebind flyStateData to it.
		flyStatBuffer = flyStateData.getByteBuffer();
		/* 调试用 */
		Dbug.i("ProtocolOfGpsDa", "size = "+flyStateData.size()+" -- "+flyStateData);
		Dbug.i("ProtocolOfGpsDa", "byteBuffer = "+flyStatBuffer.array().length+" -- "+flyStatBuffer.toString()+" -- "+ 
				BufChangeHex.toHex(flyStatBuffer.array()));

		byte[] bufData = new byte[flyStatBuffer.limit()];
		// get() moves the buffer's position to its limit; unpackFlyData and test_() call clear()
		// before reusing it.
		flyStatBuffer.get(bufData);
		/* 调试用 */
		Dbug.i("ProtocolOfGpsDa", "bufData = "+BufChangeHex.toHex(bufData));
		Dbug.i("ProtocolOfGpsDa", "bufData.length = "+bufData.length);
		
		
		// 34 struct bytes plus 20 trailing zero bytes, 54 in all.
		testData = new byte[bufData.length+20];
		System.arraycopy(bufData, 0, testData, 0, bufData.length);
	
	}
	public void test_(){
		// Runs only after test() has set testData, which also guarantees flyStatBuffer exists.
		if(testData != null){
			
			// Replaced by a zero array of the buffer's limit, so only the two bytes set below are
			// non-zero.
			testData = new byte[flyStatBuffer.limit()];
			/* 调试用 */
			Dbug.i("ProtocolOfGpsDa", "testData.length = "+testData.length);
			
			// With the packed FlyStateData layout, offset 0 is ATTPicth (15) and offset 5 is
			// VSpeed (14).
			testData[0] = (byte) 0x0f;
			testData[5] = (byte) 0x0e;

			FlyStateData flyStateData_ = new FlyStateData();
			
			flyStatBuffer.clear();
			// Writes the whole test array at position 0; setByteBuffer then binds the fresh struct
			// to this shared buffer so its fields read these bytes.
			flyStatBuffer.put(testData, 0, testData.length);
			
			try {
				flyStateData_.setByteBuffer(flyStatBuffer, 0);
			} catch (Exception e) {
				e.printStackTrace();
				/* 调试用 */
				Dbug.i("ProtocolOfGpsDa", "***** Exception ***** - "+e.getMessage());
			}
			/* 调试用 */
			Dbug.i("ProtocolOfGpsDa", "size 1 = "+flyStateData_.size());
			Dbug.i("ProtocolOfGpsDa", "byteBuffer_.limit 1 = "+flyStatBuffer.limit());
			Dbug.i("ProtocolOfGpsDa", "byteBuffer_ 1 = "+flyStatBuffer.array().length+" -- "+
					flyStatBuffer.toString()+" -- "+ BufChangeHex.toHex(flyStatBuffer.array()));
			Dbug.i("ProtocolOfGpsDa", "simpleFcParameter "+flyStateData_);
			Dbug.i("ProtocolOfGpsDa", "Flag1 "+flyStateData_.ATTYaw);
			Dbug.i("ProtocolOfGpsDa", "WorkMode "+flyStateData_.ATTRoll);
			Dbug.i("ProtocolOfGpsDa", "ParVar.reserve1 "+flyStateData_.ATTPicth);
			
		}
	}
}
