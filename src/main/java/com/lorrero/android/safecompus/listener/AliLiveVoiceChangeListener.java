/*
 * Single callback that reports the chosen Alivc voice changer mode.
 */
package com.lorrero.android.safecompus.listener;

import com.alivc.live.AliLiveConstants;

public interface AliLiveVoiceChangeListener {
    void onAliLiveVoiceChangerMode(AliLiveConstants.AliLiveVoiceChangerMode mode);
}
