package com.cyrorel.data;

import com.cyrorel.utils.ResUtil;

/**
 * The billing server's addresses, read from the resource strings: the sandbox set or the
 * official set, and for overseas migration the migration host of the billing API.
 */
public class HostParams {
	/** The billing API (…/json/…/….post). */
	public String hostAbroad;
	/** The web API and pages. */
	public String hostAbroadWeb;
	/** The web cashier page. */
	public String hostCashierAbroadWeb;

	public static HostParams create(boolean sandbox, boolean migration) {
		HostParams params = new HostParams();
		if (sandbox) {
			params.hostAbroad = ResUtil.getString("cyrorel_sandbox_host_abroad");
			params.hostAbroadWeb = ResUtil.getString("cyrorel_sandbox_host_abroad_web");
			params.hostCashierAbroadWeb = ResUtil.getString("cyrorel_sandbox_host_cashier_abroad_web");
		} else {
			params.hostAbroad = ResUtil.getString("cyrorel_official_host_business");
			params.hostAbroadWeb = ResUtil.getString("cyrorel_official_host_abroad_web");
			params.hostCashierAbroadWeb = ResUtil.getString("cyrorel_official_host_cashier_abroad_web");
		}
		if (migration) {
			params.hostAbroad = ResUtil.getString("cyrorel_migration_host_abroad");
		}
		return params;
	}
}
