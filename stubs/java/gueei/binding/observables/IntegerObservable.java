/*
 * Stand-in for Android-Binding (gueei): an observable Integer.
 */
package gueei.binding.observables;

import gueei.binding.Observable;

/**
 * Observable holding an Integer value.
 */
public class IntegerObservable extends Observable<Integer> {
    public IntegerObservable(Integer value) {
        super(Integer.class, value);
    }
}
