/*
 * Keeps a fragment pager's pages in two parallel lists. addFragment appends a fragment and its
 * title together, so one position indexes both lists, and it returns the adapter so calls can be
 * chained. getItem and getPageTitle throw for any position beyond what was added.
 */
package ru.zenrara.valsavo.intercom.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val mFragmentList: ArrayList<Fragment> = ArrayList()
    private val mFragmentTitleList: ArrayList<String> = ArrayList()

    override fun getItem(pos: Int): Fragment {
        return mFragmentList[pos]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getPageTitle(position: Int): String? {
        return mFragmentTitleList[position]
    }

    fun addFragment(fragment: Fragment, title: String): MainPagerAdapter {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
        return this
    }
}
