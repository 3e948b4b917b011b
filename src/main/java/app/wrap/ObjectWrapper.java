/*
 * Base Wrapper that keeps one value fixed at construction.
 */
package app.wrap;

import s5.Wrapper;

public abstract class ObjectWrapper extends Wrapper {
    final Object value;

    protected ObjectWrapper(Object value) {
        this.value = value;
    }
}
