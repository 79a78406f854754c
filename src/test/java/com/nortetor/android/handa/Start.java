/*
 * Boots the app as a user would and prints what appears. It resolves the launcher activity from
 * the package manager, starts it through Host and settles. Each Suggested screen it meets has its
 * two texts printed and is closed through its btntxt button. On the first other screen it prints
 * the tab titles and the button labels in the current tab's grid.
 */
package com.nortetor.android.handa;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): with the clip server up, starts the launcher activity that the manifest
 * names, follows what it opens, closing each message as a user would, and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ClipServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Host host = new Host();
        // The launch intent is looked up at runtime, so a change of launcher activity in the
        // manifest needs no change here.
        host.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Activity screen = host.settle();
        // Each click and settle may open another Suggested screen, so the loop runs until some
        // other activity is on top.
        while (screen instanceof Suggested) {
            System.out.println("== Suggested: " + text(screen.getWindow().getDecorView(), R.id.textView1) + " / "
                    + text(screen.getWindow().getDecorView(), R.id.textView2));
            screen.findViewById(R.id.btntxt).performClick();
            screen = host.settle();
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        TabHost tabs = screen.findViewById(R.id.tabhost);
        StringBuilder titles = new StringBuilder("tabs:");
        for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
            titles.append(" [").append(text(tabs.getTabWidget().getChildTabViewAt(i), android.R.id.title)).append(']');
        }
        System.out.println(titles);
        // Fails with ClassCastException if the current tab's content is not a GridView.
        GridView grid = (GridView) tabs.getCurrentView();
        StringBuilder buttons = new StringBuilder("buttons of " + tabs.getCurrentTabTag() + ":");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh view for each position.
            buttons.append(" [").append(((TextView) grid.getAdapter().getView(i, null, grid)).getText()).append(']');
        }
        System.out.println(buttons);
    }

    /**
     * Throws if the view is missing (NullPointerException) or is not a TextView.
     */
    private static CharSequence text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText();
    }
}
