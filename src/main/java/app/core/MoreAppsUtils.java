/*
 * Builds the list of other apps to promote from paired string-array resources, where index i of a
 * names array belongs to index i of the matching packages array, and a flag picks the free or paid
 * set. Entries can be ordered by a priority array, are dropped when their package is already
 * installed, and in the free case are narrowed further by their paid counterpart.
 */
package app.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class MoreAppsUtils {
	
	public static boolean isPackageInstalled(Activity activity, String packageName) {
		PackageManager pm = activity.getPackageManager();
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which is the only not-installed signal used here.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public static ArrayList getMoreApps(Activity activity, boolean free, boolean priority) {
		// Names and packages are parallel arrays, and the sort moves both together so each pair
		// stays aligned.
		String[] app = activity.getResources().getStringArray((free) ? R.array.advt_moreapps_names_free : R.array.advt_moreapps_names_paid);
		String[] link = activity.getResources().getStringArray((free) ? R.array.advt_moreapps_packages_free : R.array.advt_moreapps_packages_paid);
		
		if (priority) {
			sortByPriority(activity, app, link, free);
		}
		
		int i = 0;
		int count = app.length;
		
		ArrayList list = new ArrayList();
		for (i = 0; i < count; i++) {
			String packageName = link[i];
			if (!isPackageInstalled(activity, packageName)) {
				// Each result element is a two-item String array: display name, then package name.
				list.add(new String[] { 
					app[i],
					packageName
				});
			}
		}
		
		if (free) {
			return filterUninstalled(activity, list);
		} else {
			return list;
		}
	}
	
	
	// Keeps only the entries whose paid counterpart is known and not installed.
	private static ArrayList filterUninstalled(Activity activity, ArrayList list) {
		
		ArrayList query = new ArrayList();
		
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			String[] item = (String[]) iter.next();
			String name = item[0];
			// Matches the free entry's display name against the paid names array and takes the
			// paid package at the same index; a name with no paid match yields null and is
			// dropped.
			String target = findAppCounterpart(activity, name, false, true);
			if (target != null) {
				if (!isPackageInstalled(activity, target)) {
					query.add(item);
				}
			}
		}
		
		return query;
	}
	

	public static String findAppCounterpart(Activity activity, String value, boolean free, boolean findLink) {
		// Null or empty input returns null before any resources are read.
		if (TextUtils.isEmpty(value)) return null;
		
		String[] app = activity.getResources().getStringArray((free) ? R.array.advt_moreapps_names_free : R.array.advt_moreapps_names_paid);
		String[] link = activity.getResources().getStringArray((free) ? R.array.advt_moreapps_packages_free : R.array.advt_moreapps_packages_paid);
		
		// findLink true maps a name to its package, and false maps a package to its name. The
		// first exact, case-sensitive match wins, and no match returns null.
		String[] search = (findLink) ? app : link;
		int id = -1;
		
		int i;
		for (i = 0; i < search.length; i++) {
			String str = search[i];
			if (str.equals(value)) {
				id = i;
				break;
			}
		}
		
		if (id >= 0) {
			return (findLink) ? link[id] : app[id];
		}
		
		return null;
	}
	
	
	// Insertion sort of names and packages together by ascending priority.
	private static void sortByPriority(Activity activity, String[] app, String[] link, boolean free) {
		// Strict less-than keeps apps with equal priority in their resource order. For priorities
		// 3, 1, 2, the pass at op 1 moves 1 to the front and the pass at op 2 inserts 2 between
		// them, giving 1, 2, 3.
		int[] priority = activity.getResources().getIntArray((free) ? R.array.priority_free : R.array.priority_paid);
		
		int op = 1;
		int len = priority.length - 1;
		while (op <= len) {
			int i = op - 1;
			while (i >= 0) {
				if (priority[op] < priority[i])  i--;
				else break;
			}
			
			int val = priority[op];
			String str = app[op];
			String url = link[op];
			
			for (int j = op - 1; j > i; j--) {
				priority[j + 1] = priority[j];
				app[j + 1] = app[j];
				link[j + 1] = link[j];
			}
			
			priority[i + 1] = val;
			app[i + 1] = str;
			link[i + 1] = url;
			
			op++;
		}
	}
}
