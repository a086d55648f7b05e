/*
 * The four values a promise holder's state field can take.
 */
package com.dortevia.sdk.utils.promises;

/**
 * The states of a promise. A new PromiseHolder starts notDone.
 */
public enum PromiseState {
    notDone, finished, failed, cancelled
}
