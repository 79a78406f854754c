/*
 * Robolectric tests that start MainSoundboard directly, with a clip list already in the files
 * folder and a three-byte downloaded clip. They check the button tags and tab backgrounds, taps on
 * each kind of button, and the context menu actions Export and Suggested by. They also cover
 * advtimsb links that play files from the save folder, a player that cannot open a file, and every
 * answer to the newer-app offer.
 */
package com.nortetor.android.handa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Context context;
    private Host host;

    @Before
    public void installClipList() throws Exception {
        context = RuntimeEnvironment.getApplication();
        host = new Host();
        // A copied newclips.xml lets the boards list downloaded clips without any network. The
        // boing.ogg bytes 1, 2, 3 make the export size checks exact, at 3 bytes.
        Files.copy(Paths.get("stubs/clipserver/handa/xml/newclips.xml"), new File(context.getFilesDir(), "newclips.xml").toPath());
        Files.write(new File(context.getFilesDir(), "boing.ogg").toPath(), new byte[] {1, 2, 3});
    }

    private MainSoundboard main() {
        return (MainSoundboard) host.start(new Intent(context, MainSoundboard.class));
    }

    /**
     * Each button is built through the adapter instead of the laid-out grid, so hidden tabs can be
     * searched as well. The first button whose text equals the label is returned.
     */
    private static View button(Activity main, int grid, String label) {
        GridView view = main.findViewById(grid);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View button = view.getAdapter().getView(i, null, view);
            if (((TextView) button).getText().toString().equals(label)) {
                return button;
            }
        }
        throw new AssertionError("no button " + label);
    }

    @Test
    public void boardsListBundledAndDownloadedClipsAndTabsSetTheirBackground() {
        MainSoundboard main = main();
        // Bundled tags pair the label with its raw id. Downloaded tags keep the whole list name,
        // with resid 3.
        assertEquals("Algebraic|" + R.raw.finn_algebreic, button(main, R.id.grid1, "Algebraic").getTag());
        assertEquals("Boing¬boing.ogg~Alex|3", button(main, R.id.grid1, "Boing").getTag());
        assertEquals("#Gr8Ding¬ding.ogg~Sam|3", button(main, R.id.grid8, "Ding").getTag());
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        // Only the shown tab's grid gets a background: the third tab's grid has one and grid1
        // stays plain.
        assertNotNull(main.findViewById(R.id.grid3).getBackground());
        assertNull(main.findViewById(R.id.grid1).getBackground());
    }

    @Test
    public void noBackgroundSettingKeepsTabsPlain() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("rmvBckgrnd", true).commit();
        MainSoundboard main = main();
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        // With rmvBckgrnd true, even the shown tab's grid gets no background.
        assertNull(main.findViewById(R.id.grid3).getBackground());
    }

    @Test
    public void tapsPlayBundledAndDownloadedClipsAndOpenTheLinks() {
        MainSoundboard main = main();
        button(main, R.id.grid1, "Algebraic").performClick();
        // A bundled clip reaches the player as an android.resource URI built from the package name
        // and the raw id.
        assertEquals("android.resource://com.nortetor.android.handa/" + R.raw.finn_algebreic, Host.played.get(0));
        button(main, R.id.grid1, "Boing").performClick();
        assertEquals(2, Host.played.size());
        // The blank filler, whose label is "", neither plays a clip nor starts any activity.
        button(main, R.id.grid1, "").performClick();
        assertEquals(2, Host.played.size());
        assertNull(shadowOf(main).getNextStartedActivity());
        button(main, R.id.grid1, "Visit us on Facebook").performClick();
        // Robolectric records the first link URI, so the fallback path is not taken here.
        assertEquals(Uri.parse("fb://page/nortetor"), shadowOf(main).getNextStartedActivity().getData());
        button(main, R.id.grid1, "Suggest new clips...").performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals("mailto:support@nortetor.example", mail.getDataString());
        assertEquals("Clip suggestion", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void exportCopiesABundledClipToMusicMediaStoreAndFiles() {
        MainSoundboard main = main();
        View button = button(main, R.id.grid1, "Algebraic");
        // Bundled clips have no "Suggested by" item, so longPress returns null.
        assertNull(Host.longPress(main, button, "Suggested by"));
        assertTrue(main.onContextItemSelected(Host.longPress(main, button, "Export clip")));
        // Export writes the clip under Music/AdvTimeSB/ringtone, makes one MediaStore insert and
        // leaves a copy named "handa~<label>.ogg" in the files folder.
        assertTrue(new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "AdvTimeSB/ringtone/finn_algebreic.ogg").length() > 0);
        assertEquals(1, shadowOf(context.getContentResolver()).getInsertStatements().size());
        assertTrue(new File(context.getFilesDir(), "handa~Algebraic.ogg").length() > 0);
    }

    @Test
    public void exportAndSuggestedByForADownloadedClip() {
        MainSoundboard main = main();
        View button = button(main, R.id.grid1, "Boing");
        assertTrue(main.onContextItemSelected(Host.longPress(main, button, "Export clip")));
        // A downloaded clip is copied byte for byte, so both copies are 3 bytes long.
        assertEquals(3, new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "AdvTimeSB/ringtone/boing.ogg").length());
        assertEquals(3, new File(context.getFilesDir(), "handa~Boing.ogg").length());
        assertTrue(main.onContextItemSelected(Host.longPress(main, button, "Suggested by")));
        Activity suggested = host.settle();
        // Suggested shows the quoted label as its title and the suggester's name from the list in
        // its text.
        assertEquals("\"Boing\"", ((TextView) suggested.findViewById(R.id.textView1)).getText().toString());
        assertTrue(((TextView) suggested.findViewById(R.id.textView2)).getText().toString().contains("Alex"));
    }

    @Test
    public void linkPlaysTheSaveFolderFilesInTurnAndSkipsOthers() throws Exception {
        // The save folder is "handa" in external storage. c.ogg lies one level above it.
        File folder = new File(Environment.getExternalStorageDirectory(), "handa");
        folder.mkdirs();
        Files.write(new File(folder, "a.ogg").toPath(), new byte[] {1});
        Files.write(new File(folder, "b.ogg").toPath(), new byte[] {1});
        Files.write(new File(folder.getParentFile(), "c.ogg").toPath(), new byte[] {1});
        // In "a.ogg|300|../c.ogg|b.ogg", a.ogg plays at once, and after the 300 ms pause
        // "../c.ogg" is skipped because it lies outside the folder. b.ogg then plays, which brings
        // the count to 2.
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("advtimsb://a.ogg|300|../c.ogg|b.ogg"), context, MainSoundboard.class));
        assertEquals(1, Host.played.size());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(2, Host.played.size());
    }

    @Test
    public void aFileThatCannotBeOpenedIsNotStarted() {
        MainSoundboard main = main();
        // Strict players fail any call their state forbids. A missing file must not be handed to
        // the player at all, so nothing is recorded.
        Host.withStrictPlayers(() -> main.playfile(context.getFilesDir() + "/missing.ogg"));
        assertTrue(Host.played.isEmpty());
    }

    /**
     * Settles onto the offer screen, taps one answer and checks the result it returns. It then
     * settles again, which delivers the result to main, and returns whatever ends on top.
     */
    private Activity answerOffer(MainSoundboard main, int button, String res) {
        Activity offer = host.settle();
        assertTrue(offer instanceof OfferAdvTimSB);
        offer.findViewById(button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(offer).getResultCode());
        assertEquals(res, shadowOf(offer).getResultIntent().getStringExtra("res"));
        return host.settle();
    }

    @Test
    public void newerAppIsOfferedAndEachAnswerIsHandled() {
        // advtimver "30" with newVersion true makes the offer appear as main starts, whereas "21"
        // is not newer, as the last test shows.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("advtimver", "30").putBoolean("newVersion", true).commit();
        MainSoundboard main = main();
        answerOffer(main, R.id.btnone, "onem");
        // "onem" opens a store search.
        assertEquals(Uri.parse("market://search?q=pub:Nortetor"), shadowOf(main).getNextStartedActivity().getData());
        // preconfirmadvtim(false) shows the offer again so that the next answer can be tried.
        main.preconfirmadvtim(false);
        answerOffer(main, R.id.btnno, "nota");
        // "nota" only shows a toast.
        assertTrue(ShadowToast.showedToast("You can get the newer app later from the preferences."));
        main.preconfirmadvtim(false);
        Activity advice = answerOffer(main, R.id.btndir, "didl");
        // When installs from unknown sources are not allowed, "didl" leads to an advice screen
        // instead of a download.
        assertTrue(((TextView) advice.findViewById(R.id.textView2)).getText().toString().contains("unknown sources"));
    }

    @Test
    public void directDownloadOfTheNewerAppIsHandedToTheInstaller() throws Exception {
        // Only this test downloads the apk, so it starts the server itself.
        ClipServer.start();
        // Allowing non-market installs sends "didl" to a confirm dialog instead of the advice
        // screen.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("advtimver", "30").putBoolean("newVersion", true).commit();
        MainSoundboard main = main();
        assertEquals(main, answerOffer(main, R.id.btndir, "didl"));
        // Confirming downloads advtime.apk into the files folder and hands its file Uri to the
        // installer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(main, host.settle());
        File apk = new File(context.getFilesDir(), "advtime.apk");
        assertTrue(apk.length() > 0);
        assertEquals(Uri.fromFile(apk), shadowOf(main).getNextStartedActivity().getData());
        // A second "didl" with the apk already present shows no new dialog and hands the existing
        // file to the installer again.
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        main.preconfirmadvtim(false);
        answerOffer(main, R.id.btndir, "didl");
        assertEquals(asked, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Uri.fromFile(apk), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void noOfferWhenTheServerVersionIsNotNewer() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("advtimver", "21").putBoolean("newVersion", true).commit();
        MainSoundboard main = main();
        // settle returning main itself shows that no offer was started.
        assertEquals(main, host.settle());
    }
}
