/*
 * Stand-in for the LINE SDK (com.linecorp.linesdk), which no registry serves: the outcome of a call.
 */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    AUTHENTICATION_AGENT_ERROR,
    INTERNAL_ERROR
}
