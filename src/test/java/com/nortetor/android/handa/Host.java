package com.nortetor.android.handa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Does the host's part under Robolectric: starts the activities the app asks for, runs their
 * background tasks at once, hands each finished activity's result back to the one that started it,
 * and lets the media player take any clip, recording what it was given.
 */
final class Host {
    static final List<String> played = new ArrayList<>();
    private static final String PLAYER_CHECKS = "robolectric.shadowMediaPlayer.invalidStateBehavior";
    private final Deque<Activity> stack = new ArrayDeque<>();
    private final Set<Activity> awaited = new HashSet<>();

    Host() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                Field name = DataSource.class.getDeclaredField("dataSource");
                name.setAccessible(true);
                played.add((String) name.get(source));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return new ShadowMediaPlayer.MediaInfo(250, 0);
        });
    }

    /**
     * Long-presses view and returns its context menu's item with that title, or null. The item
     * holds its own copy of the title, as a host may hand it back.
     */
    static MenuItem longPress(Activity activity, View view, String title) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                return new RoboMenuItem(menu.getItem(i).getItemId()).setTitle(new String(title));
            }
        }
        return null;
    }

    /**
     * Runs action with the media players it creates failing any call their state forbids, as
     * Android's do, instead of ignoring it.
     */
    static void withStrictPlayers(Runnable action) {
        System.setProperty(PLAYER_CHECKS, "ASSERT");
        try {
            action.run();
        } finally {
            System.clearProperty(PLAYER_CHECKS);
        }
    }

    /** Starts the activity that intent names, on top of the others. */
    Activity start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            stack.push(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Follows the app: starts what the top activity asks for and closes finished ones, handing
     * their results down, until the top one stays open. Returns that one.
     */
    Activity settle() {
        while (true) {
            ShadowLooper.idleMainLooper();
            Activity top = stack.peek();
            ShadowActivity.IntentForResult forResult = shadowOf(top).peekNextStartedActivityForResult();
            Intent next = shadowOf(top).peekNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                shadowOf(top).getNextStartedActivity();
                boolean result = forResult != null && forResult.intent == next;
                if (result) {
                    shadowOf(top).getNextStartedActivityForResult();
                }
                Activity child = start(next);
                if (result) {
                    awaited.add(child);
                }
            } else if (top.isFinishing() && stack.size() > 1) {
                stack.pop();
                if (awaited.remove(top)) {
                    shadowOf(stack.peek()).receiveResult(top.getIntent(),
                            shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
            } else {
                return top;
            }
        }
    }
}
