/*
 * Marked as a fun interface, so a Kotlin lambda converts to a Callback directly.
 */
package callback

/**
 * Receives the value a LiveData observer was handed.
 */
fun interface Callback {
    fun invoke(value: Any?)
}
