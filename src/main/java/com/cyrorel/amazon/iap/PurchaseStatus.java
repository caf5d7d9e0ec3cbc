package com.cyrorel.amazon.iap;

/**
 * The state of an Amazon receipt in the local purchase store.
 */
public enum PurchaseStatus {
	PAID,
	FULFILLED,
	UNKNOWN
}
