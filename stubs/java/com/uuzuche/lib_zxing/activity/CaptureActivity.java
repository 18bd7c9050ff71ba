// Stand-in for lib_zxing (com.uuzuche.lib_zxing, not served by any registry): the QR scanner screen. The camera is a
// device this build has not, so the screen lets the person type the code it would have read (an EditText and an OK
// button) and returns it as the library does: RESULT_OK with extras RESULT_TYPE = RESULT_SUCCESS and RESULT_STRING =
// the text (RESULT_FAILED and "" when nothing was typed). Back leaves with RESULT_CANCELED.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        final EditText code = new EditText(this);
        code.setHint("Code");
        code.setSingleLine(true);
        layout.addView(code, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button ok = new Button(this);
        ok.setText("OK");
        layout.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = code.getText().toString().trim();
                Bundle bundle = new Bundle();
                bundle.putInt(CodeUtils.RESULT_TYPE, TextUtils.isEmpty(text) ? CodeUtils.RESULT_FAILED : CodeUtils.RESULT_SUCCESS);
                bundle.putString(CodeUtils.RESULT_STRING, text);
                Intent result = new Intent();
                result.putExtras(bundle);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
