/*
 * A full-screen pager for browsing picture URLs passed in the starting Intent, with a title bar
 * that slides away or back when an image is tapped. The "position" list gives each pager index an
 * outside position value. "selection" arrives as one of those values and is turned into the pager
 * index to open on. It is updated on every page change and returned as the activity result when
 * the user leaves through back or goBack. The visible and isRunning flags are shared by both title
 * animations, so a tap during a slide is ignored.
 */
package com.evtevo.cdmanager.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.widget.MutilTouchImageView;
import com.evtevo.cdmanager.widget.RemoteImageView;
import com.evtevo.cdmanager.widget.WebImageView;

import java.util.ArrayList;

public class PictureShow extends InheritActivity {
	private ViewPager viewPager;
	
	/**
	 * Parallel to positions: pics.get(i) is the URL shown on page i, and positions.get(i) is the
	 * outside value reported for that page.
	 */
	private ArrayList<String> pics = null;
	private ArrayList<Integer> positions = null;
	/**
	 * Holds an outside position value, not a pager index.
	 */
	private int selection = 0;
	private TextView page;
	private RelativeLayout titleTable;
	private boolean visible = true; // 记录 标题栏 是否 可见
	private boolean isRunning = false; // 记录 动画是否在进行中
	/**
	 * Title slide duration in milliseconds.
	 */
	private int time = 250;
	private TranslateAnimation titleAnim;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.picture_show);	
		Intent intent = this.getIntent();
		pics = intent.getStringArrayListExtra("pictures");
		positions = intent.getIntegerArrayListExtra("position");
		selection = intent.getIntExtra("selection", 0);
		
		titleTable = (RelativeLayout) findViewById(R.id.picture_show_title);
		page = (TextView)findViewById(R.id.picture_page);
		
		// indexOf searches by value. With positions [3, 7, 9] and selection 7, item is 1, so the
		// pager opens on its second page.
		int item = positions.indexOf(selection);
		
		viewPager = (ViewPager)findViewById(R.id.pictures);
		// The adapter is set before setCurrentItem, because the pager ignores a current-item
		// request while it has no adapter to count pages against.
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		viewPager.setCurrentItem(item);
		
		// The label is one-based: item 1 of three pictures reads as page 2 of 3 through the
		// picture_page format.
		page.setText(this.getString(R.string.picture_page, item + 1,
				pics.size()));
	}
	@Override
	public void onBackPressed() {
		// Back goes through goBack so the current selection is returned with RESULT_OK.
		this.goBack(null);
	}
	
	private class MyAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager)arg0).removeView((View)arg2);
		}

		@Override
		public void finishUpdate(View arg0) {
			
		}

		@Override
		public int getCount() {
			return pics != null ? pics.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			return getView(container, position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Holds because getView returns the page view itself as the page's key object.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
			
		}
		
		/**
		 * Adds a remote image to the pager, showing load_img until the URL loads, scaled to fit
		 * without cropping. The returned view is also the key that destroyItem later removes.
		 */
		private Object getView(View container, int position) {
			RemoteImageView imageView = new RemoteImageView(PictureShow.this);
			imageView.setDefaultImage(R.drawable.load_img);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setImageUrl(pics.get(position));
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (visible)
						hideTitle();
					else
						showTitle();
				}
			});
			((ViewPager)container).addView(imageView);
			return imageView;
		}

		/**
		 * Like getView, but builds a zoomable view whose base is reset to each bitmap once it has
		 * downloaded.
		 */
		private Object getViewWithZoom(View container, int position) {
			MutilTouchImageView imageView = new MutilTouchImageView(
					PictureShow.this);
			imageView.setOnDownLoadedListener(new WebImageView.OnDownLoadedListener() {

				@Override
				public void onDownLoaded(View view, Bitmap bitmap) {
					((MutilTouchImageView) view).setImageRotateBitmapResetBase(
							bitmap, true, true);
				}
			});
			imageView.setImageUrl(pics.get(position));
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (visible)
						hideTitle();
					else
						showTitle();
				}
			});
			((ViewPager)container).addView(imageView);
			return imageView;
		}
	}
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Maps the new pager index back to its outside value, so goBack reports the page now
			// on screen.
			selection = positions.get(arg0);
			page.setText(PictureShow.this.getString(R.string.picture_page,
					arg0 + 1, pics.size()));
		}
		
		/**
		 * Calls setNormal on the children just before and after position, skipping a side when
		 * position is the first or last picture.
		 */
		private void resetImage(int position) {
			if (position > 0) {
				View view = viewPager.getChildAt(position - 1);
				if (view != null)
					((MutilTouchImageView) view).setNormal();
			}
			
			if (position < pics.size() - 1) {
				View view = viewPager.getChildAt(position + 1);
				if (view != null)
					((MutilTouchImageView) view).setNormal();
			}
		}
		
	}
	
	private void hideTitle() {
		if (isRunning == false) { // 只有在 没有运行的情况下 才开启动画
			// Moves the bar from its own place up by one full height of itself.
			titleAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, -1);
			titleAnim.setDuration(time); // 动画 过程的 时间

			titleAnim.setFillAfter(true); // 停留在动画结束后的效果

			// Both flags change when the slide starts. Any tap before onAnimationEnd finds
			// isRunning set and does nothing.
			titleAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) { // 动画 开始执行时
					visible = false; // 设置为不可见
					isRunning = true; // 标志动画正在执行
				}

				@Override
				public void onAnimationRepeat(Animation arg0) { // 动画 重复执行时（暂没用）

				}

				@Override
				public void onAnimationEnd(Animation arg0) { // 动画 结束执行时
					isRunning = false; // 动画已经结束了
				}
			});
			titleTable.startAnimation(titleAnim);
		}
	}
	
	private void showTitle() {
		if (isRunning == false) {
			// The reverse slide: from one height above back to the laid-out place, where fillAfter
			// keeps it.
			titleAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					-1, Animation.RELATIVE_TO_SELF, 0);
			titleAnim.setDuration(time);
			titleAnim.setFillAfter(true);
			titleAnim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
					visible = true;
					isRunning = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					isRunning = false;
				}
			});
			titleTable.startAnimation(titleAnim);
		}
	}
	public void goBack(View view) {
		Intent intent = new Intent();
		// The caller reads this extra to learn which outside position was last viewed.
		intent.putExtra("selection", selection);
		PictureShow.this.setResult(RESULT_OK, intent);
		this.finish();
	}
}
