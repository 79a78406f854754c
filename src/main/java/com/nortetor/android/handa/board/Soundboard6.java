/*
 * Fills the page named "board6": the constructor passes the parent and name to Soundboard, then
 * initialize adds nineteen labelled R.raw clips, one addDLSample entry and four single-space
 * entries with id 0, in source order.
 */
package com.nortetor.android.handa.board;

import com.nortetor.android.handa.MainSoundboard;
import com.nortetor.android.handa.R;
import com.nortetor.android.handa.Soundboard;

public class Soundboard6 extends Soundboard {
	
	
	public Soundboard6(final MainSoundboard parent) {
		super(parent,
			"board6");
		// Runs after super(...), which Java requires to come first, so the inherited addSample
		// acts on an initialized base.
		initialize();
		
	}	
	
	private void initialize() {
		super.addSample("Apology accepted",R.raw.marc_appology_accepted);
		super.addSample("Don't respect anything",R.raw.marc_dont_respect_anything);
		super.addSample("Exhausting",R.raw.marc_exausting);
		super.addSample("Hardcore evil",R.raw.marc_hardcore_evil);
		super.addSample("Henchman for life",R.raw.marc_henchman_for_life);
		super.addSample("Kill it",R.raw.marc_kill_it);
		super.addSample("Looks like a bra",R.raw.marc_looks_like_a_bra);
		super.addSample("Perfectly pranked",R.raw.marc_perfectly_pranked);
		super.addSample("Pixies",R.raw.marc_pixies);
		super.addSample("Seen stuff",R.raw.marc_seen_stuff);
		super.addSample("Should've",R.raw.marc_shouldve);
		super.addSample("Sourdough",R.raw.marc_sourdough);
		super.addSample("The color red",R.raw.marc_the_color_red);
        super.addSample("Vampire queen", R.raw.marc_vampire_queen);
        super.addSample("Killing pixies", R.raw.marc_killing_pixies);
		super.addSample("Movies",R.raw.marc_movies);
		super.addSample("Oh marceline",R.raw.marc_oh_marceline);
        super.addSample("They broke out", R.raw.marc_they_broke_out);

        // Still part of the same run of calls; new fixed clips belong above addDLSample so that
        // they come before its entry.
        super.addSample("Wolves", R.raw.marc_wolves);
		
		super.addDLSample(this.getName(), "clip");
		
		super.addSample(" ",0);
		super.addSample(" ",0);
		super.addSample(" ",0);
		super.addSample(" ",0);
	
	}

}
