/*
 * Shows one clinic booking order for the signed-in user and lets them cancel it or book the same
 * doctor again. onCreate reads the order number from the launching intent, getByuser fetches the
 * order with the stored token and uuid, and getDisplay_2 fills the views from the Byuser response
 * and sets timeType and the action button's label. onClick branches on that label: the book-again
 * label opens the doctor's service page, free bookings go through two confirmation dialogs to
 * getUpdate, which sends the cancellation, and paid bookings open Activity_Apply. After a
 * confirmed free cancel, getDialog sends refresh events, including BookingDetails, which this
 * activity itself listens for to reload the order.
 */
package com.evtevo.hiconicsdoctor.user.prepare.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.doctor.activity.Activity_Service_Description;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.info.widget.CircleImageView;
import com.evtevo.hiconicsdoctor.user.prepare.model.Byuser;
import com.evtevo.hiconicsdoctor.user.prepare.model.ClinicBookingOrder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * Holds the last loaded order in Byuser, and every button decision reads from it, so an order must
 * be loaded before the action button is used.
 */
public class Activity_Prepare_Details extends BaseActivity {

	/**
	 * Private preferences file holding the session token and uuid that both requests send.
	 */
	private SharedPreferences prefs;

	/**
	 * Kept in a field so onDestroy can unregister the same instance that initEvent registered.
	 */
	private EventManager.EventListener listener;

	/**
	 * Order number from the launching intent; only getByuser reads it, while cancellation uses the
	 * number returned in the response.
	 */
	private String orderNumber;
	/**
	 * Half-day label set by getDisplay_2 and spliced into the cancel confirmation text; it stays
	 * null until a response with AM, PM or NM arrives.
	 */
	private String timeType;

	private TextView tvActivityPrepareDetailsTitleName;
	private TextView tvActivityPrepareDetailsName;
	private TextView tvActivityPrepareDetailsHospital;
	private TextView tvActivityPrepareDetailsMedDep;
	private TextView tvActivityPrepareDetailsAddress;
	private TextView tvActivityPrepareDetailsOrderDate;
	private TextView tvActivityPrepareDetailsPrice;
	private RelativeLayout llActivityPrepareDetailsAplus;

	private TextView tvActivityPrepareDetailsClinicBookingNum;
	private TextView tvActivityPrepareDetailsClinicBookingStatus;
	private TextView tvActivityPrepareDetailsBookingName;
	private TextView tvActivityPrepareDetailsBookingPhone;
	private TextView tvActivityPrepareDetailsIdNumber;
	private TextView tvActivityPrepareDetailsClinicCardNum;

	private CircleImageView ivActivityPrepareDetailsPhotoUrl;

	private Button bttActivityPrepareDetailsAppointments;

	private ScrollView slActivityPrepareDetailsScrollview;

	private TextView tvActivityPrepareDetailsThis;


	//顶部标题;
	private TextView whole_top_text;

	/**
	 * Progress dialog of the current cancel request, recreated on each getUpdate call.
	 */
	private ProgressDialog dialog;

	/**
	 * Latest order response; it is replaced only when a non-null body arrives, so a failed reload
	 * keeps the previous one on screen.
	 */
	private Byuser Byuser;

	/**
	 * Result dialog shown after a successful cancel; kept in a field so its OK listener can
	 * dismiss it.
	 */
	public Dialog dialogCustom;

	/**
	 * Binds each view field once; getDisplay_2 and getDialog write to these fields later.
	 */
	private void assignViews() {
		whole_top_text=(TextView)findViewById(R.id.whole_top_center_text);

		slActivityPrepareDetailsScrollview=(ScrollView)findViewById(R.id.sl_activity_prepare_details_scrollview);
		ivActivityPrepareDetailsPhotoUrl=(CircleImageView)findViewById(R.id.iv_activity_prepare_details_photoUrl);
		tvActivityPrepareDetailsName=(TextView)findViewById(R.id.tv_activity_prepare_details_name);
		tvActivityPrepareDetailsTitleName=(TextView)findViewById(R.id.tv_activity_prepare_details_titleName);
		llActivityPrepareDetailsAplus=(RelativeLayout)findViewById(R.id.ll_activity_prepare_details_aplus);
		tvActivityPrepareDetailsHospital=(TextView)findViewById(R.id.tv_activity_prepare_details_hospital);
		tvActivityPrepareDetailsMedDep=(TextView)findViewById(R.id.tv_activity_prepare_details_medDep);
		tvActivityPrepareDetailsAddress=(TextView)findViewById(R.id.tv_activity_prepare_details_address);
		tvActivityPrepareDetailsOrderDate=(TextView)findViewById(R.id.tv_activity_prepare_details_orderDate);
		tvActivityPrepareDetailsThis=(TextView)findViewById(R.id.tv_activity_prepare_details_this);
		tvActivityPrepareDetailsPrice=(TextView)findViewById(R.id.tv_activity_prepare_details_price);
		tvActivityPrepareDetailsClinicBookingNum=(TextView)findViewById(R.id.tv_activity_prepare_details_clinicBookingNum);
		tvActivityPrepareDetailsClinicBookingStatus=(TextView)findViewById(R.id.tv_activity_prepare_details_clinicBookingStatus);
		tvActivityPrepareDetailsBookingName=(TextView)findViewById(R.id.tv_activity_prepare_details_bookingName);
		tvActivityPrepareDetailsBookingPhone=(TextView)findViewById(R.id.tv_activity_prepare_details_bookingPhone);
		tvActivityPrepareDetailsIdNumber=(TextView)findViewById(R.id.tv_activity_prepare_details_idNumber);
		tvActivityPrepareDetailsClinicCardNum=(TextView)findViewById(R.id.tv_activity_prepare_details_clinicCardNum);
		bttActivityPrepareDetailsAppointments=(Button)findViewById(R.id.btt_activity_prepare_details_appointments);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_prepare_details);
		prefs=getSharedPreferences("hiconicsdoctor_release_user.prefs", MODE_PRIVATE);
		orderNumber=this.getIntent().getStringExtra("orderNumber");
		// assignViews needs the layout set just above, and getByuser needs prefs and orderNumber,
		// so this order of steps matters.
		assignViews();

        whole_top_text.setText("预约详情");

		getByuser();
		initEvent();

	}

	private void initEvent(){

		listener=new EventManager.EventListener() {
			@Override
			public void onEvent(String strEventName, Object... args) {

				// Expects a Boolean as the first argument; getDialog sends true, which refetches
				// the order so the screen shows the server's cancelled state.
				boolean isRefresh = (Boolean) args[0];

				if (isRefresh){
					getByuser();
				}

			}
		};

		// getDialog in this same activity also fires BookingDetails, so a successful cancel
		// refreshes this screen as well as any other listeners.
		EventManager.registerEventListener("BookingDetails", listener);
	}

	@Override
	public void onDestroy() {
		// Unregisters the same listener instance so later BookingDetails events no longer call
		// getByuser on a destroyed activity.
		EventManager.unregisterEventListener(listener);
		super.onDestroy();
	}


	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page name for analytics page timing; onPause ends the same name, so both strings must
		// stay identical.
		MobclickAgent.onPageStart("预约详情");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("预约详情");
		MobclickAgent.onPause(this);
	}

    /**
     * The action button's behaviour depends on its current label, which getDisplay_2 and getDialog
     * set; this relies on Byuser already holding a loaded order.
     */
    public void onClick(View v){
        switch (v.getId()){
			case R.id.btt_activity_prepare_details_appointments:
				if (Byuser.getResult().getClinicBookingType()!=null){
                    // The 再次预约 (book again) label opens the doctor's service page with the order's
                    // doctorId.
                    if (bttActivityPrepareDetailsAppointments.getText().toString().equals("再次预约")){
                        Intent intent=new Intent(this,Activity_Service_Description.class);
                        intent.putExtra("doctorId", Byuser.getResult().getDoctorId());
                        startActivity(intent);
                    }else {
                        // Free bookings get a second confirmation and are cancelled here directly;
                        // any other type is handed to Activity_Apply with the booker's name and
                        // phone.
                        if (Byuser.getResult().getClinicBookingType().equals("FREE_BOOKING")){
                            // The prompt joins doctor name, order date and timeType, for example a
                            // name, a date and 上午 for an AM slot.
                            getFreePlus("您确定要取消已预约的"+Byuser.getResult().getName()+"医生"+Byuser.getResult().getOrderDate()+timeType+"的加号订单吗？",Byuser.getResult().getOrderNumber());
                        }else {
                            getPayPlus("您确定要取消已预约的"+Byuser.getResult().getName()+"医生"+Byuser.getResult().getOrderDate()+timeType+"的加号订单吗？",Byuser.getResult().getOrderNumber(),Byuser.getResult().getBookingName(),Byuser.getResult().getBookingPhone());

                        }
                    }
				}
				break;
			case R.id.whole_top_back:
				// 顶部返回;
				finish();
				break;
			default:
				break;

		}
	}

    /**
     * Fills each view from Byuser's result, and does nothing when the result is null, leaving the
     * scroll view as it was.
     */
    public void getDisplay_2(){
		if (Byuser.getResult()!=null){
			slActivityPrepareDetailsScrollview.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(Byuser.getResult().getPhotoUrl(), ivActivityPrepareDetailsPhotoUrl);
			tvActivityPrepareDetailsName.setText(Byuser.getResult().getName());
			tvActivityPrepareDetailsTitleName.setText(Byuser.getResult().getTitleName());
			// FREE_BOOKING hides the fee row and swaps the explanatory sentence; any other type
			// shows the fee row.
			if (Byuser.getResult().getClinicBookingType().equals("FREE_BOOKING")){
				llActivityPrepareDetailsAplus.setVisibility(View.GONE);
				tvActivityPrepareDetailsThis.setText("本次预约加号为免费加号");
			}else {
				llActivityPrepareDetailsAplus.setVisibility(View.VISIBLE);
				tvActivityPrepareDetailsThis.setText("本次预约加号费用为");
			}
			tvActivityPrepareDetailsHospital.setText(Byuser.getResult().getHospital());
			tvActivityPrepareDetailsMedDep.setText(Byuser.getResult().getMedDep());
			tvActivityPrepareDetailsAddress.setText(Byuser.getResult().getAddress());
			// AM, PM and NM map to morning, afternoon and evening labels; any other value leaves
			// both the date text and timeType unchanged.
			if (Byuser.getResult().getTimeType().equals("AM")){
				tvActivityPrepareDetailsOrderDate.setText(Byuser.getResult().getOrderDate()+" "+"上午");
				timeType="上午";
			}else if (Byuser.getResult().getTimeType().equals("PM")){
				tvActivityPrepareDetailsOrderDate.setText(Byuser.getResult().getOrderDate()+" "+"下午");
				timeType="下午";
			}else if (Byuser.getResult().getTimeType().equals("NM")){
				tvActivityPrepareDetailsOrderDate.setText(Byuser.getResult().getOrderDate()+" "+"晚上");
				timeType="晚上";
			}
			// The price is wrapped in a currency-sign escape and the 元 suffix, so a price of 30
			// shows as that sign, then 30, then 元.
			tvActivityPrepareDetailsPrice.setText("\uffe5"+Byuser.getResult().getPrice()+"元");
			tvActivityPrepareDetailsClinicBookingNum.setText(Byuser.getResult().getClinicBookingNum());
			// Each known status gets its own label and color, for example SUCCEED shows 待就诊 in
			// green #4DC433; REFUSED and FAILURE share one label, and an unknown status keeps the
			// previous text.
			if (Byuser.getResult().getClinicBookingStatus().equals("SUCCEED")){
				tvActivityPrepareDetailsClinicBookingStatus.setText("待就诊");
				tvActivityPrepareDetailsClinicBookingStatus.setTextColor(Color.parseColor("#4DC433"));
			}else if (Byuser.getResult().getClinicBookingStatus().equals("UNCONFIRMED")){
				tvActivityPrepareDetailsClinicBookingStatus.setText("待确认");
				tvActivityPrepareDetailsClinicBookingStatus.setTextColor(Color.parseColor("#FF8000"));
			}else if (Byuser.getResult().getClinicBookingStatus().equals("REFUSED") || Byuser.getResult().getClinicBookingStatus().equals("FAILURE")){
				tvActivityPrepareDetailsClinicBookingStatus.setText("未通过");
				tvActivityPrepareDetailsClinicBookingStatus.setTextColor(Color.parseColor("#FF4D4D"));
			}else if (Byuser.getResult().getClinicBookingStatus().equals("REFUNDING")){
				tvActivityPrepareDetailsClinicBookingStatus.setText("受理中");
				tvActivityPrepareDetailsClinicBookingStatus.setTextColor(Color.parseColor("#00A3D9"));
			}else if (Byuser.getResult().getClinicBookingStatus().equals("CANCELLED")){
				tvActivityPrepareDetailsClinicBookingStatus.setText("已取消");
				tvActivityPrepareDetailsClinicBookingStatus.setTextColor(Color.parseColor("#A2A2A2"));
			}else if (Byuser.getResult().getClinicBookingStatus().equals("FINISHED")){
				tvActivityPrepareDetailsClinicBookingStatus.setText("已就诊");
				tvActivityPrepareDetailsClinicBookingStatus.setTextColor(Color.parseColor("#333333"));
			}
			tvActivityPrepareDetailsBookingName.setText(Byuser.getResult().getBookingName());
			tvActivityPrepareDetailsBookingPhone.setText(Byuser.getResult().getBookingPhone());
			tvActivityPrepareDetailsIdNumber.setText(Byuser.getResult().getIdNumber());
			tvActivityPrepareDetailsClinicCardNum.setText(Byuser.getResult().getClinicCardNum());

			// Only SUCCEED and UNCONFIRMED orders get the cancel label; every other status,
			// including unknown ones, gets the book-again label that onClick checks for.
			if (Byuser.getResult().getClinicBookingStatus().equals("SUCCEED") || Byuser.getResult().getClinicBookingStatus().equals("UNCONFIRMED")){
				bttActivityPrepareDetailsAppointments.setText("取消预约");
			}else {
				bttActivityPrepareDetailsAppointments.setText("再次预约");

			}
		
		}
    }



    /**
     * Fetches the order by orderNumber and, on a non-null response, stores it and redraws through
     * getDisplay_2.
     */
    private void getByuser(){

        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.default_profile);
        // Only the default profile image's size is needed, sent as one less than each dimension;
        // for example a 120 by 120 resource sends 119 and 119. The bitmap is recycled right after.
        int imageheight=mBitmap.getHeight()-1;
        int imagewidth=mBitmap.getWidth()-1;
        mBitmap.recycle();

        Http http = new Http(this);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        // A missing token or uuid is sent as an empty string.
        params.put("token", prefs.getString("hiconicsdoctor_token", ""));
		params.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
        params.put("orderNumber", orderNumber);
		params.put("imageWidth", String.valueOf(imagewidth));
		params.put("imageHeight", String.valueOf(imageheight));
        http.get(Constants.URL + "/rshms/rapi/v1/clinicbookingorder/getbyuser", params, new AjaxCallBack<Byuser>() {
            @Override
            public void onSuccess(Byuser byuser) {
                if (byuser != null) {
                    Byuser = byuser;
                    getDisplay_2();
                }

            }

			@Override
			public void onStart() {
				super.onStart();
			}

			// Failure only falls through to the base callback, and no view is changed.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		}, Byuser.class);

	}

	/**
	 * First confirmation for free bookings; the 再看看 button has no listener, so it just closes the
	 * dialog, while the other button leads to a second warning.
	 */
	private void getFreePlus(String content,final String orderNumber){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(content);
		builder.setPositiveButton("再看看", null);
		builder.setNegativeButton("去取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				getAdhereCancel("取消已预约的加号订单将导致加号失败，您确定要取消吗？",orderNumber);

			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

    /**
     * Paid bookings aren't cancelled here; confirming opens Activity_Apply with the order number,
     * booker name and phone as extras.
     */
    private void getPayPlus(String content,final String orderNumber, final String Name, final String BookingPhone){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(content);
        builder.setPositiveButton("再看看", null);
        builder.setNegativeButton("去取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent=new Intent(Activity_Prepare_Details.this,Activity_Apply.class);
                intent.putExtra("orderNumber", orderNumber);
				intent.putExtra("Name", Name);
				intent.putExtra("BookingPhone", BookingPhone);
                startActivity(intent);

            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

	/**
	 * Second warning before a free cancel; only the 坚持取消 button reaches getUpdate.
	 */
	private void getAdhereCancel(String content,final String orderNumber){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(content);
		builder.setPositiveButton("再看看", null);
		builder.setNegativeButton("坚持取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				getUpdate(orderNumber);

			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	/**
	 * Asks the server to set this order's status to CANCELLED. The progress dialog appears in
	 * onStart and is cancelled on both success and failure.
	 */
	private void getUpdate(String orderNumber) {

		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在取消您的订单...");

		Http http = new Http(this);
		AjaxParams params = new AjaxParams();
		params.put("source", "30");
		params.put("token", prefs.getString("hiconicsdoctor_token", ""));
		params.put("clinicBookingStatus", "CANCELLED");
        params.put("orderNumber", orderNumber);
		http.get(Constants.URL + "/rshms/rapi/v1/clinicbookingorder/update", params, new AjaxCallBack<ClinicBookingOrder>() {

			@Override
			public void onSuccess(ClinicBookingOrder info) {
				dialog.cancel();

				if (info != null) {

					// A ret of 0 means success and shows the result dialog; any other ret shows
					// the server's message, and a null body shows the network failure toast.
					if (info.getRet() == 0) {

                        getDialog();

					} else {

						toastShort(info.getMsg());

					}

				} else {

					ActivityUtil.ShowToast(Activity_Prepare_Details.this, R.string.check_network_failed);

				}

			}

			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				super.onFailure(t, errorNo, strMsg);
				dialog.cancel();
			}

		}, ClinicBookingOrder.class, true);

	}

    /**
     * Shown only after a successful cancel; touching outside does not dismiss it, so the OK row is
     * the way out.
     */
    public void getDialog(){

        View view = LayoutInflater.from(this).inflate(R.layout.yuan_payment, null);

        dialogCustom = new Dialog(this,R.style.Transparent);
        dialogCustom.setContentView(view);
        dialogCustom.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialogCustom.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With LEFT and TOP gravity, x and y are offsets from the top-left corner, 20 and 30
        // pixels here.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        lp.x = 20;
        lp.y = 30;
        dialogWindow.setAttributes(lp);
        dialogCustom.show();

        TextView yuan_payment_success=(TextView)view.findViewById(R.id.yuan_payment_success);
        RelativeLayout yuan_payment_ok=(RelativeLayout)view.findViewById(R.id.yuan_payment_ok);

        yuan_payment_success.setText("已成功取消订单，请选择其他医生进行预约加号。");

        yuan_payment_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCustom.dismiss();

                // BookingDetails reaches this activity's own listener and triggers a reload;
                // NoTreatment and AlreadyVisit are sent with the same true flag for other
                // listeners.
                EventManager.sendEvent("BookingDetails", true);
                EventManager.sendEvent("NoTreatment", true);
                EventManager.sendEvent("AlreadyVisit", true);

                // Marks the order cancelled locally right away, and the book-again label makes the
                // next tap open the doctor's page instead of another cancel.
                tvActivityPrepareDetailsClinicBookingStatus.setText("已取消");
                tvActivityPrepareDetailsClinicBookingStatus.setTextColor(Color.parseColor("#A2A2A2"));
                bttActivityPrepareDetailsAppointments.setText("再次预约");

            }
        });

    }


}
