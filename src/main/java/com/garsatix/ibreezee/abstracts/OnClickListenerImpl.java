package com.garsatix.ibreezee.abstracts;

import com.garsatix.ibreezee.interfaces.OnClickListener;

/**
 * 缺省实现接口的抽象类
 */
public abstract class OnClickListenerImpl implements OnClickListener {

}
