/*
 * Inflates the third guide page's picture layout as a fragment for the onboarding pager.
 */
package timestamp.geotag.camera.gpsmapcamera.page.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import timestamp.geotag.camera.gpsmapcamera.R

/** Picture of the third guide page. */
class GuideThirdFragment : Fragment() {
    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_guide_third, container, false)
    }
}
