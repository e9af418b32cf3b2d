/*
 * Checks how UnhandledExceptionHandler.handle depends on the build type. On a non-user build it
 * rethrows: unchecked exceptions as they are, checked ones wrapped. On a user build it only logs
 * under the caller's tag.
 */
package com.amazon.tv;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.amazon.tv.routing.Host;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnhandledExceptionHandlerTest {
    @Before
    public void setUp() throws Exception {
        // Clears the handler's static instance so each test starts without one left over from an
        // earlier test.
        Host.reset();
    }

    @Test
    public void nonUserBuildRethrowsWrappingCheckedExceptions() {
        ShadowBuild.setType("userdebug");
        IllegalStateException unchecked = new IllegalStateException("boom");
        assertSame(unchecked, assertThrows(IllegalStateException.class, () -> UnhandledExceptionHandler.handle("tag", unchecked)));
        IOException checked = new IOException("io");
        // A checked exception comes back inside a RuntimeException whose cause is the very same
        // object, so the original stack trace survives.
        assertSame(checked, assertThrows(RuntimeException.class, () -> UnhandledExceptionHandler.handle("tag", checked)).getCause());
    }

    @Test
    public void userBuildLogsAndGoesOn() {
        ShadowBuild.setType("user");
        UnhandledExceptionHandler.handle("tag", new IOException("io"));
        // Only the first log entry for the tag is checked, so the message must start with this
        // text.
        assertTrue(ShadowLog.getLogsForTag("tag").get(0).msg.startsWith("Unhandled exception"));
    }
}
