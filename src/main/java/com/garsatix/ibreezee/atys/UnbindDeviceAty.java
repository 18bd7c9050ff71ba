/*
 * Shows the device-unbinding screen: it sets the layout, runs the base class's view setup and sets
 * the screen title.
 */
package com.garsatix.ibreezee.atys;

import android.os.Bundle;

import com.garsatix.ibreezee.R;

/**
 * 解除绑定设备界面
 */
public class UnbindDeviceAty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_unbind);
		initView();
		setLayoutTitle(getString(R.string.unbundled));
	}

	@Override
	public void initView() {
		super.initView();
	}

}
