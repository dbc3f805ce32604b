// Stand-in for GridViewPager (cn.mtjsoft.www.gridviewpager_recycleview), which no registry here serves: only what the app calls. show() lays out setDataAllCount items in rows of four, each an ImageView over a TextView filled by the ImageTextLoaderInterface; a tap goes to the GridItemClickListener.
package cn.mtjsoft.www.gridviewpager_recycleview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class GridViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** Sets the icon and text of item i */
    interface ImageTextLoaderInterface {
        fun displayImageText(imageView: ImageView, textView: TextView, position: Int)
    }

    interface GridItemClickListener {
        fun click(position: Int)
    }

    private var dataAllCount = 0
    private var columnCount = 4
    private var imageTextLoaderInterface: ImageTextLoaderInterface? = null
    private var gridItemClickListener: GridItemClickListener? = null

    init {
        orientation = VERTICAL
    }

    fun setDataAllCount(count: Int): GridViewPager = apply { dataAllCount = count }

    fun setImageTextLoaderInterface(loader: ImageTextLoaderInterface): GridViewPager =
        apply { imageTextLoaderInterface = loader }

    fun setGridItemClickListener(listener: GridItemClickListener): GridViewPager =
        apply { gridItemClickListener = listener }

    /** Rebuilds all cells from the current settings. */
    fun show() {
        // Lays out every item at once as rows of four in one grid that does not page, where the
        // GridViewPager library splits the items into pages that are swiped one at a time.
        removeAllViews()
        var row: LinearLayout? = null
        for (position in 0 until dataAllCount) {
            if (position % columnCount == 0) {
                row = LinearLayout(context).apply { orientation = HORIZONTAL }
                addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
            row!!.addView(createItem(position), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        // Pad the last row with blanks to keep columns equal
        val rest = dataAllCount % columnCount
        if (rest != 0) {
            repeat(columnCount - rest) { row!!.addView(LinearLayout(context), LayoutParams(0, 0, 1f)) }
        }
    }

    private fun createItem(position: Int): LinearLayout {
        val item = LinearLayout(context)
        item.orientation = VERTICAL
        item.gravity = Gravity.CENTER_HORIZONTAL
        val padding = dp(8f)
        item.setPadding(0, padding, 0, padding)
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        item.addView(imageView, LayoutParams(dp(40f), dp(40f)))
        val textView = TextView(context)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        textView.setTextColor(Color.parseColor("#333333"))
        textView.gravity = Gravity.CENTER
        textView.maxLines = 1
        item.addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(4f)
        })
        imageTextLoaderInterface?.displayImageText(imageView, textView, position)
        item.setOnClickListener { gridItemClickListener?.click(position) }
        return item
    }

    private fun dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
}
