/*
 * Builds one soundboard page: the constructor passes the parent and the name "board1" to
 * Soundboard, then initialize feeds it a fixed run of label-and-int entries through addSample, one
 * addDLSample call and four trailing entries. All state is held by the superclass; this class only
 * supplies data, in source order.
 */
package com.nortetor.android.handa.board;

import com.nortetor.android.handa.MainSoundboard;
import com.nortetor.android.handa.R;
import com.nortetor.android.handa.Soundboard;

public class Soundboard1 extends Soundboard {
	
	public Soundboard1(final MainSoundboard parent) {
		super(parent, 
				"board1");
		// Runs after super(...) returns, so the superclass is set up before any entry is added;
		// each new instance runs it once.
		initialize();
	}	
	
	private void initialize() {
		// These two entries pass the literals 1 and 2 rather than R.raw identifiers, and their
		// labels begin with a '#' and three characters before the readable text.
		super.addSample("#REGVisit us on Facebook", 1);
		super.addSample("#Gr3Suggest new clips...", 2);
		super.addSample("Algebraic",R.raw.finn_algebreic);
		super.addSample("Aww yeah",R.raw.finn_aww_yeah);
		super.addSample("Bombastic personality",R.raw.finn_bombastic_personality);
		super.addSample("In my element",R.raw.finn_in_my_element);
		super.addSample("In the butt",R.raw.finn_in_the_butt);
		super.addSample("I punish you",R.raw.finn_i_punish_you);
		super.addSample("Jacked up",R.raw.finn_jacked_up);
        super.addSample("Jacks with my brain",R.raw.finn_jacks_with_my_brain);
		super.addSample("Kidnappers",R.raw.finn_kidnappers);
		super.addSample("Lame",R.raw.finn_lame);
		super.addSample("Mathematical!",R.raw.finn_mathmatical);
		super.addSample("Nerd for you",R.raw.finn_nerd_for_you);
		super.addSample("Not now",R.raw.finn_not_now);
		super.addSample("Not sure why",R.raw.finn_not_sure_why);
		super.addSample("Peeps my bod",R.raw.finn_peeps_my_bod);
		super.addSample("Radical",R.raw.finn_radical);
		super.addSample("Reality master",R.raw.finn_reality_master);
		super.addSample("Rewarding",R.raw.finn_rewarding);
		super.addSample("Sanctify", R.raw.finn_sanctify);
		super.addSample("Schmeow zeow",R.raw.finn_schowzmeow);
		super.addSample("So spice",R.raw.finn_so_spice);
		super.addSample("That's bananas",R.raw.finn_thats_bananas);
		
		
		super.addSample("Here, shove this",R.raw.finn_here_shove_this);
		super.addSample("Imagination is for turbo nerds",R.raw.finn_imaginations_for_turbonerds);
		super.addSample("I'm not going to spank your hams",R.raw.finn_im_not_going_to_spank_your_hams);
		super.addSample("I can't hang",R.raw.finn_i_cant_hang);
		super.addSample("I understand everything",R.raw.finn_i_understandeverything);
		super.addSample("Please, Princess",R.raw.finn_please_princess);
		super.addSample("See you in the nightosphere",R.raw.finn_see_you_in_the_nightosphere);
		super.addSample("You're messin' me up",R.raw.finn_youre_messin_me_up);
		
		// Uses getName() rather than repeating the literal; the second argument is the fixed
		// string "clip".
		super.addDLSample(this.getName(), "clip");
		
		// Entries added below this point land after these four single-space entries with id 0.
		super.addSample(" ",0);
		super.addSample(" ",0);
		super.addSample(" ",0);
		super.addSample(" ",0);
	
	}

}
