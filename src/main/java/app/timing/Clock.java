/*
 * Declares a source of the current time in nanoseconds.
 */
package app.timing;

public interface Clock {
    long nowNanos();
}
