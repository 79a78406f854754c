/*
 * Decides at launch whether to fetch a fresh clip list before opening the main soundboard screen.
 * onCreate reads the update interval, clip count and last-update dates from the default shared
 * preferences and checks the local newclips.xml. It then either starts Download with request code
 * 1 or goes straight to DisplayMessage(false, 0). After a successful download, onActivityResult
 * reads the XML through Web.ParseXML to store settings, dates and the clip count. DisplayMessage
 * may then show Suggested (request code 2) before MainSoundboard is started and this activity
 * finishes, and the public fields carry state between onCreate and these callbacks.
 */
package com.nortetor.android.handa;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Update extends Activity {
	/**
	 * Set in onActivityResult when the XML date is newer than lastUpdateDate, or when no last
	 * update date was parsed; decides whether DisplayMessage shows the message screen.
	 */
	public boolean displayMessage = false;
	/**
	 * Stays true unless an .ogg file is found in the internal files folder; passed to
	 * MainSoundboard as displayclipball.
	 */
	public boolean appfolderdidntexist = true;
	/**
	 * Set only after the XML date parses and is stored in onActivityResult, then forwarded to
	 * MainSoundboard.
	 */
	public boolean downloadicons = false;
	
	/**
	 * Holds "STANDARD" unless the launching intent carries an UPDATETYPE extra; passed on to
	 * Download as DownloadType.
	 */
	public String UPDATETYPE;
    private static final String INTENTEXTRA = "UPDATETYPE";
    
    public Date lastUpdateDate;
    public Date lastUpdateCheckDate;
    public Date lastXMLdate;
    /**
     * Clip count saved after the last download, compared with the XML count to work out how many
     * clips are new.
     */
    public int clips;
    
    /**
     * 24 * 60 * 60 * 1000, the divisor used by countDaysBetween.
     */
    private static final int MILLISECONDS_IN_DAY = 86400000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		boolean updatecheck = prefs.getBoolean("chkUpdate", true);
		boolean forceupdate = prefs.getBoolean("frcUpdate", false);
		
	    // Preferences hold these numbers as strings and they are parsed below, so a non-numeric
	    // interval leaves idays at 7.
	    String days = prefs.getString("updates_interval", "7");
	    String sclips = prefs.getString("clipcount", "0");
	    String sLastUpdate = prefs.getString("last_update", "10-May-2012 11:11:11"); //10 May 2012 11:11:11 default
	    String sLastXMLdate = prefs.getString("last_xml_date", "10-May-2012 11:11:11"); //10 May 2012 11:11:11 default
		
		//Check if an "Update" was initiated by the user
		Intent i = getIntent();
		// A caller-supplied extra forces an update even when the stored frcUpdate flag is false.
		if(i.getStringExtra(INTENTEXTRA) != null) {
			UPDATETYPE = i.getStringExtra(INTENTEXTRA);
			forceupdate = true;
		} else {
			UPDATETYPE = "STANDARD";
		}
		
	    // Same pattern used when dates are written in onActivityResult, so stored strings parse
	    // back; Locale.US keeps month abbreviations in English whatever the device locale.
	    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);	    
	    
		Log.d("Update check (0): ", "sLastUpdate: " + sLastUpdate + ", UPDATETYPE: " + UPDATETYPE);
	    int idays = 7; //7 days if no preference set
	    
		// The parses share one try, so the first failure skips the rest: if last_update fails,
		// lastXMLdate stays null, idays stays 7 and clips stays 0.
		try {
			lastUpdateDate = df.parse(sLastUpdate);
			lastXMLdate = df.parse(sLastXMLdate);
			idays = Integer.parseInt(days);
			clips = Integer.parseInt(sclips);
		}
		catch( NumberFormatException e ) {

		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		final String destinationFolder = getBaseContext().getFilesDir() + "/@clipball.zip";
		
		Log.d("Update check (00): ", "destinationFolder: " + destinationFolder);
		
		//CHECK FOR APP FOLDER CONTENTS
		File worldreadable = getBaseContext().getFilesDir();
		File filelist[] = worldreadable.listFiles();
		
		for (File item: filelist) {
			// A single .ogg file clears appfolderdidntexist; icon or other files do not.
			if (item.isFile()) {
				//Make sure there is actually a clip, not just an icon file downloaded.
				if (item.getPath().endsWith(".ogg")) {
					appfolderdidntexist = false;
				}
			}
		}
		
		boolean gettxtFile = false;

		//CHECK IF UPDATE NEEDED
		try {
		    String sSaveFolder = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.savefolder);
		    final String file = getBaseContext().getFilesDir() + "/" + "newclips.xml";
		    File f = new File(file);
		    
		    sSaveFolder = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.savefolder);
		    final String file2 = getBaseContext().getFilesDir() + "/" + "clipsbkup.xml";
		    File f2 = new File(file2);
		    
		    
		    if (forceupdate) {
				Log.d("Update check (0)", "A force update has been requested");
			}
		    
			// A forced update with an existing list moves newclips.xml to clipsbkup.xml, clears
			// frcUpdate so it applies once, and resets lastUpdateDate to a fixed date; once
			// renamed, f.exists() is false below, so a download is requested.
			if (f.exists() && forceupdate && updatecheck) {
				f.renameTo(f2);
				prefs.edit().putBoolean("frcUpdate", false).commit();
				
				try {
					lastUpdateDate = df.parse("01-Jun-2012 11:11:11");
				}
				catch( NumberFormatException e ) {

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			//Record the time of this update check
		    Date today = new Date();
		    Date today2 = new Date();
		    
		    SharedPreferences cPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		    // last_update_check is written on every launch, whether or not a download follows.
		    cPrefs.edit().putString("last_update_check", df.format(today2)).commit();
		    
		    if (!f.exists())
			{
				Log.d("Update check (1): ", "No XML file found on SD, will download one");
				gettxtFile = true;
			} else {
				
				Web wb = new Web();
				ArrayList<String> aList = wb.ParseXML(Update.this, "newclips", "date");
				
				// An empty result skips the interval check, leaving gettxtFile false.
				if (!aList.isEmpty()) {
					try {
						Log.d("Update check (1): ", "lastUpdateDate: " + lastUpdateDate);
						Log.d("Update check (2): ", countDaysBetween(lastUpdateDate, today) + " days since last update vs " + idays + " day(s) between checking for updates.");
						
						// Counts calendar days, not 24-hour periods: last update 10-May 23:00, now
						// 17-May 01:00 gives 7, which meets a 7-day interval after only 50 hours
						// past six days.
						if (countDaysBetween(lastUpdateDate, today) >= idays) {
							Log.d("Update check (3): ", "Need to download new xml file");
							gettxtFile = true;
						} else {
							Log.d("Update check (3): ", "No new xml file needed");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.d("Date found in XML", "Latest XML Date:" + aList.get(0));
				}
			}
		    
		    
		} catch(Exception e) {
			Log.d("Error trying to find newclips.xml: ", e.toString());
		}
		
		// An interval of 0 downloads on every launch, still only when update checks are enabled.
		if (idays == 0) {
			gettxtFile = true;
		}
		
		//If an update is needed and update checks are enabled, download a new xml file.
		//If not, proceed with app start
		
		if (gettxtFile && updatecheck) {		
			
				//Call the Download Activity
				Intent download = new Intent(this, Download.class);

				//Get the source for the download
				download.putExtra("SourceName", getResources().getString(R.string.downloadclipURI) + 
												getResources().getString(R.string.downloadSUBURI) + 
												getResources().getString(R.string.downloadxmlsubfolder) + 
												getResources().getString(R.string.newclipxmlurl));
				// ClipName is the file name alone, while SourceName joins base URI, sub-URI,
				// folder and that same file name.
				download.putExtra("ClipName", getResources().getString(R.string.newclipxmlurl));
				download.putExtra("FileDesc", getResources().getString(R.string.cliplistdesc));
				
				download.putExtra("DownloadType", UPDATETYPE);
				
				// Request code 1 marks the clip-list download; onActivityResult branches on it.
				Integer request_Code = 1;
				startActivityForResult(download, request_Code);
			
		} else {
			if (!updatecheck) {
				Log.d("Update check (4)", "Update preference set to false, no XML will be downloaded");
			}
		    // No download needed, so continue straight to the main screen.
		    DisplayMessage(false, 0);
		}
	}
	
	/**
	 * With displayMsg true, reads the v2message entries, taking the title from index 0 and text
	 * from index 1, appends a new-clips sentence and opens Suggested with request code 2. An empty
	 * list or any error falls back to the false branch, which starts MainSoundboard with both
	 * flags and finishes this activity.
	 */
	@SuppressWarnings("deprecation")
	public void DisplayMessage(boolean displayMsg, int clipsAdded) {
		if (displayMsg) {
			Web wb = new Web();
			ArrayList<String> aList = wb.ParseXML(Update.this, "newclips", "v2message");
			
			if (!aList.isEmpty()) {
				try {
					// A list with only one entry throws here; the catch below routes to the main
					// screen.
					String message = aList.get(1);
					String title = aList.get(0);
					
					if (clipsAdded > 0) {
						Resources res = getResources();
						// For example clipsAdded 3 formats newclipstext with 3, while clipsAdded 1
						// uses onenewcliptext.
						String plural = clipsAdded > 1 ? String.format(res.getString(R.string.newclipstext), clipsAdded) : res.getString(R.string.onenewcliptext);
						message += plural;
					}
					
					Intent suggested = new Intent(Update.this, Suggested.class);
					suggested.putExtra("Title", title);
					suggested.putExtra("Text", message);
					Integer request_Code = 2;
					startActivityForResult(suggested, request_Code);
				} catch (Exception e) {
					e.printStackTrace();
					Log.v("DisplayMessage: ", "Error: " + e.toString());
					DisplayMessage(false, 0);
				}
			} else {
				DisplayMessage(false, 0);
			}
			
		} else {
			Intent j = new Intent(Update.this, MainSoundboard.class);
			j.putExtra("displayclipball", appfolderdidntexist);
			j.putExtra("downloadicons", downloadicons);
			
	        startActivity(j);
	        finish();
		}
	}

	/**
	 * Handles Download (1) and Suggested (2) results. On RESULT_OK for code 1 or 3 it stores XML
	 * values, dates and the clip count, then only code 1 continues to DisplayMessage. On
	 * RESULT_CANCELED for 1 or 2 it opens MainSoundboard and finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("UPDATE - onActivityResult: ", "requestCode: " + requestCode + " resultCode(-1=OK): " + resultCode);
		//If the activity completed OK then process the downloaded XML and continue with start
		if ((requestCode == 3 || requestCode == 1) && resultCode == Activity.RESULT_OK) {
			
			int iNewClips = 0;
			
			//Grab the contents of the file into an arraylist
			//If there is no previous update date then set displaymessage to true (updated app)
			try {
				PopulatePrefsFromXML();
				
				Web wb = new Web();
				ArrayList<String> aList = wb.ParseXML(Update.this, "newclips", "date");
				
				// lastUpdateDate comes from onCreate and is null only when its parse failed there.
				if (!aList.isEmpty() && lastUpdateDate != null) {
					try {
						SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
					    
						Date xmlDate = df.parse(aList.get(0));
						
						Log.d("Update displaymessage check(1): ", "lastUpdateDate: " + lastUpdateDate + " > XMLdate: " + xmlDate);
						Log.d("Update displaymessage check(2): ", "compare: " + xmlDate.compareTo(lastUpdateDate) + ">" + aList.get(0));
						// Example: XML date 01-Jun-2012 against a last update of 10-May-2012
						// compares positive, so the message is shown; after a forced update
						// lastUpdateDate is already 01-Jun-2012, so the XML date must be later
						// than that.
						if (xmlDate.compareTo(lastUpdateDate) > 0) {
							displayMessage = true;
							Log.d("Update displaymessage check(3): ", "Will display update message");
						} else {
							Log.d("Update displaymessage check(3): ", "No need to display update message");
						}
					
					    Date today = new Date();
						//Store the time of this update and the XML date
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
						SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
						
						// last_update records the download time, not the XML date, so onCreate
						// measures the interval from now.
						prefs.edit().putString("last_update", sdf.format(today)).commit();
						prefs.edit().putString("last_xml_date", sdf.format(xmlDate)).commit();
						
						downloadicons = true;
							
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					// With no earlier date to compare this is treated as a first run and the
					// message is shown; last_update is not written on this path.
					if (!aList.isEmpty() && lastUpdateDate == null) {
						displayMessage = true;
					}
				}
					    
			    
			} catch(Exception e) {
				Log.d("Error trying to download new or updated newclips.xml: ", e.toString());
			}
			
			//Grab clip Count
			try {
				Web wb = new Web();
				ArrayList<String> aList = wb.ParseXML(Update.this, "clip", "getcount");
				if (!aList.isEmpty()) {
							
					try {
						int xmlClips;
						try {
							xmlClips = Integer.parseInt(aList.get(0));
					
							try {
								Log.d("newclips > clips: ", xmlClips + ">" + clips);
							}
							catch( NumberFormatException e ) {

							}
						} catch (NumberFormatException e) {
							// An unparseable count becomes 0, so no clips are reported as new.
							xmlClips = 0;
						}
					
						int diff = xmlClips - clips;
						// Example: stored 40, XML 45 gives iNewClips 5 and saves "45"; a lower XML
						// count keeps the stored value.
						if (xmlClips > clips) {
							iNewClips = diff;
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
							prefs.edit().putString("clipcount", "" + xmlClips + "").commit();
						}
					
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				Log.d("Error trying to get clip count: ", e.toString());
			}
			
			// Only the clip-list download goes on to DisplayMessage.
			if (requestCode == 1) {
				DisplayMessage(displayMessage, iNewClips);
			}
		}
		
		// A failed download (1) or a closed message (2) both continue to the main screen.
		if ((requestCode == 2 || requestCode == 1) && resultCode == RESULT_CANCELED) {
			if (requestCode == 1 && resultCode == RESULT_CANCELED) {
				Log.d("Update displaymessage check(4): ", "Failed to download XML file");
			}
			
			if (requestCode != 3) {
				Intent i = new Intent(Update.this, MainSoundboard.class);
				i.putExtra("displayclipball", appfolderdidntexist);
				i.putExtra("downloadicons", downloadicons);
		        startActivity(i);
			}
			
	        finish();
		}
	}
	
	/**
	 * Truncates both dates to midnight in the default time zone (hour, minute, second) and rounds
	 * the millisecond gap to whole days, so an hour lost or gained to daylight saving still yields
	 * a whole number; 10-May 23:00 to 11-May 00:30 gives 1. Throws IllegalArgumentException when
	 * end precedes start.
	 */
	public static long countDaysBetween(Date start, Date end) {
	    if (end.before(start)) {
	        throw new IllegalArgumentException("The end date must be later than the start date");
	    }
	 
	    Calendar calendarStart = GregorianCalendar.getInstance(); 
	    calendarStart.setTime(start);
	    calendarStart.set(Calendar.HOUR_OF_DAY, 0);
	    calendarStart.set(Calendar.MINUTE, 0);
	    calendarStart.set(Calendar.SECOND, 0);	    
	    long startTime = calendarStart.getTimeInMillis();

	    Calendar calendarEnd = GregorianCalendar.getInstance();
	    calendarEnd.setTime(end);
	    calendarEnd.set(Calendar.HOUR_OF_DAY, 0);
	    calendarEnd.set(Calendar.MINUTE, 0);
	    calendarEnd.set(Calendar.SECOND, 0);
	    long endTime = calendarEnd.getTimeInMillis();	    
	    
	    long diffDays = Math.round((endTime - startTime) / (double) MILLISECONDS_IN_DAY);
	    
	    return diffDays;
	}
	
	@Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    /**
     * Copies newclips XML values into default preferences: handadid is decrypted with SimpleCrypto
     * into adid, with an empty string stored if decryption fails, while advtimver, advtimloc and
     * clipballloc are stored unchanged. A tag with no entries leaves its preference as it was.
     */
    public void PopulatePrefsFromXML() {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
    	Web wb = new Web();
    	ArrayList<String> aList = wb.ParseXML(Update.this, "newclips", "handadid");
		if (!aList.isEmpty()) {
			String publisherID = aList.get(0);
			
			Log.d("Update check (3x): ", "PublisherID: " + publisherID);
			try {
				publisherID = SimpleCrypto.decrypt("DECRYPTION_KEY_PLACEHOLDER", publisherID);
			} catch (Exception e) {
				publisherID = "";
				e.printStackTrace();
			}
			prefs.edit().putString("adid", publisherID).commit();
		}
					
					
		aList = wb.ParseXML(Update.this, "newclips", "advtimver");
		if (!aList.isEmpty()) {
			String advTimObjVer = aList.get(0);
			Log.d("Update check (3y): ", "advtimver: " + advTimObjVer);
			prefs.edit().putString("advtimver", advTimObjVer).commit();
		}
							
		aList = wb.ParseXML(Update.this, "newclips", "advtimloc");
		if (!aList.isEmpty()) {
			String advTimObjLoc = aList.get(0);
			Log.d("Update check (3z): ", "advtimloc: " + advTimObjLoc);
			prefs.edit().putString("advtimloc", advTimObjLoc).commit();
		}
							
		aList = wb.ParseXML(Update.this, "newclips", "clipballloc");
		if (!aList.isEmpty()) {
			String advTimObjLoc = aList.get(0);
			Log.d("Update check (3z): ", "clipballloc: " + advTimObjLoc);
			prefs.edit().putString("clipballloc", advTimObjLoc).commit();
		}
    }
	
}
