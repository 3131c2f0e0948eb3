/*
 * Callback that receives the keyword a search widget hands over.
 */
package com.evtevo.library.ui.widget.listener;

public interface  OnSearchListener {
    public void onSearch(String keyword);
}
