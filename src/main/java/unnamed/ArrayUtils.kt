package unnamed

/** Thrown, as Kotlin's own counting does, when a count passes Int.MAX_VALUE. */
fun throwCountOverflow(): Nothing = throw ArithmeticException("Count overflow has happened.")
