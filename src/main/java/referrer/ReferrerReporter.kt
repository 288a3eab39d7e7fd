package referrer

/** Reports a referrer that sets a user flag: the flag, the referrer and where it came from go into the params. */
class ReferrerReporter {
    companion object {
        @JvmStatic
        fun report(reporter: ReferrerReporter, flag: Int, referrer: String, source: Int, windowHours: Int) {
            ReferrerParams.put("bu_flag", flag.toString())
            ReferrerParams.put("bu_source", source.toString())
            ReferrerParams.put("bu_window", windowHours.toString())
            ReferrerParams.put("bu_referrer", referrer)
        }
    }
}
