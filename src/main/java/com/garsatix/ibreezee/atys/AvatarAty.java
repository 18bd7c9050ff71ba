/*
 * Shows a full-width square image loaded from the "path" extra, with "头像" as the title and a back
 * image in the title bar. The image view's width and height are both set to the screen width, and
 * GlideCatchUtil loads the picture at high priority.
 */
package com.garsatix.ibreezee.atys;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.glide.GlideCatchUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(value = R.layout.activity_avatar_show)
public class AvatarAty extends BaseActivity {

    @ViewInject(R.id.ivAvatarShow)
    private ImageView imageView;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate already called initView before any content existed, so after injection
        // sets the layout, initView runs again to find the title bar views.
        x.view().inject(this);
        initView();

        String path = getIntent().getStringExtra("path");
        tvTitle.setText("头像");
        setBackImg(R.drawable.register_back);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int w_screen = dm.widthPixels;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();

        // Both sides get the screen width in pixels, so on a 1080-pixel-wide screen the image view
        // is 1080 by 1080.
        lp.width = w_screen;
        lp.height = w_screen;

        imageView.setLayoutParams(lp);
        GlideCatchUtil.requestPics(this, path, imageView, Priority.HIGH);

    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onClickBack(View view) {
        super.onClickBack(view);
        finish();
    }
}
