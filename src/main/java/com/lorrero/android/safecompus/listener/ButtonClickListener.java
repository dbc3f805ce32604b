package com.lorrero.android.safecompus.listener;

/**
 * 按钮点击事件监听
 *
 */
public interface ButtonClickListener {
    /**
     * 美颜/分辨率/码率 具体哪个按钮点击事件 （美白/磨皮/1M）
     * @param text 按钮文字描述
     * @param id 标志状态（1:选中变为白底黑字  0:不选中为黑底白字  2:不可选,置灰色的字）
     */
    void onButtonClick(String text,int id);
}
