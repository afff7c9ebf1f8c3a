/*
 * Has two fixed pages. Position 0 gives the long-term control fragment and any other position
 * gives the curfew fragment, with the titles taken from the array below.
 */
package com.zalnerex.launcher.control.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.zalnerex.launcher.control.conflict.StuControlDetailFargment
import com.zalnerex.launcher.control.conflict.StuCurfewDetailFargment

/**
 * The two pages of a student's control detail: long-term app control and curfew.
 */
class StuControlDetailAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * The size of this array sets the page count. Adding a title without a matching branch in
     * getItem would therefore add another curfew page.
     */
    private val titles = arrayOf("长期管控", "夜间禁用")

    override fun getItem(position: Int): Fragment {
        return if (position == 0) StuControlDetailFargment() else StuCurfewDetailFargment()
    }

    override fun getCount() = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
