/*
 * Shows the what_new string resource as HTML in a web view; the back button closes the screen.
 */
package com.norviRel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

/**
 * What's new in this version, shown as html.
 */
public class AcNew extends Activity
{
	private Button btnBack;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_new);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webView);
		// The HTML text comes straight from the string resource and is rendered as UTF-8, with no
		// base URL and no history URL.
		webView.loadDataWithBaseURL(null, getString(R.string.what_new), "text/html", "utf-8", null);
	}
}
