// Stand-in for BigImageViewPager (cc.shinichi.library), which no registry here serves: only what the app calls. start() shows the images full screen in a Dialog, one page each (ViewPager of ImageViews loaded with Glide), with the page number; a tap closes it.
package cc.shinichi.library

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide

/** Full-size preview: getInstance().setContext(..).setImageList(..).start() */
class ImagePreview private constructor() {

    private var context: Context? = null
    private val imageList = ArrayList<String>()

    fun setContext(context: Context): ImagePreview = apply { this.context = context }

    /** Blank urls are skipped. */
    fun setImageList(imageList: List<String?>): ImagePreview = apply {
        this.imageList.clear()
        imageList.forEach { if (!it.isNullOrBlank()) this.imageList.add(it) }
    }

    /** Shows the images full screen; nothing without a context or images. */
    fun start() {
        // Shows every image in a full-screen Dialog over the given context, one ImageView page
        // each, where BigImageViewPager opens its own preview Activity.
        val context = context ?: return
        if (imageList.isEmpty()) return
        val urls = ArrayList(imageList)
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val root = FrameLayout(context)
        root.setBackgroundColor(Color.BLACK)
        val indicator = TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = 16f
            setPadding(0, 48, 0, 0)
        }
        val pager = ViewPager(context)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = urls.size
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setOnClickListener { dialog.dismiss() }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                Glide.with(container.context.applicationContext).load(urls[position]).into(imageView)
                return imageView
            }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.text = "${position + 1}/${urls.size}"
            }
        })
        indicator.text = "1/${urls.size}"
        indicator.visibility = if (urls.size > 1) View.VISIBLE else View.GONE

        root.addView(pager, FrameLayout.LayoutParams(-1, -1))
        root.addView(indicator, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        dialog.setContentView(root)
        dialog.show()
        // Each preview sets its own images
        this.imageList.clear()
    }

    companion object {
        private val instance = ImagePreview()

        @JvmStatic
        fun getInstance(): ImagePreview = instance
    }
}
