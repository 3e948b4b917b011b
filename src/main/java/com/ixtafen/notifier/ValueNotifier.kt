/*
 * Wraps a value and notifies listeners, tagged with this notifier, only when an assignment changes
 * it by equals.
 */
package com.ixtafen.notifier

class ValueNotifier<T>(value: T) : ChangeNotifier<OnValueChangeListener<T>>() {

    var value: T = value
        set(value) {
            if (field != value) {
                field = value
                notifyListeners {
                    onValueChange(value, this@ValueNotifier)
                }
            }
        }
}
