/*
 * Stand-in for Android-Binding (gueei): an observable String.
 */
package gueei.binding.observables;

import gueei.binding.Observable;

/**
 * Observable holding a String value.
 */
public class StringObservable extends Observable<String> {
    public StringObservable(String value) {
        super(String.class, value);
    }
}
