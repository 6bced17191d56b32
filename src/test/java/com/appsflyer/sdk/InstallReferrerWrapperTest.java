/*
 * Robolectric tests that call UnityExample.start and compare what
 * InstallReferrerWrapper.getReferrer returns before and after the main looper runs. The wrapper's
 * state lives in static fields, so the fields are reset before each test to stop one test's result
 * from leaking into the next.
 */
package com.appsflyer.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import com.google.android.finsky.externalreferrer.GetInstallReferrerService;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerWrapperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        set("isInitialized", false);
        set("referrerUrl", "empty");
    }

    /**
     * Reflection reaches private fields, and set(null, ...) works only on static ones. Renaming a
     * field makes getDeclaredField throw NoSuchFieldException.
     */
    private static void set(String name, Object value) throws Exception {
        Field field = InstallReferrerWrapper.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The first expected value is the read before the looper idles, and the second is the read
     * after.
     */
    private static void assertStart(String referrer, String... answers) {
        assertArrayEquals(answers, UnityExample.start(referrer));
    }

    @Test
    public void answersTheRecordedReferrerOnceTheStoreAnswers() {
        assertStart("utm_source=test", "empty", "utm_source=test");
    }

    @Test
    public void aFailedConnectionIsNeverRestarted() {
        // With a null referrer, no service is placed on the device.
        assertStart(null, "error", "error");
        // No reset runs between these two calls, so the wrapper still holds its earlier state. A
        // referrer is recorded this time, yet both reads are still expected to be "error".
        assertStart("late", "error", "error");
    }

    @Test
    public void anUnlistedResponseCodeLeavesTheValue() {
        // Here bindService throws instead of connecting, and both reads are expected to stay
        // "empty".
        shadowOf(app).setThrowInBindService(new SecurityException());
        assertStart("refused", "empty", "empty");
    }

    @Test
    public void anUnbindableServiceIsAnError() {
        // Here the component cannot be bound, which gives "error" on both reads.
        shadowOf(app).declareComponentUnbindable(GetInstallReferrerService.COMPONENT);
        assertStart("unbound", "error", "error");
    }
}
