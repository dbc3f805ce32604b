/*
 * Lets the user pick a score for a daily item in an AlertDialog inflated from daily_selecte_fs,
 * then sends it through finishAndSetScore with the item's state icon and to-do id. The seek bar
 * feeds the score label. The confirm view reads the bar again, so the submitted value is the
 * progress at the moment of confirming, not the last label text.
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

class ScoreSelectClickListener(private val outer : DailyItemBinder, val innerData : ToDoDto) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Requires the owner's activity to be non-null, since builder!! two lines down depends
            // on it.
            val builder = outer.outer.activity?.let { AlertDialog.Builder(it) }
            val inflate = LayoutInflater.from(outer.outer.activity).inflate(R.layout.daily_selecte_fs, null)
            builder!!.setView(inflate)
            // The views below are found on the shown dialog, so they can only be looked up after
            // show() has attached the inflated layout.
            val dialog = builder.show()
            val mSeekBar = dialog.findViewById<AppCompatSeekBar>(R.id.mSeekBar)
            val tvSelectScore = dialog.findViewById<TextView>(R.id.tvSelectScore)
            mSeekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // The label changes only when the finger is lifted, because onProgressChanged
                    // is empty. A drag from 0 to 7 shows 7 only on release.
                    tvSelectScore!!.text = "" + seekBar!!.progress
                }

            })
            inflate.findViewById<View>(R.id.tvSureScore).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val progress = mSeekBar!!.progress
                    outer.outer.finishAndSetScore(
                        outer.addItem.itemView!!.findViewById(R.id.ivDailyState),
                        progress, innerData.id
                    )
                    dialog.dismiss()
                }
            })
        }
    }
