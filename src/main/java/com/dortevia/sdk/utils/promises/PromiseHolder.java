/*
 * Holds the bookkeeping for one promise: a callback list, a private lock object, a state that
 * starts at notDone and a cancelled flag that starts false.
 */
package com.dortevia.sdk.utils.promises;

import java.util.ArrayList;
import java.util.List;

public final class PromiseHolder<T> {

    public final List<PromiseCallback<T>> callbacks;
    private final Object lock;
    public PromiseState state;
    public boolean cancelled;

    public PromiseHolder() {
        this.callbacks = new ArrayList<PromiseCallback<T>>();
        this.lock = new Object();
        this.state = PromiseState.notDone;
        this.cancelled = false;
    }


}
