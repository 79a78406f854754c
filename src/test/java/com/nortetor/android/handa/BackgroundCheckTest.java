/*
 * Robolectric tests of the background update check, run against ClipServer, which is started
 * before each test. The boot broadcast starts DownloaderService only once enough days have passed
 * since last_update for the bk_updates_interval setting. Day counting works by calendar day. The
 * service notifies only when the clip list's date is newer than last_xml_date, and its
 * notification opens Update.
 */
package com.nortetor.android.handa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BackgroundCheckTest {
    /**
     * This format matches the strings stored under last_update and last_xml_date, so the backdated
     * values parse the way the app's own values do.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        ClipServer.start();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Moves last_update back by daysAgo whole days and sets the interval, then delivers a boot
     * broadcast. It returns the next service the app started, or null if none was started.
     */
    private Intent receiveBoot(long daysAgo, String interval) {
        prefs.edit().putString("last_update", FORMAT.format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)))
                .putString("bk_updates_interval", interval).commit();
        new CheckForUpdatesBR().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootStartsTheServiceOnlyWhenTheDaysHavePassed() {
        // With interval "3", 3 days start the service and 2 do not. With interval "30", the test
        // expects 10 days to start it and 9 not to.
        Intent service = receiveBoot(3, "3");
        assertEquals(DownloaderService.class.getName(), service.getComponent().getClassName());
        assertEquals(Uri.parse("http://localhost:8765/handa/xml/newclips.xml"), service.getData());
        assertNull(receiveBoot(2, "3"));
        assertEquals(DownloaderService.class.getName(), receiveBoot(10, "30").getComponent().getClassName());
        assertNull(receiveBoot(9, "30"));
    }

    @Test
    public void daysAreCountedByCalendarDay() throws Exception {
        // Two times two hours apart on either side of midnight count as one day, and two times on
        // the same day count as zero. Update's version refuses a start that comes after the end.
        Date lateEvening = FORMAT.parse("09-Dec-2026 23:00:00");
        Date earlyMorning = FORMAT.parse("10-Dec-2026 01:00:00");
        assertEquals(1, CheckForUpdatesBR.countDaysBetween(lateEvening, earlyMorning));
        assertEquals(1, Update.countDaysBetween(lateEvening, earlyMorning));
        assertEquals(0, Update.countDaysBetween(earlyMorning, FORMAT.parse("10-Dec-2026 23:59:00")));
        try {
            Update.countDaysBetween(earlyMorning, lateEvening);
            throw new AssertionError("a start after the end is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * A new Host makes AsyncTasks run inline. The main looper is then idled so that posted work,
     * including the notification, completes before notification id 1 is read.
     */
    private Notification check(String lastXmlDate) {
        new Host();
        prefs.edit().putString("last_xml_date", lastXmlDate).commit();
        Robolectric.buildService(DownloaderService.class,
                new Intent().setData(Uri.parse("http://localhost:8765/handa/xml/newclips.xml"))).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void serviceNotifiesOnlyOfANewerListAndTheNotificationOpensUpdate() {
        // A stored date equal to the list's date gives no notification, while a stored date one
        // day older gives one.
        assertNull(check("15-Dec-2026 10:00:00"));
        Notification notification = check("14-Dec-2026 10:00:00");
        assertEquals("New clips are here", notification.tickerText);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Update.class.getName(), open.getComponent().getClassName());
        Host host = new Host();
        // Following the notification's intent through Host ends on Suggested, and every dialog the
        // flow showed is closed again.
        host.start(open);
        assertTrue(host.settle() instanceof Suggested);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void serviceRestartedWithNoIntentOrReadingAListWithNoDateDoesNotNotify() throws Exception {
        DownloaderService service = Robolectric.buildService(DownloaderService.class).create().get();
        // A restart with a null intent must return START_STICKY without a crash. The clip list is
        // then served without its date element.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        ClipServer.change("handa/xml/newclips.xml", "<date>15-Dec-2026 10:00:00</date>", "");
        assertNull(check("14-Dec-2026 10:00:00"));
    }
}
