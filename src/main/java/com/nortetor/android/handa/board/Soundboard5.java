/*
 * Builds the page named "board5": after Soundboard's constructor takes the parent and name,
 * initialize adds thirteen labelled R.raw clips, then one addDLSample entry and four single-space
 * entries with id 0.
 */
package com.nortetor.android.handa.board;

import com.nortetor.android.handa.MainSoundboard;
import com.nortetor.android.handa.R;
import com.nortetor.android.handa.Soundboard;

public class Soundboard5 extends Soundboard {
	
	
	public Soundboard5(final MainSoundboard parent) {
		super(parent,
			"board5");
		initialize();
		
	}	
	
	private void initialize() {
		super.addSample("Away",R.raw.prin_away);
		super.addSample("Explosive",R.raw.prin_explosive);
		// The label and the resource name need not match; each call takes them as independent
		// arguments.
		super.addSample("Yo, Earl!",R.raw.prin_fired);
		super.addSample("Get on my swan", R.raw.prin_get_on_my_swan);
		super.addSample("Gripped with the flavor",R.raw.prin_gripped_with_the_flavor);
		super.addSample("Royal junk",R.raw.prin_royal_junk);
		super.addSample("Royal promise",R.raw.prin_royal_promise);
		super.addSample("Scree",R.raw.prin_scree);
		super.addSample("Secret",R.raw.prin_secret);
		super.addSample("Shouldn't punch",R.raw.prin_shouldnt_punch);
		super.addSample("Wanted our sugar",R.raw.prin_wanted_our_sugar);
		super.addSample("What a patoot",R.raw.prin_what_a_patoot);
		super.addSample("Yeah no",R.raw.prin_yeah_no);	
		
		// Passes getName() and "clip" after the last fixed entry.
		super.addDLSample(this.getName(), "clip");
		
		super.addSample(" ",0);
		super.addSample(" ",0);
		super.addSample(" ",0);
		super.addSample(" ",0);
	
	}

}
