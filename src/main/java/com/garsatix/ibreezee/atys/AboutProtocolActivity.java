/*
 * Shows the user agreement text in a scrollable TextView under a title bar whose right area and
 * back label are hidden. The back arrow closes the screen.
 */
package com.garsatix.ibreezee.atys;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * description:用户协议
 * 
 */

@ContentView(R.layout.activity_userroot)
public class AboutProtocolActivity extends SwipeActivity {

	@ViewInject(R.id.anTvTitle)
	private TextView anTvTitle;
	@ViewInject(R.id.anTvBack)
	private TextView anTvBack;
	@ViewInject(R.id.anLlRight)
	private LinearLayout anLlRight;
	@ViewInject(R.id.anLlBack)
	private LinearLayout anLlBack;
	private TextView tvProtocol;// 用户协议
	@Override
	public void initView() {
		x.view().inject(this);
		// This repeats the lookup the injection already did on the same id and yields the same
		// view.
		anLlRight=(LinearLayout)findViewById(R.id.anLlRight);
		anLlRight.setVisibility(View.INVISIBLE);
		anTvBack.setText(getString(R.string.StringAbout));
		anTvTitle.setText(getString(R.string.StringProtocal));
		anTvBack.setVisibility(View.INVISIBLE);
		tvProtocol=(TextView) findViewById(R.id.tvProtocol);
		// ScrollingMovementMethod lets the long agreement string scroll inside the TextView
		// itself.
		tvProtocol.setMovementMethod(new ScrollingMovementMethod());
		tvProtocol.setText(R.string.StringProtocol);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		// 返回上一页
		anLlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
}
