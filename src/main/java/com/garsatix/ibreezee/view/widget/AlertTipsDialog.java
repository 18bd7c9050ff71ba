package com.garsatix.ibreezee.view.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Tips dialog. FriendManageActivity only declares a field of this type.
 */
public class AlertTipsDialog extends Dialog {

    public AlertTipsDialog(Context context) {
        super(context);
    }
}
