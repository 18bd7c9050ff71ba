/*
 * Builds one user row for a popup list and binds a User to it. The avatar comes from a file named
 * by the user's uid in the app cache directory; if that file is missing, the avatar is downloaded
 * and then written to that file, and otherwise the default image is used. The constructor inflates
 * the layout and tags the root view with this holder so an adapter can get it back from a recycled
 * view. setData refreshes the row and installs a click handler that reads the listener only when
 * the row is tapped, so setOnClickListener must be called before any tap.
 */
package com.garsatix.ibreezee.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.an.base.utils.DUtilsBitmap;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.interfaces.OnClickListener;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.garsatix.ibreezee.utils.MyPrint;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChildViewHolder {
	
	private Context context = null;
	public View viewHolder;
	
	private TextView tvName;
	private ImageView mStatus;
	private RelativeLayout mFuItem;
	private CircleImageView mIcon;
	private BitmapUtils bitmapUtils;
	
	public ChildViewHolder(Context context) {
		this.context = context;
		// Each holder creates its own BitmapUtils, and each bind that downloads an avatar sets
		// that instance's loading image first.
		bitmapUtils=new BitmapUtils(context);
		this.viewHolder = this.initViewHolder();
		this.viewHolder.setTag(this);
	}
	
	private View initViewHolder() {
		View view = View.inflate(this.context, R.layout.popview_user_item,null);
		tvName = (TextView) view.findViewById(R.id.tvPopName);
		mStatus=(ImageView) view.findViewById(R.id.ivPopStatus);
		mFuItem=(RelativeLayout) view.findViewById(R.id.fuitem);
		mIcon=(CircleImageView)view.findViewById(R.id.ivPopHead);
		return view;
	}

	public void setData(User user) {
		reFreshView(user);
	}

	private void reFreshView(final User popUser) {
		if (popUser != null) {
			// The cached avatar is the file named exactly by the uid. decodeFile yields null when
			// that file is missing or unreadable, which sends control to the network branch.
			Bitmap bitmap = BitmapFactory.decodeFile(context.getCacheDir()
					.getAbsolutePath()
					+ "/"
					+ popUser.getUid());
			if (bitmap!=null) {
				mIcon.setImageBitmap(bitmap);
			}else {
				// The avatar string only decides whether to download, because the request is keyed
				// by uid. A user with an empty avatar string skips the download and gets the
				// default image.
				if (popUser.getAvatar().length() != 0) {
					bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
					bitmapUtils.display(mIcon, HttpRestClient.BASE_URL
							+ "api/getAvatar?uid=" + popUser.getUid(), new BitmapLoadCallBack<ImageView>() {
								
								@Override
								public void onLoadFailed(ImageView view, String uri,
										Drawable drawable) {
									mIcon.setImageResource(R.drawable.default_avatar);
								}
								
								@Override
								public void onLoadCompleted(ImageView view, String uri,
										Bitmap resultBitmap, BitmapDisplayConfig config,
										BitmapLoadFrom from) {
									mIcon.setImageBitmap(resultBitmap);
									// The bitmap is saved under the same path the decode above
									// reads, so the next bind of this user is served from the
									// cache instead of the network.
									String path = context.getCacheDir().getAbsolutePath() + "/";
									if (popUser.getUid()!=null) {
										DUtilsBitmap.INSTANCE.saveBitmap(resultBitmap,path,popUser.getUid());
									}
								}
							});
				}else{
					mIcon.setImageResource((R.drawable.default_avatar));
				}
			}
			// Concatenating with an empty string turns a null nickname into the text "null" rather
			// than throwing.
			tvName.setText("" + popUser.getNickname());
			// The location icon is shown only when MainActivity.device is empty and this row is
			// the current user. If there is no current user, mStatus is hidden.
			if (MainActivity.device.length()==0) {
				if (MApplication.getCurrentUser()!=null) {
					if (popUser.getUid()!=null&&MApplication.getCurrentUser().getUid()!=null&&popUser.getUid().equals(MApplication.getCurrentUser().getUid())){
						mStatus.setVisibility(View.VISIBLE);
						mStatus.setImageResource(R.drawable.ic_location);
					}else{
						mStatus.setVisibility(View.GONE);
					}
				}else{
					mStatus.setVisibility(View.GONE);
				}
			}else{
				mStatus.setVisibility(View.GONE);
			}
			
			// This check runs after the avatar branches, so with no network the default image
			// replaces even a bitmap decoded from the cache.
			if (!NetworkUtil.isNetworkAvailable(context)) {
				mIcon.setImageResource(R.drawable.default_avatar);
			}
		}
		// The handler is set even when popUser is null, and in that case the click returns without
		// calling the listener.
		mFuItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popUser == null) {
					return;
				}
				MyPrint.print("ChooseUser..."+popUser.toString());
				// Tapping the row whose uid equals the guardian id reports false and leaves the
				// current user unchanged. Any other user becomes the current user before true is
				// reported.
				if (popUser.getUid()!=null&&popUser.getUid().equals(MApplication.getGuardian().getGuardian_id())){
					listener.onClick(false);
				}else{
					MApplication.setCurrentUser(popUser);
					listener.onClick(true);
				}
			}
		});
	}
	
	private OnClickListener listener;
	public void setOnClickListener(OnClickListener onClickListener){
		listener = onClickListener;
	}
}
