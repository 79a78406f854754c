/*
 * Drives the soundboard's options menu under Robolectric and checks where each item leads. Every
 * test starts the local clip server, stores the update-check preference as false, and opens
 * MainSoundboard through Host. It then clicks a menu item, calls host.settle() and treats the
 * returned activity as the screen now in front. Assertions then read views, started intents,
 * toasts, files in the app's files dir and Host.played, the list of clip URIs that were played.
 * The Download and Decompress activities are also started directly with extras to cover failure
 * and zip-path cases.
 */
package com.nortetor.android.handa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private Context context;
    private Host host;
    private MainSoundboard main;

    @Before
    public void openMainScreen() throws Exception {
        // Download tests fetch from the server at localhost:8765, so it is started before the
        // activity opens.
        ClipServer.start();
        context = RuntimeEnvironment.getApplication();
        // Written with commit rather than apply so the value is already stored when the activity
        // is created.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("chkUpdate", false).commit();
        host = new Host();
        main = (MainSoundboard) host.start(new Intent(context, MainSoundboard.class));
    }

    /**
     * Walks the view tree depth first in child-index order, so index 0 is the first Button in
     * layout order; the help and top-ten tests pick buttons by that index.
     */
    private static List<Button> buttons(View view, List<Button> found) {
        if (view instanceof Button) {
            found.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void menuHoldsEveryItemAndQuitFinishes() {
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // Each item must exist in the inflated menu, since findItem returns null for an id it
        // lacks.
        for (int id : new int[] {R.id.prefs_button, R.id.help_button, R.id.share, R.id.clipball_button, R.id.top10, R.id.quit}) {
            assertNotNull(menu.findItem(id));
        }
        assertFalse(main.isFinishing());
        // clickMenuItem routes the click through the activity's onOptionsItemSelected, as a real
        // tap would.
        shadowOf(main).clickMenuItem(R.id.quit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void changedPreferenceShowsItsAdvisoryAndRestartsThroughUpdate() {
        shadowOf(main).clickMenuItem(R.id.prefs_button);
        PreferenceActivity prefs = (PreferenceActivity) host.settle();
        for (String key : new String[] {"chkUpdate", "frcUpdate", "updates_interval", "bk_updates_interval", "font_size", "rmvBckgrnd", "newVersion"}) {
            assertNotNull(key, prefs.findPreference(key));
        }
        // The preference is changed while the settings screen is open, so leaving it counts as a
        // change: main shows the font advisory, finishes, and a new MainSoundboard instance takes
        // its place.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("font_size", "20").commit();
        prefs.finish();
        Activity restarted = host.settle();
        assertTrue(ShadowToast.showedToast("The font size takes effect on restart.\n"));
        assertTrue(main.isFinishing());
        assertTrue(restarted instanceof MainSoundboard);
        assertNotSame(main, restarted);
    }

    @Test
    public void unchangedPreferencesKeepTheScreen() {
        shadowOf(main).clickMenuItem(R.id.prefs_button);
        // Leaving settings without any change must bring back the same MainSoundboard instance,
        // still running.
        host.settle().finish();
        assertEquals(main, host.settle());
        assertFalse(main.isFinishing());
    }

    @Test
    public void helpOpensAboutAndOtherApps() {
        shadowOf(main).clickMenuItem(R.id.help_button);
        Activity help = host.settle();
        List<Button> helpButtons = buttons(help.getWindow().getDecorView(), new ArrayList<>());
        // In layout order the help screen's first button opens About and the second opens Toot.
        helpButtons.get(0).performClick();
        Activity about = host.settle();
        assertEquals("V2.1 by Nortetor", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        about.findViewById(R.id.btntxt).performClick();
        // The feedback intent's subject carries the package name, version and a language code,
        // with spaces encoded as %20.
        assertEquals("mailto:support@nortetor.example?subject=Feedback%20com.nortetor.android.handa%20V2.1%20en",
                shadowOf(about).getNextStartedActivity().getDataString());
        helpButtons.get(1).performClick();
        Activity toot = host.settle();
        assertTrue(toot instanceof Toot);
        toot.findViewById(R.id.btnOtherApps).performClick();
        assertEquals(Uri.parse("market://search?q=pub:Nortetor"), shadowOf(toot).getNextStartedActivity().getData());
    }

    @Test
    public void shareSendsTheClipCountAndStoreLink() {
        shadowOf(main).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text states one fewer than countRaw() returns; for example, 50 from countRaw gives
        // "with 49 clips".
        assertEquals("Try this soundboard, with " + (main.countRaw() - 1) + " clips: market://details?id=com.nortetor.android.handa",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clipBallIsDownloadedAndUnpackedAndItsClipsPlay() {
        shadowOf(main).clickMenuItem(R.id.clipball_button);
        // Accepting the dialog starts the download, then the unpacking, before settle returns to
        // main.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(main, host.settle());
        for (String clip : new String[] {"boing.ogg", "whoosh.ogg", "ding.ogg"}) {
            // Each clip from the archive must be in the files dir and not empty, and the
            // downloaded zip must be gone afterwards.
            assertTrue(clip, new File(context.getFilesDir(), clip).length() > 0);
        }
        assertFalse(new File(context.getFilesDir(), "clipball.zip").exists());
        main.playfile(context.getFilesDir() + "/ding.ogg");
        // Playing one unpacked file adds exactly one entry to Host.played.
        assertEquals(1, Host.played.size());
    }

    @Test
    public void declinedClipBallDownloadsNothing() {
        shadowOf(main).clickMenuItem(R.id.clipball_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(main, host.settle());
        assertTrue(ShadowToast.showedToast("You can get the clip ball later from the menu."));
    }

    @Test
    public void downloadFromAServerThatIsDownFailsAndIsCancelled() throws Exception {
        // The restart in finally brings the server back up even when an assertion fails.
        ClipServer.stop();
        try {
            main.downloadclipball();
            // downloadclipball only queues the Download intent; the test starts it by hand and
            // expects it to finish as cancelled and show the failure toast.
            Activity download = host.start(shadowOf(main).getNextStartedActivity());
            assertTrue(download.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(download).getResultCode());
            assertTrue(ShadowToast.showedToast("Download of clipball failed."));
        } finally {
            ClipServer.start();
        }
    }

    @Test
    public void missingFileOnTheServerIsReportedNotFound() {
        // The server has no none.zip, so Download must report it by its FileDesc name.
        host.start(new Intent(context, Download.class).putExtra("ClipName", "none.zip")
                .putExtra("SourceName", "http://localhost:8765/handa/none.zip").putExtra("FileDesc", "none.zip"));
        assertTrue(ShadowToast.showedToast("none.zip is not on the server."));
    }

    @Test
    public void iconSetIsDownloadedAndUnpacked() {
        // The downloadicons extra makes MainSoundboard fetch and unpack the icon archive, checked
        // through one icon and the deleted zip.
        host.start(new Intent(context, MainSoundboard.class).putExtra("downloadicons", true));
        host.settle();
        assertTrue(new File(context.getFilesDir(), "icon_boing.png").length() > 0);
        assertFalse(new File(context.getFilesDir(), "icons.zip").exists());
    }

    /** Unpacks a zip of those entries, each a byte long, as MainSoundboard has Decompress do. */
    private File unpack(String... entries) throws Exception {
        // Each entry holds one byte, the value 1, so an unpacked file of length 1 shows it came
        // from this zip.
        File zip = new File(context.getFilesDir(), "test.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(1);
            }
        }
        // Decompress is pointed at external storage, yet the folder test expects output in the
        // files dir and nothing under external storage.
        host.start(new Intent(context, Decompress.class).putExtra("zipfile", "test.zip")
                .putExtra("filelocation", Environment.getExternalStorageDirectory() + "/handa/").putExtra("ziptype", "clips"));
        return zip;
    }

    @Test
    public void zipWithAParentEntryIsRejectedAndDeleted() throws Exception {
        // An entry that climbs out with ".." must stop the unpacking with the error toast, delete
        // the zip, and leave nothing in the parent of the files dir.
        assertFalse(unpack("../evil.ogg").exists());
        assertEquals("Unable to install clips due to an error.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(context.getFilesDir().getParentFile(), "evil.ogg").exists());
    }

    @Test
    public void zipWithFoldersIsUnpackedIntoThemInTheFilesDir() throws Exception {
        // A nested entry gets its parent folders created, and an entry ending in "/" becomes an
        // empty directory.
        assertFalse(unpack("extra/more/pop.ogg", "empty/").exists());
        assertEquals(1, new File(context.getFilesDir(), "extra/more/pop.ogg").length());
        assertTrue(new File(context.getFilesDir(), "empty").isDirectory());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "handa/empty").exists());
    }

    @Test
    public void topTenListsNumberedButtonsThatPlayTheirClips() throws Exception {
        // Puts a one-byte boing.ogg in the files dir before the top-ten screen opens.
        Files.write(new File(context.getFilesDir(), "boing.ogg").toPath(), new byte[] {7});
        shadowOf(main).clickMenuItem(R.id.top10);
        Web web = (Web) host.settle();
        List<Button> buttons = buttons(web.getWindow().getDecorView(), new ArrayList<>());
        // Labels read "rank. name (share%)", numbered from 1.
        assertEquals("1. Algebraic (31%)", buttons.get(0).getText().toString());
        assertEquals("3. Clang (9%)", buttons.get(2).getText().toString());
        buttons.get(0).performClick();
        // The second click runs inside Host.withStrictPlayers; all three clicks must still be
        // recorded.
        Host.withStrictPlayers(() -> buttons.get(1).performClick());
        buttons.get(2).performClick();
        assertEquals(3, Host.played.size());
        assertEquals("android.resource://com.nortetor.android.handa/" + R.raw.finn_algebreic, Host.played.get(0));
        // The third entry has no bundled clip, so its click plays the misc_notdownloaded resource
        // in its place.
        assertEquals("android.resource://com.nortetor.android.handa/" + R.raw.misc_notdownloaded, Host.played.get(2));
        web.onPause();
    }

    @Test
    public void topTenClipMenuSavesBundledClipsSharesWithoutExportAndRefusesOthers() {
        shadowOf(main).clickMenuItem(R.id.top10);
        Web web = (Web) host.settle();
        List<Button> buttons = buttons(web.getWindow().getDecorView(), new ArrayList<>());
        File exported = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "AdvTimeSB/ringtone/finn_algebreic.ogg");
        // Host.longPress returns the context-menu item with that title. Sharing writes
        // handa~Share_Clip.ogg to the files dir and exports nothing to the music dir.
        assertTrue(web.onContextItemSelected(Host.longPress(web, buttons.get(0), "Share clip")));
        assertTrue(new File(context.getFilesDir(), "handa~Share_Clip.ogg").length() > 0);
        assertFalse(exported.exists());
        // Saving as a ringtone writes both the exported copy under the music dir and
        // handa~Algebraic.ogg in the files dir.
        assertTrue(web.onContextItemSelected(Host.longPress(web, buttons.get(0), "Save as a ringtone")));
        assertTrue(exported.length() > 0);
        assertTrue(new File(context.getFilesDir(), "handa~Algebraic.ogg").length() > 0);
        // The third entry has no bundled resource, so saving it is refused with a toast.
        assertTrue(web.onContextItemSelected(Host.longPress(web, buttons.get(2), "Save as an alarm")));
        assertEquals("Cannot save - resource not found.", ShadowToast.getTextOfLatestToast());
    }
}
