// Stand-in for a Firebase task listener entry (Firebase is not served; invented name in
// app.geotag.util used by merged dispatch cases).
package app.geotag.util

open class ListenerBase
