// Stand-in for kotlinx.serialization.descriptors.SerialKind (served, public; b_2 = SerialKind.ENUM);
// the names-map case in app/action/ProviderFunction0 still uses this name (pointing it at the real API would rewrite 8 first-commit lines).
package ta

open class f_2 {
    object b_2 : f_2()
}
