/*
 * Sets up the page named "board7": Soundboard's constructor takes the parent and name, then
 * initialize adds seventeen labelled R.raw clips, one addDLSample entry and four single-space
 * entries with id 0.
 */
package com.nortetor.android.handa.board;

import com.nortetor.android.handa.MainSoundboard;
import com.nortetor.android.handa.R;
import com.nortetor.android.handa.Soundboard;

public class Soundboard7 extends Soundboard {
	
	
	public Soundboard7(final MainSoundboard parent) {
		super(parent,
			"board7");
		initialize();
		
	}	
	
	private void initialize() {
		// These labels are plain text with no '#' prefix, unlike several board8 entries.
		super.addSample("Whatever, it's 2009!",R.raw.lump_2009);
		super.addSample("Bored",R.raw.lump_bored);
		super.addSample("Don't yell at me",R.raw.lump_dont_yell_at_me);
		super.addSample("Drama bomb",R.raw.lump_drama_bomb);
		super.addSample("Hate them",R.raw.lump_hate_them);
		super.addSample("Lumps",R.raw.lump_lumps);
		super.addSample("Lump off",R.raw.lump_lump_off);
		super.addSample("My beans",R.raw.lump_my_beans);
		super.addSample("No way",R.raw.lump_no_way);
		super.addSample("Surgery",R.raw.lump_surgery);
		super.addSample("That was lame",R.raw.lump_that_was_lame);
		super.addSample("Werewolf rules", R.raw.lump_werewolf_rules);

		// The blank line above starts no new group in code; these calls simply follow the previous
		// ones.
		super.addSample("Can't have this body",R.raw.lump_cant_have_this_body);
		super.addSample("Huge monay",R.raw.lump_huge_monay);
		super.addSample("I've literally been",R.raw.lump_ive_literally_been);
		super.addSample("I blinked",R.raw.lump_i_blinked);
		super.addSample("Luscious lips",R.raw.lump_luscious_lips);
		
		super.addDLSample(this.getName(), "clip");
		
		super.addSample(" ",0);
		super.addSample(" ",0);
		super.addSample(" ",0);
		super.addSample(" ",0);
	
	}

}
