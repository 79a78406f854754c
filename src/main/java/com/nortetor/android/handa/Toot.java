/*
 * Shows a text screen whose one button opens the other-apps URI from resources, or shows a toast
 * when nothing can open it.
 */
package com.nortetor.android.handa;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * The other-apps screen: its text and a button that opens the author's other apps.
 */
public class Toot extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toot);

		findViewById(R.id.btnOtherApps).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// When no activity handles the URI, ActivityNotFoundException is caught so the
					// screen stays open and a toast shows instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.nortetor_otherapps_uri))));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(Toot.this, "Error. Unable to open web page.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
