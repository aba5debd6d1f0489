/*
 * The tests' runner: Robolectric's, except that org.apache.http comes from httpclient on the class
 * path and not from the few legacy classes of it that android-all still holds, whose
 * SSLSocketFactory httpclient 4.5 can't use for https.
 */
package phone;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class Runner extends RobolectricTestRunner {

    public Runner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http").build();
    }
}
