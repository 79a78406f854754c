/*
 * Runs the main screen of a soundboard app: eight tabs, each holding a grid whose adapter is built
 * from one of eight board classes, with clips played through a single MediaPlayer that is released
 * before each new clip and when the activity pauses, stops or is destroyed. A long press on a clip
 * parses its view tag into the shared LAST_FILE, LAST_FILE_ID and SUGGESTED fields, which the
 * context-menu handler then reads to export, share, delete, report or show who suggested the clip.
 * Preferences, downloads, unzipping and install offers are handed to other activities started with
 * request codes 1 to 6, and onActivityResult acts on the results for codes 1 to 5. Launch-time
 * work such as the clip-list check, link playback, download prompts and the launch counter runs
 * only when no retained instance exists, so a rotation does not repeat it.
 */
package com.nortetor.android.handa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionBarPolicy;

import com.startapp.android.publish.StartAppAd;
import com.nortetor.android.handa.board.Soundboard1;
import com.nortetor.android.handa.board.Soundboard2;
import com.nortetor.android.handa.board.Soundboard3;
import com.nortetor.android.handa.board.Soundboard4;
import com.nortetor.android.handa.board.Soundboard5;
import com.nortetor.android.handa.board.Soundboard6;
import com.nortetor.android.handa.board.Soundboard7;
import com.nortetor.android.handa.board.Soundboard8;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * Per-screen state lives in instance fields shared between lifecycle callbacks, dialog listeners
 * and menu handlers, so a change in one handler can alter what another reads later.
 */
public class MainSoundboard extends AppCompatActivity {

	final int MENU_RINGTONE = 0;
	final int MENU_NOTIFICATION = 1;

	static Handler myHandler;

	private TabHost tabs;

	/**
	 * The one player for every clip; play and playfile stop and release it before replacing it,
	 * and onPause, onStop and onDestroy release it and set it to null.
	 */
	private MediaPlayer player;
	/**
	 * Launch counter read and written by offeradvtim under a key built from the stored 'advtimver'
	 * value and the app's version name.
	 */
	Integer FlogCount;
	Uri newUri;

	ProgressDialog myProgress;

	Random rand = new Random();

	/**
	 * Name of the clip last played or long-pressed; filled by play and onCreateContextMenu and
	 * read by onContextItemSelected. It holds '#' until a clip is touched.
	 */
	String LAST_FILE = "#";
	/**
	 * Raw resource id paired with LAST_FILE; onCreateContextMenu offers the export item only when
	 * it is above 2.
	 */
	int LAST_FILE_ID = 0;

	/**
	 * Font-size preference captured just before the preferences screen opens, so onActivityResult
	 * can tell whether it changed.
	 */
	String oldFontSize;

	/**
	 * Written by the dialog button callbacks and by reportClip, which stores the clip name here
	 * for its confirmation toast.
	 */
	String strResponse;
	String clipType;

	/**
	 * Text after '~' in a clip's tag, shown on the screen opened by the suggested-by menu item.
	 */
	String SUGGESTED = "";

	boolean boolsetdefault = false;

	/**
	 * Set from the launching intent's 'displayclipball' extra; when true on a fresh launch
	 * onCreate shows the clip download prompt.
	 */
	boolean booldisplayclipball = false;

    /**
     * Mirrors the 'rmvBckgrnd' preference: when true the grids lose their layout background and
     * setBackground is never called. onOptionsItemSelected refreshes it so onActivityResult can
     * detect a change.
     */
    boolean boolNoBackground = false;

	/**
	 * From the 'downloadicons' intent extra; when true on a fresh launch onCreate starts the icon
	 * download.
	 */
	boolean boolDownloadIcons = false;

	boolean boolCheckNewVersion = false;

	/**
	 * Ad helper bound to this activity; onResume and onBackPressed forward to it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	/**
	 * Builds the tabs and grids, restores the selected tab after a configuration change, then runs
	 * first-launch work. Throughout this method a null oldSavedInstance is the test for a fresh
	 * launch.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");

		ActionBarPolicy.get(this).showsOverflowMenuButton();

		final Intent intent = getIntent();
		booldisplayclipball = intent.getBooleanExtra("displayclipball",false);
		boolDownloadIcons = intent.getBooleanExtra("downloadicons",false);

		// The layout must be set before any findViewById below, since every tab and grid is looked
		// up from it.
		setContentView(R.layout.main);

		tabs = (TabHost) findViewById(R.id.tabhost);
		// A TabHost found by id rather than supplied by a TabActivity needs setup() before tabs
		// can be added.
		tabs.setup();

		// Each tab's tag, 'grid1_tab' to 'grid8_tab', is what onTabChanged receives and maps back
		// to a background index, so the tags and that mapping must change together.
		TabHost.TabSpec grid1_tab = tabs.newTabSpec("grid1_tab");
		grid1_tab.setIndicator(getResources().getString(R.string.grid1_title), getResources().getDrawable(R.drawable.grid1_icon)); //resources can be taken from drawables and string.xml folders.
		grid1_tab.setContent(R.id.grid1);
		tabs.addTab(grid1_tab);

		TabHost.TabSpec grid2_tab = tabs.newTabSpec("grid2_tab");
		grid2_tab.setIndicator(getResources().getString(R.string.grid2_title), getResources().getDrawable(R.drawable.grid2_icon)); //resources can be taken from drawables and string.xml folders.
		grid2_tab.setContent(R.id.grid2);
		tabs.addTab(grid2_tab);

		TabHost.TabSpec grid3_tab = tabs.newTabSpec("grid3_tab");
		grid3_tab.setIndicator(getResources().getString(R.string.grid3_title), getResources().getDrawable(R.drawable.grid3_icon)); //resources can be taken from drawables and string.xml folders.
		grid3_tab.setContent(R.id.grid3);
		tabs.addTab(grid3_tab);

		TabHost.TabSpec grid4_tab = tabs.newTabSpec("grid4_tab");
		grid4_tab.setIndicator(getResources().getString(R.string.grid4_title), getResources().getDrawable(R.drawable.grid4_icon)); //resources can be taken from drawables and string.xml folders.
		grid4_tab.setContent(R.id.grid4);
		tabs.addTab(grid4_tab);

		TabHost.TabSpec grid5_tab = tabs.newTabSpec("grid5_tab");
		grid5_tab.setIndicator(getResources().getString(R.string.grid5_title), getResources().getDrawable(R.drawable.grid5_icon)); //resources can be taken from drawables and string.xml folders.
		grid5_tab.setContent(R.id.grid5);
		tabs.addTab(grid5_tab);

		TabHost.TabSpec grid6_tab = tabs.newTabSpec("grid6_tab");
		grid6_tab.setIndicator(getResources().getString(R.string.grid6_title), getResources().getDrawable(R.drawable.grid6_icon)); //resources can be taken from drawables and string.xml folders.
		grid6_tab.setContent(R.id.grid6);
		tabs.addTab(grid6_tab);

		TabHost.TabSpec grid7_tab = tabs.newTabSpec("grid7_tab");
		grid7_tab.setIndicator(getResources().getString(R.string.grid7_title), getResources().getDrawable(R.drawable.grid7_icon)); //resources can be taken from drawables and string.xml folders.
		grid7_tab.setContent(R.id.grid7);
		tabs.addTab(grid7_tab);

		TabHost.TabSpec grid8_tab = tabs.newTabSpec("grid8_tab");
		grid8_tab.setIndicator(getResources().getString(R.string.grid8_title), getResources().getDrawable(R.drawable.grid8_icon)); //resources can be taken from drawables and string.xml folders.
		grid8_tab.setContent(R.id.grid8);
		tabs.addTab(grid8_tab);

		// Styling indexes children 0 to 7 directly; if the widget had fewer children or a tab
		// lacked a title view, the exception is logged and the rest of the styling is skipped,
		// leaving the tabs usable but unstyled.
		try {
			//get reference to all tabs.
			tabs.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#f6f841")); //set color for unselected tab 1
			tabs.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#41f91c")); //set color for unselected tab 2
			tabs.getTabWidget().getChildAt(2).setBackgroundColor(Color.parseColor("#f8c1f8")); //set color for unselected tab 3
			tabs.getTabWidget().getChildAt(3).setBackgroundColor(Color.parseColor("#5cecf6")); //set color for unselected tab 4
			tabs.getTabWidget().getChildAt(4).setBackgroundColor(Color.parseColor("#f9c677")); //set color for unselected tab 5
			tabs.getTabWidget().getChildAt(5).setBackgroundColor(Color.parseColor("#fefba8")); //set color for unselected tab 6
			tabs.getTabWidget().getChildAt(6).setBackgroundColor(Color.parseColor("#b8a6cf")); //set color for unselected tab 7
			tabs.getTabWidget().getChildAt(7).setBackgroundColor(Color.parseColor("#5d12f7")); //set color for unselected tab 8

			//loop to style the tab text.
			for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++) {
				// Each tab indicator's label is found through the framework id android.R.id.title.
				TextView tv = (TextView) tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
				//modify tab text color
				tv.setTextColor(Color.BLUE);

				// setTextSize with a plain number uses scaled pixels; tabMagic gives 9 on narrow
				// screens, 14 from 600 to 999 pixels wide and 18 from 1000.
				tv.setTextSize(tabMagic(9));

				//This is just to remove extra padding
				tv.setPadding(0,0,0,-3);

				//glow effect via text shadow
				tv.setShadowLayer(15, 0, 0, Color.parseColor("#ffff00"));

			}

			//get reference to selected tab.
			TextView tv = (TextView) tabs.getCurrentTabView().findViewById(android.R.id.title);
			//modify selected tab text color to black.
			tv.setTextColor(Color.BLACK);
		} catch(Exception e) {
			Log.v(this.getClass().getName(), "Error trying to resize tab text: " + e.toString());
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Read once here; the same key is compared again after the preferences screen closes.
		boolNoBackground = prefs.getBoolean("rmvBckgrnd", false);

		// Non-null only when the activity is recreated after a configuration change, carrying the
		// tab that was showing; see onRetainCustomNonConfigurationInstance.
		Object oldSavedInstance = getLastCustomNonConfigurationInstance();
		if (oldSavedInstance != null) {
			SavedInstance savedInstance = (SavedInstance)oldSavedInstance;
			tabs.setCurrentTab(savedInstance.getCurrentTab());
			int tabindex = savedInstance.getCurrentTab();
			// The background is set by hand here because the tab-change listener is not registered
			// yet when the tab is restored.
			if (!boolNoBackground) setBackground(tabindex);
		} else {
			// A fresh launch starts on the first tab, and this path sets no grid background.
			tabs.setCurrentTab(0);
		}
		// Checks that the clip list file exists in internal storage; if it is missing on a fresh
		// launch it is restored by renaming the backup copy, otherwise the user is told it is
		// missing.
		try {
			// This external path appears only in the log message below; the file actually checked
			// lives in getFilesDir().
			String xmlFilePath = Environment.getExternalStorageDirectory() + getResources().getString(R.string.savefolder) +"newclips.xml";
			File xmlFile = new File(getApplicationContext().getFilesDir(), "newclips.xml");
			Objects.requireNonNull(Environment.getExternalStorageDirectory());
			File bkupFile = new File(getApplicationContext().getFilesDir(), "clipsbkup.xml");
			if (!xmlFile.exists()) {
				if (oldSavedInstance == null) {
					if (bkupFile.exists()){
						// When the rename succeeds the backup takes the clip list's place and no
						// longer exists under its own name.
						bkupFile.renameTo(xmlFile);
						Toast.makeText(this,getResources().getString(R.string.clip_xml_bkup),Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this,getResources().getString(R.string.clip_xml_missing),Toast.LENGTH_LONG).show();
					}
					Log.d("MAINSB", "clip xml file not found"  + xmlFilePath + " > " + xmlFile.length() + " > ");
				}

			}
		}
		catch( Exception e )
		{
			Log.d("Error checking for existence of regularshownewclip.xml: ", e.toString() );
		}

		// Each grid gets an adapter over its own board class; when backgrounds are off the
		// layout's background drawable is removed up front.
		GridView grid1 = (GridView) findViewById(R.id.grid1);
		if (boolNoBackground) grid1.setBackgroundDrawable(null);
		grid1.setAdapter(new SoundboardAdapter(this, new Soundboard1(this)));

		GridView grid2 = (GridView) findViewById(R.id.grid2);
		if (boolNoBackground) grid2.setBackgroundDrawable(null);
		grid2.setAdapter(new SoundboardAdapter(this, new Soundboard2(this)));

		GridView grid3 = (GridView) findViewById(R.id.grid3);
		if (boolNoBackground) grid3.setBackgroundDrawable(null);
		grid3.setAdapter(new SoundboardAdapter(this, new Soundboard3(this)));

		GridView grid4 = (GridView) findViewById(R.id.grid4);
		if (boolNoBackground) grid4.setBackgroundDrawable(null);
		grid4.setAdapter(new SoundboardAdapter(this, new Soundboard4(this)));

		GridView grid5 = (GridView) findViewById(R.id.grid5);
		if (boolNoBackground) grid5.setBackgroundDrawable(null);
		grid5.setAdapter(new SoundboardAdapter(this, new Soundboard5(this)));

		GridView grid6 = (GridView) findViewById(R.id.grid6);
		if (boolNoBackground) grid6.setBackgroundDrawable(null);
		grid6.setAdapter(new SoundboardAdapter(this, new Soundboard6(this)));

		GridView grid7 = (GridView) findViewById(R.id.grid7);
		if (boolNoBackground) grid7.setBackgroundDrawable(null);
		grid7.setAdapter(new SoundboardAdapter(this, new Soundboard7(this)));

		GridView grid8 = (GridView) findViewById(R.id.grid8);
		if (boolNoBackground) grid8.setBackgroundDrawable(null);
		grid8.setAdapter(new SoundboardAdapter(this, new Soundboard8(this)));

		// On every tab switch the label colours are reset, the selected label turns black and,
		// unless backgrounds are disabled, only the new tab's grid gets a background.
		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String arg0) {

				tabs = (TabHost) findViewById(R.id.tabhost);

				//loop to style the tab text.
				for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++) {
					TextView tv = (TextView) tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
					//modify tab text color
					tv.setTextColor(Color.BLUE);

					//glow affect via text shadow
					tv.setShadowLayer(15, 0, 0, Color.parseColor("#ffff00"));

				}


				//get reference to selected tab.
				TextView tv = (TextView) tabs.getCurrentTabView().findViewById(android.R.id.title);
				//modify text color to black
				tv.setTextColor(Color.BLACK);

				if (boolNoBackground == false) {

					// The tag-to-index mapping mirrors the tab order above, 'grid1_tab' to 0
					// through 'grid8_tab' to 7; an unknown tag sets no background.
					if (arg0.equals("grid1_tab")) setBackground(0);
					else if (arg0.equals("grid2_tab")) setBackground(1);
					else if (arg0.equals("grid3_tab")) setBackground(2);
					else if (arg0.equals("grid4_tab")) setBackground(3);
					else if (arg0.equals("grid5_tab")) setBackground(4);
					else if (arg0.equals("grid6_tab")) setBackground(5);
					else if (arg0.equals("grid7_tab")) setBackground(6);
					else if (arg0.equals("grid8_tab")) setBackground(7);

				}
			}
		});

		// Handle incoming url...
		final Intent intent1 = getIntent();

		// A VIEW intent carries a link listing clip names and delays; it plays only on a fresh
		// launch so rotating does not replay it.
		if (Intent.ACTION_VIEW.equals(intent1.getAction()) && oldSavedInstance == null) {

				Uri item = intent1.getData();
				String list = item.toString();
				doSomethingWithTheUrl(list);
			}

		// This prompt and the icon download below are driven by extras from the launching intent
		// and, like the link above, are skipped on recreation.
		if (booldisplayclipball == true && oldSavedInstance == null) {
			showclipball();
		 };

		if (boolDownloadIcons == true && oldSavedInstance == null) {
			geticons();
		};

		if (oldSavedInstance == null) {
			// Counts launches and may show the install offer; it runs once per fresh launch so
			// rotations do not inflate the counter.
			offeradvtim();
		}

	}

	/**
	 * Menu info of the currently open context menu, cleared again in onContextMenuClosed.
	 */
	private AdapterView.AdapterContextMenuInfo lastMenuInfo = null;
	/**
	 * Called on a long press of a clip view. The view tag must be 'name|id' with a numeric id.
	 * Example tag '#001clip~someone|5': id 5 is above 2 so the export item is added; '~' splits
	 * off 'someone' into SUGGESTED; the name starts with '#' so its first four characters '#001'
	 * are removed, leaving LAST_FILE as 'clip'.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		String [] MyArray;
		super.onCreateContextMenu(menu, v, menuInfo);
		lastMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// The following line extracts two values from the tag string.
		// I used a pipe symbol as a delimeter, however, because this is a regular expression
		// code, you have to escape it to use it literally.
		MyArray = TextUtils.split(v.getTag().toString(), "\\|");
		Log.v("saveTone: tag: ","ringtone: " +  v.getTag().toString());

		LAST_FILE = MyArray[0];
		LAST_FILE_ID =  Integer.parseInt(MyArray[1]);

		// Only clips with an id above 2 get the header and the export item.
		if (LAST_FILE_ID > 2) {
			menu.setHeaderTitle(getResources().getString(R.string.clipaction));
			menu.add(Menu.NONE, v.getId(), 0, getResources().getString(R.string.exportclip));
		}

		// The suggested-by item appears only for tags whose name part contains '~'.
		if (LAST_FILE.toLowerCase().contains("~".toLowerCase())) {
			MyArray = TextUtils.split(LAST_FILE,  "~");
			LAST_FILE = MyArray[0];
			SUGGESTED = MyArray[1];

			if (LAST_FILE.substring(0, 1).equals("#")) {
				LAST_FILE = LAST_FILE.replace(LAST_FILE.substring(0, 4), "");
			}

			menu.add(Menu.NONE, v.getId(), 0, getResources().getString(R.string.suggestedby));
		}

	}

	/**
	 * Drops the stored menu info once the menu is dismissed.
	 */
	public void onContextMenuClosed(Menu menu){
		lastMenuInfo = null;
	}

	/**
	 * Dispatches on the item's title text, not its id: every item added in onCreateContextMenu
	 * uses the long-pressed view's id, so ids cannot tell items apart. Titles are compared with
	 * the current string resources, so editing a string changes which branch matches. Unknown
	 * titles return false so the event passes on.
	 */
	public boolean onContextItemSelected(final MenuItem item){
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// Each branch hands saveas the clip id, name, a target folder and the menu title; share
		// and delete pass the same folder, so saveas can tell them apart only by the title.
		SaveClip xport = new SaveClip(this);

		if (item.getTitle().toString().equals(getResources().getString(R.string.ringtone))) {
			xport.saveas(LAST_FILE_ID,LAST_FILE, "/media/audio/ringtones/", item.getTitle().toString());
			Log.v("saveTone","ringtone: " +  LAST_FILE_ID + " > " + LAST_FILE + " " + item.getTitle().toString());
		} else if (item.getTitle().toString().equals(getResources().getString(R.string.notification))) {
			xport.saveas(LAST_FILE_ID,LAST_FILE, "/media/audio/notifications/", item.getTitle().toString());
		} else if (item.getTitle().toString().equals(getResources().getString(R.string.exportclip))) {
			// Export passes the notifications folder, the same as the notification branch; only
			// the title passed differs.
			xport.saveas(LAST_FILE_ID,LAST_FILE, "/media/audio/notifications/", item.getTitle().toString());
		} else if (item.getTitle().toString().equals(getResources().getString(R.string.alarm))) {
			xport.saveas(LAST_FILE_ID,LAST_FILE, "/media/audio/alarms/", item.getTitle().toString());
		} else if (item.getTitle().toString().equals(getResources().getString(R.string.shareclip))) {
			xport.saveas(LAST_FILE_ID,LAST_FILE, "" +  getResources().getString(R.string.savefolder), item.getTitle().toString());
		} else if (item.getTitle().toString().equals(getResources().getString(R.string.reportclip))) {
			// Reporting uses the display name built by SaveClip rather than the raw name.
			reportClip(xport.DisplayName(LAST_FILE));
		} else if (item.getTitle().toString().equals(getResources().getString(R.string.deleteclip))) {
			xport.saveas(LAST_FILE_ID,LAST_FILE, "" + getResources().getString(R.string.savefolder), item.getTitle().toString());
			Log.e("DEL", "delete clip: "+  LAST_FILE_ID + " > " + LAST_FILE + " " + item.getTitle().toString());
    	} else if (item.getTitle().toString().equals(getResources().getString(R.string.suggestedby))) {
    		// Keeps only the part before '~' or '¬' so the title shows just the clip name; for
    		// example 'clip¬x' becomes 'clip'.
    		String MyStr = LAST_FILE;
    		String[] MyArray;

    		if (MyStr.toLowerCase().contains("~".toLowerCase())) {
    			MyArray = TextUtils.split(MyStr,  "~");
    			MyStr = MyArray[0];
    		}

    		if (MyStr.toLowerCase().contains("¬".toLowerCase())) {
    			MyArray = TextUtils.split(MyStr,  "¬");
    			MyStr = MyArray[0];
    		}

    		Intent intent = new Intent(MainSoundboard.this, Suggested.class);

            // The title is wrapped in quotes and the body is HTML ending with the suggester text
            // from SUGGESTED.
            intent.putExtra("Title", "\"" + MyStr + "\"");
            intent.putExtra("Text", "<p style=\"color:white;text-align:center\">"+ getResources().getString(R.string.suggestedbyprefix) + "<BR><BR>"
                   + SUGGESTED + "<p>");
            startActivity(intent);

    	}   else {
			return false;
		}
		return true;    
	} 

	/**
	 * Called by the framework before a configuration change; the returned object reaches the new
	 * instance through getLastCustomNonConfigurationInstance in onCreate.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return new SavedInstance(tabs.getCurrentTab()); 
	}

	/**
	 * Carries only the selected tab index across a recreation.
	 */
	private class SavedInstance {
		private int currentTab; 

		public int getCurrentTab() {
			return currentTab;
		}

		public SavedInstance(int currentTab) {
			this.currentTab = currentTab;
		}
	}

	/**
	 * Plays a clip from a file path, as used by link playback. Any earlier clip is stopped and
	 * released first so only one plays at a time; a null name does nothing.
	 */
	public void playfile(String name) {
		if (name != null) {

			if (player != null) {
				if (player.isPlaying())
					player.stop();
				player.release();

			}

			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);


			// Warns, without blocking playback, when the music stream volume is 2 or lower.
			if (volume <= 2)
				Toast.makeText(MainSoundboard.this, getResources().getString(R.string.lowvolume), Toast.LENGTH_LONG).show();

			try {
				player = new MediaPlayer();
				FileInputStream fsplay = new FileInputStream(name);
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDataSource(fsplay.getFD());
				fsplay.close();

				// A missing file throws at the FileInputStream and an unplayable one at prepare;
				// either way the catch releases the player and leaves it null.
				player.prepare();

				player.setVolume(1.0f, 1.0f);

				player.start();
			} catch (Exception e) {
				Log.d("playfile error: ", e.toString());
				player.release();
				player = null;
			}

			if (player != null) {
				player.start();
			}
		}
	}

	/**
	 * Plays a bundled clip by raw resource id and records its name and id in LAST_FILE and
	 * LAST_FILE_ID. A null sample does nothing.
	 */
	public void play(Sample sample) {

		if (sample != null) {
			LAST_FILE = sample.getName();
			LAST_FILE_ID =  sample.getResId();

			if (player != null) {
				if (player.isPlaying())
					player.stop();
				player.release();

			}

			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			if (volume <= 2) Toast.makeText(MainSoundboard.this, getResources().getString(R.string.lowvolume), Toast.LENGTH_LONG).show();

			try {
				// MediaPlayer.create returns a player that is already prepared, so start can
				// follow directly.
				player = MediaPlayer.create(MainSoundboard.this, sample.getResId());
				player.setVolume(1.0f, 1.0f);

				if (player != null) {
					player.start();
				}
			} catch (Exception e) {
				Log.d("playsample error: ", e.toString());
			}
		}
	}

	public void prepare(Sample sample) {
	}

	/**
	 * Drops drawable references across the whole view tree before releasing the player, so the
	 * backgrounds and images held by the grids can be reclaimed. Both walks start at the view with
	 * id RootView; if it is absent both helpers do nothing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("MEM", "ONDESTROY");
		nullViewDrawablesRecursive(findViewById(R.id.RootView));
		unbindDrawables(findViewById(R.id.RootView));

		if (player != null) {
			if (player.isPlaying())
				player.stop();
			player.release();
			player = null;
		}

	}
	
	/**
	 * Detaches each background's callback and empties every ViewGroup depth-first. AdapterViews
	 * are left intact because AdapterView does not support removeAllViews and throws.
	 */
	private void unbindDrawables(View view) {
		if(view != null) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		}
	}

	/**
	 * Visits children before their parent, so every descendant has its drawables cleared before
	 * the container itself.
	 */
	private void nullViewDrawablesRecursive(View view) {
		if(view != null) {
			if (view instanceof ViewGroup) {
				int childCount = ((ViewGroup)view).getChildCount();
				for (int index = 0; index < childCount; ++index) {
					nullViewDrawablesRecursive(((ViewGroup)view).getChildAt(index));
				}
			}

			nullViewDrawable(view);
		}
	}
	/* Unsets the drawable from the given view */
	/* Helps the garbage collector by killing refs to the drawables */
	private void nullViewDrawable(View view) {
		// Each step sits in its own try so a failure in one, such as a ClassCastException when the
		// view is not an ImageView or GridView, skips only that step.
		try {
			view.setBackgroundDrawable(null);
			view.getBackground().setCallback(null);
			Log.d("MEM", "VIEW :" + view.getId());
		} catch(Exception e){}
		try {
			((ImageView) view).setImageDrawable(null);
			((ImageView) view).setBackgroundDrawable(null);
			((ImageView) view).getBackground().setCallback(null);
			Log.d("MEM", "IMAGEVIEW :" + ((ImageView)view).getId());
		} catch(Exception e){}
		try {
			((GridView) view).setBackgroundDrawable(null);
			((GridView) view).getBackground().setCallback(null);
			Log.d("MEM", "GRIDVIEW :" + ((GridView)view).getId());
		} catch(Exception e){}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// The options menu is inflated from a resource kept under layout.
		inflater.inflate(R.layout.menu, menu);
		return true;
	}

	/**
	 * Returns true for the items it handles and false otherwise so the framework can continue.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Log.v(this.getClass().getName(), "Item: " + item.getItemId() + ")");

		switch (item.getItemId())
		{
			case R.id.prefs_button:
				// Snapshots the font size and background setting before opening the preferences
				// screen; onActivityResult with request code 1 compares the new values to these.
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				oldFontSize = prefs.getString("font_size", "15");
				boolNoBackground = prefs.getBoolean("rmvBckgrnd", false);
				boolCheckNewVersion = prefs.getBoolean("newVersion", false);

				Log.v(this.getClass().getName(), "Prefs: " + oldFontSize);
				startActivityForResult(new Intent(getBaseContext(), Preference.class), 1);

				return true;
			case R.id.help_button:
				startActivity(new Intent(this, Help.class));

				return true;
			case R.id.share:

				Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, new String(getResources().getString(R.string.sharesubject)));
				
		          // The store revision from Version picks the listing link for the share text:
		          // codes '2' to '5' map to specific listing links and anything else falls back to
		          // the default listing.
		          Version ver = new Version(this);
		          String store;
		          store = ver.revisionNumber();
		          String marketuri;

		          if (store.equals("4")) marketuri = getResources().getString(R.string.amazon_appstore_app_uri);
		          else if (store.equals("3")) marketuri = getResources().getString(R.string.slideme_app_uri);
		          else if (store.equals("2")) marketuri = getResources().getString(R.string.opera_app_uri);
		          else if (store.equals("5")) marketuri = getResources().getString(R.string.samsung_app_uri);
		          else marketuri = getResources().getString(R.string.google_play_app_uri);			

				// The body reports countRaw() - 1 clips; with 41 raw resources it would say 40.
				sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, new String(getResources().getString(R.string.bodyprefix)+" "+ (countRaw()-1) +" "+getResources().getString(R.string.bodysuffix)+ marketuri));
				startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.intent)));
				return true;
			case R.id.quit: 
		        finish();
				return true;
			case R.id.clipball_button:
				confirmclipball();
				return true;
			case R.id.top10:
			
			 Intent wbint;
			 wbint = new Intent(this, Web.class);
			 
			 // The top-ten feed URL is joined from four string resources; Web receives it with a
			 // progress message and a title.
			 wbint.putExtra("xmlURI", getResources().getString(R.string.downloadclipURI) + getResources().getString(R.string.downloadSUBURI) + getResources().getString(R.string.downloadxmlsubfolder) + getResources().getString(R.string.top10xmlurl));
	         wbint.putExtra("progressString", getResources().getString(R.string.gettop10));
	         wbint.putExtra("title", getResources().getString(R.string.top10));
	         startActivity(wbint);
				return true;

			default:
				return false;
		}
	}

	/**
	 * Starts the clip bundle download in the Download activity with request code 2. The screen is
	 * kept on until onActivityResult clears the flag.
	 */
	public void downloadclipball()
	{
		String SourceName;
		String ClipName; 

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 

		ClipName = getResources().getString(R.string.clipballzipfilename);
		SourceName = getResources().getString(R.string.downloadclipURI)+getResources().getString(R.string.downloadSUBURI)+getResources().getString(R.string.downloadclipsubfolder)+ClipName;

		// Allows downloading from a mirror set in the preferences.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// 'donotuse' marks that no mirror is set; any other stored value replaces the built URL
		// entirely.
		String strURL = prefs.getString("clipballloc", "donotuse");
		if (strURL.equals("donotuse") == false)
		{
			SourceName = strURL;
		}
		Log.v(getClass().getName(), "***Download clipball from ***" + SourceName + " > > " + strURL);

          Intent wbint;
          wbint = new Intent(this, Download.class);
          wbint.putExtra("ClipName", ClipName);
          wbint.putExtra("SourceName", SourceName);
          wbint.putExtra("FileDesc", "clipball");
          startActivityForResult(wbint, 2);

	}

	/**
	 * Same flow as downloadclipball for the companion app's installer, with its own mirror key
	 * 'advtimloc' and request code 4; a successful result leads to installadvtim.
	 */
	public void downloadadvtim()
	{
		String SourceName;
		String ClipName;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 

		ClipName = "advtime.apk";
		SourceName = getResources().getString(R.string.downloadapkURI)+getResources().getString(R.string.downloadapksubfolder)+ClipName;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String strURL = prefs.getString("advtimloc", "donotuse");
		if (strURL.equals("donotuse") == false)
		{
			SourceName = strURL;
		}
		Log.v(getClass().getName(), "***Download apk from ***" + SourceName + " > > " + strURL);

          Intent wbint;
          wbint = new Intent(this, Download.class);
          wbint.putExtra("ClipName", ClipName);
          wbint.putExtra("SourceName", SourceName);
          wbint.putExtra("FileDesc", "Adventure Time Soundboard");
          startActivityForResult(wbint, 4);
	}

	/**
	 * Starts the icon bundle download with request code 3; unlike the other downloads it has no
	 * mirror setting and does not set the keep-screen-on flag.
	 */
	public void geticons()
	{
		String SourceName;
		String ClipName;

		ClipName = getResources().getString(R.string.iconzipfilename);
		SourceName = getResources().getString(R.string.downloadclipURI)+getResources().getString(R.string.downloadSUBURI)+getResources().getString(R.string.downloadiconsubfolder)+ClipName;

          Intent wbint;
          wbint = new Intent(this, Download.class);
          wbint.putExtra("ClipName", ClipName);
          wbint.putExtra("SourceName", SourceName);
          wbint.putExtra("FileDesc", "icon set");

          startActivityForResult(wbint, 3);
	}
    @Override
    public void onResume() {
        super.onResume();
        // The ad helper is told of the resume after the framework's own handling.
        startAppAd.onResume();
    }
	@Override
    public void onBackPressed() {
       // The ad helper sees the back press before the activity handles it.
       startAppAd.onBackPressed();
       super.onBackPressed();
    }
	/**
	 * Offers the companion app when the version stored under 'advtimver' is newer than this app's.
	 * Both are parsed with Integer.parseInt, so they must be numeric strings; with no stored value
	 * the default is this app's own version, so nothing is offered. Example: current 12 and stored
	 * 13 opens the offer with request code 5; stored 12 does not, and tellIfCurrent decides
	 * whether the user is told they are up to date.
	 */
	public void preconfirmadvtim(boolean tellIfCurrent)
	{

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		int CurrentVersion;

		Integer DownloadedVersion = Integer.parseInt(prefs.getString("advtimver",getversion()));

		CurrentVersion = Integer.parseInt(getversion());

		Log.v("preconfirmadvtim","UpdateCheck:" + CurrentVersion + " : " +  DownloadedVersion);

		if (CurrentVersion < DownloadedVersion ) 
		{
			 Intent baint;

	         baint = new Intent(this, OfferAdvTimSB.class);
	         baint.putExtra("Title", "Get Adventure Time Soundboard");
	         baint.putExtra("Text", "<p style=\"color:white;text-align:center\">"+ getResources().getString(R.string.advtimsbupgradetext) + "<p>");
	         startActivityForResult(baint, 5);
		} else {
			if (tellIfCurrent == true) {
				Toast.makeText(MainSoundboard.this, getResources().getString(R.string.advtim_already), Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Asks before downloading the clip bundle; yes starts downloadclipball and no shows a toast.
	 * show() returns at once, so the listeners run later, on the user's choice.
	 */
	public void confirmclipball()
	{
		   AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		   alertDialogBuilder.setTitle(getResources().getString(R.string.clipballdl));
		   alertDialogBuilder.setIcon(R.drawable.icon);
		   alertDialogBuilder.setMessage(getResources().getString(R.string.clipballnotinstalled));
		   // On pressing yes button
		   alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {   
				   downloadclipball();
				   strResponse = "YES";
		   	}});

		   alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
				   strResponse = "NO";
				   Toast.makeText(MainSoundboard.this, getResources().getString(R.string.clipball_decline), Toast.LENGTH_LONG).show();
			   }});

		   alertDialogBuilder.show();
		   Map<String, String> Analytics = new HashMap<String, String>();
		    Analytics.put("Response", strResponse);
	}
	/**
	 * Removes the installer from a fixed folder on external storage if it is there.
	 */
	public void deleteadvtimapk() {
		 String advtimapk = Environment.getExternalStorageDirectory() + "/AdvTimSB/advtime.apk";

		  File fileadvtimapk = new File(advtimapk);
	   if (fileadvtimapk.exists()) fileadvtimapk.delete();	
	}
	/**
	 * If the stored 'advtimver' parses to -1 or less the user is told the app is already there.
	 * Otherwise an installer already in internal storage is installed directly, and only when it
	 * is missing is the user asked to download it.
	 */
	public void confirmadvtim()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		Integer DownloadedVersion = Integer.parseInt(prefs.getString("advtimver",getversion()));

		if (DownloadedVersion > -1)
		{

		String advtimapk = getFilesDir() + "/advtime.apk";

		  final File fileexists = new File(advtimapk);
		  if (fileexists.exists())
		  {
			  installadvtim();
		  } else {

		  
		   AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		   alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
		   alertDialogBuilder.setIcon(R.drawable.icon);

		   alertDialogBuilder.setMessage(getResources().getString(R.string.advtimnotinstalled));
		   // On pressing yes button
		   alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {   
				   downloadadvtim();
				   strResponse = "YES";
		   	}});
		   //on pressing no button
		   alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
				   strResponse = "NO";
				   Toast.makeText(MainSoundboard.this, getResources().getString(R.string.advtim_decline), Toast.LENGTH_LONG).show();
			   }});

		   alertDialogBuilder.show();
		   Map<String, String> Analytics = new HashMap<String, String>();
		    Analytics.put("Response", strResponse);
		  }  } else{
			    
		  Toast.makeText(MainSoundboard.this, getResources().getString(R.string.advtim_already), Toast.LENGTH_LONG).show();

		  }
		  }
	
	/**
	 * Keeps the clip name in strResponse for the yes callback, which shows a toast naming it; no
	 * does nothing.
	 */
	public void reportClip(String myClip)
	{
		strResponse = myClip;
		   AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		   alertDialogBuilder.setTitle(getResources().getString(R.string.reportclip));
		   alertDialogBuilder.setIcon(R.drawable.icon);

		   alertDialogBuilder.setMessage(getResources().getString(R.string.reportcliptext));
		   // On pressing yes button
		   alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
				   
				   Toast.makeText(MainSoundboard.this,"Reported '" + strResponse + "' as low quality.", Toast.LENGTH_LONG).show();
		   	}});
		   //on pressing no button
		   alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
				   
			   }});

		   alertDialogBuilder.show();
	}
	/**
	 * Routes results by request code: 1 preferences, 2 and 3 downloaded zips, 4 installer
	 * download, 5 the offer screen. The keep-screen-on flag is cleared at the end for every
	 * result, ending the hold set by the download methods.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);

	  if (requestCode == 1 ) {

	  	 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	  	 
	  	 String fontSize = prefs.getString("font_size", "15");
	  	 boolean frcUpdate = prefs.getBoolean("frcUpdate",false);
	  	 boolean newBackground = prefs.getBoolean("rmvBckgrnd", false);
	  	 boolean chkUpdate = prefs.getBoolean("chkUpdate", true);
  		 String strNotify = "";
	  	 
  		 // The forced-update notice is added only when both force and check update are enabled.
  		 if (frcUpdate && chkUpdate) strNotify = getResources().getString(R.string.forceupdate_advisory) + "\n";
  		 if (newBackground != boolNoBackground) strNotify += getResources().getString(R.string.background_advisory) + "\n";
  		 
  		 Log.v(this.getClass().getName(), "Prefs done: " + fontSize + " > " + oldFontSize);
	    if (!fontSize.equals(oldFontSize)) strNotify += getResources().getString(R.string.font_advisory) + "\n";
    	 
  		  // Any non-empty notice means a setting changed: the notices are toasted together, Update
  		  // is started and this activity finishes.
  		  if (!strNotify.equals("")) {
	        Toast.makeText(MainSoundboard.this, strNotify, Toast.LENGTH_LONG).show();
	        
	        Intent wbint;
	        wbint = new Intent(this, Update.class);
	        startActivity(wbint);
	        
	        this.finish();
	      }
	  }
	  // Only a successful download is unpacked; the zip name is the clip bundle for code 2 and the
	  // icon bundle for code 3, and both go to the save folder on external storage with ziptype
	  // 'clips' or 'icons'.
	  if ((requestCode == 2) || (requestCode == 3)) {
		  if (resultCode == RESULT_OK) {
			  Objects.requireNonNull(Environment.getExternalStorageDirectory());

			  String strZipFile = getResources().getString(R.string.clipballzipfilename);
			  String strZipType = getResources().getString(R.string.clipballzipfilename);
			  strZipFile = getResources().getString(R.string.clipballzipfilename);
			  
			  try {
				  String strZipdir = Environment.getExternalStorageDirectory() + getResources().getString(R.string.savefolder);
				  strZipType = "clips";

				  if (requestCode == 3) {
					  strZipFile = Environment.getExternalStorageDirectory() + getResources().getString(R.string.savefolder) + getResources().getString(R.string.iconzipfilename);
					  strZipFile = getResources().getString(R.string.iconzipfilename);
					  strZipType = "icons";
				  }

				  Intent wbint = new Intent(this, Decompress.class);

				  wbint.putExtra("zipfile", strZipFile);
				  wbint.putExtra("filelocation", strZipdir);
				  wbint.putExtra("ziptype",strZipType);
				  
		          startActivity(wbint);

			  }
			  catch( Exception e )
			  {
				  Log.d("Error trying to unzip " + strZipFile + ": ", e.toString() );
			  }
        }
	  	}
	if (requestCode == 4) {
		  if (resultCode == RESULT_OK) {
			  installadvtim();
		  }
	  }
	  if (requestCode == 5) {
		  if (resultCode == RESULT_OK) {
			      // The offer screen answers through the 'res' extra; a missing bundle becomes
			      // 'nothing returned', which matches none of the branches below.
			      Bundle bundle = data.getExtras();
			      
			      String payload;
			      
			      if (bundle != null) {
			          payload = bundle.getString("res");
			      } else {
			      	payload = "nothing returned";
			      }
			      
			      // 'onem' opens an external store link taken from resources.
			      if (payload.equals("onem")) {
                      Uri marketUri = Uri.parse(getResources().getString(R.string.handster_uri));
                      Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                      startActivity(marketIntent);
			      }
			      
			      if (payload.equals("nota")) {
			      	Toast.makeText(MainSoundboard.this, getResources().getString(R.string.advtim_decline), Toast.LENGTH_LONG).show();
			      }
			      
			      // 'didl' checks whether installs from unknown sources are allowed; if the
			      // setting reads 0 an explanation screen opens with code 6, otherwise
			      // confirmadvtim installs or offers the download.
			      if (payload.equals("didl")) {
				      int nonMarket = Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);		
				      if (nonMarket == 0) {
				    	  
							Intent intent = new Intent(MainSoundboard.this, Suggested.class);

				            intent.putExtra("Title", "Don't Panic!");
				            intent.putExtra("Text", getResources().getString(R.string.securitysettings));
				            
		                   startActivityForResult(intent, 6);
		                   
		              } else {
		              	confirmadvtim();
		              }
			      }
		  }
	  }
	  
	  getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   
	  
	  return;
	}

	/**
	 * Counts the public fields of R.raw, one per raw resource: the loop leaves temp at
	 * fields.length, so three raw files give 3 and none gives 0.
	 */
	public int countRaw() {

		Field[] fields = R.raw.class.getFields();
		int temp=0;

		for(int i=0; i < fields.length; i++)
		{
			temp = i + 1;
		}

		return temp;
	}

	/**
	 * Gives only the selected tab's grid a background and sets the other seven to null, so at most
	 * one full-screen image is attached. The image is the landscape or portrait variant for the
	 * current orientation. Indexes 0 to 7 follow the tab order; any other value changes nothing.
	 */
	public void setBackground(int tab) {

		GridView grid8 = (GridView) findViewById(R.id.grid8);
		GridView grid7 = (GridView) findViewById(R.id.grid7);
		GridView grid6 = (GridView) findViewById(R.id.grid6);
		GridView grid5 = (GridView) findViewById(R.id.grid5);
		GridView grid4 = (GridView) findViewById(R.id.grid4);
		GridView grid3 = (GridView) findViewById(R.id.grid3);
		GridView grid2 = (GridView) findViewById(R.id.grid2);
		GridView grid1 = (GridView) findViewById(R.id.grid1);

	    if (tab == 0)
	    {
		 grid8.setBackgroundDrawable(null);
		 grid7.setBackgroundDrawable(null);
		 grid6.setBackgroundDrawable(null);
		 grid5.setBackgroundDrawable(null);
		 grid4.setBackgroundDrawable(null);
		 grid3.setBackgroundDrawable(null);
		 grid2.setBackgroundDrawable(null);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			grid1.setBackgroundDrawable(getResources().getDrawable(R.drawable.grid1_l));
		} else {
			grid1.setBackgroundDrawable(getResources().getDrawable(R.drawable.grid1_p));
		}
	    } else {
		    
		    if (tab == 1)
		    {
		    	 grid8.setBackgroundDrawable(null);
				 grid7.setBackgroundDrawable(null);
				 grid6.setBackgroundDrawable(null);
				 grid5.setBackgroundDrawable(null);
				 grid4.setBackgroundDrawable(null);
				 grid3.setBackgroundDrawable(null);
				 grid1.setBackgroundDrawable(null);  
		        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					grid2.setBackgroundDrawable(getResources().getDrawable(R.drawable.grid2_l));
				} else {
					grid2.setBackgroundDrawable(getResources().getDrawable(R.drawable.grid2_p));
				}
		    } else {
		    
		    if (tab == 2)
		    {
		    			 grid8.setBackgroundDrawable(null);
						 grid7.setBackgroundDrawable(null);
						 grid6.setBackgroundDrawable(null);
						 grid5.setBackgroundDrawable(null);
						 grid4.setBackgroundDrawable(null);
						 grid2.setBackgroundDrawable(null);
						 grid1.setBackgroundDrawable(null);  
		    	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					grid3.setBackgroundDrawable(getResources().getDrawable(R.drawable.grid3_l));
				} else {
					grid3.setBackgroundDrawable(getResources().getDrawable(R.drawable.grid3_p));
				}
		    } else {
			    
			    if (tab == 3)
			    {
			    	 grid8.setBackgroundDrawable(null);
					 grid7.setBackgroundDrawable(null);
					 grid6.setBackgroundDrawable(null);
					 grid5.setBackgroundDrawable(null);
					 grid3.setBackgroundDrawable(null);
					 grid2.setBackgroundDrawable(null);
					 grid1.setBackgroundDrawable(null);  
			        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						grid4.setBackgroundDrawable(getResources().getDrawable(R.drawable.grid4_l));
					} else {		
						// nextInt(20) yields 0 to 19, so the alternate portrait image shows on
						// about one switch in twenty, when x is 15.
						int x = rand.nextInt(20);
						Log.d("DEBUG", "random x:" + x);

					   // Occasionally show the alternate portrait background
					   if (x == 15)
					   {
					        grid4.setBackgroundDrawable(getResources().getDrawable(R.drawable.grid4_px));
					   } else {						
						    grid4.setBackgroundDrawable(getResources().getDrawable(R.drawable.grid4_p));
					   }
					}
			    } else {
			    	if (tab == 4)
				    {
				    	 grid8.setBackgroundDrawable(null);
						 grid7.setBackgroundDrawable(null);
						 grid6.setBackgroundDrawable(null);
						 grid4.setBackgroundDrawable(null);
						 grid3.setBackgroundDrawable(null);
						 grid2.setBackgroundDrawable(null);
						 grid1.setBackgroundDrawable(null);  
				        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							grid5.setBackgroundDrawable(getResources().getDrawable(R.drawable.grid5_l));
						} else {
							grid5.setBackgroundDrawable(getResources().getDrawable(R.drawable.grid5_p));
						}
				    } else {
				    	if (tab == 5)
					    {
					    	 grid8.setBackgroundDrawable(null);
							 grid7.setBackgroundDrawable(null);
							 grid5.setBackgroundDrawable(null);
							 grid4.setBackgroundDrawable(null);
							 grid3.setBackgroundDrawable(null);
							 grid2.setBackgroundDrawable(null);
							 grid1.setBackgroundDrawable(null);  
					        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
								grid6.setBackgroundDrawable(getResources().getDrawable(R.drawable.grid6_l));
							} else {
								grid6.setBackgroundDrawable(getResources().getDrawable(R.drawable.grid6_p));
							}
					    } else {
					    	if (tab == 6)
						    {
						    	 grid8.setBackgroundDrawable(null);
								 grid5.setBackgroundDrawable(null);
								 grid6.setBackgroundDrawable(null);
								 grid4.setBackgroundDrawable(null);
								 grid3.setBackgroundDrawable(null);
								 grid2.setBackgroundDrawable(null);
								 grid1.setBackgroundDrawable(null);  
						        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
									grid7.setBackgroundDrawable(getResources().getDrawable(R.drawable.grid7_l));
								} else {
									grid7.setBackgroundDrawable(getResources().getDrawable(R.drawable.grid7_p));
								}
						    } else {
						    if (tab == 7)
						    {
						    	 grid5.setBackgroundDrawable(null);
								 grid7.setBackgroundDrawable(null);
								 grid6.setBackgroundDrawable(null);
								 grid4.setBackgroundDrawable(null);
								 grid3.setBackgroundDrawable(null);
								 grid2.setBackgroundDrawable(null);
								 grid1.setBackgroundDrawable(null);  
						        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
									grid8.setBackgroundDrawable(getResources().getDrawable(R.drawable.grid8_l));
								} else {
									grid8.setBackgroundDrawable(getResources().getDrawable(R.drawable.grid8_p));
								}
						    }
						  }
					    }
				    }
			    }
		    }
		  }
		}

	 	
	}

	/**
	 * Hands the installer in internal storage to the system through a VIEW intent with the
	 * package-archive MIME type; NEW_TASK starts it in its own task. Failures such as no matching
	 * activity are logged.
	 */
	public void installadvtim() {
		 String advtimapk = getFilesDir() + "/advtime.apk";
		 try
		 {
			 Intent mIntent = new Intent(Intent.ACTION_VIEW);
			 mIntent.setDataAndType(Uri.fromFile(new File(advtimapk)),"application/vnd.android.package-archive");
			 mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 startActivity(mIntent);
		 }
		 
		 catch( Exception e )
		 {
			 Log.d("Error trying to install AdvtimSB" + advtimapk + ": ", e.toString() );
		 }
	}
	/**
	 * Counts launches per version pair and checks for the offer on selected launches. The counter
	 * key joins 'countflogPref', the stored 'advtimver' (or this app's version) and the version
	 * name, so a change to either starts a fresh count at 1.
	 */
	public void offeradvtim() {

        String versionName = "";
        try {
            // If the package lookup fails the version name stays empty and the keys below still
            // work.
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		boolean welcomeScreenShown;
		String welcomeScreenShownPref = "welcomeScreenShown" + versionName;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		welcomeScreenShown = prefs.getBoolean(welcomeScreenShownPref, false);


		Boolean newVersion = prefs.getBoolean("newVersion", false);
        FlogCount = prefs.getInt("countflogPref" + prefs.getString("advtimver",getversion()) + versionName, 1);

        SharedPreferences.Editor editor = prefs.edit();
       	
        // The check runs when the count is 2, 5, 10, 15, 20 or 30, passing false so a user who is
        // current is not told so. Example: the first launch sees 1 and stores 2, and the second
        // launch triggers the check.
        if ( (FlogCount == 2) || (FlogCount == 5) || (FlogCount == 10) || (FlogCount == 15) || (FlogCount == 20) || (FlogCount == 30)) preconfirmadvtim(false);

        // A pending new-version flag forces a check that does report being current, then clears
        // the flag in the same commit as the counter.
        if (newVersion) {
			preconfirmadvtim(true);
			editor.putBoolean("newVersion", false);
		}

        // Incremented and saved after the checks, so the value checked is the count before this
        // launch is recorded.
        FlogCount++;
        editor.putInt("countflogPref" + prefs.getString("advtimver",getversion()) + versionName, FlogCount);
        editor.commit();

		Log.v("Oosh", "FlogCount" + prefs.getString("advtimver",getversion())  + versionName + ": " + FlogCount.toString());
		

	}
	
	public void doSomethingWithTheUrl(String listAndDelay)//this is the url Applink
	{
		listAndDelay = listAndDelay.replace("advtimsb://", "");
		String[] array = TextUtils.split(listAndDelay,  "\\|");
		System.out.println("list :"+listAndDelay);
		// A main-looper handler runs each scheduled playfile on the UI thread, its delay measured
		// from this call.
		Handler handler = new Handler(Looper.getMainLooper());
		int delay = 0;
		for (int i = 0; i < array.length; i++)
		{	
			System.out.println("array"+i+"  :"+array[i]);

			String clipFolder = Environment.getExternalStorageDirectory() + getResources().getString(R.string.savefolder);
			final String filename = clipFolder +array[i];
			File filecheck = new File(filename);
			// The path check keeps names such as '../x' from reaching files outside the save
			// folder.
			if (isInsideFolder(filecheck, clipFolder) && filecheck.exists() && filecheck.length() > 0)
			{

				// The toast numbers the entry by its position in the whole list, delays included,
				// for example '2 of 3'.
				Toast.makeText(MainSoundboard.this, getResources().getString(R.string.externalplay)+": " + (i+1) +" of " + array.length, Toast.LENGTH_LONG).show();
				handler.postDelayed(new Runnable() {
					public void run() {
						playfile(filename);
					}
				}, delay);
			}else{
				if (!filecheck.exists())
				{
				// Entries that are not files are treated as a delay in milliseconds before the
				// files after them play
				try{
					Integer strIntDelay = Integer.valueOf(array[i]);
					delay += Math.max(0, strIntDelay);
				} 
				
				catch (Exception e){
				}
			}
			}
		}
		return ;
	}

	/**
	 * Compares canonical paths, which resolve '..' and links. The base gets a trailing separator
	 * so a sibling such as '/clipsold/a' is not treated as inside '/clips'. Any I/O error counts
	 * as not inside.
	 */
	private static boolean isInsideFolder(File file, String folder) {
		try {
			String base = new File(folder).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

    /**
     * Version string from Version; preconfirmadvtim and confirmadvtim use it as the default for
     * 'advtimver' and parse it as an integer, and offeradvtim uses it in the counter key.
     */
    public String getversion() {
        Version ver = new Version(this);
        String version = ver.VersionNumberNoV();
        Log.d("DEBUG", "getversion(): " + version);
        return version;
    }

    /**
     * Same yes/no download prompt as confirmclipball with its own title and text; onCreate shows
     * it on a fresh launch when the intent asks for it.
     */
    public void showclipball() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.clipball_title));
        alertDialogBuilder.setIcon(R.drawable.icon);

        alertDialogBuilder
                .setMessage(getResources().getString(R.string.clipball_text))
                .setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        downloadclipball();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        Toast.makeText(MainSoundboard.this, getResources().getString(R.string.clipball_decline), Toast.LENGTH_SHORT).show();
                    }
                });

        alertDialogBuilder.show();
    }
    //this method will help me to change the tab font size dynamically
    public int tabMagic(int defaultSize)
    {

        DisplayMetrics metrics = new DisplayMetrics();
        MainSoundboard.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int dpi = metrics.densityDpi;
        float xdpi = metrics.xdpi;
        float ydpi = metrics.ydpi;
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        int textSize;

        // Only the width in pixels decides the result; with the default 9, width 480 gives 9, 720
        // gives 14 and 1080 gives 18.
        if(width>= 600 && width <1000)
            textSize = defaultSize+5;
        else if(width>= 1000)
            textSize = defaultSize+9;
        else
            textSize = defaultSize;
        return textSize;
    }
	/**
	 * Logs native heap figures in megabytes (bytes divided by 1048576) with two decimals. The Java
	 * heap figures are divided as longs first, so they are whole megabytes before formatting; 5.7
	 * MB prints as 5.00.
	 */
	public void logHeap() {
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize())/1048576.0;
		Double available = new Double(Debug.getNativeHeapSize())/1048576.0;
		Double free = new Double(Debug.getNativeHeapFreeSize())/1048576.0;

		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);

		Log.d("MEM","debug. =================================");
		Log.d("MEM","debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)");
		Log.d("MEM","debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory()/1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory()/1048576)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory()/1048576)) +"MB free)");
	}
	@Override
	public void onStart()
	{
		super.onStart();
	}

	/**
	 * Stops and releases the player when the activity leaves the foreground, so a clip does not
	 * keep playing behind other screens.
	 */
	@Override
	public void onPause() {
		if (player != null) {
			if (player.isPlaying())
				player.stop();
			player.release();
			player = null;

		}
		super.onPause();
	}

	@Override
	public void onStop()
	{
		// Repeats the release only if a player exists again by the time the activity stops.
		if (player != null) {
			if (player.isPlaying())
				player.stop();
			player.release();
			player = null;

		}

		super.onStop();
	}

}
