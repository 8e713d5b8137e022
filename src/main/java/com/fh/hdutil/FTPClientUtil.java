package com.fh.hdutil;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.fh.util.Dbug;
import com.fh.util.FTPLoginInfo;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamAdapter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads a firmware image from the app's assets to the device's FTP server. The server and
 * account are the ones last given to setLoginInfo (FtpHandlerThread does so from the
 * FTPLoginInfo it is handed); until then, the device's own server: its address
 * (AppUtils.getConnectedWifiMacAddress), port 21 and the account the home screen uses.
 */
public class FTPClientUtil {
    private static final String TAG = "FTPClientUtil";
    /**
     * Progress message: arg1 = percent sent, arg2 = 0.
     */
    private static final int MSG_UPLOAD_PROGRESS = 261;
    private static final int TIMEOUT_MS = 10 * 1000;

    private static FTPClientUtil instance;
    private FTPLoginInfo loginInfo;

    private FTPClientUtil() {
    }

    public static synchronized FTPClientUtil getInstance() {
        if (instance == null) {
            instance = new FTPClientUtil();
        }
        return instance;
    }

    public synchronized void setLoginInfo(FTPLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    /**
     * Sends the asset named file into the remote directory dir ("" for the login directory),
     * in binary mode. Blocks until done; true when the server confirmed the whole file. The
     * handler, when not null, gets MSG_UPLOAD_PROGRESS messages while the file goes out.
     */
    public synchronized boolean uploadFile(String file, String dir, final Handler handler, Context context) {
        FTPLoginInfo loginInfo = this.loginInfo != null ? this.loginInfo : new FTPLoginInfo(
                AppUtils.getConnectedWifiMacAddress(context), 21, "FTPX", "FTP_PASSWORD");
        if (TextUtils.isEmpty(loginInfo.getHost())) {
            Dbug.e(TAG, "no FTP login");
            return false;
        }
        FTPClient ftpClient = new FTPClient();
        ftpClient.setConnectTimeout(TIMEOUT_MS);
        ftpClient.setDefaultTimeout(TIMEOUT_MS);
        try (InputStream in = context.getAssets().open(file)) {
            final long total = in.available();
            ftpClient.connect(loginInfo.getHost(), loginInfo.getPort());
            if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())
                    || !ftpClient.login(loginInfo.getUserName(), loginInfo.getPassword())) {
                Dbug.e(TAG, "FTP login refused: " + ftpClient.getReplyString());
                return false;
            }
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            if (!TextUtils.isEmpty(dir) && !ftpClient.changeWorkingDirectory(dir)) {
                Dbug.e(TAG, "no remote dir " + dir);
                return false;
            }
            ftpClient.setCopyStreamListener(new CopyStreamAdapter() {
                private int lastPercent = -1;

                @Override
                public void bytesTransferred(long totalBytes, int bytes, long streamSize) {
                    int percent = total > 0 ? (int) (totalBytes * 100 / total) : 0;
                    if (handler != null && percent != lastPercent) {
                        lastPercent = percent;
                        handler.obtainMessage(MSG_UPLOAD_PROGRESS, percent, 0).sendToTarget();
                    }
                }
            });
            boolean ok = ftpClient.storeFile(file, in);
            Dbug.i(TAG, "upload " + file + ": " + ok + " " + ftpClient.getReplyString());
            ftpClient.logout();
            return ok;
        } catch (IOException e) {
            Dbug.e(TAG, "upload " + file + " failed: " + e);
            return false;
        } finally {
            if (ftpClient.isConnected()) {
                try {
                    ftpClient.disconnect();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
