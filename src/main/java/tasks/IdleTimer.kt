package tasks

// Idle tick counter read by CaseRunnable kind 0: after five idle minutes it raises owner.idleTimeoutReached.
class IdleTimer(@JvmField val listener: Listener) {
    @JvmField
    var elapsedMillis = 0L

    class Listener(@JvmField val owner: Owner)

    class Owner {
        @JvmField
        var idleTimeoutReached = false
    }
}
