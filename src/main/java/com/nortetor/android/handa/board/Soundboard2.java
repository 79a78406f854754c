/*
 * Builds the page named "board2" the same way as board1: the constructor passes the parent and
 * name to Soundboard, then initialize adds twenty-eight labelled R.raw clips in source order, one
 * addDLSample entry and four single-space entries with id 0. The superclass holds all state; this
 * class adds none of its own.
 */
package com.nortetor.android.handa.board;

import com.nortetor.android.handa.MainSoundboard;
import com.nortetor.android.handa.R;
import com.nortetor.android.handa.Soundboard;

public class Soundboard2 extends Soundboard {
	
	
	public Soundboard2(final MainSoundboard parent) {
		super(parent,
			"board2");
		// Java runs the superclass constructor first, so the inherited addSample calls below work
		// on an already constructed base.
		initialize();
		
	}	
	
	private void initialize() {
		// Each call pairs a label with an R.raw identifier, and Soundboard receives them in the
		// order the calls appear.
		super.addSample("Bet you wish",R.raw.jake_bet_you_wish);
		super.addSample("Be calmed",R.raw.jake_be_calmed);
		super.addSample("Be cool",R.raw.jake_be_cool);
		super.addSample("Chocolate or fudge",R.raw.jake_chocolate_or_fudge);	
		super.addSample("Delicious",R.raw.jake_delicious);
		super.addSample("Didn't know",R.raw.jake_didnt_know);
		super.addSample("Enthusiasm",R.raw.jake_enthusiasm);
		super.addSample("First step",R.raw.jake_first_step);
		super.addSample("Genius",R.raw.jake_genius);
		super.addSample("Hard work",R.raw.jake_hard_work);
		super.addSample("Have your baby",R.raw.jake_have_your_baby);
		super.addSample("Imagine everything",R.raw.jake_imagine_everything);
		super.addSample("Interesting smells",R.raw.jake_interesting_smells);
		super.addSample("Mom naked",R.raw.jake_mom_naked);
		super.addSample("My butt",R.raw.jake_my_butt);
		super.addSample("Noooo",R.raw.jake_noooo);
		super.addSample("Not cute",R.raw.jake_not_cute);
		super.addSample("Out of options",R.raw.jake_out_of_options);
		super.addSample("Powdered doughnut",R.raw.jake_powdered_doughnut);
		super.addSample("Stories",R.raw.jake_stories);
		super.addSample("Turn evil",R.raw.jake_turn_evil);
		super.addSample("Your loss",R.raw.jake_your_loss);
		super.addSample("You and me",R.raw.jake_you_and_me);
		super.addSample("Prom coming",R.raw.jake_lumpy_jake_prom_coming);
        super.addSample("TP Shandala's house",R.raw.jake_lumpy_jake_tp_shandalas_house);
        super.addSample("Must party forever", R.raw.jake_must_party_forever);
		super.addSample("Noooooooooo", R.raw.jake_nooooooo);
        super.addSample("Whatever you want, mama", R.raw.jake_whatever_you_want_mama);
		
		// Placed after all fixed clips and before the four single-space entries, as on the other
		// boards.
		super.addDLSample(this.getName(), "clip");
		
		super.addSample(" ",0);
		super.addSample(" ",0);
		super.addSample(" ",0);
		super.addSample(" ",0);
	
	}

}
