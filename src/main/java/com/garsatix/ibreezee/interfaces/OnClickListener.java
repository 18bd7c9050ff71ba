/*
 * Callback for a click that reports whether the left side was pressed.
 */
package com.garsatix.ibreezee.interfaces;

public interface OnClickListener {
    /**
     * 点击事件
     */
    public void onClick(boolean isLeft);
}
