/*
 * An Activity that downloads an XML document from the address passed in its launching Intent and
 * then either shows it as a list of clip buttons or simply closes. onCreate reads the extras,
 * shows a progress dialog and starts GetDataTask, which parses the response into the shared doc
 * field off the UI thread. onPostExecute dismisses the dialog and then calls DisplayData or
 * SaveData, or closes with a toast on failure. Each button stores a "text|filename" tag that is
 * read again on click (playtop10) and on long press (the context menu, then SaveClip). player
 * holds raw-resource playback and mPlayer holds file playback; both are released before each new
 * sound and in onPause, onStop and onDestroy.
 */
package com.nortetor.android.handa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Web extends Activity {
	/**
	 * Taken from the "xmlURI" extra. It is both the download address and, in onPostExecute, the
	 * string that decides between DisplayData and SaveData.
	 */
	public String xmlURI;
	public String progressString;
	/**
	 * Shown in onCreate and dismissed at the start of onPostExecute, whatever the result.
	 */
	public ProgressDialog progressDialog;
	private GetDataTask myTask;
	
	
	/**
	 * Takes the part after the first '|' of a button tag and adds ".ogg" unless it already
	 * contains it, ignoring case. It then strips "R.raw." and trims. For example, "Hit|song.OGG "
	 * already contains ".ogg", so nothing is appended and the trim gives "song.OGG". A tag with no
	 * '|' has no element [1] and throws ArrayIndexOutOfBoundsException.
	 */
	public String getfilenamefromtop10tag(String tagtext)
	{
        	// e.g. "Title|R.raw.some_clip" -> "some_clip.ogg"
		String tagseparator = "\\|";
		tagtext = TextUtils.split(tagtext, tagseparator)[1];    		
    	if(!tagtext.toLowerCase().contains(".ogg".toLowerCase()))
        		tagtext += ".ogg";
    	tagtext = tagtext.replace("R.raw.", "");
    	tagtext = tagtext.trim();
    	
    	Log.v(this.getClass().getName(), "tagtext out:" + tagtext);
        	return tagtext;
	}
   
	
	/**
	 * If the name starts with '#', every occurrence of its first four characters is removed, so
	 * "#01 Who's there?" becomes "Who's there?", and then "Whos there" once quotes and question
	 * marks are stripped. An empty name throws on substring(0,1), and a '#' name shorter than four
	 * characters throws too.
	 */
	public String DisplayName(String name)
	{
		if (name.substring(0,1).equals("#")) {
			name = name.replace(name.substring(0,4), "");
		}    		
		name = name.replace("'", "");
		name = name.replace("?", "");
		return name;
	}    	
	
   
	//-------------------------------------------------------------------------------------------------------------------	
	String LAST_FILE = "#";
	/**
	 * LAST_FILE_ID and the LAST_FILE field above are set when a button is long-pressed and read
	 * when a menu item is chosen. An id of 0 means no bundled raw resource matched the tag.
	 */
	int LAST_FILE_ID = 0;
	String clipType;
	Uri newUri;
	Document clipdoc;
	
	private AdapterView.AdapterContextMenuInfo lastMenuInfo = null;
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		// LAST_FILE is the part of the tag before '|', which is the button's display text.
		LAST_FILE = TextUtils.split(v.getTag().toString(), "\\|")[0];
		Context context = getBaseContext();
		// getIdentifier with a null type resolves the "raw/name" form produced by RawName. It
		// returns 0 when no such resource exists.
		LAST_FILE_ID = getResources().getIdentifier(RawName(v.getTag().toString()), null, context.getPackageName());
		menu.setHeaderTitle(getResources().getString(R.string.clipaction));
		// All four items share the button's id, so onContextItemSelected can only tell them apart
		// by title.
		menu.add(Menu.NONE, v.getId(), 0, getResources().getString(R.string.ringtone));
		menu.add(Menu.NONE, v.getId(), 0, getResources().getString(R.string.notification));
		menu.add(Menu.NONE, v.getId(), 0, getResources().getString(R.string.alarm));
		menu.add(Menu.NONE, v.getId(), 0, getResources().getString(R.string.shareclip));
	}    
	
	 @Override 
	 public void onConfigurationChanged(Configuration newConfig) { 
	   super.onConfigurationChanged(newConfig); 
	 }
	 
     @Override
     public boolean onContextItemSelected(MenuItem item)
	 {
     	 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();  
     	 SaveClip saveClip = new SaveClip(this);
         // The chosen item is matched by its title against the same string resources used to build
         // the menu.
         if (item.getTitle().toString().equals(getResources().getString(R.string.ringtone)))
         {
         	saveClip.saveas(LAST_FILE_ID, LAST_FILE, "/media/audio/ringtones/", item.getTitle().toString());
         }
         else if (item.getTitle().toString().equals(getResources().getString(R.string.notification)))
         {
         	saveClip.saveas(LAST_FILE_ID, LAST_FILE, "/media/audio/notifications/", item.getTitle().toString());
         }
         else if (item.getTitle().toString().equals(getResources().getString(R.string.alarm)))
         {
         	saveClip.saveas(LAST_FILE_ID, LAST_FILE, "/media/audio/alarms/", item.getTitle().toString());
         }
         else if (item.getTitle().toString().equals(getResources().getString(R.string.shareclip)))
         {
         	// Sharing saves to the folder named by the savefolder string resource instead of a
         	// system media folder.
         	saveClip.saveas(LAST_FILE_ID, LAST_FILE, "" + getResources().getString(R.string.savefolder), item.getTitle().toString());
         }
         else
         {
         	// False lets the platform pass an unrecognised item on to other handlers.
         	return false;
         }
         
         return true; 
	 }
    
    
    /**
     * Picks one of three sounds. For a nonzero raw id, the bundled clip plays. For id 0 with a
     * file that exists and is non-empty, the file plays. For id 0 with a missing or zero-length
     * file, the "not downloaded" clip plays. The button handler always passes a path prefixed with
     * the files directory, so from there the empty-name branch is not taken.
     */
    public void playtop10(int top10raw, String downloadclipfilename)
	{
    	// A raw id of zero means there is no bundled clip, so fall back to the downloaded file
    	Log.d("TOP10 sample number: ", top10raw + " downloadclipfilename: " + downloadclipfilename);
    	if (top10raw == 0 && downloadclipfilename.equals("")) 
    	{                                
    		playint(R.raw.misc_sorry);
    	} 
    	else if (top10raw == 0 && !downloadclipfilename.equals("")) 
    	{                                
    		File myDLFile = new File(downloadclipfilename);
    		Log.d("WEB.PLAYFILE called", "filename: " + downloadclipfilename + " myDLFile: " + myDLFile + " exists: " + myDLFile.exists());

    		if(myDLFile.exists() && myDLFile.length() > 0)
    		{
    			playfile(downloadclipfilename);
    		}
    		else 
    		{
    			playint(R.raw.misc_notdownloaded);
    		}        		
    	} 
    	else 
    	{
    		playint(top10raw);
    	}
	}
	
    private MediaPlayer player; 
    private MediaPlayer mPlayer;
    
    /**
     * Stops and releases both players first, so only one sound plays at a time. Each release is
     * wrapped separately, so a failure on one player does not stop the other from being cleared.
     */
    public void playint(int soundFile)
    {
    	Log.d("TOP10 sample number: ", ""+soundFile);
    	
    	try
    	{
    		if (player != null) 
    		{
    			Log.d("TAG------->", "player is running");
                player.stop();
                Log.d("Tag------->", "player is stopped");
                player.release();
                player = null;
                Log.d("TAG------->", "player is released");
    		}
    	}
    	catch(Exception e)
    	{
    		Log.d("playtop10 error trying to stop and release player: ", e.toString());
    	}
    	
    	try
    	{
    		// Get rid of any mPlayers left over
    		if (mPlayer != null) 
    		{
    			Log.d("TAG------->", "mplayer is running");
                mPlayer.stop();
                Log.d("Tag------->", "mplayer is stopped");
                mPlayer.release();
                mPlayer = null;
                Log.d("TAG------->", "mplayer is released");
    		}        		
    	}
    	catch(Exception e)
    	{
    		Log.d("playtop10 error trying to stop and release mplayer: ", e.toString());
    	}
    	
        try {
        	// Any exception while creating or starting is logged, and no sound plays.
        	player = MediaPlayer.create(this, soundFile);
        	player.setVolume(1.0f, 1.0f);
        	if(player != null)
        	{
        		player.start();
        	}
        } catch(Exception e) {
        	Log.d("playtop10 error: ", e.toString());
        }
    }
    
    
    
    /**
     * Releases any player still held so no MediaPlayer outlives the Activity.
     */
    @Override 
    protected void onDestroy() {
    	super.onDestroy();
    	
    	if (player != null) {
    	    player.release();
    	    player = null;
    	}
    	
    	if (mPlayer != null) {
    	    mPlayer.release();
    	    mPlayer = null;
    	}
    }
    
    /**
     * Does nothing for a null name. Otherwise it clears both players as playint does and plays the
     * file through mPlayer on the music stream.
     */
    public void playfile(String filename)
    {
    	if (filename != null) {                    	
    		
    		// Get rid of any old players left over
    		try
    		{
    			if (player != null) 
    			{
        			Log.d("TAG------->", "player is running");
    				player.stop();
            		Log.d("Tag------->", "player is stopped");
    				player.release();
    				player = null;
            		Log.d("TAG------->", "player is released");
    			}        		
    		}
    		catch(Exception e)
    		{
        		Log.d("playfile error trying to stop and release player: ", e.toString());
    		}
    		try
    		{
    			if (mPlayer != null) 
    			{
        			Log.d("TAG------->", "mplayer is running");
    				mPlayer.stop();
            		Log.d("Tag------->", "mplayer is stopped");
    				mPlayer.release();
    				mPlayer = null;
            		Log.d("TAG------->", "mplayer is released");
    			}        		
    		}
    		catch(Exception e)
    		{
        		Log.d("playfile error trying to stop and release mplayer: ", e.toString());
    		}
    		
    		// Setup and play new player
            try {
                mPlayer = new MediaPlayer(); 				
				FileInputStream tFileInputStream = new FileInputStream(filename); 					
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); 				
				// setDataSource works on the file descriptor. The stream is closed right after,
				// before prepare, as the MediaPlayer API allows once the call returns.
				mPlayer.setDataSource(tFileInputStream.getFD());
				tFileInputStream.close();
				mPlayer.prepare();
				mPlayer.setVolume(1, 1);
				mPlayer.start();
            } catch(Exception e) {
            	Log.d("playfile error: ", e.toString());
            	// On failure mPlayer is released and nulled, so the check below skips starting it.
            	mPlayer.release();
            	mPlayer = null;
            }

            // Reached with a non-null mPlayer only when the setup above completed without an
            // exception.
            if(mPlayer != null)
            {
            	mPlayer.start();
            }
     	}
    }
    
    
    /**
     * Turns a button tag into the name form getIdentifier accepts: "Hit|R.raw.hit" becomes
     * "raw/hit". A tag like "Hit|hit.ogg" stays "hit.ogg", which resolves to id 0 and so sends
     * playtop10 to the downloaded-file path.
     */
    public String RawName(String XMLstring)
	{
		String tagseparator = "\\|";
		XMLstring = TextUtils.split(XMLstring, tagseparator)[1];
		XMLstring = XMLstring.replace("R.raw.", "raw/");
		return XMLstring;
	}    
    
    
    
    //-------------------------------------------------------------------------------------------------------------------
    
	Document doc;
	
	/**
	 * Builds the whole screen in code from doc. It shows the text of the first <date>, then the
	 * first <htmltext> in a WebView, then one numbered button per <item>. It expects doc to be
	 * parsed and each of those elements to have text. A missing element or an empty one throws
	 * NullPointerException.
	 */
	public void DisplayData()
	{
    	ScrollView sv = new ScrollView(this);
    	sv.removeAllViews();
    	
    	LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        
        
        lp.setMargins(8,8,8,8);
        
		LinearLayout leftSideDataDisplay = new LinearLayout(this);
		leftSideDataDisplay.setOrientation(LinearLayout.VERTICAL);
		sv.addView(leftSideDataDisplay);

		TextView dateTv = new TextView(this);
		WebView htmlTv = new WebView(this);
		
		leftSideDataDisplay.addView(dateTv);
		leftSideDataDisplay.addView(htmlTv);        
		
		// This placeholder is replaced by the download date a few lines below, within the same
		// call.
		dateTv.setText("Getting Top 10 data. Please wait...");
		dateTv.setPadding(12, 0, 0, 0);
		// The ScrollView becomes the content before the document is read, so the header views
		// exist before any items are added.
		setContentView(sv);
		
		// normalize merges adjacent text nodes, so item(0) of each element's children holds its
		// complete text.
		doc.getDocumentElement().normalize();
        NodeList nDate = doc.getElementsByTagName("date");
		Element eDate = (Element) nDate.item(0);
		NodeList tnDate = eDate.getChildNodes();
		String downloadDate = tnDate.item(0).getNodeValue();
		dateTv.setText(downloadDate);
		dateTv.setTextColor(Color.BLACK);
		
		NodeList nhtml = doc.getElementsByTagName("htmltext");
		Element ehtml = (Element) nhtml.item(0);
		NodeList tnhtml = ehtml.getChildNodes();
		Log.v(this.getClass().getName(), String.valueOf(tnhtml.item(0).getNodeValue()) );
		htmlTv.setVisibility(View.GONE);
		htmlTv.loadData(tnhtml.item(0).getNodeValue(), "text/html; charset=utf-8", "UTF-8");
		htmlTv.setBackgroundColor(Color.TRANSPARENT);
		htmlTv.getSettings().setDefaultTextEncodingName("utf-8");
		htmlTv.reload();
		htmlTv.setVisibility(View.VISIBLE);
		
		
		NodeList nList = doc.getElementsByTagName("item");
		
		Node node;

		Button[] btn;
		// The three arrays are sized to the number of <item> elements, one slot per button.
		btn = new Button[nList.getLength()];
		TextView[] tv;
		tv = new TextView[nList.getLength()];      
		TextView[] tvs;
		tvs = new TextView[nList.getLength()];
				
		for (int i = 0; i < nList.getLength(); i++) 
		{				
			node = nList.item(i);
			
			btn[i] = new Button(Web.this);
			tv[i] = new TextView(this);
			tvs[i] = new TextView(this);
			
			Element eElement = (Element) node;  
			NodeList buttontext = eElement.getElementsByTagName("buttontext");            
			Element elButtontext = (Element) buttontext.item(0);
			NodeList buttontextRow = elButtontext.getChildNodes();
			
			NodeList rawfileText = eElement.getElementsByTagName("filename");
			Element elRawfileText = (Element) rawfileText.item(0);
			NodeList RawfileTextRow = elRawfileText.getChildNodes();
			
			NodeList percentName = eElement.getElementsByTagName("percent");
			Element elPercentName = (Element) percentName.item(0);
			NodeList percentNameRow = elPercentName.getChildNodes();
			
			// btnnumber is 1-based, so the first item reads "1. text (percent)".
			btnnumber = i+1;                
			btn[i].setBackgroundResource(R.layout.buttonshape);
			btn[i].setText(btnnumber+". "+buttontextRow.item(0).getNodeValue() + " (" +percentNameRow.item(0).getNodeValue()+ ")");
			// The "buttontext|filename" tag is the only data the click and long-press handlers
			// get. RawName, getfilenamefromtop10tag and onCreateContextMenu all split it on '|'.
			btn[i].setTag(buttontextRow.item(0).getNodeValue()+"|"+RawfileTextRow.item(0).getNodeValue());
			btn[i].setTextSize(13);        	
			
			// Tint each button a little differently according to its position
			btn[i].getBackground().setColorFilter((i*20)+Color.GREEN, PorterDuff.Mode.MULTIPLY);
			// 185 out of 255 makes the tinted background partly see-through.
			btn[i].getBackground().setAlpha(185);
			leftSideDataDisplay.addView(btn[i], lp);
			
			// Get button layout params
			ViewGroup.LayoutParams btnparams;
			// getLayoutParams returns the params attached by addView above, so this must run after
			// the button is added.
			btnparams = btn[i].getLayoutParams();

			// Convert DPs to pixel dimensions
			Resources r = this.getBaseContext().getResources();
			// Converts 52dp and 311dp to pixels, rounding to nearest. At density 1.5, height is
			// (int)(78 + 0.5) = 78 and width is (int)(466.5 + 0.5) = 467.
			float px = 52 * (r.getDisplayMetrics().density);        	
			btnparams.height = (int) (px + 0.5f);
			float px2 = 311 * (r.getDisplayMetrics().density);
			btnparams.width = (int) (px2 + 0.5f);        	
			btn[i].setLayoutParams(btnparams);
			
			//----Help long click--------
			registerForContextMenu(btn[i]);
			//----Help long click--------

			btn[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int topNraw = 0;
					Context context = getBaseContext();
					// Example: the tag "Hit|R.raw.hit" gives the id of raw/hit and the path
					// <filesDir>/hit.ogg. A nonzero id plays the bundled clip and the path is
					// ignored.
					topNraw = getResources().getIdentifier(RawName(v.getTag().toString()), null, context.getPackageName());
					Button btn = (Button) v;
					String getRawFileName = btn.getTag().toString();
					String downloadedFileName = getBaseContext().getFilesDir() + "/" + getfilenamefromtop10tag(getRawFileName);
					playtop10(topNraw, downloadedFileName);
				}                            	
			});


		}
	}

	/**
	 * Only closes the Activity. It is reached when the download succeeded but xmlURI is not the
	 * top-10 address.
	 */
	public void SaveData() {
		finish();
	}
    
    
    //<?xml version="1.0" encoding="UTF-8"?>
    //<clips>
    //	<contributors>
    //		<alias>[Person A]</alias>
    //		<alias>[Person B]</alias>
    //	</contributors>
    //	<clip>
    //		<buttontext>My first test clip</buttontext>
    //		<filename>test-clip-one.ogg</filename>
    //	</clip>
    //	<clip>
    //		<buttontext>A second test clip</buttontext>
    //		<filename>test-clip-two.ogg</filename>
    //	</clip>
    //</clips>    
    
    
    
    private Context context;
    
    
    /* Parse the xml file
     * ParseXML(Context context, String tag, String sub_tag)
     * context is the present Activity context.  (Activity.this)
     * tag is the XML tag to be parsed, ie "contributors"
     * sub_tag is the tag within the tag to parse, ie "alias"
     *   - if tag = "contributors" then we want to parse <alias>
     *   - if sub_tag = "getcount" only the number of <tag> elements is returned
     * 
     * Usage: 
     * Example:
     * String show_aliases = "";
     * ArrayList list = ParseXML(Activity.this, "contributors", "alias");
     * for each(String str in list) {
     *   show_aliases += str + "\n"; 
     * }
     * Toast.makeText(Activity.this, show_aliases, Toast.LENGTH_LONG).show();
    */
    public ArrayList<String> ParseXML(Context context, String tag, String sub_tag)
    {    	
    	// Keeps the caller's context and resets doc, so after a failure doc stays null for any
    	// later reader such as DisplayData.
    	this.context = context;
    	ArrayList<String> attribute = new ArrayList<String>();
		Element element = null;
		doc = null; 
		
		// Reads the fixed file newclips.xml from the app's private files directory; the network is
		// not involved.
		File currentXMLFile = new File(context.getFilesDir(), "newclips.xml");    	
		
	    try
	    {
	    	if(!currentXMLFile.exists())
	    	{
	    		Log.d("Web.ParseXML", "No XML file found");
	    		// A missing file yields an empty list rather than an exception.
	    		return attribute;
	    	}	    	
	    	
	    	FileInputStream fis = null;
			try 
			{
				fis = new FileInputStream(currentXMLFile);
			} catch (FileNotFoundException e2) 
			{
				// If opening fails, fis stays null and the parse below throws into the outer
				// catch, which returns the empty list.
				e2.printStackTrace();
			}
			
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = null;
			try {
				dBuilder = dbFactory.newDocumentBuilder();
			} catch (ParserConfigurationException e2) {
				e2.printStackTrace();
			}
			try {
				// If parsing fails, only a stack trace is printed. doc stays null, and normalize
				// below throws into the outer catch, which returns an empty list.
				doc = dBuilder.parse(fis);
			} catch (SAXException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			fis.close();
			 
			doc.getDocumentElement().normalize();
						
			NodeList nodeList = doc.getElementsByTagName(tag);
			
			// With "getcount", the result is a single string holding the number of <tag> elements.
			// For the sample above with tag "clip", that is ["2"].
			if(sub_tag.equals("getcount"))
			{
				attribute.add("" + nodeList.getLength());
				return attribute;
			}
			
			// Do this for every <clip></clip> (or whatever tag represents)
		    for (int i = 0; i < nodeList.getLength(); i++) 
		    {
				Node node = nodeList.item(i);
				element = (Element) node;
				
				// getElementsByTagName searches all descendants, not only direct children. With
				// ("clip", "filename") on the sample, the result is ["test-clip-one.ogg",
				// "test-clip-two.ogg"].
				NodeList alias_list = element.getElementsByTagName(sub_tag);
				
				// Collect the text of every <sub_tag> inside this element
				for (int j = 0; j < alias_list.getLength(); j++) 
				{
					element = (Element) alias_list.item(j);
					// An empty <sub_tag/> has no child node and throws. The outer catch then
					// returns the values gathered so far.
					attribute.add(alias_list.item(j).getChildNodes().item(0).getNodeValue());
				}			
		    }
	    }
	    catch(Exception e)
	    {
	    	Log.d("Error when parsing the XML document", e.toString());
	    }
		
		// Returns an empty list on a missing file or an early failure, and a partial list when a
		// failure happens during the loop.
		return attribute;
    }
	
	
	/**
	 * params[0] is the feed address. doInBackground stores the parsed document in the Activity's
	 * doc field, and onPostExecute reads it on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<String, String, Integer> {
		
		// Downloading status codes
		private static final int SUCCESS = 1;
		private static final int FAILED_DOWNLOAD = 0;
		/**
		 * SUCCESS, FAILED_DOWNLOAD and NO_NETWORK are the three results onPostExecute branches on.
		 */
		private static final int NO_NETWORK = 2;
		
		@Override
		protected Integer doInBackground(String... params) {

			// The connectivity check runs first, so with no connected network no request is made
			// and NO_NETWORK is returned.
			if(isNetworkAvailable(Web.this)) {
			    try {
			     URL myfeedurl = new URL(params[0]);
			    URLConnection clipDataConnection = myfeedurl.openConnection();
                // Five-second connect and read limits. A timeout throws and ends up as
                // FAILED_DOWNLOAD.
                clipDataConnection.setConnectTimeout(5 * 1000);
                clipDataConnection.setReadTimeout(5 * 1000);
			      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			      // Do not resolve external entities in the downloaded document
			      try {
			          // setFeature throws ParserConfigurationException when the parser does not
			          // support a feature. That is ignored, so parsing goes ahead with the
			          // parser's defaults.
			          dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			          dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			      } catch (ParserConfigurationException ignored) {
			      }
			              DocumentBuilder builder = dbf.newDocumentBuilder();
			              		 
			          // try-with-resources closes the response stream whether parsing succeeds or
			          // throws.
			          try (InputStream clipDataStream = clipDataConnection.getInputStream()) {
			              doc = builder.parse(clipDataStream);
			          }
			     } catch (Exception e) 
			     	{
			    	 	Log.v(this.getClass().getName(), "XML Parsing Exception: " + e  );
			    	 	// Any failure here, whether a bad URL, a connection error, a timeout or
			    	 	// malformed XML, gives the same result.
			    	 	return FAILED_DOWNLOAD;
			     	}
			     return SUCCESS;
			}
			else
			{
				Log.v(this.getClass().getName(), "No network connectivity. Please try later.");				
				return NO_NETWORK;
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) {

			// Dismissed before branching so the dialog never stays up, even when the Activity
			// finishes.
			progressDialog.dismiss();
			super.onPostExecute(result);
			
			
			if(result == SUCCESS)
			{
				// A case-insensitive substring test against the top10xmlurl resource decides
				// whether doc is displayed.
				if (xmlURI.toLowerCase().contains(getResources().getString(R.string.top10xmlurl).toLowerCase())) {
					DisplayData();
				} 
				else 
				{
					SaveData();
				}
			}
			else if(result == FAILED_DOWNLOAD)
			{
				Toast.makeText(Web.this, "Cannot retrieve clip data.\n\nPlease try later.", Toast.LENGTH_LONG).show();
				// Failures show a long toast and close the Activity, returning the user to the
				// previous screen.
				finish();
			}
			else // NO_NETWORK
			{
				Toast.makeText(Web.this, "No network connectivity.\n\nCannot connect to clip data.", Toast.LENGTH_LONG).show();
				finish();
			}
				
		}
	}
	
	// Returns true if any network is connected
	public static boolean isNetworkAvailable( Context mContext ) {
	    // Returns false when the system gives no ConnectivityManager or no network list. Otherwise
	    // it returns true as soon as any network is CONNECTED.
	    ConnectivityManager connectivity = (ConnectivityManager) mContext
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connectivity == null) {
	        return false;
	    } else {
	        NetworkInfo[] info = connectivity.getAllNetworkInfo();
	        if (info != null) {
	            for (int i = 0; i < info.length; i++) {
	                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
	                    return true;
	                }
	            }
	        }
	    }
	    return false;
	}

	@Override 
	public void onPause() 
	{
		// Stops and releases both players when the Activity leaves the foreground, so sound does
		// not keep playing in the background.
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
	        player.release();
	        player = null;
		}
		
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
	        mPlayer.release();
	        mPlayer = null;
		}
		super.onPause();
	}
	
	@Override 
	public void onStop()
	{
		// onPause runs before onStop and normally nulls both fields already, so this second pass
		// usually finds nothing to release.
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
	        player.release();
	        player = null;
		}
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
	        mPlayer.release();
	        mPlayer = null;
		}
		super.onStop();
	}
	
	public String Title;
	int btnnumber;
	
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);

	 	//----------------------------------------------------------------
	 	// Get clip data of currently selected category
	 	//----------------------------------------------------------------		
	    Intent clipData = this.getIntent();		 		
	 	// Each extra is null when the Intent does not carry it. A null xmlURI reaches new URL in
	 	// the task and ends as FAILED_DOWNLOAD.
	 	xmlURI = clipData.getStringExtra("xmlURI");
	 	progressString = clipData.getStringExtra("progressString");
	 	Title = clipData.getStringExtra("title");
	 	this.setTitle(Title);
				
		// The dialog stays up until onPostExecute dismisses it.
		progressDialog = ProgressDialog.show(this, progressString, "Loading...");
	    myTask = new GetDataTask();
	    // Passes xmlURI as params[0] to doInBackground.
	    myTask.execute(xmlURI);
	}	
}
