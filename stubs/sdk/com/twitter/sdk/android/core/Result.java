/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android.core), which no registry serves: the data of a successful request.
 */
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
