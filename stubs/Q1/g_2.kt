// Stand-in for an obfuscated AndroidX internal (Q1.g_2 with its entry d_2 and callback e_2) that
// app/geotag/util/CallbackHelper implements; no public form was identified. Only the members that
// merged dispatch class calls or overrides.
package Q1

open class g_2 {
    open class d_2 {
        fun f() {}
    }

    interface e_2 {
        fun d(entry: d_2, owner: g_2)
    }
}
