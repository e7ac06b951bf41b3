/*
 * Shows the totals of a quick stone search and lets the user send the same search on. onCreate
 * copies the search criteria from the intent extras into fields and starts
 * DownloadSearchFileAsync. That task posts the criteria through getHttpPost and stores the
 * returned totals as strings in shared fields. Its onPostExecute then calls showDetail on the UI
 * thread to display the totals and the ratios derived from them. The send button starts
 * SendQuickResult only once a positive found count has been stored. That task posts the same
 * criteria and shows the server's status message through showReply.
 */
package in.zalvatro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickResultActivity extends BaseMenu{
	/**
	 * Totals from the search response, kept as strings. They stay null until
	 * DownloadSearchFileAsync parses a response, and stay null if parsing fails, which is why
	 * showDetail and the send button check tFnd for null.
	 */
	String uname,tFnd,tCarat,tDisc,tFin,tRapCrt;
	/** Progress dialog id */   
	public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;    
	/**
	 * Filled by SendQuickResult and read by showReply on the UI thread.
	 */
	public String strStatusID, strError;
	/**
	 * Search criteria copied from the intent extras; both tasks post exactly these values.
	 */
	String scMin,scMax,spMin,spMax,sshape,scolor,sclarity,scut,spol,ssym,sflo,slab;    
	/** Progress dialog shown while loading. */
	private ProgressDialog mProgressDialog;
	Button btnSendList;
	String fCarat;
	Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.quickresult);

		setSupportProgressBarIndeterminateVisibility(false);
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = 
					new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		RelativeLayout r1 = (RelativeLayout) findViewById(R.id.r1);
		changeFonts(r1);
		//get user name
		localDb lDatabase = new localDb(this);	
		String arrData[];
		// If no row comes back, uname stays null and both requests post it that way.
		arrData = lDatabase.SelectData("3");
		if (arrData!=null)
		{
			uname = arrData[1].toString();
		}

		Intent intent = getIntent();
		scMin = intent.getStringExtra("cMin");
		scMax = intent.getStringExtra("cMax");
		spMin = intent.getStringExtra("pMin");
		spMax= intent.getStringExtra("pMax");
		sshape = intent.getStringExtra("shape");
		scolor = intent.getStringExtra("s");
		sclarity = intent.getStringExtra("Clarity");
		scut = intent.getStringExtra("strCut");
		spol = intent.getStringExtra("strPol");
		ssym = intent.getStringExtra("strSym");
		sflo = intent.getStringExtra("strFlo");
		slab = intent.getStringExtra("strLab");
		
		setSupportProgressBarIndeterminateVisibility(true);
		// The spinner switched on just above is switched off by this task's onPostExecute.
		new DownloadSearchFileAsync().execute();

		btnSendList = (Button)findViewById(R.id.button1);
		btnSendList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sending is allowed only after the download has stored a count above zero; while
				// the download runs, tFnd is still null and the else branch shows the message
				// instead.
				if (tFnd != null && Integer.parseInt(tFnd)>0)
				{
					setSupportProgressBarIndeterminateVisibility(true);
					new SendQuickResult().execute();
				}
				else
				{
					String smessage = "list can not be send because 0 items found.";
			    	String stitle = "Quick Result";
			    	showErrorDialogBase(stitle, smessage, context, true);
				}
				
			}
		});

	}

	/**
	 * Show Dialog with progress bar
	 * */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Builds the spinner dialog only for id 0; any other id returns null and no dialog is
		// created.
		case DIALOG_DOWNLOAD_JSON_PROGRESS: // we set this to 0
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("please wait...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}

	public void showDetail()
	{
		TextView xfnd;
		TextView xwgt;
		TextView xrpct;
		TextView xfncrt;
		TextView xdisc;
		xfnd = (TextView)findViewById(R.id.xfnd);
		xwgt = (TextView)findViewById(R.id.xwgt);
		xrpct = (TextView)findViewById(R.id.xrpct);
		xfncrt = (TextView)findViewById(R.id.xfncrt);
		xdisc = (TextView)findViewById(R.id.xdisc);
		// With a null count or a count of "0", the text views keep their layout defaults.
		if (tFnd != null && !tFnd.equals("0"))
		{
			Double s1,s2,s3,s5;
			
			// "#.##" keeps at most two decimals and drops trailing zeros, so 1.2 shows as "1.2"
			// and 2.456 as "2.46".
			DecimalFormat df = new DecimalFormat("#.##");
			xfnd.setText(tFnd);
			xwgt.setText(tCarat);
			//rap pct
			s1 = Double.parseDouble(tCarat);
			// Ratio of tCarat to tRapCrt, for example 12 / 10 = 1.2.
			s2 = Double.parseDouble(tRapCrt);
			s3 = s1/s2;
			String formatted = df.format(s3);
			xrpct.setText(formatted);
			
			//fin %crt
			s1 = Double.parseDouble(tFin);
			// tFin divided by tCarat, for example 30 / 12 = 2.5.
			s3 = s1/(Double.parseDouble(tCarat));
			formatted = df.format(s3);
			xfncrt.setText(formatted);
			//disc %
			s5 = (Double.parseDouble(tCarat) - Double.parseDouble(tRapCrt))/(Double.parseDouble(tRapCrt))*100;
			formatted = df.format(s5);
			xdisc.setText(formatted);
		}
		
	}
	
	public void showReply()
	{
		// The server's Error text, or "unsuccess" if its reply could not be parsed, becomes the
		// dialog message.
		String smessage = strError;
    	String stitle = "Quick Search Result";
    	showErrorDialogBase(stitle, smessage, context, true);
	}
	
	public class DownloadSearchFileAsync extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			String url = "http://www.quickapp.example/androapp2/getQkSearch.php";
			
			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("uname",uname));
			nameValuePairs.add(new BasicNameValuePair("cmin",scMin));
			nameValuePairs.add(new BasicNameValuePair("cmax",scMax));
			nameValuePairs.add(new BasicNameValuePair("pmin",spMin));
			nameValuePairs.add(new BasicNameValuePair("pmax",spMax));
			nameValuePairs.add(new BasicNameValuePair("shape",sshape));
			nameValuePairs.add(new BasicNameValuePair("color",scolor));
			nameValuePairs.add(new BasicNameValuePair("clarity",sclarity));
			nameValuePairs.add(new BasicNameValuePair("scut",scut));
			nameValuePairs.add(new BasicNameValuePair("spol",spol));
			nameValuePairs.add(new BasicNameValuePair("ssym",ssym));
			nameValuePairs.add(new BasicNameValuePair("sflo",sflo));
			nameValuePairs.add(new BasicNameValuePair("slab",slab));
			
			try {
				// The response must be a JSON array. Each object overwrites the fields, so only
				// the last object's values remain, and an empty array leaves them as they were.
				JSONArray jArray = new JSONArray(getHttpPost(url,nameValuePairs));
				Log.d("Quick Resut", getHttpPost(url,nameValuePairs));
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject c = jArray.getJSONObject(i);
					tFnd = c.getString("toatalfound");
					tCarat = c.getString("totalwgt");
					tRapCrt = c.getString("rpcrt");
					tDisc = c.getString("tdisc");
					tFin = c.getString("tfin");
				}
				return null;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void unused) {
			// Runs on the UI thread after doInBackground, so reading the fields written in the
			// background is the intended hand-off to showDetail.
			showDetail();
			setSupportProgressBarIndeterminateVisibility(false);
		}
	}
	
	public class SendQuickResult extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			String url = "http://www.quickapp.example/androapp2/quickSearchMail.php";
			
			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("uname",uname));
			nameValuePairs.add(new BasicNameValuePair("cmin",scMin));
			nameValuePairs.add(new BasicNameValuePair("cmax",scMax));
			nameValuePairs.add(new BasicNameValuePair("pmin",spMin));
			nameValuePairs.add(new BasicNameValuePair("pmax",spMax));
			nameValuePairs.add(new BasicNameValuePair("shape",sshape));
			nameValuePairs.add(new BasicNameValuePair("color",scolor));
			nameValuePairs.add(new BasicNameValuePair("clarity",sclarity));
			nameValuePairs.add(new BasicNameValuePair("scut",scut));
			nameValuePairs.add(new BasicNameValuePair("spol",spol));
			nameValuePairs.add(new BasicNameValuePair("ssym",ssym));
			nameValuePairs.add(new BasicNameValuePair("sflo",sflo));
			nameValuePairs.add(new BasicNameValuePair("slab",slab));
			
			// getHttpPost returns an empty string on failure. Parsing that throws JSONException,
			// so the defaults set just below are what showReply displays.
			String resultServer  = getHttpPost(url,nameValuePairs);
			// Reset before every parse, so a failed send never shows a previous send's status.
			strStatusID = "0";
	    	strError = "unsuccess";
			try {
				JSONObject c = new JSONObject(resultServer);				
				//statusid
				strStatusID = c.getString("StatusID");				 
				//Error
				strError = c.getString("Error");
				Log.d("Ettp", strStatusID+":"+strError);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void unused) {
			showReply();
			setSupportProgressBarIndeterminateVisibility(false);
		}
	}
	
	/**
	 * Posts params form-encoded and returns the body with its lines joined and the line breaks
	 * removed. A non-200 status or an IOException yields an empty string and a toast. A new client
	 * is created for each call.
	 */
	public String getHttpPost(String url,List<NameValuePair> params) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);
		StringBuilder result = new StringBuilder();
		try {
			request.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = httpClient.execute(request);
			StatusLine statusLine = response.getStatusLine();
			// Only a 200 response is read; any other status leaves result empty.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));				
				String line;
				while ((line = reader.readLine()) != null) {
					result.append(line);
				} 
			}
			else
			{
				// called from background tasks, so the toast is posted to the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),"Failed to connecting server..", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
			toastOnUiThread("Failed to connecting server..");
		}
		finally {
			// The finally block shuts the connection manager down on success and on every
			// exception, since each call owns its own client.
			httpClient.getConnectionManager().shutdown();
		}
		return result.toString();
	}

	//This is activity back button action
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		// The action-bar home button closes this screen and returns to the previous one.
		case android.R.id.home:
			QuickResultActivity.this.finish();			
			return true;
		default:
			return super.onOptionsItemSelected(menuItem);
		}
	}
}
