/*
 * Parses a JSON reply with code, msg and data fields: handleResponse stores the code and passes
 * the data string to the subclass's onData.
 */
package app.billing4

import org.json.JSONObject
import app.logger.LogManager
import app.logger.LogTask
import app.logger.LogWriter

abstract class ResponseHandler {

    /**
     * Stays -1 until a reply parses; optInt gives 0 when code is missing.
     */
    var code: Int = -1

    fun handleResponse(response: String) {
        try {
            val json = JSONObject(response)

            val code = json.optInt("code")
            this.code = code

            val msg = json.optString("msg")
            val dataStr = json.optString("data")

            onData(dataStr)
        } catch (t: Exception) {
            // Exceptions thrown from onData also end up here and are written to the common log on
            // LogManager's executor.
            val logName = LogWriter.formatTimestamp()
            val task = LogTask(t, logName, "common", 0)
            LogManager.executor.execute(task)
            t.printStackTrace()
        }
    }

    abstract fun onData(data: String)
}
