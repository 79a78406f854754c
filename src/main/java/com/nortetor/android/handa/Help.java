/*
 * Help screen that shows the help layout and whose buttons open the About and Toot screens.
 */
package com.nortetor.android.handa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Help extends Activity {
	
	String versionName = "";
	String emaillink;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.help);
		
		
	}
	
	/**
	 * Takes a View so the layout can bind it as a button click handler.
	 */
	public void showAbout(View view) {
		// open the about screen
		startActivity(new Intent(this, About.class));
	}

	public void showOtherApps(View view) {
		// open the other apps screen
		startActivity(new Intent(this, Toot.class));
	}

}
