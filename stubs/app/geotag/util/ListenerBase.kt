// Stand-in for an unidentified task listener entry (no public form found in the served Firebase or Play
// services jars; invented name in app.geotag.util used by merged dispatch cases).
package app.geotag.util

open class ListenerBase
