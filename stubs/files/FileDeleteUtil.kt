// Stand-in for the file step a Firebase Sessions DataStore file factory runs on its data file (the served
// firebase-sessions 2.0.7 has no such step, so no public form; invented name). Does nothing. Only what a
// merged dispatch case calls.
package files

import java.io.File

object FileDeleteUtil {
    fun process(file: File) {}
}
