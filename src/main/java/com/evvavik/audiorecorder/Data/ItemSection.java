/*
 * A list row holding only a type code and a title string; ListItemActivity builds it with type 0
 * as a date heading.
 */
package com.evvavik.audiorecorder.Data;

import com.evvavik.audiorecorder.Adapter.RecordListItem;

public class ItemSection extends RecordListItem {
    private String m_title;       // 날짜 표시 타이틀

    public ItemSection(int type, String title) {
        m_type = type;
        m_title = title;
    }

    public String getTitle() {
        return m_title;
    }
}
