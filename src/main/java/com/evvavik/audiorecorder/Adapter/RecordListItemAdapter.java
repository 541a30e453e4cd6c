/*
 * Shows a sectioned list of recordings in a RecyclerView, where entries of type 0 are headers and
 * entries of type 1 are recordings. getItemViewType passes each entry's type on, so
 * onCreateViewHolder builds the matching holder and onBindViewHolder casts to the matching class.
 * A tap plays the recording through Utils.playMedia. A long press opens a dialog whose buttons
 * share the file, open RecordInfoFragment to edit the entry, or ask for confirmation and then
 * delete it from DBManager and from the shared list. The modify and delete handlers use the
 * position captured at bind time.
 */
package com.evvavik.audiorecorder.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvavik.audiorecorder.Data.DBManager;
import com.evvavik.audiorecorder.Data.ItemSection;
import com.evvavik.audiorecorder.Data.RecordFileInfo;
import com.evvavik.audiorecorder.R;
import com.evvavik.audiorecorder.utils.Utils;
import com.evvavik.audiorecorder.view.RecordInfoFragment;

import java.util.ArrayList;

public class RecordListItemAdapter extends RecyclerView.Adapter<RecordListItemAdapter.ListItemViewHolder> {

    /**
     * A raw list holding RecordListItem subclasses: ItemSection for headers and RecordFileInfo for
     * recordings. It is shared with RecordInfoFragment, which receives it on modify.
     */
    private ArrayList m_data;
    private LayoutInflater m_Inflate;
    private Context m_ctx;
    /**
     * Used to look up the stored path for sharing and to delete the recording's row.
     */
    private DBManager m_DBManager;
    /**
     * Child fragment manager through which the edit fragment is shown.
     */
    private FragmentManager m_fragmentManager;
    /**
     * Owner of the option and delete dialogs; the constructor's context is used for toasts,
     * strings and playback.
     */
    private Activity m_activity;

    public class ListItemViewHolder extends RecyclerView.ViewHolder {
        public ListItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ListChildViewHolder extends ListItemViewHolder {

        public TextView m_child_title;
        public TextView m_child_runTime;
        public TextView m_child_date;

        public ListChildViewHolder(View itemView) {

            super(itemView);

            m_child_title = (TextView) itemView.findViewById(R.id.list_title);
            m_child_runTime = (TextView) itemView.findViewById(R.id.list_runtime);
            m_child_date = (TextView) itemView.findViewById(R.id.list_recordtime);
        }
    }

    /**
     * Header row holder; on bind only the title is filled and the number view is cleared.
     */
    public class ListHeaderViewHolder extends ListItemViewHolder {

        public TextView m_header_title;
        public TextView m_header_number;

        public ListHeaderViewHolder(View itemView) {

            super(itemView);

            m_header_title = (TextView) itemView.findViewById(R.id.textSeparator);
            m_header_number = (TextView) itemView.findViewById(R.id.textNumber);
        }
    }

    public RecordListItemAdapter(Context c, ArrayList data, DBManager dbManager, FragmentManager childFragmentManager, Activity activity) {

        m_ctx = c;
        m_data = data;
        m_Inflate = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        m_DBManager = dbManager;
        m_fragmentManager = childFragmentManager;
        m_activity = activity;
    }

    /**
     * Maps the view type from getItemViewType to a layout: 0 gives a header, 1 a recording row,
     * and any other value returns null.
     */
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View mView;
        ListItemViewHolder mViewHolder;

        switch (viewType) {

            case 0:
                mView = m_Inflate.inflate(R.layout.listview_date, parent, false);
                mViewHolder = new ListHeaderViewHolder(mView);
                return mViewHolder;

            case 1:
                // Inflated with no parent, which drops the root's layout params, so the next lines
                // set them: the row fills the list's width and wraps its height. The header case
                // passes the parent instead and keeps its layout's own params.
                mView = m_Inflate.inflate(R.layout.listview_item, null, false);

                ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mView.setLayoutParams(params);

                mViewHolder = new ListChildViewHolder(mView);
                return mViewHolder;

            default:
                return null;
        }
    }

    public void onBindViewHolder(ListItemViewHolder holder, int position) {

        ItemSection itemSection;
        // Final copy of the position for the handlers below; it keeps its bind-time value until
        // the row is bound again.
        final int x=position;

        RecordListItem listItem = (RecordListItem) m_data.get(position);


        // The casts here must match getItemViewType. A type-0 entry must be an ItemSection, and
        // any other entry a RecordFileInfo.
        if (listItem.getType() == 0) {

            itemSection = (ItemSection) listItem;

            ListHeaderViewHolder vh = (ListHeaderViewHolder) holder;
            vh.m_header_title.setText(itemSection.getTitle());
            vh.m_header_number.setText("");

        } else {

            final RecordFileInfo _childItem = (RecordFileInfo) listItem;

            ListChildViewHolder cvh = (ListChildViewHolder) holder;
            cvh.m_child_title.setText(_childItem.getrName());
            cvh.m_child_runTime.setText(Utils.makeTime(_childItem.getRecTime()));
            cvh.m_child_date.setText(_childItem.getRecDate());


            // Handlers are set on every bind, replacing the ones left from the entry this holder
            // showed before.
            cvh.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        Utils.playMedia(m_ctx, _childItem.getPath());
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(m_ctx, R.string.str_no_app, Toast.LENGTH_SHORT).show();
                    }

                }
            });

            cvh.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                // Holds the option dialog so each button can close it. It is assigned by
                // builder.show() at the end of onLongClick, before any button can be tapped.
                AlertDialog _alertDialog;

                @Override
                public boolean onLongClick(View v) {

                    View view = m_Inflate.inflate(R.layout.file_dialog, null);

                    view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The path is read again from the database by record id, not taken
                            // from the bound entry.
                            String path = m_DBManager.getRecFile(_childItem.getRId()).getPath();
                            Utils.sharedMedia(m_ctx, path);
                            _alertDialog.dismiss();
                        }
                    });

                    view.findViewById(R.id.modify).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Hands the fragment the entry, the shared list and the bound
                            // position, then shows it as a dialog through the child fragment
                            // manager.
                            RecordInfoFragment fragment = RecordInfoFragment.newInstanceForList(4, _childItem,m_data, x);
                            fragment.setStyle(R.style.Theme_Dialog_Transparent, R.style.Theme_Dialog_Transparent);
                            fragment.show(m_fragmentManager, "TAG");

                            _alertDialog.dismiss();

                        }
                    });

                    view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            AlertDialog.Builder delete_builder = new AlertDialog.Builder(m_activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

                            // With setCancelable(false), the confirmation closes only through its
                            // two buttons.
                            delete_builder.setMessage(m_ctx.getResources().getString(R.string.str_record_delete))
                                    .setCancelable(false)
                                    .setPositiveButton(m_ctx.getResources().getString(R.string.str_record_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // Deletes the database row, then removes the entry at
                                            // the bound position; notifyDataSetChanged rebinds
                                            // every row, so the positions the handlers captured
                                            // are taken afresh.
                                            m_DBManager.deleteRecFile(_childItem.getRId());
                                            m_data.remove(x);
                                            notifyDataSetChanged();

                                        }
                                    })
                                    .setNegativeButton(m_ctx.getResources().getString(R.string.str_record_no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alert = delete_builder.create();
                            alert.show();

                            // The option dialog closes as soon as the confirmation appears,
                            // leaving only the confirmation on screen.
                            _alertDialog.dismiss();
                        }
                    });

                    AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
                    builder.setTitle("");
                    builder.setView(view);
                    _alertDialog = builder.show();
                    // Returning true consumes the long press, so no tap follows it.
                    return true;
                }
            });

        }

    }

    /**
     * Each entry's own type code is used as the view type, so the list must hold only
     * RecordListItem subclasses whose type is 0 or 1.
     */
    public int getItemViewType(int position) {

        RecordListItem item = (RecordListItem) m_data.get(position);
        return item.getType();
    }

    public int getItemCount() {

        return m_data.size();
    }
}
