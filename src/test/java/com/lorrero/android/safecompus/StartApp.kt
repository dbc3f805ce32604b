/*
 * Renders the launcher screen under Robolectric with native graphics and records what it shows.
 * The backend is started first, then SplashActivity goes through setup() and the main looper is
 * drained. After that, show prints the visible texts of the window and of any dialog that is
 * showing, and saves both drawn into one PNG. texts walks the view tree depth first. show needs
 * the activity to be laid out already, because the bitmap takes the decor view's size.
 */
package com.lorrero.android.safecompus

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrero.android.safecompus.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.backend.BackendStandIn
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (README): runs the app in Robolectric, its host here, from App and the launcher
 * SplashActivity with the backend stand-in running, prints what the screen shows and writes a PNG of it
 * to target/start/. Not part of the test suite: `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        BackendStandIn.ensureStarted()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Runs the queued main-thread messages, so work the splash posts while starting has
        // finished before the screen is read.
        shadowOf(Looper.getMainLooper()).idle()
        show("SplashActivity", splash)
    }

    private fun show(name: String, activity: Activity) {
        println("==== $name ====")
        texts(activity.window.decorView).forEach { println(it) }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("---- dialog ----")
            texts(dialog.window!!.decorView).forEach { println(it) }
        }
        val root = activity.window.decorView
        // Bitmap.createBitmap throws for a zero width or height, so this relies on setup() having
        // laid out the decor view.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { d ->
            val canvas = Canvas(bitmap)
            // Centres the dialog on the activity's bitmap. For example, a 1080x1920 window with a
            // 900x600 dialog gives an offset of (90, 660).
            canvas.translate(((root.width - d.width) / 2).toFloat(), ((root.height - d.height) / 2).toFloat())
            d.draw(canvas)
        }
        val out = File("target/start/$name.png")
        out.parentFile.mkdirs()
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${out.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        // A view that is invisible or gone hides its whole subtree, so hidden labels never print.
        view.visibility != View.VISIBLE -> emptyList()
        // Any TextView subclass, such as a Button or an EditText, counts; blank or null text is
        // dropped.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
