/*
 * Starts the XLogger file logger when androidx.startup runs this initializer. The value it reports
 * is whether XLogger then says it is initialized.
 */
package com.fenlarix.connect.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import com.lorlavio.liveroom.utils.XLogger;

import java.util.Collections;
import java.util.List;

/**
 * Starts the file logger (XLogger) through androidx.startup.
 */
public class XLogInitializer implements Initializer<Boolean> {

    @NonNull
    @Override
    public Boolean create(@NonNull Context context) {
        XLogger.init(context);
        return XLogger.isInitialized();
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // No other initializer has to run before this one.
        return Collections.emptyList();
    }
}
