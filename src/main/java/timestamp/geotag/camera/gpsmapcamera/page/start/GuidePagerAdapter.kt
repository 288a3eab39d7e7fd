package timestamp.geotag.camera.gpsmapcamera.page.start

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.L_2
import androidx.viewpager.widget.ViewPager
import startpages.GuideFirstFragment
import startpages.GuideFourthFragment
import startpages.GuideSecondFragment
import startpages.GuideThirdFragment

/** Guide pager that keeps the created fragments by position. */
class GuidePagerAdapter(fragmentManager: FragmentManager) : L_2(fragmentManager) {
    val fragments = HashMap<Int, Fragment>()
    val pages = ArrayList<GuideActivity.GuidePage>()

    override fun a(pager: ViewPager, position: Int, any: Any) {
        fragments.remove(Integer.valueOf(position))
        try {
            super.a(pager, position, any)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun c(): Int {
        return pages.size
    }

    override fun d(item: Any): Int {
        return -2
    }

    override fun f(pager: ViewPager, position: Int): Any {
        val obj: Any = super.f(pager, position)
        val fragment: Fragment = obj as Fragment
        fragments[position] = fragment
        return fragment
    }

    override fun n(position: Int): Fragment {
        val id = pages[position].id
        if (id == GuideActivity.GuidePage.SECOND.id) {
            return GuideSecondFragment()
        }
        if (id == GuideActivity.GuidePage.THIRD.id) {
            return GuideThirdFragment()
        }
        if (id == GuideActivity.GuidePage.FOURTH.id) {
            return GuideFourthFragment()
        }
        return GuideFirstFragment()
    }
}
