/*
 * A list row describing one stored recording (id, two names, date, path, duration and size),
 * filled by ListItemActivity one setter at a time from a database cursor row.
 */
package com.evvavik.audiorecorder.Data;

import com.evvavik.audiorecorder.Adapter.RecordListItem;

public class RecordFileInfo extends RecordListItem {
    private int m_rId;
    private String m_sName;
    private String m_recDate;   // 녹음 날짜
    private String m_rName;     // 녹음 제목
    private String m_path;          // 녹음 경로
    /**
     * Read from cursor column 2 as an integer.
     */
    private int m_recTime;      // 녹음 시간
    /**
     * Read from cursor column 3 as a double.
     */
    private double m_size;      // 사이즈

    public RecordFileInfo() {
        super();
        // Type 1 marks a recording row, set apart from the type-0 date headings that
        // ListItemActivity inserts between rows.
        m_type = 1;
    }

    public String getsName() {
        return m_sName;
    }

    public void setsName(String name) {
        this.m_sName = name;
    }

    public int getRId() {
        return m_rId;
    }

    public void setRId(int id) {
        this.m_rId = id;
    }

    public String getRecDate() {
        return m_recDate;
    }

    public void setRecDate(String date) {
        this.m_recDate = date;
    }

    public int getRecTime() {
        return m_recTime;
    }

    public void setRecTime(int time) {
        this.m_recTime = time;
    }

    public double getSize() {
        return m_size;
    }

    public void setSize(double size) {
        this.m_size = size;
    }

    public String getrName() {
        return m_rName;
    }

    public void setrName(String rName) {
        this.m_rName = rName;
    }

    public String getPath() {
        return m_path;
    }

    public void setPath(String path) {
        this.m_path = path;
    }
}
