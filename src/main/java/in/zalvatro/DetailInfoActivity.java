/*
 * Loads the full record of one stock item by the id passed in the "stockID" intent extra and fills
 * the detail layout with it. onCreate stores that id in mStockId and, when online, starts
 * DownloadSearchFileAsync. Its background step clears the m-prefixed fields, posts the id through
 * getHttpPost and copies the JSON reply into static fields. onPostExecute then calls showDetail on
 * the UI thread, which writes those fields into the views, or puts dashes in the main ones when no
 * record was parsed. All fields are static, so they are shared by every instance of this screen
 * and keep their values between visits.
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
import android.widget.CheckedTextView;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailInfoActivity extends BaseMenu
{	
	
	/**
	 * Id that onCreateDialog answers with a spinner dialog; any other id yields null.
	 */
	public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
	private ProgressDialog mProgressDialog;
	
	Context context = this;
	
	/**
	 * Filled from the reply by the background task. Unlike the m-prefixed fields they are not
	 * cleared before a request, so a parse that stops early leaves earlier values, or null on a
	 * first visit, in place.
	 */
	public static String LabTitle = null,
						RapNetPrice = null,
						FinalPrice = null,
						CertificateNumber = null,
						VendorStockNumber = null,
						SymmetryTitle = null,
						PolishTitle = null,
						DepthPercent = null,
						TablePercent = null,
						MeasLength = null,
						MeasWidth = null,
						MeasDepth = null,
						GirdleSizeMin = null,
						GirdleSizeMax = null,
						GirdleConditionTitle = null,
						CuletSizeTitle = null,
						CuletConditionTitle = null,
						FluorescenceColorTitle = null,
						FluorescenceIntensityTitle = null,
						HasCertFile = null;
	
	/**
	 * Set from the intent in onCreate and sent as pStockId by the background task.
	 */
	public static String mStockId; 
	/**
	 * An empty mstkid after the background task means no record was read, which makes showDetail
	 * show dashes.
	 */
	public static String mstkid;
	public static String mshape;
	public static String mcertno;
	public static String msize;
	public static String mcolor;
	public static String mclarity;
	public static String mprice;
	public static String mcut;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		// Must come before setContentView, otherwise Android throws.
		requestWindowFeature(android.view.Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.detailview);
		setSupportProgressBarIndeterminateVisibility(false);		
		// From API level 10 on, main-thread disk and network work is no longer flagged.
		if (android.os.Build.VERSION.SDK_INT > 9) 
		{
			StrictMode.ThreadPolicy policy = 
				             new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		RelativeLayout r1 = (RelativeLayout)findViewById(R.id.r1);
		changeFonts(r1);		
		Intent oIntent = getIntent();
	    mStockId = oIntent.getStringExtra("stockID");
	    // Briefly shows the id that was received.
	    Toast.makeText(getApplication(), mStockId, Toast.LENGTH_SHORT).show();
	    // The spinner is hidden in onPostExecute once the lookup ends.
	    setSupportProgressBarIndeterminateVisibility(true);
		
	    boolean isInternetPresent = checkInternetConnection();
        
        if (isInternetPresent) 
        {
			// Calling async task to get json
			new DownloadSearchFileAsync().execute();
        } 
        else 
        {
        	String title = "Network Error";
        	String message = "Device Does Not Have Working Internet, Please Check the Internet Setting";
        	showErrorDialogBase(title, message, context, false);
        }       	
        
	}
	/**
	 * Handles the managed-dialog callback. The spinner is already shown here before it is
	 * returned, and setCancelable(false) keeps the back key from dismissing it.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
			case DIALOG_DOWNLOAD_JSON_PROGRESS:
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage("please wait...");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
				dialog = mProgressDialog;
				break;

			default:
				dialog = null;
		}	
		return dialog;
	}
	
	/**
	 * Must run on the UI thread after the background task, as it reads the static fields that task
	 * fills.
	 */
	public void showDetail()
	{	    
		CheckedTextView viewcert = (CheckedTextView) findViewById(R.id.vwcert);		
		TextView stkid = (TextView) findViewById(R.id.stockid);
		TextView shape = (TextView) findViewById(R.id.shape);
		TextView certno = (TextView) findViewById(R.id.certno);
		TextView size = (TextView) findViewById(R.id.size);
		TextView color = (TextView) findViewById(R.id.color);
		TextView clarity = (TextView) findViewById(R.id.clarity);
		TextView price = (TextView) findViewById(R.id.price);
		TextView cut = (TextView) findViewById(R.id.cut);
		TextView LabTitle1 = (TextView) findViewById(R.id.LabTitle);
		TextView FinalPrice1 = (TextView) findViewById(R.id.FinalPrice);
		TextView SymmetryTitle1 = (TextView) findViewById(R.id.SymmetryTitle);
		TextView PolishTitle1 = (TextView) findViewById(R.id.PolishTitle);
		TextView DepthPercent1 = (TextView) findViewById(R.id.DepthPercent);
		TextView TablePercent1 = (TextView) findViewById(R.id.TablePercent);
		TextView MeasLength1 = (TextView) findViewById(R.id.MeasLength);
		TextView MeasWidth1 = (TextView) findViewById(R.id.MeasWidth);
		TextView MeasDepth1 = (TextView) findViewById(R.id.MeasDepth);
		TextView GirdleSizeMin1 = (TextView) findViewById(R.id.GirdleSizeMin);
		TextView GirdleSizeMax1 = (TextView) findViewById(R.id.GirdleSizeMax);
		TextView GirdleConditionTitle1 = (TextView) findViewById(R.id.GirdleConditionTitle);
		TextView CuletSizeTitle1 = (TextView) findViewById(R.id.CuletSizeTitle);
		TextView CuletConditionTitle1 = (TextView) findViewById(R.id.CuletConditionTitle);
		TextView FluorescenceColorTitle1 = (TextView) findViewById(R.id.FluorescenceColorTitle);
		TextView FluorescenceIntensityTitle1 = (TextView) findViewById(R.id.FluorescenceIntensityTitle);
		

		// mstkid stays "" when the reply is empty, is not a JSON array, is an empty array, or its
		// first element lacks DiamondID.
		if(!mstkid.equals(""))
		{
			stkid.setText(mstkid);	
			shape.setText(mshape);
			certno.setText(mcertno);
			size.setText(msize);
			color.setText(mcolor);
			clarity.setText(mclarity);
			price.setText(mprice);
			cut.setText(mcut);
			LabTitle1.setText(LabTitle);	
			FinalPrice1.setText(FinalPrice);
			SymmetryTitle1.setText(SymmetryTitle);
			PolishTitle1.setText(PolishTitle);
			DepthPercent1.setText(DepthPercent);	
			TablePercent1.setText(TablePercent);
			MeasLength1.setText(MeasLength);
			MeasWidth1.setText(MeasWidth);
			MeasDepth1.setText(MeasDepth);
			GirdleSizeMin1.setText(GirdleSizeMin);
			GirdleSizeMax1.setText(GirdleSizeMax);	
			GirdleConditionTitle1.setText(GirdleConditionTitle);
			CuletSizeTitle1.setText(CuletSizeTitle);
			CuletConditionTitle1.setText(CuletConditionTitle);
			FluorescenceColorTitle1.setText(FluorescenceColorTitle);
			FluorescenceIntensityTitle1.setText(FluorescenceIntensityTitle);
			
			// Exact, case-sensitive match: "true", "True" or no value hides the certificate link.
			if("TRUE".equals(HasCertFile))
			{
				viewcert.setText("Click Here");
				// The listener reads mstkid when clicked, so it sends the id of whatever record
				// was loaded last.
				viewcert.setOnClickListener(new View.OnClickListener() {		
			 		public void onClick(View v)
			 		{
			 				  
			 			    Intent intent = new Intent(DetailInfoActivity.this, WebViewActivity.class);
				 			intent.putExtra("type", "viewcert");
				 			intent.putExtra("q", mstkid);
				 			startActivity(intent);  
			 		}
			 	});
			}
			else
			{
				// INVISIBLE keeps the view's space in the layout, unlike GONE.
				viewcert.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			// Only these eight views get dashes; the other detail views and the certificate view
			// keep their layout text.
			stkid.setText("-");	
			shape.setText("-");
			certno.setText("-");
			size.setText("-");
			color.setText("-");
			clarity.setText("-");
			price.setText("-");			
			cut.setText("-");
		}		
	}
	public class DownloadSearchFileAsync extends AsyncTask<String, Void, Void>
	{	
		@Override
		protected Void doInBackground(String... aurl)
		{
			String url = "https://www.gemstore.example/androapp2/getdetailedinfobyid.php"; 
			List<NameValuePair> params = new ArrayList<NameValuePair>();			
			
			// The stock id is the only form field sent.
			params.add(new BasicNameValuePair("pStockId", mStockId));
			
			Log.e("Log", "result "+mStockId);
						
			String result = getHttpPost(url,params);
			// Cleared before parsing so that a failed lookup shows dashes rather than the previous
			// record.
			mstkid = "";
			mshape = "";
			mcertno = "";
			msize = "";
			mcolor = "";
			mclarity = "";
			mprice = "";
			mcut = "";
				
			/*****************************************************************
			 * Parse Response Data String which is in JSON
			 ****************************************************************/
			try
			{
					// The reply must be a JSON array; a JSON object, or the "" returned on
					// failure, throws here and leaves the cleared values.
					JSONArray json = new JSONArray(result);
					
					// Each element overwrites the same fields, so for an array of three records
					// only the third is shown. A key missing in an element throws and leaves only
					// the fields read before it updated.
					for(int i = 0; i < json.length(); i++)
					{
						//create json object from json array by index 
						JSONObject jObject = json.getJSONObject(i);
						mstkid = jObject.getString("DiamondID");
						mshape = jObject.getString("ShapeTitle");
						mcertno = jObject.getString("CertificateNumber");
						msize = jObject.getString("Weight");
						mcolor = jObject.getString("ColorTitle");
						mclarity = jObject.getString("ClarityTitle");
						mprice = jObject.getString("RapNetPrice");
						mcut = jObject.getString("CutLongTitle");
						LabTitle = jObject.getString("LabTitle");
						FinalPrice = jObject.getString("FinalPrice");
						SymmetryTitle = jObject.getString("SymmetryTitle");
						PolishTitle = jObject.getString("PolishTitle");
						DepthPercent = jObject.getString("DepthPercent");
						TablePercent = jObject.getString("TablePercent");
						MeasLength = jObject.getString("MeasLength");
						MeasWidth = jObject.getString("MeasWidth");
						MeasDepth = jObject.getString("MeasDepth");
						GirdleSizeMin = jObject.getString("GirdleSizeMin");
						GirdleSizeMax = jObject.getString("GirdleSizeMax");
						GirdleConditionTitle = jObject.getString("GirdleConditionTitle");
						CuletSizeTitle = jObject.getString("CuletSizeTitle");
						CuletConditionTitle = jObject.getString("CuletConditionTitle");
						FluorescenceColorTitle = jObject.getString("FluorescenceColorTitle");
						FluorescenceIntensityTitle = jObject.getString("FluorescenceIntensityTitle");
						HasCertFile = jObject.getString("HasCertFile") ;
					}
							
			} 
			catch (JSONException e)
				{	        
				e.printStackTrace();
			}	    			
			
			return null;
		}			
		protected void onPostExecute(Void unused)
		{
						
			showDetail();
			
			setSupportProgressBarIndeterminateVisibility(false);
			
		}
	}
	/**
	 * Returns the concatenated body, or "" on a non-200 status or an I/O error, both told in a
	 * toast. Only protocol and IO exceptions are caught here; any other exception reaches the caller.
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
	        // Only a 200 reply is read; any other status returns "".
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
	    	// A protocol error is only printed, with no toast, and "" is returned.
	    	e.printStackTrace();
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	        toastOnUiThread("Failed to connecting server..");
	    }
	    finally
	    {
	    	// Runs on every path, so each call's fresh client releases its connections.
	    	client.getConnectionManager().shutdown();
	    }
	    String result = str.toString();  
	    return result;
	}	
	/**
	 * Home closes this screen; other items go to BaseMenu.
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
