package com.cyrorel.net.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the billing server: its address, method, parameters and headers, and after
 * HttpApp has sent it, the response body (getResponseData, a String). Sessions are told apart by
 * identity.
 */
public class HttpSession {

	public enum HttpMethod {
		GET,
		POST
	}

	private String address;
	private HttpMethod httpMethod = HttpMethod.POST;
	private final List<String[]> params = new ArrayList<String[]>();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private Object responseData;

	public HttpSession() {
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setHttpMethod(HttpMethod httpMethod) {
		this.httpMethod = httpMethod;
	}

	/** Adds a request parameter (query for GET, form field for POST); a null value is sent empty. */
	public void addParam(String key, String value) {
		params.add(new String[]{key, value == null ? "" : value});
	}

	protected void addHeader(String key, String value) {
		headers.put(key, value);
	}

	/** The response body, a String, once the request succeeded. */
	public Object getResponseData() {
		return responseData;
	}

	String getAddress() {
		return address;
	}

	HttpMethod getHttpMethod() {
		return httpMethod;
	}

	List<String[]> getParams() {
		return params;
	}

	Map<String, String> getHeaders() {
		return headers;
	}

	void setResponseData(Object responseData) {
		this.responseData = responseData;
	}
}
