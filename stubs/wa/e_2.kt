// Stand-in for kotlinx.serialization.json.JsonNames (served, public; names() = names);
// the names-map case in app/action/ProviderFunction0 still uses this name (pointing it at the real API would rewrite 8 first-commit lines).
package wa

interface e_2 {
    fun names(): Array<String>
}
