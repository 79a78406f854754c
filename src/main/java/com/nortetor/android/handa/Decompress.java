/*
 * Extracts a zip named by the "zipfile" extra, stored in the app's files directory, into that same
 * directory. The install shows a progress dialog and locks the screen orientation while it runs.
 * onCreate reads the extras, shows the dialog, creates the target folder, locks orientation and
 * starts GetDataTask. doInBackground unpacks the entries and returns 1 or 0. onPostExecute
 * dismisses the dialog, shows a toast on failure and calls TidyUp, which deletes the zip, restores
 * orientation and finishes.
 */
package com.nortetor.android.handa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress extends Activity {
	/**
	 * File name relative to getFilesDir(), used both for reading and for deleting.
	 */
	private String _zipFile; 
	/**
	 * Path prefix used only by _dirChecker; entries are written under getFilesDir(), not here.
	 */
	private String _location;
	private String _zipType;
	public ProgressDialog progressDialog;
	private GetDataTask myTask;
	
	/**
	 * Requested orientation before the lock, restored in TidyUp.
	 */
	int prevOrientation;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	      super.onCreate(savedInstanceState);

	      Intent intent = getIntent();

	      _zipFile = intent.getStringExtra("zipfile");
	      _location = intent.getStringExtra("filelocation");
	      _zipType = intent.getStringExtra("ziptype");
	      progressDialog=ProgressDialog.show(this, "Installing " + _zipType,"Please wait...");
	      // An empty suffix makes it check and create _location itself.
	      _dirChecker("");
	    
			// lock the current orientation while installing
			prevOrientation = this.getRequestedOrientation();
			// Pins the current orientation so the screen does not rotate while the task and its
			// dialog refer to this activity instance.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			}
		
	      myTask = new GetDataTask();
	      myTask.execute();
	 }
	
	 @Override
	 public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	 }
	
	/**
	 * Appends dir to _location with no separator; a failed mkdirs is ignored.
	 */
	private void _dirChecker(String dir) 
	{ 
		File f = new File(_location + dir); 

		if(!f.isDirectory()) 
		{ 
			f.mkdirs(); 
		} 
	} 

	/**
	 * Splits on both slash kinds, so "a/../b" and "a\..\b" are caught. "..a" is an ordinary
	 * segment and passes.
	 */
	private static boolean hasParentSegment(String name)
	{
		for (String part : name.split("[/\\\\]"))
		{
			if (part.equals(".."))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Runs after both success and failure, so the zip is removed either way.
	 */
	public void TidyUp(){
		File file = new File(getFilesDir(), _zipFile); 
		Log.v(this.getClass().getName(),_zipFile );
		if(file.exists()) 
		{ 
			file.delete(); 
		}
		setRequestedOrientation(prevOrientation);
		finish();
	}
	
	private class GetDataTask extends AsyncTask<String, String, Integer>
	{
		@Override
		protected Integer doInBackground(String... params) {
			ZipInputStream zis = null;
			try  {
		     
		         //create Zip Input Stream
		          //Create a new input stream from our zip file.
		         File file = new File(getFilesDir(), _zipFile);
		         FileInputStream fis = new FileInputStream(file);
		         zis = new ZipInputStream(fis);
		         ZipEntry ze = null; 

		         //do loop from zip entries
				while ((ze = zis.getNextEntry()) != null) 
				{ 
					Log.v("Decompress", "Unzipping " + ze.getName());

					// A ".." segment would place the file outside getFilesDir(). It fails the
					// whole install, not just this entry.
					if (hasParentSegment(ze.getName()))
					{
						throw new IOException("Invalid zip entry name: " + ze.getName());
					}

					if(ze.isDirectory()) 
			        {
			            new File(getFilesDir(), ze.getName()).mkdirs();
			        } 
					else 
			        {
						//read from zip entry and save on internal storage, in its folder there
			            File entry = new File(getFilesDir(), ze.getName());
			            // Creates folders the archive lists later or not at all.
			            entry.getParentFile().mkdirs();
			            FileOutputStream fout = new FileOutputStream(entry);

			            /* 4kB buffer */ 
			            byte[] buffer = new byte[4096]; 
			            /* Helper to hold the bytes */
			            int count; 
			            try {
			                /* Copy the entry to the output file */ 
			                while ((count = zis.read(buffer)) != -1)
			                    fout.write(buffer, 0, count); 
			            } finally {
			                /* Close output */ 
			                fout.close();
			            }

			            zis.closeEntry();
		         	}
				} 
				
		         //close Zip input stream
		         zis.close(); 
					
			  }catch(Exception e){
			   // Catches the rejected-name IOException as well as read and write errors.
			   Log.v(getClass().getName() ,"Decompress Error: " + e);
			   return 0;
			  } finally {
			   try {
			    // Closes the stream on the failure path; on success it was already closed above.
			    if (zis != null) zis.close();
			   } catch (IOException e) {
			    Log.v(getClass().getName() ,"Decompress Error: " + e);
			   }
			  }
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			progressDialog.dismiss();
			super.onPostExecute(result);
			
			// After this finish(), execution still falls through to TidyUp, so failure also
			// deletes the zip and restores orientation.
			if (result != 1) {
				Toast.makeText(Decompress.this, "Unable to install " + _zipType + " due to an error.", Toast.LENGTH_LONG).show();
				finish();
			}
			
			TidyUp();		        
		}
	}

}
