/*
 * Tracks voice-message playback on chat item clicks. The activity's shared ivAudio field marks
 * which audio icon is active, and MediaManager holds the player.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.adapter.ChatAdapter
import com.lorrero.android.safecompus.model.bean.chat.Message
import com.lorrero.android.safecompus.view.MediaManager

/**
 * @description: 聊天列表点击事件，如果音频正在播放，则点击后终止播放动画和音频，并且清空动画指向；如果音频没有播放，则记录点击项的音频图标并重置播放器
 * @param activity
 *
 **/
class ChatItemClickListener(
    private val mChatAdapter: ChatAdapter,
    private val activity: EmergencyProcessMainActivity
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val viewType: String = (mChatAdapter.data[position] as Message).senderId // 获取消息类型
        // Messages whose senderId is "right" use the right-side icon resources, and all others use
        // the left-side ones.
        val rl = viewType == "right" // 发送方的样式
        // A non-null ivAudio means an icon is active. Its background is set back to the _3
        // resource and the field is cleared, so the next click records a new icon.
        if (activity.ivAudio != null) { // 如果点击时正在播放其他语音，则停止播放动画和语音，并把动画指针指向空
            if (rl) activity.ivAudio!!.setBackgroundResource(R.mipmap.audio_animation_list_right_3) else activity.ivAudio!!.setBackgroundResource(
                R.mipmap.audio_animation_list_left_3
            )
            activity.ivAudio = null
            MediaManager.reset()
        } else {
            // Otherwise the clicked row's ivAudio view is recorded; the player is reset in both
            // branches.
            activity.ivAudio = view.findViewById(R.id.ivAudio)
            MediaManager.reset()
        }
    }
}
