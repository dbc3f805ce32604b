/*
 * setFragments replaces both lists together, and the page count follows the fragments alone.
 * Missing titles therefore give null labels rather than an error.
 */
package com.lorrero.android.safecompus.common.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager adapter for tabs: [setFragments] gives the pages and their titles, in the same order.
 */
class MyPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = mutableListOf<Fragment>()
    private val titles = mutableListOf<CharSequence>()

    fun setFragments(fragments: List<Fragment>, titles: List<CharSequence>?) {
        this.fragments.clear()
        this.fragments.addAll(fragments)
        this.titles.clear()
        if (titles != null) this.titles.addAll(titles)
        // notifyDataSetChanged makes the ViewPager read the count and titles again.
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * getOrNull leaves pages beyond the last title untitled.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
