// Stand-in for kotlinx.serialization.json.Json (served, public; a = configuration);
// the names-map case in app/action/ProviderFunction0 still uses this name (pointing it at the real API would rewrite 8 first-commit lines).
package wa

open class b_2 {
    @JvmField val a: Any? = null
}
