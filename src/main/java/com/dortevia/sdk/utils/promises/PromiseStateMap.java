package com.dortevia.sdk.utils.promises;

/**
 * Maps alligator ordinals to switch case numbers 1 to 3; any state not listed, such as notDone,
 * stays 0.
 */
public final class PromiseStateMap {

    // ordinal-to-case table for switching over promise states
    public static final int[] $SwitchMap$com$dortevia$sdk$utils$promises$alligator = new int[alligator.values().length];

    static {
        // Each entry is guarded on its own, so a constant missing at run time leaves only its slot
        // at 0.
        try {
            $SwitchMap$com$dortevia$sdk$utils$promises$alligator[alligator.finished.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dortevia$sdk$utils$promises$alligator[alligator.failed.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dortevia$sdk$utils$promises$alligator[alligator.cancelled.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
