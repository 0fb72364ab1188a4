package net.dravoza.business;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test of a class in a sandbox (class loader) of its own, as a process of its own: the
 * program keeps its first Application and its singletons in static fields, as one process does.
 */
public class ProcessPerTest extends RobolectricTestRunner {

    public ProcessPerTest(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("process." + method.getName()).build();
    }
}
