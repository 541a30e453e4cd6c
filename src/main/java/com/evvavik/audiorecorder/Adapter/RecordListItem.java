/*
 * Base for list entries; the adapter reads m_type to choose a header or a recording row.
 */
package com.evvavik.audiorecorder.Adapter;

public class RecordListItem {

    public int m_type;

    public int getType(){

        return m_type;
    }

}
