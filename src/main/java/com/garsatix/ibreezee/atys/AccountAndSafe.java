/*
 * Account and security screen that shows the guardian's phone number with its middle digits masked
 * and opens the password change screen.
 */
package com.garsatix.ibreezee.atys;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.MApplication;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//账号与安全界面
@ContentView(R.layout.account_safe_ui)
public class AccountAndSafe extends SwipeActivity{
	@ViewInject(R.id.anLlBack)
	private LinearLayout mLeftBack;//返回键
	@ViewInject(R.id.anTvTitle)
	private TextView mTitle;//标题
	@ViewInject(R.id.anLlRight)
	private LinearLayout mRight;//右边
	@ViewInject(R.id.change_pwd)
	private RelativeLayout mChangePwd;//更改密码
	
	@Override
	public void initView() {
		x.view().inject(this);
		mTitle.setText(getString(R.string.StringMoreSafe));
		mRight.setVisibility(View.GONE);                //隐藏
		TextView tv=(TextView) findViewById(R.id.tv2);  //显示打码后的手机号
		String phone="";
		// With no guardian, or with a phone number that is not exactly 11 characters, the label is
		// left empty.
		if (MApplication.getGuardian()!=null){
			phone=MApplication.getGuardian().getPhone();
		}
		if (phone != null && phone.length() == 11) {
			// For 13812345678 this gives 138 + **** + 5678 = 138****5678. The replace call turns
			// the five-character slice into exactly four asterisks, and the tail starts at index
			// 7, so only indices 3 to 6 are hidden.
			String text = phone.substring(3, 8);
			String replace = text.replace(text, "****");
			tv.setText(phone.substring(0, 3)+replace+phone.substring(7, phone.length()));
		} else
			tv.setText("");
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		//切换密码
		mChangePwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext,ChangePwdActivity.class));
				// The slide-left animation is applied right after the new activity is started.
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		mLeftBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			   finish();
				
			}
		});
	}
}
