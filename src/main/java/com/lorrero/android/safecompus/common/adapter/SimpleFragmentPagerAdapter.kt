/*
 * Serves a fixed list of fragments, with optional matching titles, to a ViewPager through
 * FragmentPagerAdapter, and only the current page is resumed.
 */
package com.lorrero.android.safecompus.common.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

open class SimpleFragmentPagerAdapter(
        fm: FragmentManager,
        private val fragments: List<Fragment>,
        private val titles: List<CharSequence>? = null
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Titles are optional, but when given there must be exactly one per fragment, because
     * getPageTitle indexes titles by the same position.
     */
    init {
        if (titles != null && titles.size != fragments.size) {
            throw IllegalArgumentException("Fragments and titles list size must match!")
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles?.get(position)
    }

    /**
     * FragmentPagerAdapter uses this id to tag and find fragments it has already added, so the id
     * follows the fragment instance rather than its position.
     */
    override fun getItemId(position: Int): Long {
        return fragments[position].hashCode().toLong()
    }
}
