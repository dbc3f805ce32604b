// Stand-in for cncoderx WheelView (com.cncoderx.wheelview), which no registry here serves: only
// what the app calls.
package com.cncoderx.wheelview

/** Called with the wheel, old and new position when the selection changes. */
interface OnWheelChangedListener {
    fun onChanged(wheelView: WheelView, oldPosition: Int, newPosition: Int)
}
