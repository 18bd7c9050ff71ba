/*
 * Shows a help page whose header reads the help title. Only the back row responds to taps, and it
 * closes the screen.
 */
package com.garsatix.ibreezee.atys;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.an.base.view.BaseActivity;
import com.garsatix.ibreezee.R;

/**
 * @des：帮助
 */
public class HelpActivity extends BaseActivity{
    private LinearLayout anLlBack;
    private LinearLayout anLlRight;
    private TextView antvback;
    private TextView tv_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initView();
        initEvent();
    }

    private void initView() {
        anLlBack= (LinearLayout) findViewById(R.id.anLlBack);
        anLlRight= (LinearLayout) findViewById(R.id.anLlRight);
        antvback= (TextView) findViewById(R.id.anTvBack);
        // The back label and the right-hand header area are hidden, leaving the back row as the
        // header's only working control.
        antvback.setVisibility(View.INVISIBLE);
        tv_title= (TextView) findViewById(R.id.anTvTitle);
        tv_title.setText(getResources().getText(R.string.help_title));
        anLlRight.setVisibility(View.INVISIBLE);
    }

    private void initEvent() {
        anLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to whichever screen opened this one.
                finish();
            }
        });
    }
}
