package in.zalvatro.stub;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Stand-in host: Robolectric's runner, with the real Apache HttpClient kept out of its sandbox
 * (android-all carries stale copies of those classes), and the backend stand-in with its database
 * shared by every sandbox, so that it is started once a run.
 */
public class HostRunner extends RobolectricTestRunner {
	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Unlike the stock RobolectricTestRunner, which loads classes inside each sandbox, these
		// packages go to the parent class loader instead.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
				.doNotAcquirePackage("org.h2.")
				.doNotAcquirePackage("in.zalvatro.stub.")
				.build();
	}
}
