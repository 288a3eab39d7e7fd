/*
 * Feeds the media detail pager, with items holding the files in page order. getItem builds a
 * VideoFragment for entries that have a video duration and a PhotoFragment otherwise, and passes
 * each its MediaFileInfo in a Bundle. fragments tracks pages by position from instantiateItem
 * until destroyItem. Because getItemPosition returns POSITION_NONE, each refresh after items
 * changes rebuilds every page instead of reusing it.
 */
package app.gallery.ui


import app.strings.Strings
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.camera.media.FileHelper

class GalleryPagerAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {
    /**
     * Holds only live pages; an entry is removed when its page is destroyed, so looking up an
     * off-screen position gives null.
     */
    val fragments = HashMap<Int, BaseGalleryFragment?>()
    val items = ArrayList<FileHelper.MediaFileInfo>()

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fragments.remove(position)
        try {
            // Exceptions from the superclass teardown are reported to Crashlytics rather than
            // thrown, and by then the map entry has already been removed.
            super.destroyItem(container, position, `object`)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val baseGalleryFragment = super.instantiateItem(container, position) as BaseGalleryFragment
        fragments[position] = baseGalleryFragment
        return baseGalleryFragment
    }

    override fun getItem(position: Int): Fragment {
        val mediaFileInfo = items[position]
        val bundle = Bundle()
        bundle.putSerializable(Strings.decode("", ""), mediaFileInfo)
        // A null or empty videoDuration selects the photo page.
        val fragment: Fragment = if (!TextUtils.isEmpty(mediaFileInfo.videoDuration)) {
            VideoFragment()
        } else {
            PhotoFragment()
        }
        fragment.arguments = bundle
        return fragment
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    fun refresh() = notifyDataSetChanged()

    override fun getCount(): Int {
        return items.size
    }

    override fun saveState(): Parcelable? {
        // The array stored under the key from Strings.decode is replaced with null, so the saved
        // state carries no array under that key.
        val bundle = super.saveState() as Bundle?
        if (bundle != null) {
            bundle.putParcelableArray(Strings.decode("", ""), null)
        }
        return bundle
    }
}
