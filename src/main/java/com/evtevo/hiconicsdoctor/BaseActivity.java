/*
 * Shared base activity: subclasses get a title-less window, short toast helpers, a null-safe list
 * check, and back and next handlers for views.
 */
package com.evtevo.hiconicsdoctor;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.util.List;

public class BaseActivity extends FragmentActivity {
	/**
	 * Taken from the runtime class, so each subclass gets its own name rather than "BaseActivity".
	 */
	protected String simpleName = this.getClass().getSimpleName();

	public void showMessage(int stringId) {
		Toast.makeText(BaseActivity.this, stringId, Toast.LENGTH_SHORT).show();
	}

	public boolean hasItems(List list) {
		// A null list and an empty list both give false.
		return list != null && list.size() > 0;
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();

	}

	public void goBack(View view) {
		onBackPressed();
	}

	public void goNext(View view) {
		showToast("自定义跳转页面");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar is removed before any subclass content is set, because subclasses call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
