package app.base

import R.a_2

class ErrorReporter : a_2<Throwable> {
    override fun accept(throwable: Throwable) {
        try {
            X6.b_2.a().b(throwable)
        } catch (t: Throwable) {
            // Failures while reporting are ignored
        }
    }
}
