/*
 * Robolectric tests that start the app from its launcher intent, check that Update comes first,
 * and then follow its chain of activities with Host.settle. From the list ClipServer serves, the
 * full run stores the preferences, shows the message, unpacks the icons, offers the extra clips
 * and fills eight tabs. Other tests cover an outdated list, a message with no text, update checks
 * turned off and the server being down, and each of these ends on MainSoundboard.
 */
package com.nortetor.android.handa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Context context;
    private SharedPreferences prefs;
    private Host host;

    @Before
    public void setUp() throws Exception {
        ClipServer.start();
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        host = new Host();
    }

    private Activity launch() {
        // The launcher intent has to name Update itself; settle then follows whatever Update
        // starts.
        Activity first = host.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        assertTrue(first instanceof Update);
        return host.settle();
    }

    @Test
    public void launcherReachesTheMainScreenWithEightFilledTabs() {
        Activity message = launch();
        assertTrue(message instanceof Suggested);
        // The message is the list's HTML text followed by a line built from the clip count.
        assertEquals("Three downloadable clips are on the boards.\n\n3 new clips are here.",
                ((TextView) message.findViewById(R.id.textView2)).getText().toString());
        assertEquals("30", prefs.getString("advtimver", null));
        assertEquals("http://localhost:8765/handa/apk/advtime.apk", prefs.getString("advtimloc", null));
        assertEquals("", prefs.getString("adid", null));
        assertEquals("3", prefs.getString("clipcount", null));
        assertEquals("15-Dec-2026 10:00:00", prefs.getString("last_xml_date", null));
        message.findViewById(R.id.btntxt).performClick();
        Activity main = host.settle();
        assertTrue(main instanceof MainSoundboard);
        // The icons are unpacked into the files folder and the downloaded zip is removed
        // afterwards.
        assertTrue(context.getFileStreamPath("icon_boing.png").length() > 0);
        assertTrue(context.getFileStreamPath("icon_ding.png").length() > 0);
        assertFalse(context.getFileStreamPath("icons.zip").exists());
        boolean clipBallOffered = false;
        // Every dialog shown during the test is scanned, because the offer may not be the latest
        // one. Dialogs without a message view give a null text, which is skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            clipBallOffered |= text != null && text.getText().toString().startsWith("No extra clips are installed.");
        }
        assertTrue(clipBallOffered);
        TabHost tabs = main.findViewById(R.id.tabhost);
        assertEquals(8, tabs.getTabWidget().getTabCount());
        int[] grids = {R.id.grid1, R.id.grid2, R.id.grid3, R.id.grid4, R.id.grid5, R.id.grid6, R.id.grid7, R.id.grid8};
        for (int grid : grids) {
            // More than four buttons per grid shows that each tab was filled with real samples and
            // not only the link buttons.
            assertTrue(((GridView) main.findViewById(grid)).getAdapter().getCount() > 4);
        }
    }

    @Test
    public void listNoNewerThanTheLastUpdateShowsNoMessageAndKeepsTheClipCount() {
        // With last_update later than the list's date, no message is shown and the stored clip
        // count of 5 stays unchanged.
        prefs.edit().putString("last_update", "16-Dec-2026 10:00:00").putString("clipcount", "5").commit();
        assertTrue(launch() instanceof MainSoundboard);
        assertEquals("5", prefs.getString("clipcount", null));
    }

    @Test
    public void listWithAMessageTitleButNoTextGoesOnToTheMainScreen() throws Exception {
        // Removing the v2message element leaves a title but no text, so Suggested is skipped, yet
        // the clip count still updates to 3.
        ClipServer.change("handa/xml/newclips.xml",
                "<v2message>&lt;p&gt;Three downloadable clips are on the boards.&lt;/p&gt;</v2message>", "");
        assertTrue(launch() instanceof MainSoundboard);
        assertEquals("3", prefs.getString("clipcount", null));
    }

    @Test
    public void updateChecksOffGoStraightToTheMainScreen() {
        // With checks turned off, the list is never downloaded, so newclips.xml is never written.
        prefs.edit().putBoolean("chkUpdate", false).commit();
        assertTrue(launch() instanceof MainSoundboard);
        assertFalse(context.getFileStreamPath("newclips.xml").exists());
    }

    @Test
    public void serverDownGoesOnToTheMainScreen() throws Exception {
        // Stopping the server makes the request fail. The finally block restarts the server so
        // that later tests find it running even when the assertion fails.
        ClipServer.stop();
        try {
            assertTrue(launch() instanceof MainSoundboard);
        } finally {
            ClipServer.start();
        }
    }
}
