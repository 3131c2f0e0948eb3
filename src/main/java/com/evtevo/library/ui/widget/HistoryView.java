/*
 * Shows a search history list whose entries are stored through SPUtils under one key as a
 * comma-terminated string, oldest first, such as "a,b,". At construction the view reads and
 * reverses that string so the newest entry sits at the top. Adding an entry, removing one, and
 * clearing all each keep the in-memory list and the stored string in step. Tapping an entry
 * searches with it only after setOnSearchListener has supplied the listener, edit field and root
 * view together.
 */
package com.evtevo.library.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevo.library.base.BaseViewHolder;
import com.evtevo.library.base.CommonAdapter;
import com.evtevo.library.handler.TopBarHandler;
import com.evtevo.library.ui.widget.listener.OnSearchListener;
import com.evtevo.framework.util.KeyBoardUtils;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.y.library.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HistoryView extends LinearLayout {
    /**
     * Preference key holding the comma-terminated history string.
     */
    public static final String dataKey = "HistoryKey";
    /**
     * Newest-first entries; the adapter is built on this same list, so changes show after
     * notifyDataSetChanged.
     */
    private List<String> data;
    private Context context;
    private CommonAdapter<String> mAdapter;
    private OnSearchListener onSearchListener;
    private ClearEditText clearEditText;
    private View rootView;


    public HistoryView(Context context) {
        this(context, null);
    }

    public HistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(final Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        String result = (String) SPUtils.get(context, dataKey, "");
        data = parse(result);
        // Storage holds the oldest entry first, so reversing puts the latest search at row 0,
        // matching add's insert at index 0.
        Collections.reverse(data);//翻转
        View view = LayoutInflater.from(context).inflate(R.layout.view_history, this);
        View tvHistoryClearAll = view.findViewById(R.id.idTvHistoryClearAll);
        mAdapter = new CommonAdapter<String>(data, R.layout.item_history) {
            @Override
            public void convert(BaseViewHolder baseViewHolder, final int position, String s) {
                // Reads the entry from data by position rather than from s; the text tap handler
                // reads data again when clicked.
                final String item = HistoryView.this.data.get(position);
                baseViewHolder.getView(R.id.idIvHistoryClear).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the value captured when the row was bound plus its position, so
                        // storage removal goes by value and list removal by index.
                        HistoryView.this.remove(item, position);
                    }
                });
                baseViewHolder.getView(R.id.idTvHistoryContext).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps do nothing until setOnSearchListener runs; that call also sets
                        // clearEditText and rootView, which the steps below use.
                        if (HistoryView.this.onSearchListener != null) {
                            Log.d("test", "onSearchListener");
                            KeyBoardUtils.closeKeybord(HistoryView.this.clearEditText, context);
                            // Order: close the keyboard, record the entry in the top bar history,
                            // close the history panel, run the search, then put the text into the
                            // edit field.
                            TopBarHandler.addHistoryData(HistoryView.this.rootView, HistoryView.this.data.get(position));
                            TopBarHandler.closeHistory(HistoryView.this.rootView);//关闭
                            HistoryView.this.onSearchListener.onSearch(HistoryView.this.data.get(position));
                            HistoryView.this.clearEditText.setText(HistoryView.this.data.get(position));
                        }
                    }
                });
                ((TextView) baseViewHolder.getView(R.id.idTvHistoryContext)).setText(item);
            }
        };
        tvHistoryClearAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAll();
            }
        });
        ListView mListView = (ListView) view.findViewById(R.id.idLvHistory);
        mListView.setAdapter(mAdapter);
    }

    private void remove(String item, int position) {
        String result = (String) SPUtils.get(context, dataKey, "");
        // With nothing stored, returns before touching the list, so the row stays on screen.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        // contains is a substring test, so it can pass when no whole entry equals item; removeAll
        // then drops nothing and the same entries are written back.
        if (result.contains(item)) {
            // Every stored entry equal to item is removed. Duplicates therefore vanish from
            // storage, but only one row leaves the list.
            List<String> entries = parse(result);
            entries.removeAll(Collections.singleton(item));
            // Rejoins with a trailing comma to keep the stored format: stored "a,b,a," with item a
            // leaves [b], which is written as "b,", and an empty list is written as an empty
            // string.
            result = entries.isEmpty() ? "" : TextUtils.join(",", entries) + ",";
            result = result.trim();
            SPUtils.put(context, dataKey, result);
        }
        // The list row is removed by position whether or not the stored string contained item.
        data.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    private void removeAll() {
        SPUtils.put(context, dataKey, "");
        data.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends to the end of storage but inserts at list index 0: stored "a,b," plus c gives
     * "a,b,c," and a list of [c, b, a]. Duplicates are not checked.
     */
    public void add(String value) {
        String result = (String) SPUtils.get(context, dataKey, "");
        result += value + ",";
        SPUtils.put(context, dataKey, result);
        data.add(0, value);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * split drops trailing empty strings, so "a,b," yields [a, b]; copying into an ArrayList lets
     * remove, add and clear work, which the fixed-size Arrays.asList view would refuse.
     */
    private List<String> parse(String result) {
        if (TextUtils.isEmpty(result)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(result.split(",")));
    }

    public OnSearchListener getOnSearchListener() {
        return onSearchListener;
    }

    /**
     * Sets all three references together; the tap handler uses each of them, and rootView is what
     * TopBarHandler acts on.
     */
    public void setOnSearchListener(OnSearchListener onSearchListener, ClearEditText clearEditText, View rootView) {
        this.onSearchListener = onSearchListener;
        this.clearEditText = clearEditText;
        this.rootView = rootView;
    }

}
