/*
 * Shows a web user guide in a WebView with JavaScript enabled, keeping every followed link inside
 * the view and hiding the progress bar once a page finishes. The back key walks the page history
 * before leaving the screen, and the action bar's home button closes it. The class also carries a
 * connectivity check and an error dialog whose button closes the activity.
 */
package in.zalvatro;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

public class UguideActivity extends BaseMenu {
Context context= this;
private WebView webView;
ProgressBar progressBar;

@Override
@SuppressLint("NewApi")
public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the ActionBarSherlock Window constant and is requested before setContentView, as
		// window features must be.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		 ActionBar ab = getSupportActionBar();
		 ab.setDisplayHomeAsUpEnabled(true);
		 setContentView(R.layout.uguide);
		 setSupportProgressBarIndeterminateVisibility(false);
		 if (Build.VERSION.SDK_INT > 9) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			      	}
		 webView = (WebView) findViewById(R.id.webView1);

			 webView.getSettings().setJavaScriptEnabled(true) ;
		 progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		 // The client is installed before loadUrl so the first page's finish callback hides the
		 // bar.
		 webView.setWebViewClient(new myWebClient());
		 webView.loadUrl("https://www.userguide.example/uguide_android.php");  
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back steps through WebView history; on the first page it falls through to the default, which
	// closes the activity.
	if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
	webView.goBack();
	return true;
	}
	return super.onKeyDown(keyCode, event);
	}
public class myWebClient extends WebViewClient
{
@Override
public void onPageStarted(WebView view, String url, Bitmap favicon) {
super.onPageStarted(view, url, favicon);
}
@Override
public boolean shouldOverrideUrlLoading(WebView view, String url)
{
	// Loading the URL here and returning true keeps navigation in this WebView instead of handing
	// it to another app.
	view.loadUrl(url);
	return true;
	}

@Override
public void onPageFinished(WebView view, String url) {
super.onPageFinished(view, url);
// Nothing shows the bar again, so it stays hidden for later pages.
progressBar.setVisibility(View.GONE);
	}
}
/**
 * True only when an active network exists and reports both available and connected; a null network
 * info, as when no network is active, gives false.
 */
public boolean checkInternetConnection() {

	// Get Connectivity Manager

	ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

	// Check for network connections

	if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {

		return true;

	} else {

		return false;

	}
}
/**
 * Not cancelable, so the button, which finishes the activity, is the only way to leave it.
 */
public void showErrorDialog(String title,String message)
{
	Dialog ad = new Dialog(context);
	ad.setContentView(R.layout.erdialog);
	Button btndialog = (Button) ad.findViewById(R.id.btnProceed);
	TextView txtEr = (TextView)ad.findViewById(R.id.msg);
	TextView txtTit = (TextView)ad.findViewById(R.id.title);
	txtTit.setText(title);
	ad.getWindow().setGravity(Gravity.CENTER);
    ad.setCancelable(false);
	ad.getWindow().setBackgroundDrawableResource(
			android.R.color.transparent);	
	btndialog.setVisibility(View.VISIBLE);
	btndialog.setOnClickListener(new View.OnClickListener(){				
		 public void onClick(View v) {
			 finish();
			 
   	  }
   	   });
	txtEr.setText(message);
	ad.show();
	}  
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	    {
	        switch (item.getItemId())
	        {
	            case android.R.id.home:
	                this.finish();
	                return true;
	            default:
	                return super.onOptionsItemSelected(item);
	        }
	    }
	}
