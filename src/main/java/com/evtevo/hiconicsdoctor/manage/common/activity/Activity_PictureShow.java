/*
 * Shows a full-screen pager of images whose URLs come from the "pictures" extra, with a page
 * counter. The "position" extra is a parallel list that gives each page an outside index. At start
 * the "selection" extra is mapped to a page with indexOf, each page change maps back, and goBack
 * returns the current outside index as the "selection" result. MyAdapter builds pages on demand,
 * and tapping an image or pressing back ends the screen the same way.
 */
package com.evtevo.hiconicsdoctor.manage.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.common.widget.MutilTouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 显示大图activity，可以切换图片
 * 
 */
public class Activity_PictureShow extends BaseActivity {
	private ArrayList<String> pics = null;
	/**
	 * Must have the same length and order as pics; entry i is the index reported for page i.
	 */
	private ArrayList<Integer> positions = null;
	private ViewPager viewPager;
	/**
	 * An outside index (an entry of positions), not a page number.
	 */
	private int selection = 0;
	private TextView page;

	private RelativeLayout titleTable;
	private TranslateAnimation titleAnim;
	private boolean visible = true;
	private boolean isRunning = false;
	private int time = 250;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.picture_show);
		Intent intent = getIntent();
		pics = intent.getStringArrayListExtra("pictures");
		positions = intent.getIntegerArrayListExtra("position");
		selection = intent.getIntExtra("selection", 0);

		titleTable = (RelativeLayout) findViewById(R.id.picture_show_title);

		page = (TextView) findViewById(R.id.picture_page);
		// For example, positions [2, 5, 7] with selection 5 gives page 1, and the counter gets 2
		// and 3.
		int item = positions.indexOf(selection);
		viewPager = (ViewPager) findViewById(R.id.pictures);
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		viewPager.setCurrentItem(item);
		page.setText(getString(R.string.picture_page, item+1,pics.size()));
		// The title bar starts hidden.
		titleTable.setVisibility(View.GONE);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {

		// Back goes through goBack, so the current selection is returned with RESULT_OK rather
		// than a cancelled result.
		goBack(null);

	}

	@Override
	public void goBack(View view) {
		Intent intent = new Intent();
		intent.putExtra("selection", selection);
		setResult(RESULT_OK, intent);
		finish();
	}

	private class MyAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			// With no "pictures" extra there are zero pages.
			return pics != null ? pics.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A new ImageView is built for each instantiation and added to the pager; the view
			// itself is the page key, so isViewFromObject compares by identity.
			return getView(container, position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null stores no adapter state.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		private Object getView(View container, int position) {
			ImageView imageView = new ImageView(mActivity);
			// CENTER_INSIDE scales large images down to fit without cropping and leaves small ones
			// at their own size.
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// ImageLoader fills the view once the image at this URL is loaded.
			ImageLoader.getInstance().displayImage(pics.get(position), imageView);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goBack(null);
				}
			});
			((ViewPager) container).addView(imageView);
			return imageView;
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Maps the page back to its outside index so that goBack reports it.
			selection = positions.get(position);
			page.setText(getString(R.string.picture_page, position+1,pics.size()));
		}

		@SuppressWarnings("unused")
		private void resetImage(int index) {
			// Returns the previous and next children to their normal state, skipping the side that
			// does not exist at the first or last index; children are cast to MutilTouchImageView.
			if (index > 0) {
				View last = viewPager.getChildAt(index - 1);
				if (last != null) {
					((MutilTouchImageView) last).setNormal();
				}
			}
			if (index < pics.size() - 1) {
				View next = viewPager.getChildAt(index + 1);
				if (next != null) {
					((MutilTouchImageView) next).setNormal();
				}
			}
		}
	}

}
