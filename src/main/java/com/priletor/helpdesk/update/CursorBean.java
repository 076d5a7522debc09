/*
 * Plain holder for one download record: an id, a title, a file, a status and a time stamp, each
 * with a getter and a setter that does no checks.
 */
package com.priletor.helpdesk.update;

/**
 * 系统下载管理器中的一条下载记录
 */
public class CursorBean {

    private long id;
    private String title;
    private String file;
    /**
     * Stored as given; nothing in this class interprets the status value.
     */
    private int status;
    private long timeStamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
