/*
 * Callback contract for live audio settings: Alivc voice changer and reverb modes, the ear-monitor
 * toggle and its volume, and pitch.
 */
package com.lorrero.android.safecompus.listener;

import com.alivc.live.AliLiveConstants;

public interface AliLiveConfigListener {

    void onAliLiveVoiceChangerMode(AliLiveConstants.AliLiveVoiceChangerMode mode);

    void onAliLiveReverbMode(AliLiveConstants.AliLiveReverbMode mode);

    void onEarbackChanged(boolean b);

    void onPicthValue(float picthValue);

    void onEarbackVolume(int volume);
}
