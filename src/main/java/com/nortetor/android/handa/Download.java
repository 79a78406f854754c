package com.nortetor.android.handa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Downloads one file into app-private storage while a progress dialog runs, then returns RESULT_OK
 * or RESULT_CANCELED to the caller. The extras ClipName, SourceName and FileDesc give the local
 * file name, the source URL and the text shown to the user.
 */
public class Download extends Activity {

	public int lengthOfFile;
	public ProgressDialog progressDialog;

	String versionName = "";
	public String dlfilename;
	public String sourcefilename;
	public String filedesc;
	public String downloadtype;
	private GetDataTask myTask;
	int prevOrientation;
	int success;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//get intent that started this activity
		//get download file name and source name
		Intent intent = getIntent();
		dlfilename = intent.getStringExtra("ClipName");
		sourcefilename = intent.getStringExtra("SourceName");
		filedesc = intent.getStringExtra("FileDesc");
		// Without a DownloadType extra the download is STANDARD. Only SILENT skips the progress
		// text updates.
		if (intent.getStringExtra("DownloadType") != null){
			downloadtype = intent.getStringExtra("DownloadType");
		}
		else {downloadtype = "STANDARD";}

		//set orientation to prevent destruction of activity when device is rotated
		// Store the current value so we can put it back later
		prevOrientation = getRequestedOrientation();
		// Config shows a landscape screen
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)  {
			// Lock landscape
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// If the config shows a portrait screen
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			// Lock portrait
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Otherwise the config may report a square screen
		else {
			// Lock square
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}

		//execute asynchronous task to download file
		myTask = new GetDataTask();
		// The parameter order must match doInBackground: file name, then URL, then description.
		myTask.execute(dlfilename, sourcefilename,filedesc);
	}
	@Override
	protected void onStop()
	//if activity stopped, then cancel download
	{
		super.onStop();
		myTask.cancel(true);
		}

	@Override
	protected void onPause()
	//if activity paused, then cancel download
	{
		// Leaving the screen in any way cancels the download. cancel(true) interrupts the worker,
		// and onCancelled then runs tidyUp(0).
		myTask.cancel(true);
		super.onPause();
	}


	@Override
	protected void onDestroy()
	//if activity destroyed, then cancel download
	{
		super.onDestroy();
		myTask.cancel(true);
		}

	/**
	 * Removes a partial file, restores the orientation, closes the dialog, sets the result and
	 * finishes. It is called from onPostExecute or onCancelled.
	 */
	public void tidyUp(int success) {
		//reset orientation to preset state, ie to allow rotation back to original orientation
		//close dialogue box and quit activity

		String savefoldername = Environment.getExternalStorageDirectory().getAbsolutePath() + '/' + getResources().getString(R.string.savefolder);
		// This is the same path openFileOutput writes to, so the size check below sees the
		// downloaded file.
		savefoldername = getBaseContext().getFilesDir() + "/" + dlfilename;
		String thisfilename1 = savefoldername;
		File myfileuri = new File(thisfilename1);		
		if (myfileuri.exists()) {
			// When the server sends no length, lengthOfFile is -1 and the file is kept.
			if (myfileuri.length()<lengthOfFile) {//true only if downloadfail & file is partial
				myfileuri.delete();
			}
		}

		//reset orientation to preset state
		setRequestedOrientation(prevOrientation);	
		// close dialog
		try {
			// Any failure while closing the dialog is ignored so the activity still finishes.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			//do nothing
		}


		// Any code other than 1 counts as cancelled for the caller.
		if (success==1) {
			setResult(RESULT_OK, null);
		} else {
			setResult(RESULT_CANCELED, null);
			Toast.makeText(Download.this, getResources().getString(R.string.downloadcancelled), Toast.LENGTH_LONG).show();
		}

		//show suggestion screen
		if (this.success==1) {
			Intent intent = new Intent(this, Suggested.class);
			intent.putExtra("Title",getResources().getString(R.string.nomediatitle) );
			intent.putExtra("Text","<p style=\"color:white;text-align:center\">" +getResources().getString(R.string.nomediatext) );
			startActivity(intent);
		}
		//close down this activity
		finish();
	}

	/**
	 * True if any network reports CONNECTED. A missing service or network list gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			if (netInfo != null) {
				for (int i =0; i<netInfo.length; i++) {
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						status=true;
					}
				}
			}
		}
		return status;
	}


	/**
	 * Result codes are 0 for failure, 1 for done, 2 for no network, 3 for file not found and 4 for
	 * cancelled. Progress values are bytes so far and total bytes.
	 */
	public class GetDataTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			//download file

			int count;
			int total;

			if (isNetworkAvailable(Download.this)) {
				try {
					//get filename from intent
					filedesc = params[2].toString();
					URL url = new URL(params[1].toString());
					String filename = params[0].toString();

					//connect to file and send request
					HttpURLConnection conexion = null;
					conexion = (HttpURLConnection) url.openConnection();
					// Five-second limits apply to connecting and to each read, so a stalled server
					// ends as code 0.
					conexion.setConnectTimeout(5000);
					conexion.setReadTimeout(5000);
					conexion.setRequestMethod("GET");
					conexion.connect();

					//get response headers and file info
					lengthOfFile = conexion.getContentLength();

					//open local file
					FileOutputStream outstream;
					// Private mode overwrites any earlier file of the same name.
					outstream = openFileOutput(filename, MODE_PRIVATE);

					InputStream instream = null;
					try {
						instream = conexion.getInputStream();

						byte data[] = new byte[1024];
						total = 0;

						//download clip and write to file, stop reading once cancelled
						while ((count = instream.read(data)) > 0 && !isCancelled()) {
							total = total + count;
							if (isCancelled()){
								return 4;
							}
							publishProgress(total, lengthOfFile);
							// writing data to file
							outstream.write(data, 0, count);
						}
					} finally {
						//close downloaded file, network stream and connection
						outstream.close();
						if (instream != null) instream.close();
						conexion.disconnect();
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
					return 0;
				} catch (ProtocolException e) {
					e.printStackTrace();
					return 0;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// This is raised for a missing remote file or a local file that cannot be
					// opened, and both give code 3.
					return 3;
				} catch (NullPointerException e) {
					e.printStackTrace();
					return 0;
				} catch (IOException e) {
					e.printStackTrace();
					return 0;
				}

				return 1;
			} else 
			{
				Log.v(getClass().getName(),"No network connectivity. Please try later.");
				return 2;
			}	
		}

		/**
		 * Shows the bytes as MB and as a percent. For example, 524288 of 2097152 bytes gives "0.50
		 * MB of 2.00 MB" and 25.
		 */
		protected void onProgressUpdate(Integer... progress) {
			//update progress dialog with % complete
			float percentProgress = (float)progress[0]/progress[1]*100;

			if (!downloadtype.equals("SILENT")) {
				progressDialog.setMessage( String.format("%.2f MB", (float)progress[0]/1048576) + " of " + String.format("%.2f MB", (float)progress[1]/1048576));
				progressDialog.setProgress((int) percentProgress); 
			}

		}

		protected void onPreExecute() {
			// display progress dialogue for async task 
			progressDialog = new ProgressDialog(Download.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(true);			
			//get name of file to download and display progress dialogue box			
			String dlmessagestr = String.format(getResources().getString(R.string.downloading), filedesc);		
			progressDialog.setMessage(dlmessagestr);

			// Cancelling the dialog with back cancels the task, so onCancelled runs instead of
			// onPostExecute.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {  
                @Override  
                public void onCancel(DialogInterface dialog) {                    
                	myTask.cancel(true); 
                }
            });
			progressDialog.show();
            
		}

		protected void onCancelled(){
			Log.d("Async", "onCancelled");
			super.onCancelled();
			tidyUp(0);
		}


		/**
		 * Code 2 and any value without its own branch fall through to the no-network message.
		 */
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			Resources res = getResources();
			String messagestr;
			// display error or success message
			if (result == 1) {
				messagestr = String.format(res.getString(R.string.downloadclipsuccess), filedesc);
				Toast.makeText(Download.this,messagestr, Toast.LENGTH_LONG).show();
			} else {
				if (result == 0) {
					messagestr = String.format(res.getString(R.string.downloadclipfail), filedesc);
					Toast.makeText(Download.this,messagestr, Toast.LENGTH_LONG).show();
				} else {
					if (result == 3) {
						messagestr = String.format(res.getString(R.string.downloadclipnotfound), filedesc);
						Toast.makeText(Download.this, messagestr, Toast.LENGTH_LONG).show();						
					} else{
						if (result == 4) {
							messagestr = String.format(res.getString(R.string.downloadcancelled), filedesc);
							Toast.makeText(Download.this, messagestr, Toast.LENGTH_LONG).show();						
						} else {
							if (result == 5) {
								messagestr = String.format(res.getString(R.string.downloadsderror), filedesc);
								Toast.makeText(Download.this, messagestr, Toast.LENGTH_LONG).show();						
							} else {
								messagestr = String.format(res.getString(R.string.downloadclipnonetwork), filedesc);
								Toast.makeText(Download.this, messagestr, Toast.LENGTH_LONG).show();	
							}
						}
					}
		
				}
			}
		//tidy up and finish this activity
		tidyUp(result);
	}

}
}
