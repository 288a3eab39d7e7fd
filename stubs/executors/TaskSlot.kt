// Stand-in for firebase-common's DelegatingScheduledFuture.Completer (package-private, no public form): the
// token handed along with each scheduled task.
package executors

open class TaskSlot {
    open class Token
}
