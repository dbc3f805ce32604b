/*
 * Adapter setup for the daily home's questionnaire list. It registers one row layout. Each bound
 * row shows the questionnaire's model name, and a tap starts QuestionNaireActivity with the
 * questionnaire's id. The listener is set again on every bind, so a recycled row always opens the
 * questionnaire it now shows.
 */
package com.lorrero.android.safecompus.ui.main.daily

import android.widget.TextView
import com.lzx.library.EfficientAdapter
import com.lzx.library.addItem
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.bean.QuestionInvestigateBean
import com.lorrero.android.safecompus.ui.questionnaire.QuestionNaireActivity

/**
 * The daily home's questionnaires: each row shows a name; a tap opens it to answer.
 */
class QuestionAdapterSetup(val fragment: DailyFragment) : (EfficientAdapter<QuestionInvestigateBean>) -> Unit {
    override fun invoke(adapter: EfficientAdapter<QuestionInvestigateBean>) {
        adapter.addItem(R.layout.item_question_investigate) {
            bindViewHolder { question, _, holder ->
                val tvName = holder.itemView!!.findViewById<TextView>(R.id.tvQuestionInvestigateName)
                // A null item leaves the name blank.
                tvName.text = question?.modelName
                holder.itemView!!.setOnClickListener {
                    // The listener keeps the item bound at this moment. For a null item, a tap
                    // does nothing.
                    if (question != null) {
                        ActivityHelper.start(
                            QuestionNaireActivity::class.java,
                            mapOf(QuestionNaireActivity.QUESTIONNAIREID to question.id)
                        )
                    }
                }
            }
        }
    }
}
