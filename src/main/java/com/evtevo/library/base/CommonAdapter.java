/*
 * Generic BaseAdapter base: getView gets a row holder from BaseViewHolder for the fixed layout and
 * passes it, the position and the item to the subclass's convert, which fills the row.
 */
package com.evtevo.library.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items, each row inflated from one layout; subclasses fill a row in
 * convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    /**
     * Protected and held by reference, so subclasses may swap or edit it; a null list counts as
     * empty.
     */
    protected List<T> data;
    private final int layoutId;

    public CommonAdapter(List<T> data, int layoutId) {
        this.data = data;
        this.layoutId = layoutId;
    }

    public abstract void convert(BaseViewHolder baseViewHolder, int position, T t);

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder = BaseViewHolder.get(convertView, parent, layoutId);
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }
}
