/*
 * Shows one blood-pressure or blood-sugar measurement result with colored value circles, a tinted
 * header and a suggestion text. When the launching intent carries a "type" extra, values, colors
 * and ranges come straight from the extras. Without it, Request_Service fetches the result using
 * the dataType, id and gender extras plus the stored uuid and token, and ShowingView fills the
 * same views from the reply. Both paths show either the blood-pressure layout or the sugar layout
 * and hide the other. Every color string goes through Color.parseColor.
 */
package com.evtevo.hiconicsdoctor.third.push.pushpage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.third.push.pushpage.model.Celiang_Results;
import com.umeng.analytics.MobclickAgent;

/**
 * 测量结果
 * 
 */
public class Activity_Measurement_Results extends BaseActivity {

	/**
	 * Opened in onCreate; Request_Service reads the hiconicsdoctor_uuid and hiconicsdoctor_token
	 * values from it.
	 */
	private SharedPreferences prefs;
	//滚动控件
	private ScrollView svSlide;
	//渐变布局控件
	private RelativeLayout rvGradient;
	//时间控件
    private TextView tvThistime;
    //血糖布局
    private LinearLayout lvSugar;
    //血糖测量字样
    private TextView tvXuetang;
    //血糖测量圆形显示控件
    private Button btnCircle;
    //血压布局
    private LinearLayout lvBlood;
    //收缩压字样
    private TextView tvSbp;
    //收缩压圆形显示控件
    private Button btnSbpCircle;
    //舒张压字样
    private TextView tvDbp;
    //舒张压圆形显示控件
    private Button btnDbpCircle;
    //正常范围
    private LinearLayout lvNormal;
    //建议
    private TextView tvContents;
    //知道了按钮
    private Button btnKnow;
    //测量类型，包含"1"时为血压
    private String type;
    //血糖数值或血压收缩压数值
    private String value;
    //血糖或血压收缩压颜色指示
    private String levelColor;
    //血糖或血压收缩压正常范围
    private String normalRange;
    //血压舒张压数值
    private String value2;
    //血压舒张压颜色指示
    private String levelColor2;
    //血压舒张压正常范围
    private String normalRange2;
    //建议提示词
    private String suggest;
    //渐变背景色
    private String BackgroundColor;
    //血糖主名称
    private String name;
    //顶栏文字
    private TextView whole_top_text;
    
    /**
     * Read from the intent in onCreate for the server path: dataType chooses the layout in
     * ShowingView, while id and gender are sent as request parameters.
     */
    private String dataType;
    private String measureTime;
    private String id;
    private String gender;

    /**
	 * 控件关联函数
	 */
	private void assignViews() {
		whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
		svSlide = (ScrollView) findViewById(R.id.sv_slide);
		rvGradient = (RelativeLayout) findViewById(R.id.rv_gradient);
		tvThistime = (TextView) findViewById(R.id.tv_thistime);
		lvSugar = (LinearLayout) findViewById(R.id.lv_sugar);
		tvXuetang = (TextView) findViewById(R.id.tv_xuetang);
		btnCircle = (Button) findViewById(R.id.btn_circle);
		lvBlood = (LinearLayout) findViewById(R.id.lv_blood);
		tvSbp = (TextView) findViewById(R.id.tv_sbp);
		btnSbpCircle = (Button) findViewById(R.id.btn_sbp_circle);
		tvDbp = (TextView) findViewById(R.id.tv_dbp);
		btnDbpCircle = (Button) findViewById(R.id.btn_dbp_circle);
		lvNormal = (LinearLayout) findViewById(R.id.lv_normal);
		tvContents = (TextView) findViewById(R.id.tv_contents);
		btnKnow = (Button) findViewById(R.id.btn_know);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_measurement_results);
        prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs", Context.MODE_PRIVATE);
		dataType = getIntent().getStringExtra("dataType");
		measureTime = getIntent().getStringExtra("measureTime");
		id = getIntent().getStringExtra("id");
		gender = getIntent().getStringExtra("gender");
		
		Bundle bundle = getIntent().getExtras();
		// Views must be bound before either path runs, since both the extras branch and the
		// asynchronous reply write to them.
		assignViews();
		type = bundle.getString("type");
		
		// With no type extra, only identifiers are expected, so the result is requested and the
		// header and texts stay unset until the reply arrives.
		if(type ==null){
			Request_Service();
		}else{
		
		
		value = bundle.getString("value");
		levelColor = bundle.getString("levelColor");
		normalRange = bundle.getString("normalRange");
		suggest = bundle.getString("suggest");
		
		whole_top_text.setText(R.string.measures_text);
		
		// Any type containing "1", such as "1" or "11", selects the blood-pressure layout. That
		// layout reads a second value and color, plus a separate BackgroundColor extra for the
		// header.
		if(type.contains("1")){
			value2 = bundle.getString("value2");
			levelColor2 = bundle.getString("levelColor2");
			normalRange2 = bundle.getString("normalRange2");

			BackgroundColor = bundle.getString("BackgroundColor");
			lvBlood.setVisibility(View.VISIBLE);
			lvSugar.setVisibility(View.GONE);
			tvSbp.setText("收缩压");
			btnSbpCircle.setText(value);
			btnSbpCircle.setTextColor(Color.parseColor(levelColor));
			tvDbp.setText("舒张压");
			btnDbpCircle.setText(value2);
			btnDbpCircle.setTextColor(Color.parseColor(levelColor2));
			rvGradient.setBackgroundColor(Color.parseColor(BackgroundColor));

		}else{
			name = bundle.getString("name");
			lvSugar.setVisibility(View.VISIBLE);
			lvBlood.setVisibility(View.GONE);
			tvXuetang.setText(name);
			btnCircle.setText(value);	
			// In the sugar layout one levelColor tints both the value text and the header
			// background. Color.parseColor throws for a string it cannot parse.
			btnCircle.setTextColor(Color.parseColor(levelColor));
			rvGradient.setBackgroundColor(Color.parseColor(levelColor));	
		}
		tvContents.setText(suggest);
		}
		
		
	}
	
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("测量结果");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("测量结果");
        MobclickAgent.onPause(this);
    }
	
	@Override         
    public void onBackPressed() {   

       finish();
       // The slide transition is set right after finish so it replaces the default closing
       // animation; super.onBackPressed then runs on an activity already finishing.
       overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
        super.onBackPressed(); 
    }  
	
	public void ShowingView(Celiang_Results body) {
		
		whole_top_text.setText(R.string.measures_text);
		
		// Blood pressure reads measureDatas entries 0 and 1 as the two values and takes the header
		// color from the body's levelColor, so the reply needs at least two entries. Other types
		// need one entry, whose color also tints the header.
		if(dataType.contains("BP")){
			lvBlood.setVisibility(View.VISIBLE);
			lvSugar.setVisibility(View.GONE);
			tvSbp.setText(body.getMeasureDatas().get(0).getName());
	        btnSbpCircle.setText(body.getMeasureDatas().get(0).getValue());
	        btnSbpCircle.setTextColor(Color.parseColor(body.getMeasureDatas().get(0).getColor()));
	        tvDbp.setText(body.getMeasureDatas().get(1).getName());
	        btnDbpCircle.setText(body.getMeasureDatas().get(1).getValue());
	        btnDbpCircle.setTextColor(Color.parseColor(body.getMeasureDatas().get(1).getColor()));	
	        rvGradient.setBackgroundColor(Color.parseColor(body.getLevelColor()));
		}else{
			lvSugar.setVisibility(View.VISIBLE);
			lvBlood.setVisibility(View.GONE);
	        tvXuetang.setText(body.getMeasureDatas().get(0).getName());
	        btnCircle.setText(body.getMeasureDatas().get(0).getValue());
	        btnCircle.setTextColor(Color.parseColor(body.getMeasureDatas().get(0).getColor()));
	        rvGradient.setBackgroundColor(Color.parseColor(body.getMeasureDatas().get(0).getColor()));
		}
		tvContents.setText(body.getAnalyDes());
		
	}
	
	
	/**
	 * The top back button and the know button are handled alike, finishing with a slide-right
	 * animation; any other id is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.whole_top_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.btn_know:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}
	
	private void Request_Service() {
		
		Http http = new Http(Activity_Measurement_Results.this);

        AjaxParams params = new AjaxParams();
		params.put("dataType", dataType );
		// Preferences that are not set are sent as empty strings rather than left out.
		params.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
        params.put("token", prefs.getString("hiconicsdoctor_token", ""));
		params.put("id", id);
		params.put("gender", gender);
		
		http.get(Constants.URL + "/rshms/rapi/v1/user/getMeasureResult", params,
				new AjaxCallBack<Celiang_Results>() {
					
					// No failure callback is overridden here, and a null body is skipped, so in
					// those cases the views stay unfilled.
					@Override
					public void onSuccess(Celiang_Results body) {
						if (body != null) {
							ShowingView(body);
						}
					}
					
				}, Celiang_Results.class);

	}
	
}
