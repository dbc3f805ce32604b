/*
 * Sets up the to-do recycler for one deal: it copies the deal's to-do DTOs into a mutable list as
 * data source and installs the to-do adapter setup.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import com.lzx.library.RecycleSetup
import com.lorrero.android.safecompus.model.bean.DaiDealBean
import com.lorrero.android.safecompus.model.bean.ToDoDto

/**
 * @description : 概述:待办事件/待处理事件区域
 */
internal class DaiDealToDoListSetup :
    (RecycleSetup<ToDoDto>) -> Unit {
    val outer: DaiDealItemSetup
    val dailDeal: DaiDealBean?

    /** The row's history area (the to-do binding reaches it through outer). */
    val llEmergencyHistory
        get() = outer.llEmergencyHistory

    constructor(outer: DaiDealItemSetup, dailDeal: DaiDealBean?) {
        this.outer = outer
        this.dailDeal = dailDeal
    }

    override fun invoke(setup: RecycleSetup<ToDoDto>) {
        setup.dataSource(dailDeal!!.toDoList.toDoDtos!!.toMutableList())
        setup.adapter(
            DaiDealToDoAdapterSetup(
                this
            )
        )
    }
}
