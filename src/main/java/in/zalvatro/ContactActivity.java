/*
 * Lets the user send a free-text query to a remote contact endpoint and shows the server's reply
 * message in a dialog. onCreate loads a stored value into uNum from the local database and wires
 * the button to SaveData. SaveData checks for a non-empty query and a connection before starting
 * DownloadSearchFileAsync. Its background step posts the device id, uNum and the query through
 * getHttpPost and parses the reply into the shared fields strStatusID and strError. onPostExecute
 * then calls showResult on the UI thread and hides the spinner that SaveData turned on.
 */
package in.zalvatro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends BaseMenu
{	
	/**
	 * Holds the activity itself so the anonymous listeners and dialog helpers below can pass it
	 * without a qualified this.
	 */
	Context context = this;
	Button btMob;
	/**
	 * strStatusID and strError are written by the background task and read by showResult after it
	 * ends; uNum stays null when the local lookup returns nothing.
	 */
	String uNum,strError,strStatusID;
	EditText  txtQuery;
	public AlertDialog.Builder ad;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(android.view.Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.conactus);
		setSupportProgressBarIndeterminateVisibility(false);
		// From API level 10 on, the thread policy is relaxed so that disk or network work on the
		// main thread is not flagged.
		if (android.os.Build.VERSION.SDK_INT > 9) 
		{   StrictMode.ThreadPolicy policy = 
			             new StrictMode.ThreadPolicy.Builder().permitAll().build();
			        StrictMode.setThreadPolicy(policy);
		}
		
		RelativeLayout r1 = (RelativeLayout)findViewById(R.id.r1);
		changeFonts(r1);
		localDb DB = new localDb(this);
		// Only element 1 of the returned row is used, and it is sent later as the sUser parameter.
		String arrData[] = DB.SelectData("3");
		if(arrData!=null)
		{
			uNum = arrData[1].toString();
		}
		txtQuery = (EditText) findViewById(R.id.editText1);		
		
		btMob = (Button) findViewById(R.id.btnLogin);
		
		btMob.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v) 
			{
				SaveData();
			}
		});
		
		// This start-up check only warns; the button stays active and SaveData checks the
		// connection again on each tap.
		boolean isInternetPresent = checkInternetConnection();
       	
        if (!isInternetPresent)
       	{
        	String title = "Network Error";
        	String message = "Device Does Not Have Working Internet, Please Check the Internet Setting";
        	showErrorDialogBase(title, message, context, false);
       	}
	}
	/**
	 * Returns true only when a request was started, not when it succeeded; the outcome reaches the
	 * user later through showResult.
	 */
	public boolean SaveData()
	{
		boolean proc = false;
		
		// A fresh dialog is built on every call, but it is shown only when the query is empty.
		final Dialog ad =new Dialog(context);
		ad.setContentView(R.layout.erdialog);
		Button btndialog = (Button) ad.findViewById(R.id.btnProceed);
		final TextView txtEr = (TextView) ad.findViewById(R.id.msg);
		TextView txtT = (TextView) ad.findViewById(R.id.title);
		txtT.setText("  Contact");
		ad.getWindow().setGravity(Gravity.CENTER);  
		ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);	
		btndialog.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                
            	ad.dismiss();
            	
            	}

        });
		
		// Only an empty field is rejected; a query made of spaces passes and is sent.
		if(txtQuery.getText().length()==0)
		{
			txtEr.setText("Please input [Query] ");
			ad.show();
			txtQuery.requestFocus();
		}
		else
		{
			boolean isInternetPresent = checkInternetConnection();
          
           if (isInternetPresent)
           {
             	// The spinner stays on until onPostExecute hides it after the request finishes.
             	setSupportProgressBarIndeterminateVisibility(true);
        	 	new DownloadSearchFileAsync().execute();
        	 	proc = true;
         	} 
        	else 
        	{
        		String title = "Network Error";
        		String message = "Device Does Not Have Working Internet, Please Check the Internet Setting";
        		showErrorDialogBase(title, message, context, false);
        	}
		}
		return proc;
	}
	class DownloadSearchFileAsync extends AsyncTask<Object, Integer, Object> 
	{	
		
		@Override
		protected Void doInBackground(Object... arg0)
		{
			String url = "https://www.gemstore.example/androapp2/postContact.php"; 
			String resultServer  = "";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			String tmSerial = tMgr.getDeviceId();
	            
			params.add(new BasicNameValuePair("devid", tmSerial));
			params.add(new BasicNameValuePair("sUser", uNum));
			params.add(new BasicNameValuePair("sQuery", txtQuery.getText().toString()));
				 
			resultServer = getHttpPost(url,params);
					 
			/*****************************************************************
			 * Parse Response Data String which is in JSON
			 ****************************************************************/		    	    	
			if (resultServer != null)
			{		    
				Log.d("resultServer", resultServer);
				// These defaults survive when the body is empty or not a JSON object, as
				// getHttpPost returns "" on failure; the user then sees "Unknow Status!". If
				// StatusID is present but Error is missing, the status is updated and the message
				// keeps its default.
				strStatusID = "0";
				strError = "Unknow Status!";
					//create json object from result String 
					JSONObject jObject;
					try 
					{
						jObject = new JSONObject(resultServer);
						strStatusID = jObject.getString("StatusID");
						strError = jObject.getString("Error");										
					}
					catch (JSONException e) 
					{
						e.printStackTrace();
					}									
					
			}
			return null;
		}
		
		public void onProgressUpdate(Integer... progress) 
		{
			
		}
		/**
		 * Runs on the UI thread, which is why the dialog and the spinner can be touched here and
		 * not in doInBackground.
		 */
		@Override
		protected void onPostExecute(Object result)
		{		    	
			showResult();				
			setSupportProgressBarIndeterminateVisibility(false);
		}		
	}
	/**
	 * The dialog shows strError whatever value strStatusID holds.
	 */
	public void showResult()
	{				
		showErrorDialogBase("Contact", strError, context, true);
	}
	/**
	 * Posts params form-encoded and returns the body with its line breaks dropped, so a two-line
	 * body "ab" then "cd" comes back as "abcd". Any non-200 status or any exception yields "" plus
	 * a toast posted to the UI thread.
	 */
	public String getHttpPost(String url,List<NameValuePair> params) 
	{
	    StringBuilder str = new StringBuilder();
	    HttpClient client = new DefaultHttpClient();
	    HttpPost httpPost = new HttpPost(url);
	    try
	    {
	        httpPost.setEntity(new UrlEncodedFormEntity(params));
	        HttpResponse response = client.execute(httpPost);
	        StatusLine statusLine = response.getStatusLine();
	        int statusCode = statusLine.getStatusCode();
	        // Only a 200 reply is read; any other status, such as 204, returns "".
	        if(statusCode == 200)
	        { 
	            HttpEntity entity = response.getEntity();
	            InputStream content = entity.getContent();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
	            String line;
	            while((line = reader.readLine()) != null) 
	            {
	                str.append(line);
	            }
	        }
	        else 
	        {
	        	toastOnUiThread("Failed to connecting server..");
	        }
	    } 
	    catch (ClientProtocolException e) 
	    {
	    	toastOnUiThread("Failed to connecting Client server..");
	        e.printStackTrace();
	    }
	    catch (IOException e)
	    {
	    	toastOnUiThread("Failed to connecting IOserver..");
	        e.printStackTrace();
	    }
	    catch (Exception e) 
	    {
	    	toastOnUiThread("Failed to connecting IOserver..");
	    	e.printStackTrace();
	    }
	    finally
	    {
	    	// Runs on every path, so each call's new client releases its connections even after an
	    	// exception.
	    	client.getConnectionManager().shutdown();
	    }
	    String result = str.toString();  
	    return result;
	}	
	/**
	 * The home button closes this screen; all other items are handled by BaseMenu.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean stopPropagation = false;
	    switch (item.getItemId())
	    {
	        case android.R.id.home:
	            finish();
	            stopPropagation = true;
	            break;
	        default:
	        	stopPropagation = super.onOptionsItemSelected(item);
	        break;
	    }

	    return stopPropagation;
	}
}
