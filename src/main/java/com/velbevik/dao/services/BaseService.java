/*
 * Every bind request to a subclass returns the one ServiceBinder created with the service, and
 * onBind is final so subclasses cannot change that.
 */
package com.velbevik.dao.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import binder.ServiceBinder;

public abstract class BaseService extends Service {

    public final ServiceBinder serviceBinder = new ServiceBinder();

    @Override public final IBinder onBind(Intent intent) {
        return serviceBinder;
    }

}
