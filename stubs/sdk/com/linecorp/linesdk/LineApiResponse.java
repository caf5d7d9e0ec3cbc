/*
 * Stand-in for the LINE SDK (com.linecorp.linesdk), which no registry serves: the answer of an API call.
 */
package com.linecorp.linesdk;

import java.util.NoSuchElementException;

public class LineApiResponse<R> {
    private final LineApiResponseCode code;
    private final R data;
    private final LineApiError error;

    private LineApiResponse(LineApiResponseCode code, R data, LineApiError error) {
        this.code = code;
        this.data = data;
        this.error = error;
    }

    public static <T> LineApiResponse<T> createAsSuccess(T data) {
        return new LineApiResponse<>(LineApiResponseCode.SUCCESS, data, null);
    }

    public static <T> LineApiResponse<T> createAsError(LineApiResponseCode code, LineApiError error) {
        return new LineApiResponse<>(code, null, error);
    }

    public boolean isSuccess() {
        return code == LineApiResponseCode.SUCCESS;
    }

    public LineApiResponseCode getResponseCode() {
        return code;
    }

    /** The data of a successful call; a failed call has none. */
    public R getResponseData() {
        if (!isSuccess()) {
            throw new NoSuchElementException("response has no data: " + error);
        }
        return data;
    }

    public LineApiError getErrorData() {
        return error;
    }
}
