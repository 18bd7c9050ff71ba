/*
 * Base activity that looks up shared title bar views by id in initView and offers setters for
 * their text and images. The click hooks and the text setters for the right and back items are
 * empty, so subclasses override what they need.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.interfaces.BaseAtyInterface;

public class BaseActivity extends Activity implements BaseAtyInterface{

    TextView tvBack;
    TextView tvNext;
    TextView tvTitle;
    ImageButton imageBtnBack;   //顶部图片按钮
    ImageButton imageBtnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before a subclass has set its content, so the lookups can find nothing; subclasses
        // such as AvatarAty call initView again once their layout is in place.
        initView();
    }

    @Override
    public void initView() {
        // Any of these fields stays null if the current layout lacks its id, and the setters that
        // use it then throw NullPointerException.
        tvBack = (TextView) findViewById(R.id.tvBack);
        tvNext = (TextView) findViewById(R.id.tvNext);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        imageBtnBack = (ImageButton) findViewById(R.id.imageButtonBack);
        imageBtnNext = (ImageButton) findViewById(R.id.imageButtonNext);
    }

    @Override
    public void setLayoutTitle(String text) {
        tvTitle.setText(text);
    }

    @Override
    public void setRightText(String text) {

    }

    @Override
    public void setBackText(String text) {

    }

    @Override
    public void setBackImg(int imgId) {
        imageBtnBack.setImageResource(imgId);
    }

    @Override
    public void setNextTopImg(int imgId) {
        imageBtnNext.setImageResource(imgId);
    }

    @Override
    public void onClickBack(View v) {

    }

    @Override
    public void onClickNext(View v) {

    }

    @Override
    public void onClickTitle(View v) {

    }
}
