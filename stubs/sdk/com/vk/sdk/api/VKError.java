/*
 * Stand-in for the VK SDK (com.vk.sdk), which no registry serves: an error of a request.
 */
package com.vk.sdk.api;

public class VKError {
    public final String errorMessage;

    public VKError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "VKError{" + errorMessage + "}";
    }
}
