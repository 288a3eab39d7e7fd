// Stand-in for the InMobi SDK's async result callback (InMobi is not served).
package async

interface ResultCallback {
    fun onSuccess(value: Any?)
    fun onFailure(throwable: Throwable)
}
