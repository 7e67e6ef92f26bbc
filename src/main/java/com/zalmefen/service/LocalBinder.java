/*
 * Binder handed to local clients so they can reach the owning IStepLocalService through
 * getService().
 */
package com.zalmefen.service;

import android.os.Binder;

public class LocalBinder extends Binder {

	final IStepLocalService service;

	public LocalBinder(IStepLocalService service) {
		this.service = service;
	}

	public IStepLocalService getService() {
		return service;
	}
}
