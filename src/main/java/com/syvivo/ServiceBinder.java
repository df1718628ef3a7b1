package com.syvivo;

import android.os.Binder;

/**
 * Binder that gives access to the service.
 */
public class ServiceBinder extends Binder {
    final XDMService service;

    public ServiceBinder(final XDMService service) {
        this.service = service;
    }

    /**
     * Lets a client in the same process use the service instance.
     */
    public final XDMService getService() {
        return service;
    }
}
