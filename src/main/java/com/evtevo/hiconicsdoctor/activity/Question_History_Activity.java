/*
 * Shows the signed-in user's consultation history as a paged list. onCreate opens the shared
 * preferences, puts a hidden progress footer under the list, binds the adapter to historyList,
 * attaches click and scroll listeners that are given this activity, and requests page 1 with the
 * stored uuid. loadHistory builds a Listmyconsult request with the stored token and passes it to
 * HistoryLoadTask; onHistoryLoaded handles a response by appending rows, advancing page and
 * switching between the list and the empty layout. A modal dialog is shown only for the first
 * request.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.adapter.HistoryAdapter;
import com.evtevo.hiconicsdoctor.model.Listmyconsult;
import com.evtevo.hiconicsdoctor.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**************************************************************************
 * 历史咨询
 *************************************************************************/
public class Question_History_Activity extends Activity {

	private TextView titleView;
	private ListView historyListView;
	private LinearLayout emptyLayout;
	private HistoryAdapter historyAdapter;
	private ProgressDialog progressDialog;
	/**
	 * Backing list of the adapter, changed in place; its size also decides the empty layout and
	 * the free-question button.
	 */
	public List historyList;
	SharedPreferences prefs;
	View footerView;

	HistoryLoadTask loadTask = null;
	int pageSize = 10;
	int page = 1;
	/**
	 * Set true each time loadHistory starts a request.
	 */
	protected boolean loading = false;
	/**
	 * Makes the progress dialog appear only for the very first request.
	 */
	private boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_history_activity);
		// The same preferences file supplies the hiconicsdoctor_uuid and hiconicsdoctor_token keys
		// used for requests.
		prefs = getSharedPreferences("hiconicsdoctor.prefs", Context.MODE_PRIVATE);

		titleView = (TextView) findViewById(R.id.whole_top_text);
		titleView.setText(R.string.my_question_history_text);

		historyListView = (ListView) findViewById(R.id.question_history_listView);
		emptyLayout = (LinearLayout) findViewById(R.id.question_history_linear);
		historyList = new ArrayList();

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.progressbar, historyListView,
				false);
		// The footer is added before setAdapter and hidden straight away, so it stays out of view
		// until shown for a later page.
		historyListView.addFooterView(footerView);
		footerView.setVisibility(View.GONE);
		historyAdapter = new HistoryAdapter(this, historyList);
		historyListView.setAdapter(historyAdapter);
		historyListView
				.setOnItemClickListener(new HistoryItemClickListener(this));
		setScrollListener();
		// A missing uuid is sent as an empty string.
		loadHistory(pageSize, page,
				prefs.getString("hiconicsdoctor_uuid", ""));
	}

	private void setScrollListener() {
		historyListView.setOnScrollListener(new HistoryScrollListener(this));
	}

	/**
	 * 加载历史咨询
	 * @param pageSize 每页大小
	 * @param page 页标
	 */
	public void loadHistory(final int pageSize, final int page, String uuid) {
		loading = true;
		loadTask = new HistoryLoadTask(this);
		if (firstLoad) {
			firstLoad = false;
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.loading_data));
			progressDialog.setOnDismissListener(new HistoryDismissListener(
					this));
			progressDialog.show();
		}
		// A missing token is sent as an empty string.
		String token = prefs.getString("hiconicsdoctor_token", "");
		Listmyconsult entity = new Listmyconsult();
		entity.source = "30";
		entity.token = token;
		entity.pageSize = String.valueOf(pageSize);
		entity.page = String.valueOf(page);
		entity.uuid = uuid;
		loadTask.execute(entity);
	}

	/**
	 * 历史咨询加载完成方法
	 */
	public void onHistoryLoaded(Listmyconsult rep) {
		footerView.setVisibility(View.GONE);
		// The dialog is created on the first request only, so later responses call dismiss on the
		// same already-dismissed dialog, which has no further effect.
		progressDialog.dismiss();
		// A null response or an absent or empty ret is treated as a network failure, and the list
		// and empty views are left as they were.
		if (rep == null || rep.ret == null || rep.ret.length() == 0) {
			ToastUtil.showToast(this, R.string.check_network_failed);
		} else {
			// "0" means success; page advances only when rows arrive, so after page 2 returns ten
			// rows page becomes 3, while an empty page keeps it at 3.
			if (rep.ret.equals("0")) {
				if (rep.list_My != null && rep.list_My.size() > 0) {
					historyList.addAll(rep.list_My);
					this.page++;
					historyAdapter.notifyDataSetChanged();
				}
			} else {
				// Any other ret code shows the server's msg text.
				Toast.makeText(this, rep.msg, Toast.LENGTH_SHORT).show();
			}
			// Run after both success and error codes, so the empty layout appears whenever nothing
			// has been loaded yet.
			if (historyList.size() == 0) {
				historyListView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				historyListView.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	/**
	 * Button监听
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.whole_top_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;

		case R.id.question_history_free:
			// The free-question screen opens from here only while the history list is empty.
			if (historyList.size() == 0) {
				Intent intent = new Intent(Question_History_Activity.this,
						Free_Question_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.new_right, R.anim.new_left);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
