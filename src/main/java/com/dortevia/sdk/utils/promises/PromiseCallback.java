package com.dortevia.sdk.utils.promises;

/**
 * Base for callbacks kept in a PromiseHolder; subclasses override run.
 */
public abstract class PromiseCallback<T> {

    public PromiseCallback() {

    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void run(){}
}
