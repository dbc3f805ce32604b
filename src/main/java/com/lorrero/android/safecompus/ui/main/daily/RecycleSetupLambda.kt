/*
 * Sets up the daily to-do list: it loads the to-do items as the data source and registers one row
 * layout, whose binding ItemBindLambda handles. ItemBindLambda holds this object as its outer.
 */
package com.lorrero.android.safecompus.ui.main.daily

import com.lzx.library.RecycleSetup
import com.lzx.library.addItem
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.DailySixTData
import com.lorrero.android.safecompus.model.bean.ToDoDto

internal class RecycleSetupLambda(val outer: DailyDataLambda,val dailySixTData: DailySixTData?) : (RecycleSetup<ToDoDto>) -> Unit {
    override fun invoke(recycle: RecycleSetup<ToDoDto>) {
        dailySixTData!!.toDoList?.apply {
            recycle.dataSource(toDoDtos!!.toMutableList())
        }
        recycle.adapter {
            addItem(R.layout.item_text_inner){
                bindViewHolder(ItemBindLambda(this@RecycleSetupLambda,this))
            }
        }

    }
}
