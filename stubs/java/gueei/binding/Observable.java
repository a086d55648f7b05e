/*
 * Stand-in for Android-Binding (gueei), which no registry serves: a value that views bound to it
 * follow. The binder (Binder) subscribes to it; set() tells every subscriber.
 */
package gueei.binding;

import java.util.ArrayList;
import java.util.List;

public class Observable<T> {

    /** Told of each new value. */
    public interface Observer<T> {
        void onChanged(T value);
    }

    private final Class<T> type;
    private T value;
    private final List<Observer<T>> observers = new ArrayList<>();

    public Observable(Class<T> type, T initial) {
        this.type = type;
        this.value = initial;
    }

    public Class<T> getType() {
        return type;
    }

    public T get() {
        return value;
    }

    public void set(T newValue) {
        value = newValue;
        for (Observer<T> o : new ArrayList<>(observers))
            o.onChanged(newValue);
    }

    public void subscribe(Observer<T> observer) {
        observers.add(observer);
    }
}
