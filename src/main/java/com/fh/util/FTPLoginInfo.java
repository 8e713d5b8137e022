/*
 * Holds the host, port, user name and password for an FTP login; the constructor sets all four
 * values, and the class offers only getters to read them back.
 */
package com.fh.util;

/**
 * Address and account of the device's FTP server.
 */
public class FTPLoginInfo {
    private String host;
    private int port;
    private String userName;
    private String password;

    public FTPLoginInfo(String host, int port, String userName, String password) {
        this.host = host;
        this.port = port;
        this.userName = userName;
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
