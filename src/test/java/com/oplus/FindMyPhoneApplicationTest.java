/*
 * Robolectric builds the manifest's Application, and getAppContext must return that exact instance
 * (assertSame checks identity).
 */
package com.oplus;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FindMyPhoneApplicationTest {

    @Test
    public void applicationStartsFromTheManifest() {
        assertSame(RuntimeEnvironment.getApplication(), FindMyPhoneApplication.getAppContext());
    }
}
