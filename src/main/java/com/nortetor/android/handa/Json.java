/*
 * Shows the app's about layout with its version and author. Its button opens a contact web link in
 * a viewer app, and the link carries the package name, the version and the device language.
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

public class Json extends Activity {
	
	String versionName = "";
	String packageName = "";
	String weblink;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);		
        // If the package lookup fails, versionName and packageName stay empty, so the label and
        // link are built without them.
        try {
          PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
          // Prefixing "V" turns a version name such as 1.2 into "V1.2" for the label and link.
          versionName = "V" + packageInfo.versionName;
          packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
        
        TextView tvVersion = (TextView) findViewById(R.id.app_version);
        tvVersion.setText(versionName + " by " + getResources().getString(R.string.author));
        
        Button button = (Button) findViewById(R.id.btntxt);        
        //show more info on how to send feedback
        weblink = getResources().getString(R.string.appcontact);
        // "%20" is an encoded space, so the link ends in package, version and language separated
        // by spaces once decoded.
        weblink += packageName + "%20" + versionName + "%20"
      		+ getResources().getConfiguration().locale.getLanguage();
       
        button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			        Uri myuri = Uri.parse(weblink);
			        try{	
			        	// ACTION_VIEW lets any installed app that handles the URI open it.
			        	startActivity(new Intent(Intent.ACTION_VIEW, myuri));
			        } catch (ActivityNotFoundException e) {
			        	e.printStackTrace();

			        	// With no app able to view the link, a short toast is shown instead of the
			        	// screen crashing.
			        	Toast.makeText(Json.this, "Error. Unable to open web page.", Toast.LENGTH_SHORT).show();
                                  
                   }
				        
			}
		});
        
        
      } 

   	
}
