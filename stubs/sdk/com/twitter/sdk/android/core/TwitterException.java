/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android.core), which no registry serves: an error of a request.
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
