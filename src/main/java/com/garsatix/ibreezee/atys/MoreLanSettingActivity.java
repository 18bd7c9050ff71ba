/*
 * Language picker reached from MoreActivity. onResume reads the saved "language" preference and
 * shows the check icon for Chinese or English. A tap on a row whose language differs from the
 * saved one posts "updateLanguage" on EventBus, stores the new flag through LanguageSettingUtil
 * and preferences, and sets HttpRestClient.language to "zh_CN" or "en_US". The screen then
 * finishes.
 */
package com.garsatix.ibreezee.atys;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.LanguageSettingUtil;
import com.garsatix.ibreezee.utils.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 语言设置界面
 */
@ContentView(R.layout.activity_lansetting)
public class MoreLanSettingActivity extends SwipeActivity implements View.OnClickListener{
	@ViewInject(R.id.anTvTitle) private TextView anTvTitle;//标题
	@ViewInject(R.id.anLlBack) private LinearLayout anLlBack;//返回
	@ViewInject(R.id.anLlRight) private LinearLayout anLlRight;//ProgressBar和完成
	@ViewInject(R.id.anTvBack) private TextView anTvBack;//返回
	@ViewInject(R.id.anTvRight) private TextView anTvRight;//完成
	@ViewInject(R.id.anPb) private ProgressBar anPb;//ProgressBar和完成
	@ViewInject(R.id.anIvRight) private ImageView anIvRight;/** 完成按钮*/
	private ImageView ivEn,ivZh;
	private RelativeLayout rl4,rl7;
	/**
	 * Read in onResume, which runs before any click, so onClick can call equals on it without a
	 * null check.
	 */
	private String lan;
	private LanguageSettingUtil languageSetting;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_lansetting);
		anLlBack=(LinearLayout)findViewById(R.id.anLlBack);
		anTvBack=(TextView)findViewById(R.id.anTvBack);
		anPb=(ProgressBar)findViewById(R.id.anPb);
		anTvTitle=(TextView)findViewById(R.id.anTvTitle);
		anLlRight=(LinearLayout)findViewById(R.id.anLlRight);
		anTvRight=(TextView)findViewById(R.id.anTvRight);
		anIvRight=(ImageView)findViewById(R.id.anIvRight);
		ivEn=(ImageView)findViewById(R.id.ivEn);
		ivZh=(ImageView)findViewById(R.id.ivZh);
		rl4=(RelativeLayout)findViewById(R.id.rl4);
		rl7=(RelativeLayout)findViewById(R.id.rl7);
		anTvTitle.setText(R.string.StringLanSeting);
		anLlRight.setVisibility(View.GONE);
		anLlBack.setOnClickListener(this);
		anLlBack.setOnClickListener(this);
		rl4.setOnClickListener(this);
		rl7.setOnClickListener(this);
        anTvBack.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl4:
			// Picking the language that is already saved does nothing, and the screen stays open.
			if (!lan.equals("zh")) {
			    EventBus.getDefault().post("updateLanguage");
                showLanguage(this, "zh");
                // The locale tag kept on HttpRestClient is the full form ("zh_CN"), while the
                // preference stores the short flag ("zh").
                HttpRestClient.language = "zh_CN";
                finish();
			}
			break;
		case R.id.rl7:
			if (!lan.equals("en")) {
			    EventBus.getDefault().post("updateLanguage");
				showLanguage(this, "en");
				HttpRestClient.language="en_US";
                finish();
			}
			break;
		case R.id.anLlBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Saves the flag through LanguageSettingUtil, refreshes the app language, then commits the
	 * same flag under "language", the key that both screens read.
	 */
	public  void showLanguage(Context context, String lanFlag) {
		languageSetting = LanguageSettingUtil.get();
		languageSetting.saveLanguage(lanFlag);
		LanguageSettingUtil.get().refreshLanguage();
		PreferenceUtil.commitString("language", lanFlag);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PreferenceUtil.init(this);
		lan = PreferenceUtil.getString("language", "");
		// A value other than "zh" or "en", such as the empty default, leaves both icons as the
		// layout set them.
		if (lan.equals("zh")) {
			ivEn.setVisibility(View.INVISIBLE);
			ivZh.setVisibility(View.VISIBLE);
		}else if(lan.equals("en")){
			ivZh.setVisibility(View.INVISIBLE);
			ivEn.setVisibility(View.VISIBLE);
		}
	}
}
