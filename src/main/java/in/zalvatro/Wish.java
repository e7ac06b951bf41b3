/*
 * Shows the signed-in member's wish list. onCreate reads the username from the local member row.
 * DownloadSearchFileAsync then posts it to the server, parses the JSON array into the static
 * MyArrList and calls ShowData, which fills the list through ImageAdapter. Each row's delete
 * button stores the stock id in stdel and runs MyWishListDelSyncTask, whose reply lands in
 * strStatusID and strError; the row is dropped only when the status is "1". Both tasks share one
 * progress dialog, built in onCreateDialog and discarded with removeDialog, and all HTTP traffic
 * goes through getJSONUrl.
 */
package in.zalvatro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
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

public class Wish extends BaseMenu {

	// Id of the progress dialog
	public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
	TextView textHead;
	/**
	 * Opened against this activity; the member row kept under id "3" supplies uname.
	 */
	localDb db = new localDb(this);
	Context context = this;
	public AlertDialog.Builder ad;
	/**
	 * Static, so every instance of this activity shares it. Each download replaces it, and the
	 * adapter, the sorts and the deletes all work on it in place, so adapter positions are indices
	 * into this list.
	 */
	static  ArrayList<HashMap<String, String>> MyArrList;
	/**
	 * Written by MyWishListDelSyncTask on its worker thread and read in its onPostExecute:
	 * strStatusID "1" means the delete succeeded, and strError is the text showResult displays.
	 */
	String strError,strStatusID;	
	public String strgetCart;
	String uname;
	TextView reserror;
	String wish;
	HorizontalScrollView hrzl;
	// Progress Dialog
	private ProgressDialog mProgressDialog;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.orderwish);
		setSupportProgressBarIndeterminateVisibility(false);
		// Lifts the thread policy so disk and network calls made on the main thread are not
		// flagged.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		textHead = (TextView) findViewById(R.id.textHead);
		textHead.setText("My WishList");
		reserror = (TextView) findViewById(R.id.reserror);
		hrzl = (HorizontalScrollView) findViewById(R.id.my_scrollview);

		// Stays hidden until ShowData finds at least one item.
		hrzl.setVisibility(View.INVISIBLE);
		String[] arrData = db.SelectData("3");
		uname = "";
		if (arrData != null) {
			// Column 1 of the member row is Username; with no stored member, uname stays empty and
			// is still sent to the server.
			uname = arrData[1].toString();
		}
		// Started last so that uname is set before doInBackground reads it.
		new DownloadSearchFileAsync().execute();

	}
	/**
	 * Showing Dialog
	 * */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Called by showDialog. Each task ends with removeDialog, so this runs again for every
		// task and mProgressDialog always points at the dialog now showing; the delete task relies
		// on that when it changes the message.
		switch (id) {
		case DIALOG_DOWNLOAD_JSON_PROGRESS:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("Retrieving WishList...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so it stays up until a task's onPostExecute dismisses it.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}
	
	public void UpdateCartSize() {
		// Three items give "My WishList(3)"; MyArrList must be non-null here.
		textHead.setText("My WishList" + "(" + MyArrList.size() + ")");
	}
	
	/**
	 * Returns true only when there is at least one item to list; a null list and an empty list
	 * both show the same notice and leave the list hidden.
	 */
	public  boolean ShowData() {
		boolean result = false;
		if (MyArrList == null) {
			hrzl.setVisibility(View.INVISIBLE);
			reserror.setGravity(Gravity.CENTER);
			reserror.setText("You Have No Items in WishList");
		} else if (MyArrList.size() == 0) {
			hrzl.setVisibility(View.INVISIBLE);
			reserror.setGravity(Gravity.CENTER);
			reserror.setText("You Have No Items in WishList");
		} else {

			hrzl.setVisibility(View.VISIBLE);
			// Appends to the heading set in onCreate, so three items read "My WishList(3)".
			textHead.append("(" + MyArrList.size() + ")");
			final ListView listView = (ListView) findViewById(R.id.listView1);

			listView.setAdapter(new ImageAdapter(this));
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes MyArrList directly because the adapter's rows follow its
					// order.
					String sID = MyArrList.get(position).get("StockId")
							.toString();
					Toast.makeText(getApplicationContext(),
							"Clicked on Row: " + sID, Toast.LENGTH_LONG).show();
					Intent newActivity = new Intent(Wish.this,
							DetailInfoActivity.class);
					newActivity.putExtra("stockID", sID);
					startActivity(newActivity);
				}

			});

			final TextView sort_ColId = (TextView) findViewById(R.id.sort_ColId);
			sort_ColId.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag holds the direction of the next click. It starts true, so the first
					// click sorts cheapest first and flips it, the second sorts dearest first, and
					// so on.
					if (mAscendingOrder[0]) {
						mAscendingOrder[0] = false;
						((ImageAdapter) listView.getAdapter()).sortByPriceAsc();
						sort_ColId.setText(R.string.solid_down);
					} else {
						mAscendingOrder[0] = true;
						((ImageAdapter) listView.getAdapter())
								.sortByPriceDesc();
						sort_ColId.setText(R.string.solid_up);
					}
				}
			});
			result = true;
		}
		return result;
	}
	/**
	 * A one-element array so the anonymous listener can flip the value.
	 */
	private boolean[] mAscendingOrder = { true };
	
	
	/**
	 * Shows strError from the last delete in a custom dialog with a transparent window; the delete
	 * task calls it whatever the outcome.
	 */
	public void showResult() {
		 final Dialog ad = new Dialog(context);
		    ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    ad.setContentView(R.layout.erdialog);
		    Button btndialog = (Button) ad.findViewById(R.id.btnProceed);
		    
		    TextView txtEr = (TextView) ad.findViewById(R.id.msg);
		
		    TextView txtTi = (TextView) ad.findViewById(R.id.title);
		    txtTi.setText("  My Wish List");
		    ad.getWindow().setGravity(Gravity.CENTER);
		    ad.getWindow().setBackgroundDrawableResource(
					  android.R.color.transparent);
		    txtEr.setText( strError);
		    btndialog.setOnClickListener(new OnClickListener() {
		     public void onClick(View arg0) {
		      ad.dismiss();
		     }
		    });
		    ad.show();
	}
	/**
	 * Posts the pairs as a form body and returns the whole response. Any status other than 200, or
	 * an I/O failure, returns an empty string after a toast, and the callers' JSON parsing then
	 * rejects it. It blocks, so it is only called from doInBackground.
	 */
	public String getJSONUrl(String url, List<NameValuePair> nameValuePairs) {
		StringBuilder str = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try {

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				// readLine strips the line ends, so the lines are joined with nothing between
				// them.
				while ((line = reader.readLine()) != null) {
					str.append(line);
				}
			} else {
				toastOnUiThread("Failed to connecting server..");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			toastOnUiThread("Failed to connecting server..");
		} finally {
			// Runs on every path, including the failure paths, so the client never outlives the
			// call.
			client.getConnectionManager().shutdown();
		}
		return str.toString();
	}
	
	/**
	 * Presents MyArrList rows without copying them, so list changes from sorts or deletes show
	 * after notifyDataSetChanged.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context ctx) {
			context = ctx;
		}

		public int getCount() {
			return MyArrList.size();
		}

		public Object getItem(int position) {
			// Returns the position itself; callers look the row up in MyArrList.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public void sortByPriceAsc() {
			// Every Price must parse as a double, or the sort throws NumberFormatException. Prices
			// 120, 80.5 and 300 come out as 80.5, 120, 300.
			Collections.sort(MyArrList, new Comparator<HashMap<String, String>>() {
				@Override
				public int compare(HashMap<String, String> mapping1,
						HashMap<String, String> mapping2) {
					double val1 = Double.parseDouble(mapping1.get("Price"));
					double val2 = Double.parseDouble(mapping2.get("Price"));

					return Double.compare(val1, val2);
				}
			});
			notifyDataSetChanged();
		}

		public void sortByPriceDesc() {
			Collections.sort(MyArrList, new Comparator<HashMap<String, String>>() {
				@Override
				public int compare(HashMap<String, String> mapping1,
						HashMap<String, String> mapping2) {
					// The arguments are swapped relative to sortByPriceAsc, which puts the highest
					// price first.
					double val1 = Double.parseDouble(mapping2.get("Price"));
					double val2 = Double.parseDouble(mapping1.get("Price"));
					return Double.compare(val1, val2);
				}
			});
			notifyDataSetChanged();
		}

		@SuppressLint("ResourceAsColor")
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);					
				// Reuses a recycled row when one is given, so the listeners and the background are
				// set again below on every call.
				if (convertView == null) {
				convertView = inflater.inflate(R.layout.cartresult, null);
			}
			// grab views
			Button btnview = (Button) convertView.findViewById(R.id.buttonView);
			Button del = (Button) convertView.findViewById(R.id.delitem);
			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.linearLayout1);

			TextView stockid = (TextView) convertView.findViewById(R.id.ColId);
			TextView shape = (TextView) convertView.findViewById(R.id.ColShape);
			TextView certificateno = (TextView) convertView
					.findViewById(R.id.ColCertificateNo);
			TextView size = (TextView) convertView.findViewById(R.id.ColSize);
			TextView color = (TextView) convertView.findViewById(R.id.ColColor);
			TextView clarity = (TextView) convertView
					.findViewById(R.id.ColClarity);
			TextView cut = (TextView) convertView.findViewById(R.id.ColCut);
			TextView price = (TextView) convertView.findViewById(R.id.ColPrice);

			del.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					try {
					// The stock id goes through the shared stdel field, which is set before
					// execute so doInBackground can read it. The catch covers a position that is
					// no longer in the list.
					stdel = MyArrList.get(position).get("StockId");
					Log.d("LOG", stdel);
						new MyWishListDelSyncTask() {
							// the row goes once the delete has ended, and only when it was deleted
							@Override
							protected void onPostExecute(Void unused) {
								super.onPostExecute(unused);
								// strStatusID is reset to "0" before parsing, so an unreachable
								// server or a bad reply leaves the row in place.
								if ("1".equals(strStatusID)) {
									MyArrList.remove(position);
									textHead.setText("My Wish List" + "("
											+ MyArrList.size() + ")");
									// Redraws the rows so their captured positions match the
									// shortened list.
									notifyDataSetChanged();
								}
							}
						}.execute();
					} catch (java.lang.IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
			});

			btnview.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
							Toast.makeText(
									getApplicationContext(),
									MyArrList
											.get(position).get("StockId"),
									Toast.LENGTH_SHORT).show();
							Intent newActivity = new Intent(Wish.this,
									DetailInfoActivity.class);
							newActivity.putExtra(
									"stockID",
									MyArrList.get(position).get(
											"StockId"));
							startActivity(newActivity);
				
				}
			});
			// change colors
			if ((position % 2) != 0) {
				convertView.setBackgroundColor(Color.parseColor("#636363"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#363636"));
			}
			stockid.setText( MyArrList.get(position).get("StockId"));
			shape.setText(MyArrList.get(position).get("Shape"));
			certificateno.setText(MyArrList.get(position).get("CertificateNo"));
			size.setText(MyArrList.get(position).get("Size"));
			color.setText(MyArrList.get(position).get("Col"));
			clarity.setText(MyArrList.get(position).get("Cla"));
			cut.setText(  MyArrList.get(position).get("Cut"));
			price.setText(  MyArrList.get(position).get("Price"));
			return convertView;

		}

	}
	/**
	 * Async Task that loads the wish list items from the server
	 * */
	public class DownloadSearchFileAsync extends AsyncTask<String, Void, Void> {
		
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
		}

		@Override
		protected Void doInBackground(String... aurl) {
			String url = "http://www.shop.example/androapp2/dispwishitem.php";
			String resultServer = "";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The server takes the username under the key "mname".
			params.add(new BasicNameValuePair("mname", uname));
			Log.d("LOG", uname);
			JSONArray ja = null;
			// a new list first, so that a failed load shows no earlier items
			MyArrList = new ArrayList<HashMap<String, String>>();
			try {
				resultServer = getJSONUrl(url, params);
				// An empty response from getJSONUrl, or any body that is not an array, throws here
				// and leaves the list empty, so ShowData shows the no-items notice.
				ja = new JSONArray(resultServer);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject c = ja.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// A missing field throws JSONException and stops the loop, while items already
					// added stay in the list.
					map.put("StockId", c.getString("StockId"));
					Log.d("LOG", c.getString("StockId"));
					map.put("Shape", c.getString("Shape"));
					map.put("CertificateNo", c.getString("CertificateNo"));
					map.put("Size", c.getString("Size"));
					map.put("Col", c.getString("Col"));
					map.put("Cla", c.getString("Cla"));
					map.put("Cut", c.getString("Cut"));
					// The server field "Rap $/Pcs" is stored as Price, the value the sorts parse.
					map.put("Price", c.getString("Rap $/Pcs"));
					// adding HashList to ArrayList
					MyArrList.add(map);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@SuppressWarnings("deprecation")
		protected void onPostExecute(Void unused) {
			// Runs on the UI thread once the list is built, and the dialog is removed only after
			// the list is shown.
			ShowData();			
			dismissDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
			removeDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    // The home button closes the activity.
	    case android.R.id.home:
	    	finish();
		return true;
	    default:
		return super.onOptionsItemSelected(item);
	    }
	}

	
	String stdel;
	/**
	 * Deletes stdel from uname's server-side wish list and records the reply. The caller overrides
	 * onPostExecute to update the list after this class's version shows the result.
	 */
	public class MyWishListDelSyncTask extends AsyncTask<String, Void, Void> {
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
			// Relies on showDialog having just rebuilt mProgressDialog through onCreateDialog.
			mProgressDialog.setMessage("Adding To Wishlist");
		}
		@Override
		protected Void doInBackground(String... aurl) {
			String url = "http://www.shop.example/androapp2/delwishitem.php";
			String resultServer = "";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("stockid", stdel));
			params.add(new BasicNameValuePair("uname", uname));
			resultServer = getJSONUrl(url, params);
			// The defaults are set after the request, so a reply that does not parse reports
			// failure.
			strStatusID = "0";
			strError = "unsuccess";
			Log.d("LOG", stdel);
			/****************** Start Parse Response JSON Data *************/
			try {
				JSONObject c = new JSONObject(resultServer);
				// The reply must be an object with StatusID and Error. If Error is missing, the
				// parsed status is kept with the default message.
				strStatusID = c.getString("StatusID");
				Log.d("LOG", c.getString("StatusID"));
				strError = c.getString("Error");
				Log.d("LOG", c.getString("StatusID"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			/****************** End Parse Response JSON Data *************/
			return null;
		}

		@SuppressWarnings("deprecation")
		protected void onPostExecute(Void unused) {
			showResult();
			dismissDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
			removeDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
		}
	}
}
