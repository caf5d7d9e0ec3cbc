package com.cyrorel.net.http;

/**
 * The outcome of one request: success with the session holding the response body, or the error.
 */
public class HttpResult {

	public enum HttpError {
		/** The user cancelled the request's progress dialog. */
		CANCEL,
		CONNECT_FAILED,
		CONNECT_TIME_OUT,
		/** The server answered with an HTTP error status. */
		RESPONSE_ERROR,
		OUT_OF_MEMORY
	}

	private final HttpSession httpSession;
	private final HttpError httpError;

	HttpResult(HttpSession httpSession, HttpError httpError) {
		this.httpSession = httpSession;
		this.httpError = httpError;
	}

	public boolean isSuccess() {
		return httpError == null;
	}

	public HttpSession getHttpSession() {
		return httpSession;
	}

	/** null on success. */
	public HttpError getHttpError() {
		return httpError;
	}
}
