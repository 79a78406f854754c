package com.nortetor.android.handa;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the Title extra and the Text extra (HTML) until its button closes it with RESULT_CANCELED.
 */
public class Suggested extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggested);

		String text = getIntent().getStringExtra("Text");
		((TextView) findViewById(R.id.textView1)).setText(getIntent().getStringExtra("Title"));
		((TextView) findViewById(R.id.textView2)).setText(Html.fromHtml(text == null ? "" : text));
		findViewById(R.id.btntxt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
