package com.garsatix.ibreezee.interfaces;

import android.view.View;

/**
 * Contract for activities with a title bar: back button, title and right button, plus their
 * setters.
 */
public interface BaseAtyInterface {
	/**
	 * 初始化
	 */
	public void initView();
	/**
	 * 点击返回
	 */
	public void onClickBack(View view);
	/**
	 * 点击头像或者标题
	 * @param view
	 */
	public void onClickTitle(View view);
	/**
	 * 点击标题栏右边按钮
	 */
	public void onClickNext(View view);

	/**
	 * 设置标题
	 * @param title
	 */
	public void setLayoutTitle(String title);
	
	/**
	 * 设置返回键图片
	 * @param id
	 */
	public void setBackImg(int id);
	/**
	 * 设置返回键
	 * @param title
	 */
	public void setBackText(String title);
	/**
	 * 设置右边按钮内容
	 * @param id
	 */
	public void setNextTopImg(int id);
	
	/**
	 * 设置右边按钮内容
	 * @param title
	 */
	public void setRightText(String title);
}
