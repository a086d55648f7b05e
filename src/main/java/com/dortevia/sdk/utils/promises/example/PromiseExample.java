/*
 * Turns a holder's state into a word by mapping the state's ordinal through
 * PromiseStateMap.CASE_BY_ORDINAL and switching on the case number. main prints that word for a
 * new holder.
 */
package com.dortevia.sdk.utils.promises.example;

import com.dortevia.sdk.utils.promises.PromiseHolder;
import com.dortevia.sdk.utils.promises.PromiseStateMap;

/**
 * Example: creates a holder and reads its state through the state map, as a switch over the
 * states does.
 */
public final class PromiseExample {

    private PromiseExample() {
    }

    public static String describe(PromiseHolder<?> holder) {
        switch (PromiseStateMap.CASE_BY_ORDINAL[holder.state.ordinal()]) {
            case 1:
                return "finished";
            case 2:
                return "failed";
            case 3:
                return "cancelled";
            // Any case number other than 1 to 3 reads as not done.
            default:
                return "not done";
        }
    }

    public static void main(String[] args) {
        System.out.println("A new promise is " + describe(new PromiseHolder<String>()));
    }
}
