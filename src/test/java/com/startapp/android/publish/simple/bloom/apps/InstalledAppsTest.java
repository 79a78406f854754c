/*
 * Installs packages into Robolectric's package manager with chosen flags and first-install times,
 * then checks InstalledApps.listPackageNames. One test covers which packages are left out, the
 * other the size limit and the order.
 */
package com.startapp.android.publish.simple.bloom.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The flags go on the ApplicationInfo, and the package name is set both there and on the
     * PackageInfo.
     */
    private void install(String name, int flags, long installed) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.firstInstallTime = installed;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void listsOnlyNonSystemPackages() {
        install("com.user.app", 0, 1);
        install("com.system.app", ApplicationInfo.FLAG_SYSTEM, 2);
        // FLAG_UPDATED_SYSTEM_APP alone, without FLAG_SYSTEM, must also keep a package out of the
        // list.
        install("com.updated.system", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, 3);
        List<String> names = InstalledApps.listPackageNames(app);
        assertTrue(names.contains("com.user.app"));
        assertFalse(names.contains("com.system.app"));
        assertFalse(names.contains("com.updated.system"));
    }

    @Test
    public void keepsTheNewestHundredNewestFirst() {
        // Install times run 1000 to 1119. Newest first, com.app119 leads, and the hundredth is
        // com.app20 (time 1020), so com.app0 to com.app19 are dropped.
        for (int i = 0; i < 120; i++) {
            install("com.app" + i, 0, 1000 + i);
        }
        List<String> names = InstalledApps.listPackageNames(app);
        assertEquals(100, names.size());
        assertEquals("com.app119", names.get(0));
        assertEquals("com.app20", names.get(99));
    }
}
