/*
 * Lets the user pick a score for a to-do in an AlertDialog built from the daily_selecte_fs layout.
 * The seek bar updates the tvSelectScore label only when a drag ends, not on each progress change.
 * Tapping tvSureScore reads the seek bar's current progress and passes it, with this row's
 * ivDailyState image and the to-do id, to finishAndSetScore. The dialog is then dismissed.
 */
package com.lorrero.android.safecompus.ui.main.daily

import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSeekBar
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.ToDoDto

class ScoreDialogClickListener(private val outer: DailyInnerItemBlock, private val innerData: ToDoDto) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val activity = outer.outer.outer.outer.outer.outer.outer.outer.activity
        val builder = if (activity != null) AlertDialog.Builder(activity) else null
        val view = LayoutInflater.from(outer.outer.outer.outer.outer.outer.outer.outer.activity)
            .inflate(R.layout.daily_selecte_fs, null)
        builder!!.setView(view)
        // The seek bar and label are looked up on the shown dialog, while tvSureScore is looked up
        // on the inflated view directly.
        val dialog = builder.show()
        val mScore = dialog.findViewById<AppCompatSeekBar>(R.id.mSeekBar)
        val tvSelectScore = dialog.findViewById<TextView>(R.id.tvSelectScore)
        mScore!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                tvSelectScore!!.text = "" + seekBar!!.progress
            }
        })
        view.findViewById<View>(R.id.tvSureScore).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The score is read when the button is tapped, so it matches the bar even if the
                // label was not updated.
                val score = mScore!!.progress
                outer.outer.outer.outer.outer.outer.outer.outer.finishAndSetScore(
                    outer.item.itemView!!.findViewById(R.id.ivDailyState),
                    score, innerData.id
                )
                dialog.dismiss()
            }
        })

    }

}
