/*
 * Builds the page named "board8": the constructor passes the parent and name to Soundboard, then
 * initialize adds twenty-three labelled R.raw clips, one addDLSample entry and four single-space
 * entries with id 0, in source order.
 */
package com.nortetor.android.handa.board;

import com.nortetor.android.handa.MainSoundboard;
import com.nortetor.android.handa.R;
import com.nortetor.android.handa.Soundboard;

public class Soundboard8 extends Soundboard {
	
	
	public Soundboard8(final MainSoundboard parent) {
		super(parent,
			"board8");
		initialize();
		
	}	
	
	private void initialize() {
		// Many labels here start with '#' and three characters before the readable text while
		// others do not; the strings reach addSample unchanged, so no handling of that prefix
		// happens in this class.
		super.addSample("#abrTurn and push",R.raw.misc_abra_turn_and_push);
		super.addSample("#ashI out-brained you",R.raw.misc_ash_outbrianed);
		super.addSample("#Gr8Battery low... shutdown",R.raw.misc_bmo_fatal_shutdown);
		super.addSample("#Gr8Liking your game",R.raw.misc_bmo_liking_your_game);
		super.addSample("#Gr8Video games",R.raw.misc_bmo_video_games);
		super.addSample("#earThree hours",R.raw.misc_earl_three_hours);
		super.addSample("#earUnacceptable!",R.raw.misc_earl_unacceptable);		
		super.addSample("#gmwCrazy wiz biz!",R.raw.misc_gm_wiz_biz);	
		super.addSample("#gunGunter",R.raw.misc_gunter);
		// Entries without the prefix sit between prefixed ones; their position is set only by call
		// order.
		super.addSample("Consensual",R.raw.misc_heart_consentual);
		super.addSample("Lady Rainicorn", R.raw.misc_lady_rainicorn);
		super.addSample("#hunSet you off",R.raw.misc_marcydad_set_you_off);
		super.addSample("Responsible",R.raw.misc_responsible);
		super.addSample("#staDon't squeeze me",R.raw.misc_starchy_dont_squeeze_me);
		super.addSample("#staFlesh",R.raw.misc_starchy_flesh);
		super.addSample("#treBaked pie",R.raw.misc_treetrunks_baked_pie);
		super.addSample("#treSass",R.raw.misc_treetrunks_sass);
		super.addSample("#treSomething horrible",R.raw.misc_treetrunks_something_horrible);
		super.addSample("Apple pie song", R.raw.misc_apple_pie_song);
        super.addSample("#fioI'm all about swords", R.raw.misc_fiona_im_all_about_swords);
        super.addSample("My butt's itchy", R.raw.misc_fire_dragon_my_butts_itchy);
        super.addSample("Pretty sweet ride", R.raw.misc_jakes_dad_pretty_sweet_ride);
        super.addSample("#joxWhat do you want baby", R.raw.misc_jakes_dad_what_do_you_want_baby);
		
		// getName() and "clip" go in after the last fixed clip, as on every board.
		super.addDLSample(this.getName(), "clip");
		
		super.addSample(" ",0);
		super.addSample(" ",0);
		super.addSample(" ",0);
		super.addSample(" ",0);
	
	}

}
