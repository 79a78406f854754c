/*
 * Builds a new Button for each sample of one Soundboard and dispatches taps on the sample's resid.
 * The label goes through SaveClip.DisplayName, and the text size comes from the font_size
 * preference. Each button is registered for the parent's context menu, whose handler reads the
 * "name|resid" tag. A tap does nothing for resid 0 and opens a link for 1 or a mail draft for 2.
 * Resid 3 plays a file from the app's files folder, and any other resid is handed to
 * MainSoundboard.play as a bundled clip.
 */
package com.nortetor.android.handa;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

/**
 * Fills one tab's GridView with a button per sample of its Soundboard. Each button's tag is
 * "name|resid", which MainSoundboard.onCreateContextMenu splits.
 */
public class SoundboardAdapter extends BaseAdapter {
	/**
	 * The parent is the Context for new buttons and preferences, and also the activity that plays
	 * clips and owns the context menus.
	 */
	private MainSoundboard parent;
	private Soundboard soundboard;

	public SoundboardAdapter(MainSoundboard parent, Soundboard soundboard) {
		this.parent = parent;
		this.soundboard = soundboard;
	}

	@Override
	public int getCount() {
		return soundboard.getSamples().size();
	}

	@Override
	public Sample getItem(int position) {
		return soundboard.getSamples().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		final Sample sample = getItem(position);
		// convertView is ignored, so every call creates a new Button and registers it for the
		// context menu again.
		Button button = new Button(parent);
		button.setText(new SaveClip(parent).DisplayName(sample.getName()));
		// font_size is stored as a string that defaults to "15". A value that is not a number
		// makes parseFloat throw NumberFormatException.
		button.setTextSize(Float.parseFloat(PreferenceManager.getDefaultSharedPreferences(parent).getString("font_size", "15")));
		// The tag is, for example, "Algebraic|" followed by the raw id. Downloaded names keep
		// their full text, such as "Boing¬boing.ogg~…|3".
		button.setTag(sample.getName() + "|" + sample.getResId());
		parent.registerForContextMenu(button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play(sample);
			}
		});
		return button;
	}

	private void play(Sample sample) {
		switch (sample.getResId()) {
			case 0:
				break;
			case 1:
				try {
					// If no app handles fbappurl, the catch retries with fbnoappurl, and that
					// second start is not guarded.
					parent.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(parent.getResources().getString(R.string.fbappurl))));
				} catch (ActivityNotFoundException e) {
					parent.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(parent.getResources().getString(R.string.fbnoappurl))));
				}
				break;
			case 2:
				Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + parent.getResources().getString(R.string.appmailto)));
				mail.putExtra(Intent.EXTRA_SUBJECT, parent.getResources().getString(R.string.subject));
				parent.startActivity(mail);
				break;
			case 3:
				// Only the part of the name before the first "~" is mapped to a file name, and
				// that file is then looked up under the app's files folder.
				parent.playfile(parent.getFilesDir() + "/" + new SaveClip(parent).getfilenamefromtag(sample.getName().split("~")[0]));
				break;
			default:
				// Every resid other than 0 to 3 is taken to be an R.raw id.
				parent.play(sample);
		}
	}
}
