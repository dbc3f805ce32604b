/*
 * Setup for the RecyclerView that holds one deal's buttons. For a non-empty list, it logs the
 * first button and supplies the list as the data source. In every case it then installs a
 * DaiDealButtonsAdapter bound to the same fragment and deal.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import android.util.Log
import com.lzx.library.RecycleSetup
import com.lorrero.android.safecompus.model.bean.ButtonsYh
import com.lorrero.android.safecompus.model.bean.DaiDealBean

/**
 * Configures the button list of one item: hands the list to the RecyclerView only when it has
 * entries, and always installs the adapter.
 */
internal class DaiDealHiddenButtonsSetup(
    private val fragment: DaiDealFragment,
    private val hiddenButtonDtoList: List<ButtonsYh>,
    private val dailDeal: DaiDealBean
) : (RecycleSetup<ButtonsYh>) -> Unit {
    override fun invoke(setup: RecycleSetup<ButtonsYh>) {
        // The log below reads element 0, so this guard also keeps an empty list from throwing.
        if (hiddenButtonDtoList.size != 0) {
            Log.e(
                "tag",
                "buttons======" + hiddenButtonDtoList.size + hiddenButtonDtoList[0].color + "     " + hiddenButtonDtoList[0].name + "  ==valueOne== " + hiddenButtonDtoList[0].valueOne + "  ==valueTwo== " + hiddenButtonDtoList[0].valueTwo
            )
            // The cast needs the runtime list to be mutable; a read-only list here would throw.
            setup.dataSource(hiddenButtonDtoList as MutableList<ButtonsYh>)
        }

        // The adapter is installed even when the list is empty. In that case this setup never
        // calls dataSource.
        setup.adapter(
            DaiDealButtonsAdapter(
                fragment,
                dailDeal
            )
        )
    }
}
