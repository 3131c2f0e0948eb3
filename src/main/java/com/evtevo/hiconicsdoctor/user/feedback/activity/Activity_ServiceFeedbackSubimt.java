/*
 * Lets the user rate a doctor and write feedback, then sends both to the feedback add endpoint.
 * onCreate reads the doctor id from the launching intent and opens the preferences that hold the
 * session token and uuid, then initView binds the views, attaches a live character counter and
 * builds the three dialogs. A submit click reads the rating and text and hands them to submit,
 * which validates them, shows the progress dialog and issues the request. The isLoading flag is
 * shared between submit and its callbacks and blocks a second request until the first one
 * finishes. Both the back key and the top back button open the leave dialog instead of closing the
 * screen.
 */
package com.evtevo.hiconicsdoctor.user.feedback.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.user.feedback.model.FeedbackAdd;
import com.evtevo.hiconicsdoctor.user.feedback.widget.LeaveDialog;
import com.evtevo.hiconicsdoctor.user.feedback.widget.SuccessDialog;

public class Activity_ServiceFeedbackSubimt extends BaseActivity {
	private Button idBtnSubmit;
	private String doctorId;
	private TextView idTvSurplus;
	private LinearLayout idLlSurplus;
	private EditText idEtContent;
	private boolean isLoading;
	private RatingBar idRbScope;
	private LeaveDialog leaveDialog;
	private SuccessDialog successDialog;
	private ProgressDialog loadingDialog;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_feedback_subimt);
		// A missing doctorId extra gives null here, which submit later catches with its empty
		// check and refuses to send.
		doctorId = getIntent().getExtras().getString("doctorId");
		prefs=mActivity.getSharedPreferences("hiconicsdoctor_release_user.prefs", MODE_PRIVATE);
		initView();
		initPresenter();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.idBtnSubmit:
			// The rating is cast to int, so a half star is dropped and 3.5 is sent as "3". When
			// the text box is empty its hint text is sent as the content instead, and that hint
			// must itself reach 10 characters to pass validation.
			submit(String.valueOf((int)idRbScope.getRating()),TextUtils.isEmpty(idEtContent.getText().toString())?idEtContent.getHint().toString():idEtContent.getText().toString());
			break;
		case R.id.whole_top_back:
			showLeave();
			break;

		default:
			break;
		}
	}

	/** 提交数据请求 */
	private void submit(String scope, String content) {
		if (!isLoading) {
			if (TextUtils.isEmpty(doctorId)) {
				toastShort("获取不到医生ID数据");
				return;
			}
			// Nine characters are rejected with a toast and ten pass.
			if (content.length()<10) {
				toastShort("反馈内容至少填写10个字");
				return;
			}
			// Set before the request starts, so repeated taps while it runs fall through the outer
			// check and do nothing.
			isLoading=true;
			Http http = new Http(mActivity);
			AjaxParams params = new AjaxParams();
			params.put("source", "30");
			params.put("token", prefs.getString("hiconicsdoctor_token", ""));
			params.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
			params.put("doctorId",doctorId);
			params.put("satisfied",scope);
			params.put("content",content);
			loadingDialog.show();
			http.get(Constants.URL + "/rshms/rapi/v1/feedback/add", params,
					new AjaxCallBack<FeedbackAdd>() {
						@Override
						public void onSuccess(FeedbackAdd model) {
							loadingDialog.dismiss();
							// 显示返回数据
							if (model != null) {
								// Only ret 0 and ret 1 give visible feedback. Any other code, or a
								// null model, just dismisses the progress dialog.
								if(model.getRet() == 0){
									successDialog.show();
								}
								if(model.getRet() == 1){
									toastShort(model.getMsg());
								}
							}
							isLoading=false;
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							loadingDialog.dismiss();
							// Clearing the flag on failure lets the user submit again.
							isLoading=false;
						}
					}, FeedbackAdd.class, true);
		}
	}

	private void initPresenter() {

	}

	private void initView() {
		((TextView)findViewById(R.id.whole_top_center_text)).setText("服务反馈");
		idBtnSubmit = (Button) findViewById(R.id.idBtnSubmit);
		idLlSurplus = (LinearLayout) findViewById(R.id.idLlSurplus);
		idTvSurplus = (TextView) findViewById(R.id.idTvSurplus);
		idEtContent = (EditText) findViewById(R.id.idEtContent);
		idRbScope = (RatingBar) findViewById(R.id.idRbScope);
		initInputListener(idEtContent);
		initDialogs();
	}
	
	
	  private void initDialogs() {
			loadingDialog = new ProgressDialog(mActivity);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setMessage(getString(R.string.loading_data));
			leaveDialog = new LeaveDialog(mActivity); 
			leaveDialog.dismiss();
			successDialog = new SuccessDialog(mActivity); 
			successDialog .dismiss();
	  }
	  
		@Override
		public void onBackPressed() {
			// super is not called, so Back never finishes the activity directly and leaving
			// depends on the leave dialog.
			showLeave();
		}
	  private void showLeave() {
		  leaveDialog.show();
	  }
	  
	/**
	 * 初始化edittext内容监听器
	 * 
	 * @param et
	 */
	private void initInputListener(final EditText et) {
		// After every edit, including deletions, this shows the length of the whole current text
		// in idTvSurplus.
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				idTvSurplus.setText(String.valueOf(et.getText().toString()
						.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
