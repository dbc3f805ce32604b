// Stand-in for cncoderx WheelView (com.cncoderx.wheelview), which no registry here serves: only
// what the app calls.
package com.cncoderx.wheelview

/** 滚轮选中项改变时回调：滚轮、原来的位置、新的位置。 */
interface OnWheelChangedListener {
    fun onChanged(wheelView: WheelView, oldPosition: Int, newPosition: Int)
}
