/*
 * Hands out a shared service per id from one static provider; only QZONE maps to a service, and
 * any other id gives null.
 */
package com.ixvovo.ucomm.sns.services;

import com.ixvovo.ucomm.sns.services.impl.QZoneService;

public class ServiceProvider {
	public static final int QZONE = 8;
	private static final ServiceProvider sProvider = new ServiceProvider();
	private ShareService mQZone = new QZoneService();

	public static ServiceProvider getProvider() {
		return sProvider;
	}

	public ShareService getService(int id) {
		return id == QZONE ? mQZone : null;
	}
}
