// Stand-in for an obfuscated AndroidX internal (d1.g_2 with its focus check a_2) that
// app/geotag/util/CallbackHelper implements; no public form was identified. Only the member that
// merged dispatch class overrides.
package d1

open class g_2 {
    interface a_2 {
        fun a(view: android.view.View): Boolean
    }
}
