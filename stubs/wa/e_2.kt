// Stand-in for kotlinx.serialization.json.JsonNames (kotlinx-serialization is not served).
package wa

interface e_2 {
    fun names(): Array<String>
}
