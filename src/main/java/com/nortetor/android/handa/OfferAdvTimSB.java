package com.nortetor.android.handa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

/**
 * Offers the newer app. Each button returns RESULT_OK with the extra "res": "onem" for the store,
 * "didl" for a direct download and "nota" for no thanks.
 */
public class OfferAdvTimSB extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offeradvtim);

		((TextView) findViewById(R.id.textView1)).setText(getIntent().getStringExtra("Title"));
		((TextView) findViewById(R.id.textView2)).setText(Html.fromHtml(getIntent().getStringExtra("Text")));
		answer(R.id.btnone, "onem");
		answer(R.id.btndir, "didl");
		answer(R.id.btnno, "nota");
	}

	private void answer(int button, final String res) {
		findViewById(button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("res", res));
				finish();
			}
		});
	}
}
