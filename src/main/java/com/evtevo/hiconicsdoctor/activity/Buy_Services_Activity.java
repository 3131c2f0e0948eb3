/*
 * Shows one service product for a doctor and places an order for it. onCreate reads the doctor,
 * product and period from the launching intent, fills the screen, then starts an AttachServerTask
 * with the pay button disabled. bindData uses the period code and the per-period product ids to
 * decide whether the order is a new purchase or a renewal. Pressing pay sends an AddOrderTask
 * carrying the product list as JSON, and openPayPage opens the payment web page for a returned
 * order number.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.model.Addorder;
import com.evtevo.hiconicsdoctor.model.AttachServer;
import com.evtevo.hiconicsdoctor.model.Doctor;
import com.evtevo.hiconicsdoctor.model.info.Doctor_List;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Buy_Services_Activity extends Activity {

	private TextView topText;
	private TextView doctorNameText;
	private TextView hospitalText;
	private TextView titleText;
	private TextView leftText;
	private TextView contentText;
	private RelativeLayout renewLayout;
	private ImageView avatarView;
	LinearLayout rootLayout;
	Button payButton;

	private ImageView periodImage;
	private Doctor doctor;
	private String serviceName;
	private String price;
	private String svcPeriod;
	private String description;
	private String productId;
	/**
	 * Either "create" or "renewal", set in bindData and sent as the order's type.
	 */
	private String orderType;
	private String monthProductId;
	private String seasonProductId;
	private String yearProductId;

	private String token;
	private SharedPreferences prefs;
	/**
	 * Row of the doctor in doctor.doctorList, or -1 when the intent supplies none.
	 */
	private int position;
	AttachServerTask attachServerTask;
	ProgressDialog progressDialog;
	AddOrderTask addOrderTask = null;
	/**
	 * Additional product ids; submitOrder orders each one once alongside productId.
	 */
	List extraProducts = new ArrayList();
	Activity activityRef;
	private String productListJson;

	/**
	 * The pay button is disabled while the query runs. The request carries the selected doctor's
	 * rcmdMark only when position is not -1.
	 */
	private void queryAttachServer() {
		this.attachServerTask = new AttachServerTask(this);
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setMessage(getString(R.string.loading_data));
		this.progressDialog.setOnDismissListener(new ServicesDismissListener(this));
		this.progressDialog.show();
		this.payButton.setEnabled(false);
		this.token = this.prefs.getString("hiconicsdoctor_token", "");
		AttachServer as = new AttachServer();
		as.source = "30";
		as.token = this.token;
		if (this.position != -1) {
			as.rcmdMark = ((Doctor_List) this.doctor.doctorList
					.get(this.position)).rcmdMark;
		}
		this.attachServerTask.execute(new AttachServer[] { as });
	}

	/**
	 * For each period code, the matching product-id extra is checked. If it contains productId,
	 * the order is a renewal and the renew row is shown; otherwise it is a new order and the row
	 * is hidden. A svcPeriod matching none of the three codes leaves the period image, the renew
	 * row and orderType untouched. The price shows as, for example, "￥30元" for price "30".
	 */
	private void bindData() {
		this.topText.setText(serviceName);
		ImageLoader.getInstance().displayImage(this.doctor.photoUrl, this.avatarView);
		doctorNameText.setText(new StringBuilder(String.valueOf(this.doctor.name)).append("  ").append(this.doctor.titleName).toString());
		hospitalText.setText(new StringBuilder(String.valueOf(this.doctor.hospital)).append("  ").append(this.doctor.medDep).toString());
		if (this.svcPeriod.contains("SVC_PERIOD_1M")) {
			this.periodImage.setImageResource(R.drawable.month);
			if (!this.monthProductId.contains(this.productId)) {
				this.orderType = "create";
				this.renewLayout.setVisibility(View.GONE);
				this.payButton.setText(R.string.to_pay_text);
			} else {
				this.renewLayout.setVisibility(View.VISIBLE);
				this.payButton.setText(R.string.renew_text);
				this.orderType = "renewal";
			}
		} else if (this.svcPeriod.contains("SVC_PERIOD_3M")) {
			this.periodImage.setImageResource(R.drawable.season);
			if(!this.seasonProductId.contains(this.productId)){
				this.orderType = "create";
				this.renewLayout.setVisibility(View.GONE);
				this.payButton.setText(R.string.to_pay_text);
			}else{
				this.renewLayout.setVisibility(View.VISIBLE);
				this.payButton.setText(R.string.renew_text);
				this.orderType = "renewal";
			}
		} else if (this.svcPeriod.contains("SVC_PERIOD_1Y")) {
			this.periodImage.setImageResource(R.drawable.year);
			if(!this.yearProductId.contains(this.productId)){
				this.orderType = "create";
				this.renewLayout.setVisibility(View.GONE);
				this.payButton.setText(R.string.to_pay_text);
			}else{
				this.renewLayout.setVisibility(View.VISIBLE);
				this.payButton.setText(R.string.renew_text);
				this.orderType = "renewal";
			}
		}
		this.titleText.setText(serviceName);
		leftText.setText("￥"+price +"元");
		contentText.setText(description);
	}

	private void bindViews() {
		topText = ((TextView) findViewById(R.id.whole_top_text));
		this.avatarView = ((ImageView) findViewById(R.id.buy_services_avatar));
		this.doctorNameText = ((TextView) findViewById(R.id.buy_services_name));
		this.hospitalText = ((TextView) findViewById(R.id.buy_services_hospital));
		this.periodImage = ((ImageView) findViewById(R.id.buy_services_period));
		this.titleText = ((TextView) findViewById(R.id.buy_services_title));
		this.leftText = ((TextView) findViewById(R.id.buy_services_left));
		this.contentText = ((TextView) findViewById(R.id.buy_services_content));
		this.rootLayout = ((LinearLayout) findViewById(R.id.ll_root_servers));
		this.renewLayout = ((RelativeLayout) findViewById(R.id.buy_services_relat));
		this.payButton = ((Button) findViewById(R.id.buy_services_pay));
	}

	/**
	 * Every value comes from the launching intent. The month, season and year extras are the
	 * per-period product ids that bindData checks.
	 */
	private void readExtras() {
		this.doctor = ((Doctor) getIntent().getSerializableExtra("doctor"));
		serviceName = getIntent().getStringExtra("name");
		price = getIntent().getStringExtra("price");
		svcPeriod = getIntent().getStringExtra("svcPeriod");
		description = getIntent().getStringExtra("description");
		monthProductId = getIntent().getStringExtra("month");
		seasonProductId = getIntent().getStringExtra("season");
		yearProductId = getIntent().getStringExtra("year");
		productId = getIntent().getStringExtra("productId");
		position = getIntent().getIntExtra("position", -1);
	}
	
	/**
	 * Builds one JSON entry per product, each with purchaseCount 1. For example, productId P1 with
	 * one extra A gives
	 * [{"productId":"P1","purchaseCount":1},{"productId":"A","purchaseCount":1}]. A JSONException
	 * is only logged, and whatever entries were already added are still sent. The pay button is
	 * disabled while the order task runs.
	 */
	public void submitOrder(){
		JSONArray order = new JSONArray();
		try {
			JSONObject obj = new JSONObject();
			obj.put("productId", this.productId);
			obj.put("purchaseCount", 1);
			order.put(obj);
			if(extraProducts.size() > 0){
				for(String productId : (List<String>) extraProducts){
					JSONObject json = new JSONObject();
					json.put("productId", productId);
					json.put("purchaseCount", 1);
					order.put(json);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.productListJson = String.valueOf(order);
		this.addOrderTask = new AddOrderTask(this);
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setMessage(getString(R.string.loading_data));
		this.progressDialog.setOnDismissListener(new OrderDismissListener(this));
		this.progressDialog.show();
		this.payButton.setEnabled(false);
		token = prefs.getString("hiconicsdoctor_token", "");
		String uuid = prefs.getString("hiconicsdoctor_uuid", "");
		Addorder addorder = new Addorder();
		addorder.source = "30";
		addorder.token = token;
		addorder.uuid = uuid;
		addorder.svcPeriod = this.svcPeriod;
		addorder.orderType = this.orderType;
		addorder.payType = "ZFB";
		addorder.productList = this.productListJson;
		this.addOrderTask.execute(new Addorder[] { addorder });
	}
	
	/**
	 * Passes the token, the uuid and the returned order number to the web page as query
	 * parameters, and type 1 as an intent extra.
	 */
	public void openPayPage(Addorder result) {
		token = prefs.getString("hiconicsdoctor_token", "");
		String uuid = prefs.getString("hiconicsdoctor_uuid", "");
		String param = "?token=" + token + "&uuid=" + uuid + "&orderNumber="
				+ result.orderNumber + "&payType=ZFB" + "&isMobile=YES";
		Intent intent = new Intent(this, Web_Page_Activity.class);
		String url = "http://www.health-portal.example/rshms/rapi/member/pay" + param;
		intent.putExtra("url", url);
		intent.putExtra("type", 1);
		startActivity(intent);
		overridePendingTransition(R.anim.new_right, R.anim.new_left);

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.whole_top_back: {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		}
		// This is the last case, so control leaves the switch after submitOrder.
		case R.id.buy_services_pay: {
			submitOrder();
		}
		}
	}

	/**
	 * readExtras must run before bindData, which shows the extras, and bindViews must run before
	 * both view-filling steps. queryAttachServer comes last because it disables payButton.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.buy_services_activity);
		this.prefs = getSharedPreferences("hiconicsdoctor.prefs", Context.MODE_PRIVATE);
		activityRef = this;
		readExtras();
		bindViews();
		bindData();
		queryAttachServer();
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
