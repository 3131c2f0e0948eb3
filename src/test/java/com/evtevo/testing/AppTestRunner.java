package com.evtevo.testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stub.server.StubServer;

/**
 * Starts the stand-in server before any application is created, points the app at it (the
 * property is read when Constants loads), and shares the server's classes with every sandbox, so
 * that tests and the app see one server (and one fastjson, which both use).
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        System.setProperty("hiconicsdoctor.server", StubServer.start().url());
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stub.server")
                .doNotAcquirePackage("com.alibaba")
                .build();
    }
}
