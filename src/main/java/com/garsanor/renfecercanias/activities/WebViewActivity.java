package com.garsanor.renfecercanias.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.daltetra.garsanor.R;

/**
 * Muestra una página web: el extra "TITULO" en la barra y el extra "URL" en el WebView.
 */
public class WebViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview);

		((TextView) findViewById(R.id.barTitle)).setText(getIntent().getStringExtra("TITULO"));

		WebView webView = (WebView) findViewById(R.id.webview);
		// Los enlaces se abren en el mismo WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
