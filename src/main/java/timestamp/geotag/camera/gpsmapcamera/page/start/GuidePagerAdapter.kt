/*
 * Builds the guide fragments from the pages list and keeps each live fragment in a map keyed by
 * position. A fragment is added when the pager instantiates it and removed when the pager destroys
 * it. Returning POSITION_NONE from getItemPosition makes the pager recreate every page after a
 * data change, so instantiateItem refills the map.
 */
package timestamp.geotag.camera.gpsmapcamera.page.start

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import android.view.ViewGroup
import androidx.fragment.app.FragmentStatePagerAdapter

/** Guide pager that keeps the created fragments by position. */
class GuidePagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
    val fragments = HashMap<Int, Fragment>()
    val pages = ArrayList<GuideActivity.GuidePage>()

    override fun destroyItem(pager: ViewGroup, position: Int, any: Any) {
        // The entry is removed before super is called, so it is gone even when super throws and
        // the exception is only printed.
        fragments.remove(Integer.valueOf(position))
        try {
            super.destroyItem(pager, position, any)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun getItemPosition(item: Any): Int {
        return -2
    }

    override fun instantiateItem(pager: ViewGroup, position: Int): Any {
        val obj: Any = super.instantiateItem(pager, position)
        val fragment: Fragment = obj as Fragment
        fragments[position] = fragment
        return fragment
    }

    override fun getItem(position: Int): Fragment {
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
        // Any id other than SECOND, THIRD or FOURTH, FIRST included, gets the first fragment.
        return GuideFirstFragment()
    }
}
