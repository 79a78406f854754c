/*
 * Base for a named soundboard that collects Sample entries. Entries come either from raw resource
 * ids or from names that Web.ParseXML returns for a downloaded list. Downloaded entries get id 3,
 * the value SaveClip treats as a file in app storage.
 */
package com.nortetor.android.handa;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class Soundboard {
    private String name;
    private Context context;
    private List<Sample> samples = new ArrayList<Sample>();

    /**
     * The context handed to Web.ParseXML in addDLSample is this MainSoundboard.
     */
    public Soundboard(MainSoundboard c, String name) {
        this.name = name;
        this.context = c;
    }

    protected Sample addSample(String name, int resid) {
        Sample s = new Sample(name, resid);
        this.samples.add(s);
        return s;
    }

    /**
     * Adds one Sample per parsed name, in list order, and returns only the last one added, or null
     * when no names came back.
     */
    protected Sample addDLSample(String filename, String resid) {
        Web myWeb = new Web();
        ArrayList<String> dlbuttonnamesarray = myWeb.ParseXML(this.context, filename, resid);
        Sample myMainSoundBoardButtons = null;
        for (int i = 0; i < dlbuttonnamesarray.size(); i++) {
            if (!dlbuttonnamesarray.isEmpty()) {
                myMainSoundBoardButtons = new Sample(dlbuttonnamesarray.get(i).toString(), 3);
                this.samples.add(myMainSoundBoardButtons);
            }
        }
        return myMainSoundBoardButtons;
    }

    public String getName() {
        return this.name;
    }

    public List<Sample> getSamples() {
        return this.samples;
    }
}
