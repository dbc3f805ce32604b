// Stand-in for BadgeView (q.rorbin.badgeview), which no registry here serves: only what the app calls, the Badge interface that QBadgeView's chain returns.
package q.rorbin.badgeview

import android.view.View

interface Badge {
    /** Binds to the target view; the badge is drawn over it. */
    fun bindTarget(targetView: View): Badge

    /** The number: 0 hides, negative shows a dot, over 99 shows "99+". */
    fun setBadgeNumber(badgeNumber: Int): Badge

    /** Gravity flags, e.g. Gravity.END or Gravity.TOP. */
    fun setBadgeGravity(gravity: Int): Badge

    /** One offset for x and y, in dp if isDpValue, else px. */
    fun setGravityOffset(offset: Float, isDpValue: Boolean): Badge

    fun setGravityOffset(offsetX: Float, offsetY: Float, isDpValue: Boolean): Badge

    fun setOnDragStateChangedListener(listener: OnDragStateChangedListener?): Badge

    fun interface OnDragStateChangedListener {
        fun onDragStateChanged(dragState: Int, badge: Badge, targetView: View)
    }
}
