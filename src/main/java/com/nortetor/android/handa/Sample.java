package com.nortetor.android.handa;

/**
 * One button of a Soundboard: its label text and the clip it plays. Resid 0 is a blank filler, 1
 * and 2 are the link buttons, 3 a downloaded clip, and any other value a bundled R.raw clip.
 */
public class Sample {
    private String name;
    private int resid;

    public Sample(String name, int resid) {
        this.name = name;
        this.resid = resid;
    }

    public String getName() {
        return this.name;
    }

    public int getResId() {
        return this.resid;
    }
}
