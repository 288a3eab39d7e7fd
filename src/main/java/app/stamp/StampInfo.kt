package app.stamp

/** Current weather from the weather service: temperature in °C, condition code, city. */
data class StampInfo(val temperature: Int, val weatherCode: String, val cityName: String)
