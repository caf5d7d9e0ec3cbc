/*
 * Holds an Amazon store user id and marketplace, which are fixed at construction, together with
 * two mutable counters of remaining and consumed oranges that begin at zero.
 */
package com.cyrorel.amazon.iap;

/**
 * The Amazon store user and the counts of consumables granted and used on this device.
 */
public class AmazonUserIapData {
	private final String amazonUserId;
	private final String amazonMarketplace;
	private int remainingOranges;
	private int consumedOranges;

	public AmazonUserIapData(String amazonUserId, String amazonMarketplace) {
		this.amazonUserId = amazonUserId;
		this.amazonMarketplace = amazonMarketplace;
	}

	public String getAmazonUserId() {
		return amazonUserId;
	}

	public String getAmazonMarketplace() {
		return amazonMarketplace;
	}

	public int getRemainingOranges() {
		return remainingOranges;
	}

	public void setRemainingOranges(int remainingOranges) {
		this.remainingOranges = remainingOranges;
	}

	public int getConsumedOranges() {
		return consumedOranges;
	}

	public void setConsumedOranges(int consumedOranges) {
		this.consumedOranges = consumedOranges;
	}
}
