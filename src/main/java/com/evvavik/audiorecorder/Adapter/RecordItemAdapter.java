/*
 * Fills the rows of a list view with saved recordings. getView reuses the row the list hands back
 * or inflates a new one from the layout given to the constructor, then sets the row's title, its
 * run time formatted by Utils.makeTime and its date from the entry at that position.
 */
package com.evvavik.audiorecorder.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvavik.audiorecorder.Data.RecordFileInfo;
import com.evvavik.audiorecorder.R;
import com.evvavik.audiorecorder.utils.Utils;

import java.util.List;

public class RecordItemAdapter extends ArrayAdapter<RecordFileInfo> {

    private int m_resource;
    private LayoutInflater m_Inflater;
    private List<RecordFileInfo> m_data;

    public RecordItemAdapter(Context context, int resource, List<RecordFileInfo> rec_item_list) {

        super(context, resource, rec_item_list);

        m_resource = resource;
        m_data = rec_item_list;
        m_Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {

            // Inflated without a parent, so a row made here gets no layout params from the list at
            // inflate time; a reused row skips this step and only has its text reset.
            v = m_Inflater.inflate(m_resource, null);
        }

        TextView rName = (TextView) v.findViewById(R.id.list_title);
        TextView recTime = (TextView) v.findViewById(R.id.list_runtime);
        TextView recDate = (TextView) v.findViewById(R.id.list_recordtime);

        rName.setText(m_data.get(position).getrName());
        recTime.setText(Utils.makeTime(m_data.get(position).getRecTime()));
        recDate.setText(m_data.get(position).getRecDate());

        return v;
    }

}
