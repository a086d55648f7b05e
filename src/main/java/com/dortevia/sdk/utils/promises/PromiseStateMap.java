package com.dortevia.sdk.utils.promises;

/**
 * Maps PromiseState ordinals to switch case numbers 1 to 3; any state not listed, such as notDone,
 * stays 0.
 */
public final class PromiseStateMap {

    // ordinal-to-case table for switching over promise states
    public static final int[] CASE_BY_ORDINAL = new int[PromiseState.values().length];

    static {
        // Each entry is guarded on its own, so a constant missing at run time leaves only its slot
        // at 0.
        try {
            CASE_BY_ORDINAL[PromiseState.finished.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[PromiseState.failed.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[PromiseState.cancelled.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
