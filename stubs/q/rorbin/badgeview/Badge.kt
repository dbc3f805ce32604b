// Stand-in for BadgeView (q.rorbin.badgeview), which no registry here serves: only what the app calls, the Badge interface that QBadgeView's chain returns.
package q.rorbin.badgeview

import android.view.View

interface Badge {
    /** 绑定到目标控件，角标画在它的上面。 */
    fun bindTarget(targetView: View): Badge

    /** 数字：0 不显示，负数显示为小圆点，大于 99 显示 "99+"。 */
    fun setBadgeNumber(badgeNumber: Int): Badge

    /** Gravity 组合，如 Gravity.END or Gravity.TOP。 */
    fun setBadgeGravity(gravity: Int): Badge

    /** 横竖同一偏移，isDpValue 为 true 时单位是 dp，否则是 px。 */
    fun setGravityOffset(offset: Float, isDpValue: Boolean): Badge

    fun setGravityOffset(offsetX: Float, offsetY: Float, isDpValue: Boolean): Badge

    fun setOnDragStateChangedListener(listener: OnDragStateChangedListener?): Badge

    fun interface OnDragStateChangedListener {
        fun onDragStateChanged(dragState: Int, badge: Badge, targetView: View)
    }
}
