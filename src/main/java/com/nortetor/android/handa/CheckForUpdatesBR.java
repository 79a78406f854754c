/*
 * On each broadcast, reads the update interval and the last update time from the default shared
 * preferences. When at least that many calendar days have passed, it starts DownloaderService to
 * fetch the update XML. countDaysBetween does the day counting by cutting both dates to midnight
 * before dividing. The date fields are overwritten on every receive.
 */
package com.nortetor.android.handa;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CheckForUpdatesBR extends BroadcastReceiver {
	public Date lastUpdateDate;
	public Date lastXMLDate;

	Long updCnt;
	Long updInt;

	private static final String UPDATETYPE = "SILENT";

	private static final String INTENTEXTRA = "UPDATETYPE";

	NotificationManager notifyManager;

	/**
	 * 24 * 60 * 60 * 1000 milliseconds.
	 */
	private static final int MILLISECONDS_IN_DAY = 86400000;

	@Override
	public void onReceive(Context context, Intent intent) {
		int updatesInterval = 1;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String sUpdatesInterval;
		sUpdatesInterval = prefs.getString("bk_updates_interval", "1");

		String sLastUpdate, sLastXMLDate;
		// The fallback is a fixed past date, so a device with nothing stored counts as many days
		// overdue and downloads on its first check.
		sLastUpdate = prefs.getString("last_update", "10-May-2012 11:11:11");
		sLastXMLDate = prefs.getString("last_xml_date", "10-May-2012 11:11:11");
		java.util.Locale loc = java.util.Locale.US;
		// Locale.US makes month abbreviations such as "May" parse the same way whatever the device
		// language is.
		SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", loc);
		Log.d("CheckForUpdatesBR (0): ", "sLastUpdate: " + sLastUpdate + ", UPDATETYPE: " + UPDATETYPE);

		// The parses run in order. A bad date skips the interval parse and leaves the interval at
		// 1. A non-numeric interval comes after both dates have already been parsed.
		try {
			lastUpdateDate = format.parse(sLastUpdate);
			lastXMLDate = format.parse(sLastXMLDate);
			updatesInterval = Integer.parseInt(sUpdatesInterval);
		} catch (NumberFormatException nfe) {
			// keep the default interval
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Clamps the interval to 1..10 for non-negative input: 0 becomes 1 and 25 becomes 10.
		if (updatesInterval == 0) {
			updatesInterval = 1;
		}
		if (updatesInterval > 10) {
			updatesInterval = 10;
		}
		Date uTime = new Date();
		// This counts day boundaries, not elapsed time. Last update 10 May 23:50 and now 11 May
		// 00:10 gives 1, so a one-day interval fires after twenty minutes. A stored date later
		// than now throws from countDaysBetween.
		long diff_updates = countDaysBetween(lastUpdateDate, uTime);

		if (diff_updates >= updatesInterval) {
			Log.d("CheckForUpdatesBR (3): ", "Need to download new xml file");
			Intent dlIntent = new Intent(context, DownloaderService.class);
			// The download URI is the four string resources joined in this order with no
			// separators added.
			dlIntent.setData(Uri.parse(context.getResources().getString(R.string.downloadclipURI)
					+ context.getResources().getString(R.string.downloadSUBURI)
					+ context.getResources().getString(R.string.downloadxmlsubfolder)
					+ context.getResources().getString(R.string.newclipxmlurl)));
			context.startService(dlIntent);
		} else {
			Log.d("CheckForUpdatesBR (3): ", "Not yet scheduled to download new update XML");
		}
	}

	/**
	 * Precondition: endDate must not be before startDate. Equal dates return 0.
	 */
	public static long countDaysBetween(Date startDate, Date endDate) {
		if (endDate.before(startDate)) {
			throw new IllegalArgumentException("The end date must be later than the start date");
		}

		Calendar start = GregorianCalendar.getInstance();
		start.setTime(startDate);
		// Milliseconds are not cleared, so both values may carry up to 999 ms. The rounding below
		// absorbs this.
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		long startTime = start.getTimeInMillis();

		Calendar end = GregorianCalendar.getInstance();
		end.setTime(endDate);
		end.set(Calendar.HOUR_OF_DAY, 0);
		end.set(Calendar.MINUTE, 0);
		end.set(Calendar.SECOND, 0);
		long endTime = end.getTimeInMillis();

		// Both ends are cut to the start of their day in the default time zone. Rounding keeps a
		// 23- or 25-hour day across a clock change at one day.
		return Math.round((endTime - startTime) / (double) MILLISECONDS_IN_DAY);
	}
}
