/*
 * An ExpandableListView subclass that only forwards the XML inflation constructor to its parent.
 */
package com.garsatix.ibreezee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class CustomExpandableListView extends ExpandableListView {
    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
