// Stand-in for cncoderx WheelView (com.cncoderx.wheelview), which no registry here serves: only
// what the app calls. Drawn like the plain wheel (no 3D effect here).
package com.cncoderx.wheelview

import android.content.Context
import android.util.AttributeSet

/** The 3D wheel; here the same as WheelView. */
class Wheel3DView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WheelView(context, attrs)
