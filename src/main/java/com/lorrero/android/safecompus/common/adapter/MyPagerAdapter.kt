package com.lorrero.android.safecompus.common.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 标签页的 ViewPager 适配器：页面和标题在创建后用 [setFragments] 放入，第 i 页对应第 i 个标题。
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
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
