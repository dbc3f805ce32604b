// Stand-in for cncoderx WheelView (com.cncoderx.wheelview), which no registry here serves: only
// what the app calls. Drawn like the plain wheel (no 3D effect here).
package com.cncoderx.wheelview

import android.content.Context
import android.util.AttributeSet

/** 立体效果的滚轮；这里与 WheelView 相同。 */
class Wheel3DView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WheelView(context, attrs)
