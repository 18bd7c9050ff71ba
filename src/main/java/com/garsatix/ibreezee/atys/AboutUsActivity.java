package com.garsatix.ibreezee.atys;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.utils.CalendarUtil;
import com.garsatix.ibreezee.utils.MyPrint;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 关于我们的界面
 * 
 */
@ContentView(R.layout.activity_aboutus)
public class AboutUsActivity extends SwipeActivity {
	@ViewInject(R.id.anLlBack)
	private LinearLayout anLlBack;// 返回键
	@ViewInject(R.id.anTvBack)
	private TextView anTvBack;// 返回界面
	@ViewInject(R.id.anTvTitle)
	private TextView anTvTitle;// 标题
	@ViewInject(R.id.anLlRight)
	private LinearLayout anLlRight;// 右边
	@ViewInject(R.id.tv_user_root)
	private RelativeLayout mUserRoot;// 用户协议
	@ViewInject(R.id.rlHelp)
	private RelativeLayout rlHelp;// 意见反馈
	@ViewInject(R.id.rl3)
	private RelativeLayout rl3;// 暂未开通
	@ViewInject(R.id.rl4)
	private RelativeLayout rl4; // 官网
	@ViewInject(R.id.banquan)
	private TextView mBanquan;// 版权申明
	@ViewInject(R.id.banben_num)
	private TextView mBanbenNum;// 版本信息

	@Override
	public void initView() {
		x.view().inject(this);
		// The range starts at the fixed first year and ends at CalendarUtil.getYear(), so it
		// follows the device clock.
		mBanquan.setText("©2016-" + CalendarUtil.getYear() + " "
				+ getString(R.string.StringCopyRightState));
		anLlRight.setVisibility(View.INVISIBLE);
		anTvBack.setVisibility(View.INVISIBLE);
		anTvBack.setText(getString(R.string.StringCenter));
		anTvTitle.setText(getString(R.string.StringAbout));
		// The label puts a V before the version name, or before the unknown-version text when the
		// lookup fails.
		String banbenNum = getVersion();
		mBanbenNum.setText("Dozely" + "  V" + banbenNum);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// 返回上一页
		anLlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// overridePendingTransition is called right after finish so that closing uses the
				// slide-right animation instead of the default one.
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		// 点击用户协议

		mUserRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutUsActivity.this,AboutProtocolActivity.class));
			}
		});
		rlHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutUsActivity.this,AboutHelpActivity.class));
			}
		});
		//暂未开通
		rl3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutUsActivity.this.showToast(getString(R.string.pls_wait));
			}
		});
		//官网网址
		rl4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
			    intent.setAction("android.intent.action.VIEW");
			    Uri content_url = Uri.parse("http://www.dozely.example/");
			    intent.setData(content_url);
			    startActivity(intent);
			}
		});

	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public String getVersion() {
		// getPackageInfo looks up the app's own package. Any exception, such as
		// NameNotFoundException, returns the localized unknown-version string instead.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return getString(R.string.AboutUsAty_unknow);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) finishes with the animation. Repeats from a
		// held key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		// Returning false for every key, without calling super, reports each event as unhandled.
		return false;
	}

	// 检测新版本
	public void NewVersion(View v) {
		// This only shows a toast; no version check is made here.
		MyPrint.toast(AboutUsActivity.this, getString(R.string.AboutUsAty_news));
	}


}
