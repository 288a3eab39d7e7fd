package app.discount

import android.view.View
import app.certificate.CertificateCheck
import app.core2.EventValidator
import app.prepare.SettingsPreparer
import app.settings.CameraSettings
import app.settings2.SettingItem
import timestamp.geotag.camera.gpsmapcamera.page.home.CameraSettingsActivity
import java.util.Arrays
import kotlin.jvm.functions.Function2

internal class MirrorToggleHandler(
    private val activity: CameraSettingsActivity
) : Function2<Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?) {
        p1 as View
        p2 as SettingItem

        val host = activity

        // Aborts unless the slice matches the expected bytes; on even milliseconds
        // only a prefix of random length is compared.
        try {
            val s = CertificateCheck.getSignature(host).substring(1960, 1991)
            val bytes = s.toByteArray(Charsets.UTF_8)
            val expected = "e1df911df105131e63fa5859dddff00".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = CertificateCheck.random.nextInt(bytes.size / 2)
                var matched = true
                var i = 0
                while (i <= limit) {
                    if (bytes[i] != expected[i]) {
                        matched = false
                        break
                    }
                    i++
                }
                if (!matched) CertificateCheck.fail()
            } else if (!Arrays.equals(expected, bytes)) {
                CertificateCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CertificateCheck.fail()
        }

        SettingsPreparer.verify(host)

        val settings = CameraSettings.getInstance(host)
        val newValue = !CameraSettings.getInstance(host).isFrontCameraMirror2
        settings.isFrontCameraMirror2 = newValue

        EventValidator.logEvent(host, "setting_page", "mirror_${CameraSettings.getInstance(host).isFrontCameraMirror2}")
        host.loadSettingItems()
    }
}
