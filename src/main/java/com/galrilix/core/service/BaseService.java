/*
 * Base for services that are only started: onBind returns null, so binding gets no binder.
 */
package com.galrilix.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 服务基类：只被启动，不被绑定
 */
public abstract class BaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
