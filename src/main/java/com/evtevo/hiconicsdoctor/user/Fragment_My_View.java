/*
 * Shows the account header and unread badges of the "my" tab. onCreateView loads the user and the
 * unread counts, and registers for REPLY_CHANGE events that reload the counts. Unread counts are
 * stored in static fields of Activity_Main, and refreshToast turns them into badge visibility.
 * Both requests share the parameters built by userParams.
 */
package com.evtevo.hiconicsdoctor.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseFragment;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.Activity_Main;
import com.evtevo.hiconicsdoctor.common.handler.CheckCodeHandler;
import com.evtevo.hiconicsdoctor.common.model.User;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.feedback.Activity_MyFeedback;
import com.evtevo.hiconicsdoctor.user.info.Activity_Login_Message;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人中心: the account header and the entries of the "my" tab. The history, reservation,
 * services, favourites and certificate entries are handled by Activity_Main.onClick.
 */
public class Fragment_My_View extends BaseFragment implements View.OnClickListener {
	private ImageView photo;
	private TextView name;
	private TextView phone;
	private TextView historyNews;
	private TextView certificateNews;
	/**
	 * Null until the first user request succeeds; the profile entry does nothing until then.
	 */
	private User mUser;
	private EventManager.EventListener replyChangeListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.my_view, container, false);
		((TextView) v.findViewById(R.id.whole_top_center_text)).setText("个人中心");
		v.findViewById(R.id.whole_top_back).setVisibility(View.GONE);
		photo = (ImageView) v.findViewById(R.id.my_view_photo);
		name = (TextView) v.findViewById(R.id.my_view_name);
		phone = (TextView) v.findViewById(R.id.my_view_phone);
		historyNews = (TextView) v.findViewById(R.id.my_view_history_news);
		certificateNews = (TextView) v.findViewById(R.id.my_view_certificate_news);
		v.findViewById(R.id.rl_my_view_user).setOnClickListener(this);
		v.findViewById(R.id.my_view_feedback).setOnClickListener(this);
		getUser();
		getunreadcount();
		replyChangeListener = new EventManager.EventListener() {
			@Override
			public void onEvent(String name, Object... args) {
				getunreadcount();
			}
		};
		// A doctor's reply (PushUtil) reloads the unread counts. The listener is removed in onDestroy.
		EventManager.registerEventListener(Constants.REPLY_CHANGE, replyChangeListener);
		return v;
	}

	@Override
	public void onDestroy() {
		// Without this the static EventManager would keep calling into a destroyed fragment.
		EventManager.unregisterEventListener(replyChangeListener);
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// The tab is shown and hidden rather than recreated, so the user is reloaded each time
			// it reappears.
			getUser();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one in onPageEnd for the page time to be paired.
		MobclickAgent.onPageStart("个人中心");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人中心");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_my_view_user:
				if (mUser != null) {
					Intent intent = new Intent(mActivity, Activity_Login_Message.class);
					intent.putExtra("user", mUser);
					startActivity(intent);
				}
				break;
			case R.id.my_view_feedback:
				startActivity(new Intent(mActivity, Activity_MyFeedback.class));
				break;
			default:
				break;
		}
	}

	private AjaxParams userParams() {
		AjaxParams params = new AjaxParams();
		// Parameters shared by both requests: source, the check code CheckCodeHandler adds, and
		// the stored uuid, which is "" if none was saved.
		params.put("source", "30");
		CheckCodeHandler.handleCheckCode(mActivity, params);
		params.put("uuid", (String) SPUtils.get(mActivity, "hiconicsdoctor_uuid", ""));
		return params;
	}

	private void getUser() {
		AjaxParams params = userParams();
		// Asks the server for a 128 by 128 photo.
		params.put("imagewidth", "128");
		params.put("imageheight", "128");
		new Http(mActivity).post(Constants.URL + Constants.USER_GET, params, new AjaxCallBack<User>() {
			@Override
			public void onSuccess(User user) {
				super.onSuccess(user);
				// The reply can arrive after the view is destroyed, when the TextView fields no
				// longer belong to a shown view.
				if (user == null || getView() == null) {
					return;
				}
				mUser = user;
				// Falls back to the phone number when the name is empty.
				name.setText(TextUtils.isEmpty(user.getName()) ? user.getPhonenum() : user.getName());
				phone.setText(user.getPhonenum());
				// With no photo URL the previous image stays in place.
				if (!TextUtils.isEmpty(user.getPhotourl())) {
					ImageLoader.getInstance().displayImage(user.getPhotourl(), photo);
				}
			}
		}, User.class);
	}

	/**
	 * 未读消息: consult replies and coupons.
	 */
	public void getunreadcount() {
		new Http(mActivity).get(Constants.URL + Constants.UNREADCOUNT, userParams(), new AjaxCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject count) {
				super.onSuccess(count);
				if (count != null) {
					// fastjson's getIntValue gives 0 for a missing key, so an absent count hides
					// its badge.
					Activity_Main.consultUnreadCount = count.getIntValue("consultUnreadCount");
					Activity_Main.CouponUnreadCount = count.getIntValue("activityUnreadCount");
				}
				// Runs even when count is null, so badges reflect whatever the static counters
				// already hold.
				refreshToast();
			}
		}, JSONObject.class);
	}

	public void refreshToast() {
		if (getView() == null) {
			return;
		}
		// Any nonzero count, negative included, shows the badge.
		historyNews.setVisibility(Activity_Main.consultUnreadCount != 0 ? View.VISIBLE : View.GONE);
		certificateNews.setVisibility(Activity_Main.CouponUnreadCount != 0 ? View.VISIBLE : View.GONE);
	}
}
