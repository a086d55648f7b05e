/*
 * Both callbacks do nothing by default, so a subclass overrides only the outcome it needs.
 */
package com.uxcam.http;

/**
 * The answer to a post: success for a 2xx status, failure for any other status or no answer
 * (response null).
 */
public abstract class ResponseHandler {

    public void onSuccess(int statusCode, byte[] response) {
    }

    public void onFailure(byte[] response) {
    }
}
