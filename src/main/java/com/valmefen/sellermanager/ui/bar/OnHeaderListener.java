package com.valmefen.sellermanager.ui.bar;

/**
 * Header 클릭 리스너
 */
public interface OnHeaderListener {

    /**
     * 헤더의 Left Button 클릭
     */
    void onLeftClick();

    /**
     * 헤더의 Right Button 클릭
     */
    void onRightClick();
}
