package lu.mibenex.lotto.free;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What every test of the app shares: the driver set up before it, its screens closed after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The application Robolectric has created for the current test.
     */
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startDriver() throws Exception {
        // JUnit runs this before a subclass's own @Before, so the server is up before the test
        // connects.
        AppDriver.setUp();
    }

    @After
    public void closeScreens() {
        AppDriver.tearDown();
    }
}
