/*
 * Stand-in for Login with Amazon (com.amazon.identity.auth.device, the old API), which no registry
 * serves: an error of an authorization request.
 */
package com.amazon.identity.auth.device;

public class AuthError extends Exception {
    public AuthError(String message) {
        super(message);
    }
}
