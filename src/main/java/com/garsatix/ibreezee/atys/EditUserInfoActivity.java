/*
 * Edits one text value: a nickname, a remark or a phone number, chosen by the "biaoti" extra, with
 * "data" as the starting text. Pressing the right text button sends the trimmed text back through
 * setResult and finishes: code 1 with "nickname", 2 with "beizhu" or 3 with "phonenum". Phone
 * numbers must pass Utils.isMobileNO. An empty phone number only shows a toast, while an empty
 * nickname or remark is returned as "".
 */
package com.garsatix.ibreezee.atys;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.Utils;

public class EditUserInfoActivity extends SwipeActivity {

    private LinearLayout anLlBack;
    private TextView anTvBack;
    private ProgressBar anPb;
    private TextView anTvTitle;
    private LinearLayout anLlRight;
    private TextView anTvRight;
    private ImageView anIvRight;
    private EditText mEdit;

    @Override
    public void initView() {
        setContentView(R.layout.activity_edituserinfo);
        anLlBack = (LinearLayout) findViewById(R.id.anLlBack);
        anTvBack = (TextView) findViewById(R.id.anTvBack);
        anPb = (ProgressBar) findViewById(R.id.anPb);
        anTvTitle = (TextView) findViewById(R.id.anTvTitle);
        anLlRight = (LinearLayout) findViewById(R.id.anLlRight);
        anTvRight = (TextView) findViewById(R.id.anTvRight);
        anIvRight = (ImageView) findViewById(R.id.anIvRight);

        anTvRight.setText(getString(R.string.complete));
        anIvRight.setVisibility(View.GONE);
        anTvTitle.getPaint().setFakeBoldText(false);
        anTvBack.setText(getString(R.string.StringPersonalInfo));

        anLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditUserInfoActivity.this.finish();
            }
        });

        Intent intent = getIntent();
        biaoti = intent.getStringExtra("biaoti");
        data = intent.getStringExtra("data");

        MyPrint.print("biaoti..." + biaoti + "..." + data);

        mEdit = (EditText) findViewById(R.id.edit_thing);
        // Puts the cursor after the existing text. The null check skips this when no "data" extra
        // was passed.
        mEdit.setText(data);
        if (data != null) {
            mEdit.setSelection(data.length());
        }


        // Only the remark string selects the remark title. Any other biaoti, including the phone
        // one, shows the nickname title.
        if (biaoti.equals(getString(R.string.adduser_remark))) {
            anTvTitle.setText(getString(R.string.change_remarks));
        } else {
            anTvTitle.setText(getString(R.string.StringNiCheng));
        }
        anTvBack.setVisibility(View.INVISIBLE);
    }

    private String biaoti, data;

    @Override
    protected void initEvent() {
        anTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input made only of spaces takes the empty branch.
                String content = mEdit.getText().toString().trim();
                if (content.length() != 0) {
                    if (biaoti.equals(getString(R.string.adduser_nickname))) {
                        Intent intent = new Intent();
                        intent.putExtra("nickname", content);
                        setResult(1, intent);
                    } else if (biaoti.equals(getString(R.string.adduser_remark))) {
                        Intent intent = new Intent();
                        intent.putExtra("beizhu", content);
                        setResult(2, intent);
                    } else if (biaoti.equals(getString(R.string.adduser_phone))) {
                        // An invalid number shows an error and returns without finishing, so the
                        // user can correct it.
                        if (!Utils.isMobileNO(content)) {
                            Utils.MyToast(
                                    EditUserInfoActivity.this,
                                    getString(R.string.registeraty_phone_error));
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("phonenum", content);
                        setResult(3, intent);
                    }
                    // Also reached when biaoti matches none of the three strings. In that case the
                    // activity finishes without setting a result.
                    finish();
                } else {
                    if (biaoti.equals(getString(R.string.adduser_nickname))) {
                        Intent intent = new Intent();
                        intent.putExtra("nickname", "");
                        setResult(1, intent);
                        finish();
                    } else if (biaoti.equals(getString(R.string.adduser_remark))) {
                        Intent intent = new Intent();
                        intent.putExtra("beizhu", "");
                        setResult(2, intent);
                        finish();
                    } else if (biaoti.equals(getString(R.string.adduser_phone))) {
                        // An empty phone number is not accepted. The activity stays open and no
                        // result is set.
                        Utils.MyToast(
                                EditUserInfoActivity.this,
                                getString(R.string.editaty_phone_null));
                    }
                }
            }
        });
    }

    /**
     * Finishes the screen without setting a result, as the back row does.
     */
    public void BackClick(View view) {
        finish();
    }
}
