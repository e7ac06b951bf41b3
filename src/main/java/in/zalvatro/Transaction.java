/*
 * Lets the user confirm an order by typing a transaction password that is posted to a remote
 * service. onCreate takes the order from the launching Intent and wires the button to verify.
 * verify checks connectivity, loads the stored login row from localDb and starts
 * DownloadSearchFileAsync. That task posts the username, typed password, order and a timestamp,
 * parses the JSON reply into strStatusID and strError, then calls showResult on the UI thread. The
 * fields carry data between these steps, so verify sets them before the task runs and showResult
 * reads them after it ends.
 */
package in.zalvatro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

public class Transaction extends BaseMenu {
	/**
	 * Status "0" marks failure in showResult; any other value counts as success, and strError
	 * supplies the message text in both cases.
	 */
	String strStatusID,strError;
	Button btnProceed;
	EditText tranpwd;
	String uname,upass,ups;
	String order;
	  public AlertDialog.Builder ad;
	  Context context = this;
	  
	  @SuppressLint("NewApi")
	@Override
		public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
			// Window features must be requested before setContentView, which throws otherwise.
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			setContentView(R.layout.transaction);
			 setSupportProgressBarIndeterminateVisibility(false);
			 // On API levels above 9 the thread policy is replaced with one that permits
			 // everything, so StrictMode no longer flags disk or network work on the main thread.
			 if (Build.VERSION.SDK_INT > 9) {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
				      	}
			 RelativeLayout r1=(RelativeLayout)findViewById(R.id.r1);
			 changeFonts(r1);
	          // The application object doubles as the shared cart; its item text is shown here and
	          // cleared after a successful transaction.
	          final saveCart scart=(saveCart) getApplicationContext();
	          order="";
	          // getStringExtra returns null when the extra is absent, so order can be null despite
	          // the empty default just above.
	          order = getIntent().getStringExtra("order");
	         
	          Toast.makeText(getApplicationContext(),scart.getItem(), Toast.LENGTH_LONG).show();
	          tranpwd=(EditText)findViewById(R.id.txtpwd);
	          btnProceed =(Button)findViewById(R.id.btnProceed);
	          btnProceed.setOnClickListener(new View.OnClickListener() {
	       	   public void onClick(View v) {
	       		   verify();
	       	   }
	       	   });
	          }
	  /**
	   * Returns false only when there is no connection. Every other path returns true, even when
	   * the stored row is missing or the password is empty, so the result tells whether the
	   * network check passed, not whether a request was sent.
	   */
	  public boolean verify()
	  {
		  
			localDb lcdb=new localDb(this); 
  			boolean b=false;
    		// A non-null result must hold at least three entries: index 1 is used as the username
    		// and index 2 as the stored password.
    		String rdb[]=lcdb.SelectData("3");
    	    		  		
    	    		  			if(checkInternetConnection()==false)
    				    			{
    				    				String neter = "Network Error";
    				    				String b1 = "Device Does Not Have Working Internet, Please Check the Internet Setting";
    				    				showErrorDialogBase(neter, b1, context, true);
    				    			}
    				    			else
    				    			{
    	if(rdb==null)
    	{
    		Toast.makeText(this, "Error,Please Try Again-281", Toast.LENGTH_LONG).show();
    	}
    	else
    	{
    		 uname=rdb[1].toString();
			 upass=rdb[2].toString();
			 Toast.makeText(this, "MemberID = "+rdb[0]+","+rdb[1], Toast.LENGTH_LONG).show();
			 					 			 // The password is read at click time; an empty box
			 					 			 // only shows a prompt and sends nothing.
			 					 			 ups=tranpwd.getText().toString();
			 					 			 if(ups.length()!=0)
			 					 			 {
			 						 			// The background task reads uname, ups and order
			 						 			// from the fields, which are already set at this
			 						 			// point.
			 						 			new DownloadSearchFileAsync().execute();
			 					 			 }
			 					 			 else
			 					 			 {
			 					 				 Toast.makeText(this, "Please Type PassWord!", Toast.LENGTH_LONG).show();
			 					 			 }
    	}
    	b=true;
    				    			}
	  return b;
	  }

	  /**
	   * The type parameters carry no data: the input args are ignored and the result is Void, so
	   * results travel through the outer fields.
	   */
	  public class DownloadSearchFileAsync extends AsyncTask<String, Void, Void> {
		 	
	      @Override
	      protected void onPreExecute() {

	         super.onPreExecute();
	         showDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
	      }

	      @Override
	      protected Void doInBackground(String... args) {

	          String URL = "https://www.appserver.example/androapp2/chektransaction.php";
	          String resultServer  = "";
	          List<NameValuePair> params;
	          
	            params = new ArrayList<NameValuePair>();
	            params.add(new BasicNameValuePair("strUser", uname));
	            params.add(new BasicNameValuePair("strPass", ups));
	            params.add(new BasicNameValuePair("strOrder", order));
	            Calendar cn = Calendar.getInstance();
	            System.out.println("Current time => " + cn.getTime());
	            // A 24-hour pattern in the device's default time zone, so 3 pm is written as 15 in
	            // the hour position.
	            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	            String formattedDate = df.format(cn.getTime());
	            params.add(new BasicNameValuePair("strDate", formattedDate));
	            
	            
	            resultServer = getHttpPost(URL,params);
	            // Defaults are set before parsing so a failed request or bad reply still ends as
	            // failure: an empty response throws JSONException and leaves "0" and "unsuccess".
	            // If StatusID parses but Error is missing, the server status stays and strError
	            // keeps "unsuccess".
	            strStatusID="0";
	            strError="unsuccess";
	            try {
	       			JSONObject c = new JSONObject(resultServer);
	       			// getString throws when the key is absent and converts non-string values, so a
	       			// numeric 0 also becomes "0".
	       			strStatusID = c.getString("StatusID");
	       			strError = c.getString("Error");
	               
	       			Log.d("Ettp", strStatusID+":"+strError);
	       		    } catch (JSONException e) {
	       			e.printStackTrace();
	       		}
	            

	          return null;
	      }
	      
	      @Override
	      protected void onPostExecute(Void unused) {
              
	          // The result dialog is shown before the spinner goes away; removeDialog discards the
	          // spinner so the next showDialog builds a fresh one through onCreateDialog.
	          showResult();
	           dismissDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
	           removeDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
	    }
	      

}

	  
	  public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;

		ProgressDialog mProgressDialog;
		@Override
		protected Dialog onCreateDialog(int id) {
		    switch (id) {
		        case DIALOG_DOWNLOAD_JSON_PROGRESS: //we set this to 0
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
	 
	  
	  public void showResult()
	  {
		  // The failure dialog keeps the default cancelable setting and clears the password box at
		  // once so the user can retype.
		  if (strStatusID.equals("0"))
		  {
			  final Dialog ad = new Dialog(context);
				ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
				ad.setContentView(R.layout.erdialog);
				Button btndialog = (Button) ad.findViewById(R.id.btnProceed);
				TextView txtEr = (TextView)ad.findViewById(R.id.msg);
				TextView txtTit = (TextView)ad.findViewById(R.id.title);
				txtTit.setText("  Error!");
				ad.getWindow().setGravity(Gravity.CENTER);
				ad.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);	
				txtEr.setText(strError);
				btndialog.setOnClickListener(new View.OnClickListener(){				
					public void onClick(View v) {
						ad.dismiss();

	        	  }
	        	   });
				ad.show();
				tranpwd.setText("");
		  }
		  else
		  {
			  final Dialog ad = new Dialog(context);
				ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
				ad.setContentView(R.layout.erdialog);
				// Not cancelable, so the button is the only way out and its cleanup always runs.
				ad.setCancelable(false);
				Button btndialog = (Button) ad.findViewById(R.id.btnProceed);
				TextView txtEr = (TextView)ad.findViewById(R.id.msg);
				TextView txtTit = (TextView)ad.findViewById(R.id.title);
				txtTit.setText("  Success!");
				ad.getWindow().setGravity(Gravity.CENTER);
				ad.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);	
				txtEr.setText(strError);
				btndialog.setOnClickListener(new View.OnClickListener(){				
	        	   public void onClick(View v) {
	        		   ad.dismiss();
	        		   tranpwd.setText("");
	        		   ((saveCart) getApplicationContext()).setItem("");
	        		   // With the cart item cleared, DipTransactions opens and finish removes this
	        		   // screen, so back does not return here.
	        		   Intent newActivity = new Intent(Transaction.this,DipTransactions.class);
	        			 startActivity(newActivity);
	        	      finish();
	        	  }
	        	   });
				ad.show();
		  }
		  
	  }
	  /**
	   * Posts params as a URL-encoded form and returns the body, or an empty string on a non-200
	   * status or an exception. The connection manager is shut down in finally, so each call
	   * builds a fresh client and nothing is reused between requests.
	   */
	  public String getHttpPost(String url,List<NameValuePair> params) {
	        StringBuilder str = new StringBuilder();
	        HttpClient client = new DefaultHttpClient();
	        HttpPost httpPost = new HttpPost(url);
	        try {
	        	httpPost.setEntity(new UrlEncodedFormEntity(params));
	            HttpResponse response = client.execute(httpPost);
	            StatusLine statusLine = response.getStatusLine();
	            int statusCode = statusLine.getStatusCode();
	            if (statusCode == 200) { // Download OK
	                    HttpEntity entity = response.getEntity();
	                    InputStream content = entity.getContent();
	                    BufferedReader reader = new BufferedReader(new InputStreamReader(content));
	                    String line;
	                    // readLine strips line breaks and the pieces are joined with no separator,
	                    // so a reply with "{" and "}" on two lines becomes "{}".
	                    while ((line = reader.readLine()) != null) {
	                            str.append(line);
	                    }
	            } else {
	            	   // called from a background thread, so the toast is posted to the UI thread
	            	   runOnUiThread(new Runnable() {
	            		   public void run() {
	            			   Toast.makeText(getApplicationContext(), "Failed to connecting server..", Toast.LENGTH_SHORT).show();
	            		   }
	            	   });
	            }
	      } catch (ClientProtocolException e) {
	              // ClientProtocolException extends IOException, so it must be caught first; this
	              // branch only logs and shows no toast.
	              e.printStackTrace();
	      } catch (IOException e) {
	              e.printStackTrace();
	              toastOnUiThread("Failed to connecting server..");
	      } finally {
	              client.getConnectionManager().shutdown();
	      }

	     return str.toString();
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
