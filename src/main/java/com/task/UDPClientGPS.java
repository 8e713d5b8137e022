/*
 * Runs a UDP link that keeps sending small framed command packets to one device address and passes
 * received datagrams to registered listeners on the main thread. One socket bound to port 3456 is
 * created first, and a send thread and a receive thread are then started on it. closeGpsUdp stops
 * both threads, closes the socket and drops the singleton, so the next getInstance builds a fresh
 * object. The send loop chooses what to transmit from flags and buffers that callers set, and it
 * reads them without locking. Received frames that start with 0x46 0x48 are passed on only when
 * their XOR check byte matches, and a static helper estimates the receive rate from TrafficStats.
 */
package com.task;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;

import com.fh.util.BufChangeHex;
import com.fh.util.Dbug;
import com.jieli.lib.dv.control.utils.Dlog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.HashSet;

public class UDPClientGPS {
    private static final String TAG = UDPClientGPS.class.getSimpleName();
    /**
     * Created on first registration and set back to null by releaseListener or closeGpsUdp. Each
     * notify method clones it before iterating, so a callback can register or unregister listeners
     * without disturbing the loop.
     */
    private HashSet<IGpsListener> iGpsListeners;
    /**
     * Cleared by closeGpsUdp, so a later getInstance returns a new object with new default headBuf
     * and rockerBuf frames.
     */
    private static UDPClientGPS udpClientGPS;
    private ReceiveThread mReceiveThread;
    private SendThread mSendThread;
    public static final int ERROR_UDP_UNINIT = 1;
    public static final int ERROR_NETWORK_EXCEPTION = 2;
    public static final int ERROR_DATA_EXCEPTION = 3;
    private String mBroadCastIP; //发送端和广播使用
    private DatagramSocket mSocket;
    private final static int DEBUG_PORT = 3456; //3456
    /**
     * Serves both as the local bind port and as the destination port of every packet that is sent.
     */
    private int mPort = DEBUG_PORT;
    private String mDeviceIP = System.getProperty("rxdrone.drone.ip", "192.168.80.1");
    /**
     * In normal mode this frame goes out on every fifth send cycle, or on every cycle while still
     * is set. In update mode it is the only frame sent.
     */
    private byte[] headBuf= packageGpsMessage();;
    private byte[] rockerBuf = packageRocker();
    private static int mSeq;
    private Handler mHandler;
    private boolean still;
    /**
     * Sent only while isYunR is true, alternating with rockerBuf. isTwice records which of the two
     * goes next.
     */
    private byte[] yunBuf;
    private boolean isYunR = false;
    private boolean isTwice = false;
    private boolean onUpdate = false;
    private boolean oneProcess = false;
    private boolean onPause = false;

    private UDPClientGPS() {

        // Uses the main looper, so listener callbacks run on the UI thread whichever worker thread
        // raised them.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static UDPClientGPS getInstance() {
        if (udpClientGPS == null) {
            udpClientGPS = new UDPClientGPS();
        }
        return udpClientGPS;
    }


    /**
     * Sends to the address from the system property, or to the built-in default when it is unset.
     * The dataLen of 1 only has to be positive for packets to be built.
     */
    public void startGpsUdp(int interval){
        createUDPClient();
        startSendThread(mDeviceIP, 1, interval);
        startRecvThread();
    }

    public void startGpsUdp(int interval, String ip){
        createUDPClient();
        startSendThread(ip, 1, interval);
        startRecvThread();
    }

    /**
     * The thread flags are cleared before the socket is closed. A receive blocked on the socket
     * then fails once and the loop exits instead of repeating. A callback posted after the set is
     * cleared finds it null and notifies nobody.
     */
    public void closeGpsUdp(){
        stopSendThread();
        stopRecvThread();
        closeUDPClient();
        if (iGpsListeners != null){
            iGpsListeners.clear();
            iGpsListeners = null;
        }
        udpClientGPS = null;
    }

    /**
     * Returns false for null, or for a listener that is already in the set.
     */
    public boolean registerGpsUdpListener(IGpsListener l){
        if (iGpsListeners == null){
            iGpsListeners = new HashSet<IGpsListener>();
        }
        return l != null && iGpsListeners.add(l);
    }

    public boolean unregisterGpsUdpListener(IGpsListener l){
        return l!=null && iGpsListeners != null && iGpsListeners.remove(l);
    }

    /**
     * 释放Listener对象
     */
    public void releaseListener(){
        if(iGpsListeners != null){
            iGpsListeners.clear();
            iGpsListeners = null;
        }
    }
    /**
     * Reuse must be enabled before bind to take effect, which is why the socket is created
     * unbound. On failure mSocket stays null: the send thread then skips sending, and the receive
     * thread reports ERROR_UDP_UNINIT and exits.
     */
    private void createUDPClient() {
        if (mSocket == null) {
            try {
                mSocket = new DatagramSocket(null);
                mSocket.setReuseAddress(true);
                mSocket.bind(new InetSocketAddress(mPort));
                mSocket.setBroadcast(true);
            } catch (IOException e) {
                e.printStackTrace();
                if (mSocket != null) {
                    mSocket.close();
                }
                mSocket = null;
            }
        }
    }

    private void closeUDPClient(){
        if(mSocket != null){
            if(!mSocket.isClosed()){
                mSocket.close();
            }
            mSocket = null;
        }
    }

    /**
     * A new thread is created only when none is running. It keeps the socket reference it was
     * given, so a socket created later does not reach a live thread.
     */
    private void startRecvThread(){
        if(mReceiveThread == null || !mReceiveThread.isThreadAlive){
            mReceiveThread = new ReceiveThread(mSocket);
            mReceiveThread.start();
        }
    }

    private void stopRecvThread(){
        if(mReceiveThread != null){
            if(mReceiveThread.isThreadAlive){
                mReceiveThread.stopThread();
            }
            mReceiveThread = null;
        }
    }

    private void notifyGpsStart(String ip, int len, int interval){
        mBroadCastIP = ip;
        startSendThread(mBroadCastIP, len, interval);
        if (mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (iGpsListeners != null){
                        HashSet<IGpsListener> temp = (HashSet<IGpsListener>) iGpsListeners.clone();
                        for (IGpsListener l : temp){
                        }
                    }
                }
            });
        }

    }

    /**
     * Each receive uses its own new buffer, so the array handed to listeners is not overwritten by
     * the next datagram.
     */
    private void notifyGpsResult(final byte[] buf){
        if (mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (iGpsListeners != null){
                        HashSet<IGpsListener> temp = (HashSet<IGpsListener>) iGpsListeners.clone();
                        for (IGpsListener l : temp){
                            l.onGpsResult(buf);
                        }
                    }
                }
            });
        }
    }

    private void notifyGpsErrorEvent(final int code, final String msg){
        if (mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (iGpsListeners != null){
                        HashSet<IGpsListener> temp = (HashSet<IGpsListener>) iGpsListeners.clone();
                        for (IGpsListener l : temp){
                            l.onError(code, msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * When a send thread is already alive, the ip, dataLen and interval arguments are ignored.
     * Either way the pause flag is cleared, so sending resumes.
     */
    private void startSendThread(String ip, int dataLen, int interval) {
        if(mSendThread == null || !mSendThread.isThreadAlive){
            mSendThread = new SendThread(mSocket, ip, dataLen, interval);
            mSendThread.start();
        }
        resume();
    }

    private void stopSendThread() {
        if (mSendThread != null){
            if (mSendThread.isThreadAlive){
                mSendThread.stopThread();
            }
            mSendThread = null;
        }
    }
    public void setData(byte[] buf) {
        headBuf=buf;
    }
    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one. headBuf changes only after delay milliseconds.
     */
    public void setData(final byte[] buf,int delay) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                headBuf=buf;
            }
        }, delay);
    }
    public void cancle(){
        isYunR = false;
    }

    /**
     * From now on, rocker cycles alternate between rockerBuf and this buffer until cancle is
     * called.
     */
    public void setYunData(byte[] buf) {
        yunBuf = buf;
        isYunR = true;
    }
    public void setRockerData(byte[] buf) {
        rockerBuf =buf;
    }
    public void setStill(boolean isStill) {
        still =isStill;
    }

    public void pause(){
        onPause = true;
    }
    public void resume(){
        onPause = false;
    }
    /**
     * Whatever the flag, headBuf and rockerBuf are reset to the default frames, so data set
     * earlier through setData or setRockerData is dropped.
     */
    public void setUpdate(boolean up){
        onUpdate = up;
        if(!onUpdate){
            headBuf = packageGpsMessage();
            rockerBuf = packageRocker();
        }else{

            headBuf = packageGpsMessage();
            rockerBuf = packageRocker();
        }
    }
    /**
     * In update mode, each call with true lets exactly one headBuf packet through; the send thread
     * clears the flag once it has used it.
     */
    public void setOne(boolean one){
        oneProcess = one;
    }

    private class SendThread extends Thread {
        /**
         * Volatile so that a stopThread call on another thread is seen by the loop. The loop
         * notices it only after the current sleep, up to interval milliseconds later.
         */
        private volatile boolean isThreadAlive = false;
        private InetAddress mInetAddress;
        private DatagramSocket mSocket;
        private int dataLen;
        private int interval;
        int t=0;
        SendThread(DatagramSocket socket, String ip, int dataLen, int interval) {
            mSocket = socket;
            this.dataLen = dataLen;
            this.interval = interval;
            try {
                mInetAddress = InetAddress.getByName(ip);
            } catch (UnknownHostException e) {
                e.printStackTrace();
                mInetAddress = null;
            }
        }

        @Override
        public synchronized void start() {
            isThreadAlive = true;
            super.start();
        }

        public synchronized void stopThread() {
            isThreadAlive = false;
        }


        @Override
        public void run() {
            while (isThreadAlive){
                // While paused, the loop wakes every 500 ms and sends nothing.
                if(onPause){
                    Dlog.i(TAG, "GPSData:"+ onPause);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    continue;
                }
                DatagramPacket packet;
                // In update mode the loop polls every 200 ms until oneProcess is set. It then
                // sends headBuf once and sleeps for the normal interval.
                if(onUpdate){
                    if(!oneProcess){
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }else{
                        oneProcess = false;
                    }
                    packet = createUpdatePacket();
                }else{
                    packet = createPacket();
                }
                // A failed send is reported to listeners, but the loop keeps running.
                if (packet != null && mSocket != null) {
                    try {
                        mSocket.send(packet);
                    } catch (IOException e) {
                        e.printStackTrace();
                        notifyGpsErrorEvent(ERROR_NETWORK_EXCEPTION, e.getMessage());
                    }
                }
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Uses t as a cycle counter. When still is false, t values 0 to 3 each send a rocker-phase
         * frame and the fifth cycle sends headBuf and resets t. With isYunR set and isTwice false,
         * the order is rockerBuf, yunBuf, rockerBuf, yunBuf, headBuf. isTwice is kept across
         * cycles, so the next round continues the alternation. Every frame is copied into a new
         * array, so a setter called later cannot change a packet already built.
         */
        private DatagramPacket createPacket() {
            DatagramPacket packet = null;
            if (dataLen > 0 && mInetAddress != null) {
                mSeq++;
                byte[] data;
                if(t<=3 && !still ){
                    t++;
                    if(isYunR){
                        if(isTwice) {
                            isTwice = false;
                            data = new byte[yunBuf.length];
                            try {
                                System.arraycopy(yunBuf, 0, data, 0, yunBuf.length);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            isTwice = true;
                            data = new byte[rockerBuf.length];
                            try {
                                System.arraycopy(rockerBuf, 0, data, 0, rockerBuf.length);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        data = new byte[rockerBuf.length];
                        try {
                            System.arraycopy(rockerBuf, 0, data, 0, rockerBuf.length);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    // When still is true, every cycle comes here and t stays 0, so only headBuf is
                    // sent.
                    t=0;
                    data = new byte[headBuf.length];
                    System.arraycopy(headBuf, 0, data, 0, headBuf.length);
                }
                Dbug.i(TAG,"发送:"+BufChangeHex.toHex(data));
                packet = new DatagramPacket(data, data.length, mInetAddress, mPort);
            }
            return packet;
        }
        /**
         * Ignores still, isYunR and the rocker buffers and always sends a copy of headBuf.
         */
        private DatagramPacket createUpdatePacket() {
            DatagramPacket packet=null;
            if (dataLen > 0 && mInetAddress != null) {
                mSeq++;

                byte[] data=new byte[headBuf.length];
                System.arraycopy(headBuf, 0, data, 0, headBuf.length);
                    Dlog.i(TAG, "GPSData11:" + BufChangeHex.toHex(data));
                    packet = new DatagramPacket(data, data.length, mInetAddress, mPort);

            }
            return packet;
        }

    }

    private class ReceiveThread extends Thread {
        private volatile boolean isThreadAlive = false;
        private DatagramSocket mSocket;

        ReceiveThread(DatagramSocket socket) {
            mSocket = socket;
        }

        public boolean isReceiveConnected() {
            return mSocket.isConnected();
        }

        @Override
        public synchronized void start() {
            isThreadAlive = true;
            super.start();
        }

        private synchronized void stopThread() {
            isThreadAlive = false;

        }

        @Override
        public void run() {
            while (isThreadAlive) {
                if (mSocket != null) {
                    // receive truncates datagrams longer than 80 bytes. getData returns the whole
                    // buffer rather than getLength bytes, so listeners get 80 bytes with zeros
                    // after the payload.
                    final byte[] mBuffer = new byte[80];
                    final DatagramPacket mRcvDatagramPacket = new DatagramPacket(mBuffer, mBuffer.length);
                    try {
                        mSocket.receive(mRcvDatagramPacket);
                        Dbug.i(TAG, "mSocket.receive...");
                        String ip;
                        if (mRcvDatagramPacket.getAddress() != null) {
                            ip = mRcvDatagramPacket.getAddress().getHostAddress();
                            if (mRcvDatagramPacket.getData() != null && mRcvDatagramPacket.getData().length > 0) {
                                String mMsg = new String(mRcvDatagramPacket.getData()).trim();
                                byte[] data = mRcvDatagramPacket.getData();
                                // bytes 4 and 5 go in swapped order to BufChangeHex.bytesToInt to
                                // give the payload length. The XOR covers bytes 3 through length+5
                                // and must equal byte length+6, and byte 2 is not checked. For the
                                // default 0x64 frame the length is 1, so bytes 3 to 6 XOR to 0x64,
                                // which equals byte 7.
                                if (data[0] == 0x46 && data[1] == 0x48) {
                                    byte number[] = new byte[1];
                                    byte check[] = new byte[1];
                                    number[0] = 0;
                                    byte[] name = {data[5], data[4]};
                                    int datalength = BufChangeHex.bytesToInt(name);
                                    // Keeps the check byte inside the 80-byte buffer, so lengths
                                    // above 73 are dropped without notice. A failed XOR match is
                                    // dropped without notice as well.
                                    if (datalength + 6 < data.length) {
                                    for (int i = 0; i < datalength + 3; i++) {
                                        number[0] ^= data[i + 3]&0xff;
                                    }
                                        check[0] = data[datalength + 6];
                                        if (number[0] == data[datalength + 6]) {
                                            notifyGpsResult(data);
                                        }
                                    }else{
                                        continue;
                                    }
                                } else if (data[0] == (byte) 0x99) {
                                    // Frames starting with 0x99 are forwarded before any length or
                                    // sum is examined. Frames with any other first byte are also
                                    // forwarded unchanged.
                                    notifyGpsResult(data);
                                    int datalength = BufChangeHex.byteToInt(data[3], data[2]);
                                    if (datalength >= 0 && datalength + 4 < data.length) {
                                        byte number = 0;
                                        for (int i = 4; i < datalength + 4; i++) {
                                            number += data[i];
                                        }
                                        if (number == data[datalength + 4]) {
                                        }
                                    }
                                } else {
                                    notifyGpsResult(data);
                                }
                            }
                        }
                    } catch (IOException e) {
                        // Each IOException is reported to listeners; the loop then continues for
                        // as long as the thread flag is still set.
                        e.printStackTrace();
                        notifyGpsErrorEvent(ERROR_NETWORK_EXCEPTION, e.getMessage());
                    }
                } else {
                    // Without a socket, the thread reports ERROR_UDP_UNINIT once and leaves the
                    // loop.
                    Dlog.i(TAG,"mSocket == null...");
                    notifyGpsErrorEvent(ERROR_UDP_UNINIT, code2Msg(ERROR_UDP_UNINIT));
                    break;
                }
            }
            // Marks the thread as dead so that startRecvThread will create a new one.
            isThreadAlive = false;
        }

        /**
         * Returns 0 for null, for an empty string, or for text that Integer.valueOf cannot parse.
         */
        private int string2Int(String obj) {
            int value = 0;
            if (obj != null && obj.length() > 0) {
                try {
                    value = Integer.valueOf(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                    value = 0;
                }
            }
            return value;
        }
    }

    /**
     * Maps the three error codes to fixed texts and returns an empty string for any other code.
     */
    private String code2Msg(int code){
        String msg = "";
        switch(code){
            case ERROR_UDP_UNINIT:
                msg = "udp socket init failed.";
                break;
            case ERROR_NETWORK_EXCEPTION:
                msg = "network error.";
                break;
            case ERROR_DATA_EXCEPTION:
                msg = "receive data is error.";
                break;
            default:
                break;
        }
        return msg;
    }




    /**
     * Static baselines shared by all getNetSpeed calls; each call replaces them with its own
     * readings.
     */
    private static long lastTotalRxBytes = 0;
    private static long lastTimeStamp = 0;

    /**
     * Returns 0 when per-UID statistics are unsupported. Otherwise it returns total received bytes
     * minus mobile received bytes for the whole device, not for this app alone.
     */
    private static long getTotalRxBytes(Context mContext) {
        return TrafficStats.getUidRxBytes(mContext.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : Math.abs((TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes()));
    }

    /**
     * Speed is the byte difference times 1000 divided by the milliseconds since the last call. For
     * example, 50000 bytes over 500 ms gives 100000 bytes per second, which
     * Formatter.formatFileSize renders before "/s" is appended.
     */
    public static String getNetSpeed(Context mContext) {
        //统计RxBytes
        long nowTotalRxBytes = getTotalRxBytes(mContext);
        //系统当前时间
        long nowTimeStamp = System.currentTimeMillis();
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        return String.valueOf(Formatter.formatFileSize(mContext, speed) + "/s");
    }

    /**
     * Layout: two header bytes, byte 2, command 0x64, a two-byte length of 1 with the low byte
     * first, a one-byte payload, and an XOR check. The check is 0x64^0x01^0x00^0x01 = 0x64, the
     * same rule the receive side verifies.
     */
    private byte[] packageGpsMessage() {
        byte[] sendMsg = new byte[8];
        sendMsg[0] = (byte) 0x46; //"F"
        sendMsg[1] = (byte) 0x48; //"H"
        sendMsg[2] = (byte) 0x3c; //"<"
        sendMsg[3] = (byte) 0x64; //"d"
        sendMsg[4] = (byte) 0x01;
        sendMsg[5] = (byte) 0x00;
        sendMsg[6] = (byte) 0x01;
        sendMsg[7] = (byte)((byte)(sendMsg[3]^ sendMsg[4]^ sendMsg[5]^ sendMsg[6]) &0xff);
        return sendMsg;
    }

    /**
     * Command 0x6A carries a four-byte payload of 0x80 values. The four 0x80 bytes cancel in the
     * XOR, so the check byte is 0x6A^0x04 = 0x6E.
     */
    private byte[] packageRocker() {
        byte[] sendMsg = new byte[11];
        sendMsg[0] = (byte) 0x46; //"F"
        sendMsg[1] = (byte) 0x48; //"H"
        sendMsg[2] = (byte) 0x3c; //"<"
        sendMsg[3] = (byte) 0x6A; //"j"
        sendMsg[4] = (byte) 0x04;
        sendMsg[5] = (byte) 0x00;
        sendMsg[6] = (byte) 0x80; //横向
        sendMsg[7] = (byte) 0x80; //纵向
        sendMsg[8] = (byte) 0x80; //速度
        sendMsg[9] = (byte) 0x80; //补零
        sendMsg[10] = (byte)((byte)(sendMsg[3]^ sendMsg[4]^ sendMsg[5]^ sendMsg[6]^ sendMsg[7]^ sendMsg[8]^ sendMsg[9]) &0xff);
        return sendMsg;
    }
}
