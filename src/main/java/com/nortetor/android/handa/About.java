/*
 * Shows the app's version and author on the about screen and opens a contact link from a button.
 * onCreate reads the package info, fills the label and builds weblink once. The click listener
 * later hands weblink to whatever activity can view it.
 */
package com.nortetor.android.handa;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class About extends Activity {
	
	/**
	 * Both fields keep their empty defaults if the package lookup fails, so the label and the link
	 * are still built, just without those parts.
	 */
	String versionName = "";
	String packageName = "";
	String weblink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		try {
			PackageInfo thisinfo;
		    thisinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    versionName = "V" + thisinfo.versionName;
		    packageName = thisinfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		TextView tvversionName = (TextView) findViewById(R.id.app_version);
		tvversionName.setText(versionName + " by " + getResources().getString(R.string.author));
		Button button = (Button) findViewById(R.id.btntxt);
		weblink = getResources().getString(R.string.appcontact);
		// "%20" is a URL-encoded space, so the contact string gets
		// "<package>%20V<version>%20<language code>" appended.
		weblink = weblink + packageName + "%20" + versionName + "%20" + getResources().getConfiguration().locale.getLanguage();
		button.setOnClickListener(new View.OnClickListener() {
			 
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(weblink);
                Intent intt;
        		try {
        			intt = new Intent(Intent.ACTION_VIEW,uri);
        			startActivity(intt);
        		} catch (ActivityNotFoundException e) {
        			e.printStackTrace();
        			Toast.makeText(About.this, "Error. Unable to open web page.", Toast.LENGTH_SHORT).show();
        		}
            }
	    });
	}
}
