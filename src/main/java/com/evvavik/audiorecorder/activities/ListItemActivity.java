/*
 * Shows stored recordings as a list grouped under date headings, and lets the user narrow it with
 * a search box in the toolbar. init opens the database manager, and onDestroy closes it. Each
 * resume reruns the current query through searchResume. That method clears the shared m_list,
 * turns each cursor row into a RecordFileInfo, inserts an ItemSection whenever the date changes,
 * and passes the list to listUpdate, which builds a fresh adapter. Submitting a search does the
 * same grouping on the search result and stores the query, so the next resume repeats it.
 */
package com.evvavik.audiorecorder.activities;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evvavik.audiorecorder.Adapter.RecordListItemAdapter;
import com.evvavik.audiorecorder.Apps;
import com.evvavik.audiorecorder.Data.DBManager;
import com.evvavik.audiorecorder.Data.ItemSection;
import com.evvavik.audiorecorder.Data.RecordFileInfo;
import com.evvavik.audiorecorder.R;
import com.evvavik.audiorecorder.utils.DividerItemDecoration;
import com.evvavik.audiorecorder.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ListItemActivity extends AppCompatActivity {

    private DBManager m_DBManager;
    private RecyclerView m_recyclerView;
    private RecordListItemAdapter m_RecFile;
    /**
     * Raw list mixing ItemSection headings and RecordFileInfo rows in display order; it is cleared
     * and refilled on each query, and the same object is handed to the adapter.
     */
    private ArrayList m_list;
    private Toolbar m_toolbar;
    private List<String> m_subList;
    private Context m_Context;
    /**
     * Current query: the value "전체" means show every item, and any other value is passed to
     * getRecBySearch.
     */
    private String m_allStr;
    private LinearLayoutManager m_linearLayoutManager;
    private SearchView m_searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        m_Context = this;
        init();
    }

    private void init()
    {
        // Starts as the all-items marker, so the first onResume loads the whole list.
        m_allStr = "전체";
        // db manager 생성
        m_DBManager = new DBManager(this);
        // Stays open for the activity's lifetime; onDestroy closes it.
        m_DBManager.open();

        m_list = new ArrayList();

        // The application context must be an Apps instance, or this cast throws
        // ClassCastException.
        Apps apps = (Apps)(getApplicationContext());
        List<String> subjects = apps.getList();

        // Holds "전체" first, then the application's subjects in their original order.
        m_subList = new ArrayList<>();
        m_subList.add("전체");
        for (int i=0; i < subjects.size(); i++) {
            m_subList.add(subjects.get(i));
        }

        m_toolbar = (Toolbar) findViewById(R.id.toolbar);
        m_toolbar.setBackgroundResource(R.color.color_main);
        setSupportActionBar(m_toolbar);

        m_recyclerView = (RecyclerView) findViewById(R.id.listView);
    }

    private void listUpdate(ArrayList v){
        // recycler view 설정 함수
        m_recyclerView.setHasFixedSize(false);
        // A new adapter is built on every call over the same list object v, and this activity is
        // passed in as well.
        m_RecFile = new RecordListItemAdapter(m_Context, v, m_DBManager,getFragmentManager(), this);
        m_linearLayoutManager = new LinearLayoutManager(m_Context);
        m_recyclerView.setLayoutManager(m_linearLayoutManager );
        m_recyclerView.setAdapter(m_RecFile);
        m_recyclerView.setBackgroundColor(getResources().getColor(R.color.color_white));

        m_recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // 아이템의 구분선 설정
        DividerItemDecoration itemDecorator = new DividerItemDecoration(m_Context);
        m_recyclerView.addItemDecoration(itemDecorator);

        // 아이템 터치시 settings selectable item view 보이게 하는함수
        Apps.addExpandableFeatures(m_recyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt from the database each time the activity comes back to the
        // foreground, using the last stored query.
        searchResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_DBManager.close();
    }

    private void searchResume()
    {
        Cursor cursor;
        if (m_allStr.equals("전체")) cursor = m_DBManager.getAllItem();
        else cursor = m_DBManager.getRecBySearch(m_allStr);

        // 리스트 초기화
        m_list.clear();

        // 커서를 list 에 add
        String prevDate = "temp";
        // Example: rows dated A, A, B give heading A, row, row, heading B, row; if A is today, the
        // first heading reads "Today" instead of the date.
        while (cursor.moveToNext()) {
            RecordFileInfo item = new RecordFileInfo();

            // Cursor column order is 0 id, 1 date, 2 time, 3 size, 4 title, 5 sName, 6 path; changing the
            // query column order breaks every one of these reads.
            item.setsName(cursor.getString(5));
            item.setRecTime(cursor.getInt(2));
            item.setSize(cursor.getDouble(3));
            item.setRecDate(cursor.getString(1));
            item.setrName(cursor.getString(4));
            item.setPath(cursor.getString(6));
            item.setRId(cursor.getInt(0));

            // 날짜 변경시 Item 들중 해당 날짜를 알려주는 item 생성
            if (!item.getRecDate().equals(prevDate) || m_list.size() == 0)
            {
                // 오늘 날짜 생성시
                if (m_list.size() == 0 && Utils.isToday(item.getRecDate()) == true)
                    m_list.add(new ItemSection(0, "Today"));

                else {
                    m_list.add(new ItemSection(0, item.getRecDate()));
                }
                prevDate = item.getRecDate();

            }

            // 리스트에 해당하는 아이템 add
            m_list.add(item);
        }
        // Closed before the list is shown, because the adapter works from m_list and not from the
        // cursor.
        cursor.close();
        listUpdate(m_list);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_record_list, menu);
        // The search widget is the action view of menu_search in menu_record_list.
        m_searchView = (SearchView)menu.findItem(R.id.menu_search).getActionView();
        m_searchView.setQueryHint(m_Context.getResources().getString(R.string.str_input_file_name));
        m_searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // 검색어로 조회한 결과로 리스트를 다시 구성
                m_allStr = query;
                // Runs the search directly, without the "전체" check from searchResume, so a
                // query of "전체" is treated as a search term here.
                Cursor cursor = m_DBManager.getRecBySearch(query);
                // Clears the same list object that the current adapter holds, before refilling it.
                m_list.clear();

                // 커서를 list 에 add
                String prevDate = "temp";
                // Reads the same column positions as searchResume: 0 id, 1 date, 2 time, 3 size, 4
                // title, 5 sName, 6 path.
                while (cursor.moveToNext()) {
                    RecordFileInfo item = new RecordFileInfo();
                    item.setsName(cursor.getString(5));
                    item.setRecTime(cursor.getInt(2));
                    item.setSize(cursor.getDouble(3));
                    item.setRecDate(cursor.getString(1));
                    item.setrName(cursor.getString(4));
                    item.setPath(cursor.getString(6));
                    item.setRId(cursor.getInt(0));
                    // Same grouping rule as in searchResume: a date heading before each new
                    // date and before the first item.
                    if (!item.getRecDate().equals(prevDate) || m_list.size() == 0) {
                        // 오늘 날짜 생성시
                        if (m_list.size() == 0 && Utils.isToday(item.getRecDate()) == true) {
                            m_list.add(new ItemSection(0, "Today"));
                        } else {
                            m_list.add(new ItemSection(0, item.getRecDate()));
                        }
                        prevDate = item.getRecDate();


                    }
                    m_list.add(item);
                }
                cursor.close();
                listUpdate(m_list);
                // Returning false lets SearchView carry on with its default handling of the
                // submit.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // No filtering happens while typing; the list changes only when a query is
                // submitted.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_record)
        {
            // The record menu item closes this screen; the call still falls through to the
            // superclass below.
            startMainActivity();
        }

        return super.onOptionsItemSelected(item);
    }

    public void getDialogValue(ArrayList v)
    {
        // Swaps in an adapter over v and keeps the layout manager and decorations set by
        // listUpdate; m_list and m_allStr stay unchanged, so the next resume rebuilds from the
        // last query.
        m_RecFile = new RecordListItemAdapter(m_Context, v, m_DBManager, getFragmentManager(),this);

        // 리스트에 어답터를 적용하는 부분
        m_recyclerView.setAdapter(m_RecFile);
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the record menu item and finishes this activity.
        startMainActivity();
    }

    private void startMainActivity()
    {
        finish();
    }
}
