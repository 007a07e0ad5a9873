package an.osintsev.flake;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * DeCode loads the JNI library flake, which binds to one class loader only; Robolectric makes a
 * sandbox class loader per configuration, so DeCode is loaded outside the sandbox instead.
 */
public class FlakeTestRunner extends RobolectricTestRunner {
    public FlakeTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("an.osintsev.flake.DeCode")
                .build();
    }
}
