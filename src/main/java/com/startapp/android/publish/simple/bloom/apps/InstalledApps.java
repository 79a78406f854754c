package com.startapp.android.publish.simple.bloom.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A class to extracting the packages as installed on this device.
 * <p/>
 * This class abstracts the interaction with the operating system in the sense
 * that it works with entities from the operating system but returns plain
 * package names.
 */
public class InstalledApps {

	/**
	 * Upper bound on the number of package names returned.
	 */
	private static final int LIMIT = 100;

	/**
	 * Lists the package names of the non-system applications installed on
	 * this device, at most the 100 most recently installed ones.
	 */
	public static List<String> listPackageNames(Context context) {
		List<PackageInfo> packages = getNonSystemPackages(context);
		List<String> packageNames = new ArrayList<String>();
		// Lists at or under the limit come back in package manager order, unsorted.
		List<PackageInfo> filtered = sortAndLimit(packages);
		for (PackageInfo p : filtered) {
			packageNames.add(p.packageName);
		}
		return packageNames;
	}

	private static List<PackageInfo> sortAndLimit(List<PackageInfo> packages) {
		if (packages.size() <= LIMIT) {
			return packages;
		}
		// newest installs first
		Collections.sort(packages, new Comparator<PackageInfo>() {
			@Override
			public int compare(PackageInfo lhs, PackageInfo rhs) {
				// The long install times are compared rather than subtracted, so the int result
				// cannot overflow.
				if (lhs.firstInstallTime > rhs.firstInstallTime) {
					return -1;
				} else if (lhs.firstInstallTime == rhs.firstInstallTime) {
					return 0;
				} else {
					return 1;
				}
			}
		});
		// subList is a view backed by the sorted list, not a copy.
		return packages.subList(0, LIMIT);
	}

	private static boolean isSystemApp(PackageInfo app) {
		// Updated system apps are excluded too, so a system app the user has updated still counts
		// as system.
		return ((app.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				|| (app.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
	}

	private static List<PackageInfo> getNonSystemPackages(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// Flag 0 asks only for basic package info; applicationInfo and firstInstallTime are read
		// from each entry.
		List<PackageInfo> packages = packageManager
				.getInstalledPackages(0);
		List<PackageInfo> filter = new ArrayList<PackageInfo>();
		for (PackageInfo app : packages) {
			if (isSystemApp(app) == false) {
				filter.add(app);
			}
		}
		return filter;
	}
}
