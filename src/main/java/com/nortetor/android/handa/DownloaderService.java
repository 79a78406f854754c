/*
 * Checks a remote XML file for a newer clip date and notifies the user when it finds one.
 * onStartCommand turns the intent's data string into a URL and starts a DownloaderTask. The task
 * parses the date, notif1 and notif2 text into shared fields on a worker thread. onPostExecute
 * then compares that date with the "last_xml_date" preference on the main thread. If it is newer,
 * it posts a notification that opens Update, and in every finished run it stops the service.
 */
package com.nortetor.android.handa;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DownloaderService extends Service {

	private static final String DEBUG_TAG = "TutListDownloaderService";

	/**
	 * Extra key and value put on the Update intent from the notification, so that screen receives
	 * UPDATETYPE = "SILENT".
	 */
	private static final String INTENTEXTRA = "UPDATETYPE";
	private static final String UPDATETYPE = "SILENT";
	public String XMLDate;
	public String Notif1;
	public String Notif2;
	private DownloaderTask AdvTimXMLDownloader;
	public Date lastXMLdate;
	public Date newXMLdate;
	NotificationManager notifyManager;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) { 
		// A restarted sticky service can be handed a null intent, so both the intent and its data
		// string are checked before a task is started.
		if (intent == null || intent.getDataString() == null) { 
			Log.d(DEBUG_TAG, "intent.getDataString() was null"); 
		} else { 
			try { 
				URL TutListURL = new URL(intent.getDataString()); 
				AdvTimXMLDownloader = new DownloaderTask(); 
				AdvTimXMLDownloader.execute(TutListURL); 
			} catch (MalformedURLException e) { 
				Log.e(DEBUG_TAG, "Bad URL", e); 
			} 
		} 
		// START_STICKY asks the system to recreate the service if it is killed while started.
		return START_STICKY; 
	}

	/**
	 * Returns true if at least one reported network is CONNECTED; a null manager, a null array or
	 * an empty array all give false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			if (netInfo != null) {
				for (int i =0; i<netInfo.length; i++) {
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						status=true;
					}
				}
			}
		}
		return status;
	}

	private class DownloaderTask extends AsyncTask<URL, Void, Boolean> { 
		private static final String DEBUG_TAG = "TutListDownloaderService$DownloaderTask"; 
		@Override 
		protected Boolean doInBackground(URL... params) { //params comes from the execute() call: params[0] is the url.
			URL url = params[0];
			if(url != null) {
				return xmlParse(url); 
			}
			return false; 

		}

		private boolean xmlParse(URL url) {

			if (isNetworkAvailable(DownloaderService.this)) {
				InputStream in= null;
				URL tutList = url;
				try {
					XmlPullParserFactory pullParserFactory;
					pullParserFactory = XmlPullParserFactory.newInstance();
					XmlPullParser parser = pullParserFactory.newPullParser();
					in = tutList.openStream();
					parser.setInput(in, null);

					String currentTag = null;

					// -1 is not a parser event type, so the first pass matches nothing and only
					// advances to the first real event.
					int event = -1;
					while (event != XmlPullParser.END_DOCUMENT) {
						if (event == XmlPullParser.START_TAG) {
							currentTag = parser.getName();
							// Once inside newclips, the inner loop reads child tags until the
							// notif2 end tag or the end of the document, and then the outer loop
							// carries on from there.
							if(currentTag.equals("newclips")){
								//inside newclips
								event = parser.next();
								while (event != XmlPullParser.END_DOCUMENT){
									if (event == XmlPullParser.START_TAG) {
										currentTag = parser.getName();
										if(currentTag.equals("date")){
											// The value is taken from the event right after the
											// start tag, so each of these elements is expected to
											// hold plain text directly.
											event = parser.next(); 
											XMLDate = parser.getText();
										}
										else if (currentTag.equals("notif1")){
											event = parser.next(); 
											Notif1 = parser.getText();
										}
										else if (currentTag.equals("notif2")){
											event = parser.next(); 
											Notif2 = parser.getText();
										}
									} else if (event == XmlPullParser.END_TAG){
										currentTag = parser.getName();
										// Only the notif2 end tag ends the inner loop, so date and
										// notif1 must come before notif2 to be read.
										if(currentTag.equals("notif2")){
											break;
										}
									}
									event = parser.next();
								}
							}
						} 
						event = parser.next();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					// Any parse or I/O error makes the result false, so onPostExecute skips the
					// date check and only stops the service.
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				} finally {
					try {
						if (in != null) in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				return false;
			}


			return true; 
		} 
		@Override 
		protected void onPostExecute(Boolean result) { 
			super.onPostExecute(result); 
			if (result) { 
				Log.d(DEBUG_TAG, "onPostExecute Called. Result: " + result + XMLDate + Notif1 + Notif2); 

				// get last downloaded xml date
				// get preferences
				SharedPreferences prefs = 
						PreferenceManager.getDefaultSharedPreferences(DownloaderService.this);

				//get last date used, if not available then use 10-May-2012
				String LastXMLDate = prefs.getString("last_xml_date", "10-May-2012 11:11:11");


				// Locale.US keeps English month abbreviations parsing the same on every device, in
				// the form "dd-MMM-yyyy HH:mm:ss".
				SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss",Locale.US);

				try {
					lastXMLdate = formatter.parse(LastXMLDate);
					// A missing date tag leaves newXMLdate null here, so no notification is shown.
					newXMLdate = XMLDate == null ? null : formatter.parse(XMLDate);


				} catch (java.lang.NumberFormatException nfe) {
					// do nothing
				} catch (ParseException e) {
					e.printStackTrace();
				}


				//compare new date to old date, if new one is later, then display message to user
				if (newXMLdate != null && lastXMLdate != null && newXMLdate.compareTo(lastXMLdate) > 0) {
					displaynotification(Notif1, Notif2);	
					Log.d(DEBUG_TAG, "onPostExecute - XML checked and new clips found"); 
				}else
				{
					Log.d(DEBUG_TAG, "onPostExecute - XML checked, NO new clips found"); 
				}	
			}
			else
			{
				//do nothing
			} 

			Log.d(DEBUG_TAG, "onPostExecute - service stopped");
			// The service stops after every completed task, whether or not parsing succeeded.
			DownloaderService.this.stopSelf();



		} 

		public void displaynotification(String notifytext, String inhalt) { 	
			String ns = Context.NOTIFICATION_SERVICE; 
			notifyManager = (NotificationManager) getSystemService(ns); 
			Intent intent = new Intent(DownloaderService.this, Update.class); 
			intent.putExtra(INTENTEXTRA, UPDATETYPE); 
			// Request code 0 and FLAG_IMMUTABLE give a fixed pending intent that opens Update with
			// the silent extra.
			PendingIntent pendingIntent = PendingIntent.getActivity(DownloaderService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE); 
			int icon = R.drawable.ic_stat_finnicon4; 
			String text = notifytext; 
			long time = System.currentTimeMillis(); 
			Notification notifyDetails = new Notification(icon, text, time); 
			notifyDetails.contentIntent = pendingIntent;
			// The sound is addressed as an app raw resource through an android.resource URI built
			// from the package name.
			notifyDetails.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notificationsoundquietremix);
			// Using id 1 each time means a later notification replaces any earlier one still
			// showing.
			notifyManager.notify(1, notifyDetails); 
		} 
	}

}
