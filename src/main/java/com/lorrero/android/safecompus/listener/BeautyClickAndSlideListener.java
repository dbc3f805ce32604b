/*
 * Callbacks for a settings panel: page toggles, switch changes, slider progress as a float and
 * button presses as an int.
 */
package com.lorrero.android.safecompus.listener;

public interface BeautyClickAndSlideListener {
    void onPageSwitch(String switchName, int openId, boolean isOpen);
    void onSwitchChanged(String key, int page, String switchName, boolean b);
    void onProgressChanged(String key, int page, String type, float progress);
    void onButtonClick(String key, int page, String type, int progress);
}
