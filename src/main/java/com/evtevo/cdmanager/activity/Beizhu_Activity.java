/*
 * Lets the user edit a remark of at most 200 characters, showing how many characters are left as
 * they type. The incoming remark from the launching intent fills the editor, and both the hardware
 * back key and the on-screen back button go through Back(), which returns the edited text to the
 * caller and closes the screen.
 */
package com.evtevo.cdmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtevo.hiconicsdoctor.BaseActivity;
import com.evtevo.cdmanager.R;

public class Beizhu_Activity extends BaseActivity implements
		View.OnClickListener {
	EditText beizhu_edit;//备注文本
	TextView beizhu_shuzi;//备注长度
	String remark;//备注
	/**
	 * Limit used for the remaining-character countdown; the LengthFilter below repeats 200 as a
	 * literal, so both must change together.
	 */
	int shuzi = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beizhu);
		remark = getIntent().getStringExtra("remark");
		beizhu_edit = (EditText) findViewById(R.id.beizhu_edit);
		beizhu_shuzi = (TextView) findViewById(R.id.beizhu_shuzi);
		beizhu_shuzi.setText(shuzi + "");
		beizhu_edit.addTextChangedListener(shuziWatcher);//计算剩余的字符数
		beizhu_edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });//备注最多200字符
		// The watcher is attached before setText, so loading an existing remark also updates the
		// counter.
		if (remark.length() > 0) {//如果已有备注则显示以前备注的信息
			beizhu_edit.setText(remark);
		}
	}
	
	@Override
	public void onBackPressed() {
		Back();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.beizhu_back://返回按键
			Back();
			break;
		}
	}
	
	/**
	 * Always returns result code 0 with the current text under "character", whether or not it was
	 * changed.
	 */
	public void Back(){
		Intent intent = new Intent();
		intent.putExtra("character", beizhu_edit.getText().toString());
		setResult(0, intent);
		finish();
	}
	
	/**
	 * 类名称：shuziWatcher<br>
	 * 类描述：计算字符数<br>
	 */
	 private TextWatcher shuziWatcher= new TextWatcher(){
	  	    @Override  
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	  	    	// Counts from the editor's full text rather than the change arguments, e.g. 35
	  	    	// characters typed gives 200 - 35 = 165.
	  	    	int shu_zi=shuzi-beizhu_edit.getText().toString().length();
	  	    	beizhu_shuzi.setText(""+shu_zi);
	        }
	  	    @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {  
	            /* This space intentionally left blank */  
	        }
	  	    @Override  
	        public void afterTextChanged(Editable s) {  
	            /* This space intentionally left blank */  
	        }
	    }; 
}
