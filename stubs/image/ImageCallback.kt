// Stand-in for the InMobi SDK's native-ad image target (InMobi is not served): the object its
// image download reports to: lock guards its view, which receives the downloaded bitmap.
package image

interface ImageCallback {
    val lock: Any
    val view: Any?
}
