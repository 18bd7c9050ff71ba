package com.garsatix.ibreezee.view.widget;

/**
 * wheel数据接口
 */
public interface WheelAdapter{

    /**
     * 取内容长度
     *
     * @return 内容最大长度
     */
    int    getMaximumLength();
    /**
     * 取子节点数量
     *
     * @return 返回子条数目
     */
    int    getItemsCount();

    /**
     * 根据索引位置拿到该项数据
     *
     * @param index 索引位置
     * @return 对应索引的那个item数据对象
     */
    String getItem(int index);
}
