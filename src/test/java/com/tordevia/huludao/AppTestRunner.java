package com.tordevia.huludao;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

/**
 * Robolectric, with Hessian loaded once outside the sandbox: its serializers are found through parent class loaders.
 * Each test is a new phone: the app's DAOs of the test before (bound to its databases) are dropped.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.caucho.")
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        for (String dao : new String[] {"Buses", "Cities", "FillCardNo", "News", "Notices", "UserInfo"}) {
            ReflectionHelpers.setStaticField(sandbox.bootstrappedClass(Class.forName("com.tordevia.huludao.dao." + dao + "Dao")), "instance", null);
        }
    }
}
