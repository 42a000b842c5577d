/*
 * Drives the boot chain on Host's simulated clock, once with the draw-over permission already
 * granted and once refused, then checks which screen is on top and what other intents were
 * started.
 */
package com.qc.mmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** The boot chain: BOOT_COMPLETED, boot's 5 s timer, the draw-over request, main. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {
    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    @Test
    public void grantedPermissionStartsMainAfterFiveSeconds() {
        ShadowSettings.setCanDrawOverlays(true);
        Host.boot();
        // 4800 ms is short of boot's 5 s timer, so main is not up yet; the next 400 ms cross it.
        Host.run(4800);
        assertFalse(Host.top() instanceof main);
        Host.run(400);
        assertTrue(Host.top() instanceof main);
        // With the permission granted, no other intent is recorded.
        assertTrue(Host.others.isEmpty());
    }

    @Test
    public void refusedPermissionOpensOverlaySettingsThenStartsMain() {
        ShadowSettings.setCanDrawOverlays(false);
        Host.boot();
        Host.run(5200);
        assertEquals(1, Host.others.size());
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", Host.others.get(0).getAction());
        assertEquals("package:com.qc.mmi", Host.others.get(0).getDataString());
        assertFalse(Host.top() instanceof main);
        // main is checked only after a further 11000 ms, 16.2 s from boot in all.
        Host.run(11000);
        assertTrue(Host.top() instanceof main);
    }
}
