package com.cysania.bean;

/**
 * One job for {@link com.task.MediaTask}: the device file and what to do with it
 * (op 163 download, 164 delete).
 */
public class MediaTaskInfo {
    private FileInfo info;
    private int op;

    public FileInfo getInfo() {
        return info;
    }

    public void setInfo(FileInfo info) {
        this.info = info;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }
}
