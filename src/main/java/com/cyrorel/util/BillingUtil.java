package com.cyrorel.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts the billing requests carry.
 */
public class BillingUtil {

	/** The device's first non-loopback IPv4 address, or 127.0.0.1 when it has none. */
	public static String getLocalIp() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no interfaces to read
		}
		return "127.0.0.1";
	}
}
