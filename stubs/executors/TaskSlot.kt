// Stand-in for the work token a Firebase sequential executor hands along with each task (not
// served).
package executors

open class TaskSlot {
    open class Token
}
