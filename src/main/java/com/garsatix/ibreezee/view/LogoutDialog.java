/*
 * Shows an alert that the account has been signed in elsewhere. Cancel only closes it, while the
 * neutral logout button sends the "loginagain" broadcast through BroadCastUtils.
 */
package com.garsatix.ibreezee.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.MyPrint;

public class LogoutDialog {
	public static void showLogoutDialog(Context context){
		MyPrint.print("showLogoutDialog..");
		new AlertDialog.Builder(context)
		.setIcon(R.drawable.ic_unusual)
		.setTitle("下线通知")
		.setMessage("账户已在其他地方登录")
		.setNegativeButton("取消", null)
		.setNeutralButton("退出登录",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BroadCastUtils.sendBroadCast("loginagain");
			}
		}).create().show();
	}
}
