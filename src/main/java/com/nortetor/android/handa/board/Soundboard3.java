/*
 * Registers the page named "board3" with four labelled R.raw clips, then one addDLSample entry and
 * four single-space entries with id 0, all passed to Soundboard in source order.
 */
package com.nortetor.android.handa.board;

import com.nortetor.android.handa.MainSoundboard;
import com.nortetor.android.handa.R;
import com.nortetor.android.handa.Soundboard;

public class Soundboard3 extends Soundboard {
	
	
	public Soundboard3(final MainSoundboard parent) {
		super(parent,
			"board3");
		initialize();
		
	}	
	
	private void initialize() {
		super.addSample("Baby yeah",R.raw.both_baby_yeah);
		super.addSample("Stop being crazy",R.raw.both_stop_being_crazy);
		super.addSample("Won't like it",R.raw.both_wont_like_it);
		super.addSample("I'm responsible", R.raw.both_im_responsible);
		
		// Uses the same "clip" argument as every other board.
		super.addDLSample(this.getName(), "clip");
		
		super.addSample(" ",0);
		super.addSample(" ",0);
		super.addSample(" ",0);
		super.addSample(" ",0);
	
	}

}
