package hzy.app.networklibrary.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The pages of a ViewPager, with the tab titles when given. */
class FragmentAdapter(
    fm: FragmentManager,
    private val list: List<Fragment>,
    private val titles: List<String?>? = null
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int) = list[position]

    override fun getCount() = list.size

    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
