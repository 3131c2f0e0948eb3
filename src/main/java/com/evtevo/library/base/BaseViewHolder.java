/*
 * Row holder for list adapters: get creates the row and its holder once, stores the holder in the
 * row's tag, and returns it again for recycled rows, while getView looks up each found child id
 * only once per row.
 */
package com.evtevo.library.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one list row and caches the views looked up in it by id.
 */
public class BaseViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private BaseViewHolder(ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * A non-null convertView must have come from this class, since its tag is cast back to
     * BaseViewHolder.
     */
    public static BaseViewHolder get(View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new BaseViewHolder(parent, layoutId);
        }
        return (BaseViewHolder) convertView.getTag();
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public View getConvertView() {
        return convertView;
    }
}
