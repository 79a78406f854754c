/*
 * Sets up the page named "board4": the constructor hands the parent and name to Soundboard and
 * then calls initialize, which adds seventeen labelled R.raw clips, one addDLSample entry and four
 * single-space entries with id 0.
 */
package com.nortetor.android.handa.board;

import com.nortetor.android.handa.MainSoundboard;
import com.nortetor.android.handa.R;
import com.nortetor.android.handa.Soundboard;

public class Soundboard4 extends Soundboard {
	
	
	public Soundboard4(final MainSoundboard parent) {
		super(parent,
			"board4");
		// Called only from here, so each instance adds its entries exactly once.
		initialize();
		
	}	
	
	private void initialize() {
		super.addSample("Big nerd",R.raw.icek_big_nerd);
		super.addSample("Burned alive",R.raw.icek_burned_alive);
		super.addSample("Collect Princesses",R.raw.icek_collect_princesses);
		super.addSample("Destroyed faith",R.raw.icek_destroyed_faith);
		super.addSample("Didn't do anything",R.raw.icek_didnt_do_anything);
		super.addSample("Finish him",R.raw.icek_finish_him);
		super.addSample("Hitting on me",R.raw.icek_hitting_on_me);
		super.addSample("Hour in the yard",R.raw.icek_hour_in_the_yard);
		super.addSample("Poses",R.raw.icek_poses);

		// The blank line above is only spacing; the calls form one sequence, so this entry
		// directly follows "Poses".
		super.addSample("Rocking your worldview",R.raw.icek_rocking_your_woldview);
		super.addSample("See ya later",R.raw.icek_see_ya_later);
		super.addSample("Sleevey hole",R.raw.icek_sleevey_hole);
		super.addSample("Soiled tunic",R.raw.icek_soiled_tunic);
		super.addSample("Sweet Bubblegum",R.raw.icek_sweet_bubblegum);
		super.addSample("Underneath my butt",R.raw.icek_underneath_my_butt);
		super.addSample("Who is it?",R.raw.icek_who_is_it);
		super.addSample("Wonderful",R.raw.icek_wonderful);
		
		super.addDLSample(this.getName(), "clip");
		
		// These four use the label " " and id 0 instead of an R.raw identifier.
		super.addSample(" ",0);
		super.addSample(" ",0);
		super.addSample(" ",0);
		super.addSample(" ",0);
	
	}

}
