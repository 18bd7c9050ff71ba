/*
 * Settings screen that shows the language and account entries, opens the language, account and
 * easy-config screens, and runs a device Wi-Fi provisioning flow. In that flow, a tap on the
 * device row reads the current SSID and shows a confirm popup. Confirm opens DeviceWifiActivity
 * for a result, and a result code of 1 supplies the name and password. deviceQueryHandler then
 * shows a progress dialog and, 500 ms later, opens an SClientTest socket; the socket reply comes
 * back through the same handler as a success popup or a failure toast. A language change arrives
 * as the EventBus string "updateLanguage", which relabels the screen and sets temp so that leaving
 * starts MainActivity again.
 */
package com.garsatix.ibreezee.atys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.fragments.SettingFragment;
import com.garsatix.ibreezee.manager.IbreezeeActivityManager;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.ISocketResponse;
import com.garsatix.ibreezee.net.SClientTest;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.MyUtils;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.view.CustomProgressDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 更多 
 */
 @ContentView(R.layout.activity_more)
public class MoreActivity extends SwipeActivity implements View.OnClickListener{
 	 @ViewInject(R.id.anTvTitle) private TextView anTvTitle;//标题
     @ViewInject(R.id.anLlBack) private LinearLayout anLlBack;//返回
     @ViewInject(R.id.anLlRight) private LinearLayout anLlRight;//ProgressBar和完成
     @ViewInject(R.id.anTvBack) private TextView anTvBack;//返回
     @ViewInject(R.id.rl4) private RelativeLayout rl4;//第4个item
     @ViewInject(R.id.rl7) private RelativeLayout rl7;//第7个item
     @ViewInject(R.id.tvLaguage) private TextView tvLaguage;//语言
     @ViewInject(R.id.tvTel) private TextView tvTel;//账户与安全
     @ViewInject(R.id.tvLanguageTips) private TextView tvLanguageTips;
     @ViewInject(R.id.rlble) private RelativeLayout rlble;//连接设备弹出层
     @ViewInject(R.id.tvble) private TextView tv_tvbale;
     @ViewInject(R.id.tble) private TextView mTv_easy_set;
     @ViewInject(R.id.easyConfig) private RelativeLayout easyConfig;
     @ViewInject(R.id.oneKey) private TextView oneKey;
     @ViewInject(R.id.ap) private TextView ap;



     private PopupWindow pw;
     private String lan;
     /**
      * Stays 0 until onEvent sees a language change; when 1, both the back key and the back row
      * start a new MainActivity, because onEvent has already finished the old one.
      */
     private int temp=0;
     private String connectWifiSsid;
     /**
      * Filled, trimmed, from DeviceWifiActivity's result in onActivityResult and passed to
      * sClient.open; both start empty.
      */
     private String wifiname="";
     private String wifipwd="";
     /**
      * Created anew for each provisioning attempt in ConnWifiDevice; closed after a reply and in
      * onDestroy, where it may still be null if no attempt ran.
      */
     private SClientTest sClient;
     /**
      * Only created by handler message 2, so it is null until the first attempt; every use checks
      * for null first.
      */
     private CustomProgressDialog mWifiConfigProgressDialog;
     private MessageReceiver mMessageReceiver;
     /**
      * Action that MessageReceiver is registered for in registerMessageReceiver.
      */
     private String MESSAGE_RECEIVED_ACTION = "connerror";
     
     @Override
	 public void initView() {
		 // Binds every @ViewInject field; it must run before any of those fields is touched below.
		 x.view().inject(this);
		 // Nothing in this class makes these two views visible again, so they stay hidden for the
		 // life of the screen.
		 rlble.setVisibility(View.GONE);
		 ap.setVisibility(View.GONE);
		 // When HttpRestClient.appAccount is true, the easy-config row and the one-key label are
		 // hidden as well.
		 if (HttpRestClient.appAccount){
            easyConfig.setVisibility(View.GONE);
            oneKey.setVisibility(View.GONE);
         }

             anLlRight.setVisibility(View.GONE);
		     anTvBack.setVisibility(View.INVISIBLE);
		     // Both registrations are undone in onDestroy; registering here without that pairing
		     // would keep the activity referenced.
		     registerMessageReceiver();
		     EventBus.getDefault().register(this);

	}

	/**
	 * MAIN thread mode delivers the event on the main thread, so showLanUi may touch views
	 * whatever thread posted it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(String eventMsg) {
	    if ("updateLanguage".equals(eventMsg)) {
	        showLanUi();
	        temp = 1;
	        // MainActivity is finished here so that the copy started later by back navigation is
	        // built in the new language.
	        IbreezeeActivityManager.create().finishActivity(MainActivity.class);
        }
    }

	//初始化广播接收者
	public void registerMessageReceiver() {
		 mMessageReceiver = new MessageReceiver();
		 IntentFilter filter = new IntentFilter();
		 filter.setPriority(1000);
		 filter.addAction(MESSAGE_RECEIVED_ACTION);
		 registerReceiver(mMessageReceiver, filter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first back key-down is handled; repeats from holding the key are ignored.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){
	        if (temp==1){
                startActivity(new Intent(MoreActivity.this,MainActivity.class));
            }
	        finish();
	        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	        return false;
	    } else return false;
	}

	@Override
	protected void initEvent() {
	    super.initEvent();
	    easyConfig.setOnClickListener(this);
	    anLlBack.setOnClickListener(this);
	    anLlBack.setOnClickListener(this);
	    rl4.setOnClickListener(this);
	    rl7.setOnClickListener(this);
	    rlble.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
	    // rl4 starts the language screen with request code 0; onActivityResult acts only on result
	    // code 1, so that request needs no handling there.
	    switch (view.getId()){
	        case R.id.rl4:
	            startActivityForResult(new Intent(MoreActivity.this,MoreLanSettingActivity.class),0);
	            break;
	        case R.id.rl7:
	            startActivity(new Intent(MoreActivity.this,AccountAndSafe.class));
	            break;
	        case R.id.rlble:
	            // The SSID is empty when Wi-Fi is off, because getConnectWifiSsid has already
	            // shown a toast; in that case no popup opens.
	            connectWifiSsid = getConnectWifiSsid().toString();
	            if (connectWifiSsid.length()!=0){
                    ChooseDevicePop(connectWifiSsid);
                }
	            break;
            case R.id.easyConfig:
                Intent intent=new Intent(MoreActivity.this,EasyConfigActivity.class);
                intent.putExtra("tag","moreactivity");
                startActivity(intent);
                break;
	        case R.id.anLlBack:
	            // Same exit path as the back key, so a language change made here also restores
	            // MainActivity.
	            if (temp==1){
                    startActivity(new Intent(MoreActivity.this,MainActivity.class));
                }
	            finish();
	            overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	            break;
	        default:
	            break;
	    }

	}

    /**弹框获取当前连接网络的Wifi名称**/
    private String getConnectWifiSsid(){
        WifiManager ifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = ifiManager.getConnectionInfo();
        MyPrint.print("connectWifiSsid.."+ifiManager.isWifiEnabled());
        // The SSID is only returned while Wi-Fi is enabled; otherwise the user gets a toast and
        // the caller gets an empty string.
        if (ifiManager.isWifiEnabled()){
            return wifiInfo.getSSID();
        }else {
            MyPrint.toast(this,getString(R.string.ni_wifi));
            return "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mMessageReceiver);
        EventBus.getDefault().unregister(this);
        // Drops pending messages, including a delayed message 4, so no socket is opened after the
        // activity is gone.
        deviceQueryHandler.removeCallbacksAndMessages(null);
        if (sClient != null) {
            sClient.close();
        }
    }

    /*弹框 连接设备wifi*/
	private void ChooseDevicePop(final String connectWifiSsid){
	    View v = getLayoutInflater().inflate(R.layout.yy_item_dialog_commtips, null);
	    pw = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);//false 创建时不可获得焦点
        pw.setFocusable(true);// 设置PopupWindow可获得焦点
        pw.setOutsideTouchable(false);// 设置PopupWindow外部不可触摸
        pw.setBackgroundDrawable(new BitmapDrawable());// 最好要加上这句。否则无法响应返回键
        pw.setAnimationStyle(R.style.myanimation);
        pw.showAtLocation(v, Gravity.CENTER, 0, 0);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MyUtils.setBackgroundAlpha(1f, MoreActivity.this);
            }
        });
        // Alpha is set to 1f on show and on dismiss alike, so the background is never dimmed by
        // this popup.
        MyUtils.setBackgroundAlpha(1f, this);
        TextView titleTv=(TextView)v.findViewById(R.id.title);
        titleTv.setText(getString(R.string.mainactivity_msg));

        TextView msgTv=(TextView)v.findViewById(R.id.msg);
        msgTv.setTextColor(getResources().getColor(R.color.heise));
        // The message reads: indent, the your_wifi_is text, the SSID, then the wifi_mac text.
        msgTv.setText("      "+getString(R.string.your_wifi_is) + connectWifiSsid + getString(R.string.wifi_mac));

        TextView tvSure=(TextView)v.findViewById(R.id.queding);
        // The cancel view is hidden; the noshow view is relabeled as cancel and only dismisses.
        View quxiao=v.findViewById(R.id.quxiao);quxiao.setVisibility(View.GONE);
        TextView notAgain=(TextView)v.findViewById(R.id.noshow);
        tvSure.setText(getString(R.string.confirm));
        notAgain.setText(getString(R.string.cancel));

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MoreActivity.this,DeviceWifiActivity.class);
                // Request code 1 is not checked on return; onActivityResult branches on the result
                // code alone.
                startActivityForResult(intent,1);
                pw.dismiss();
            }
        });

        notAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
    }

         
	 @Override
    protected void onResume() {
        super.onResume();
        // Labels are reloaded each time the screen returns, for example after the language screen
        // has finished.
        showLanUi();
        
       
	 }
	 
	 @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	     super.onActivityResult(requestCode, resultCode, data);
         MyPrint.print("connectWifiSsid.."+requestCode+".."+resultCode);
	     // Result code 1 means DeviceWifiActivity returned credentials in the "wifiname" and
	     // "wifipwd" extras.
	     if (resultCode==1){//连接wifi
	         wifiname=data.getStringExtra("wifiname").trim();
	         wifipwd=data.getStringExtra("wifipwd").trim();
	         // Message 2 shows the progress dialog at once, and message 4 opens the socket 500 ms
	         // later, so the dialog is up before connecting starts.
	         deviceQueryHandler.sendEmptyMessage(2);
	         deviceQueryHandler.sendEmptyMessageDelayed(4,500);
	     }
    }

    private void ConnWifiDevice(){
        MyPrint.print("connectWifiSsid..开始配置");
        // The listener passed here receives the device's reply; open then starts the exchange with
        // the stored name and password.
        sClient=new SClientTest(getApplicationContext(),socketListener);
        //连接socket，传入wifi名称和密码
        sClient.open(wifiname, wifipwd);
    }

    /**
     * Only the String reply drives the flow; the byte, fail and success callbacks have no effect.
     */
    public ISocketResponse socketListener =new ISocketResponse() {

        @Override
        public void onSocketResponse(byte[] data) {

            runOnUiThread(new Runnable() {
                public void run() {

                }
            });
        }

        @Override
        public void onSocketResponse(String data) {
            // Only a reply equal to "ok", ignoring case, counts as success. Any other text reports
            // failure. The socket is closed in both cases.
            MyPrint.print("socket......"+data+"...."+data.equalsIgnoreCase("ok"));
            if (mWifiConfigProgressDialog != null ) {
                mWifiConfigProgressDialog.dismiss();
            }
            if (data.equalsIgnoreCase("ok")) {
                // UI work is sent through deviceQueryHandler rather than done here: message 1
                // shows the success popup and message 0 shows the failure toast.
                deviceQueryHandler.sendEmptyMessage(1);
                sClient.close(); //关闭socket
            }else{
                deviceQueryHandler.sendEmptyMessage(0);
                sClient.close(); //关闭socket
            }

        }

        @Override
        public void onConnectFail() {

        }

        @Override
        public void onConnectSuccess() {

        }
    };

    /**
     * Created without a Looper on the thread that builds the activity, so its messages run on the
     * main thread. Codes: 0 means failure, 1 success, 2 show the progress dialog, and 4 open the
     * socket.
     */
    private Handler deviceQueryHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    MyPrint.toast(MoreActivity.this, getString(R.string.guideview2_noconfiged));
                    if ( mWifiConfigProgressDialog != null) {
                        mWifiConfigProgressDialog.dismiss();
                    }
                    break;
                case 1:
                    showMessage();
                    if ( mWifiConfigProgressDialog != null) {
                        mWifiConfigProgressDialog.dismiss();
                    }
                    break;
                case 2:
                    // A fresh dialog is built for every attempt; the back key can cancel it, but a
                    // touch outside cannot.
                    mWifiConfigProgressDialog = CustomProgressDialog.createDialog(MoreActivity.this);
                    mWifiConfigProgressDialog.setCancelable(true);
                    mWifiConfigProgressDialog.setCanceledOnTouchOutside(false);
                    mWifiConfigProgressDialog.setMessage(getString(R.string.configuring));
                    mWifiConfigProgressDialog.show();
                    break;
                case 4:
                    ConnWifiDevice();
                    break;
            }
        }
    };

    //广播接收返回配网结果
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "connerror" broadcast ends the wait: the dialog closes and a device-not-found
            // toast is shown.
            if (mWifiConfigProgressDialog != null) {
                mWifiConfigProgressDialog.dismiss();
            }
            MyPrint.toast(MoreActivity.this, getString(R.string.guideview2_nofind_device));
        }
    }

    /*弹框 配置结果*/
    private void showMessage() {
        View v = getLayoutInflater().inflate(R.layout.yy_item_dialog_commtips, null);
        pw = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);//false 创建时不可获得焦点
        pw.setFocusable(true);// 设置PopupWindow可获得焦点
        pw.setOutsideTouchable(false);// 设置PopupWindow外部不可触摸
        pw.setBackgroundDrawable(new BitmapDrawable());// 最好要加上这句。否则无法响应返回键
        pw.setAnimationStyle(R.style.myanimation);
        pw.showAtLocation(v, Gravity.CENTER, 0, 0);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MyUtils.setBackgroundAlpha(1f, MoreActivity.this);
            }
        });
        MyUtils.setBackgroundAlpha(1f, this);
        TextView titleTv = (TextView) v.findViewById(R.id.title);
        titleTv.setText(getString(R.string.mainactivity_msg));

        TextView msgTv = (TextView) v.findViewById(R.id.msg);
        msgTv.setTextColor(getResources().getColor(R.color.heise));
        msgTv.setText(getString(R.string.guideview2_configed)+"!");

        // Unlike ChooseDevicePop, only the quxiao view stays, relabeled as confirm, and it just
        // dismisses the popup.
        View tvSure = v.findViewById(R.id.queding);
        tvSure.setVisibility(View.GONE);
        TextView quxiao = (TextView) v.findViewById(R.id.quxiao);
         quxiao.setText(getString(R.string.confirm));
         quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        View notAgain = v.findViewById(R.id.noshow);
        notAgain.setVisibility(View.GONE);

    }

	 public void showLanUi() {
	     // Preferences are initialised before they are read. The broadcast tells listeners of
	     // SettingFragment.action to refresh as well.
	     PreferenceUtil.init(this);
	     BroadCastUtils.sendBroadCast(SettingFragment.action);
	     lan = PreferenceUtil.getString("language", "");
	     // "zh" and "en" pick their own label; any other value, including the empty default, shows
	     // the choose-language prompt.
	     if (lan.equals("zh")) {
	         tvLaguage.setText(R.string.StringMoreLanZh);
	     } else if (lan.equals("en")) {
	         tvLaguage.setText(R.string.StringMoreLanEn);
	     }else {
	         tvLaguage.setText(R.string.StringChooseLan);
         }
	     // Every label is reset from resources, so the texts follow the locale currently in
	     // effect.
	     tvTel.setText(R.string.StringMoreSafe);
	     anTvTitle.setText(R.string.setting);
	     anTvBack.setText(R.string.CommStringBack);
	     tvLanguageTips.setText(R.string.StringMoreLan);
	     tv_tvbale.setText(R.string.StringDeviceCon);
         mTv_easy_set.setText(getString(R.string.easy_setting));

         oneKey.setText(R.string.one_config);
         ap.setText(R.string.ap_config);
	}
	 
	 

}
