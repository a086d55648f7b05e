/*
 * Stand-in for Android-Binding (gueei): an observable Boolean.
 */
package gueei.binding.observables;

import gueei.binding.Observable;

public class BooleanObservable extends Observable<Boolean> {
    public BooleanObservable(Boolean value) {
        super(Boolean.class, value);
    }
}
