package com.nortetor.android.handa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.GridView;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherReachesTheMainScreenWithEightFilledTabs() throws Exception {
        ClipServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Host host = new Host();
        Activity first = host.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        assertTrue(first instanceof Update);
        Activity message = host.settle();
        assertTrue(message instanceof Suggested);
        message.findViewById(R.id.btntxt).performClick();
        Activity main = host.settle();
        assertTrue(main instanceof MainSoundboard);
        int[] grids = {R.id.grid1, R.id.grid2, R.id.grid3, R.id.grid4, R.id.grid5, R.id.grid6, R.id.grid7, R.id.grid8};
        for (int grid : grids) {
            assertTrue(((GridView) main.findViewById(grid)).getAdapter().getCount() > 4);
        }
        assertEquals(8, ((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getTabCount());
    }
}
