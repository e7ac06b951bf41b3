/*
 * Looks up price quotes for one stone from a clarity grade, a color grade and a typed size, and
 * lists the returned rows by shape. The search button runs processData on the UI thread.
 * processData checks the size text and connectivity, stores the selections in claritys1, colors1
 * and s1, and starts DownloadSearchFileAsync. Its doInBackground posts those three fields through
 * getHttpPost and fills MyArrList with a header row plus one map per JSON object, and
 * onPostExecute then binds MyArrList to listView1. The fields must be set before execute() because
 * the task reads them instead of taking arguments.
 */
package in.zalvatro;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.MenuItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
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

public class RapPriceActivity extends BaseMenu {
	/**
	 * Replaced with a new list on each run of the background task, then read by onPostExecute and
	 * showDetail; each map holds a "shape" and a "price" key.
	 */
	ArrayList<HashMap<String, Object>> MyArrList;
	private ProgressDialog mProgressDialog;
	public List<String> list = new ArrayList<String>();
	public List<String> Colorlist = new ArrayList<String>();
	IcsSpinner claritys, colors;
	EditText sizes;
	Context context = this;
	String claritys1, colors1;
	/**
	 * Set by processData before the task starts and sent as text, so a typed "2" goes out as
	 * "2.0".
	 */
	Double s1;
	public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first; the
		// indeterminate spinner is then hidden until a search starts.
		requestWindowFeature(com.actionbarsherlock.view.Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.rapprice);
		setSupportProgressBarIndeterminateVisibility(false);

		// On API levels above 9 the thread policy is replaced with one that permits all
		// operations, so disk and network work on the main thread draws no StrictMode penalty.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		ScrollView sc1 = (ScrollView) findViewById(R.id.scrollView1);
		changeFonts(sc1);
		Button onSearch = (Button) findViewById(R.id.onSearch);
		

		sizes = (EditText) findViewById(R.id.size);

		// The clarity spinner lists these grades in this order, and the chosen text is sent to the
		// server exactly as written here.
		list.add("FL");
		list.add("IF");
		list.add("VVS1");
		list.add("VVS2");
		list.add("VS1");
		list.add("VS2");
		list.add("SI1");
		list.add("SI2");
		claritys = (IcsSpinner) findViewById(R.id.clarity);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinnerlist, list);
		claritys.setAdapter(dataAdapter);

		// Color grades D through M, then S and Z, in the order the spinner shows them.
		Colorlist.add("D");
		Colorlist.add("E");
		Colorlist.add("F");
		Colorlist.add("G");
		Colorlist.add("H");
		Colorlist.add("I");
		Colorlist.add("J");
		Colorlist.add("K");
		Colorlist.add("L");
		Colorlist.add("M");
		Colorlist.add("S");
		Colorlist.add("Z");

		colors = (IcsSpinner) findViewById(R.id.color);
		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
				R.layout.spinnerlist, Colorlist);
		colors.setAdapter(dataAdapter2);

		// Each tap runs validation again and, if it passes, starts a new request task.
		onSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				processData();
			}

		});

	}

	/**
	 * Returns true only when the request task was started. The dialog built below serves both size
	 * messages, while the offline case uses showErrorDialogBase instead.
	 */
	public boolean processData() {
		boolean flag = false;

		// custom dialog
		final Dialog ad = new Dialog(this);
		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad.setContentView(R.layout.erdialog);
		Button btndialog = (Button) ad.findViewById(R.id.btnProceed);
		TextView txtEr = (TextView) ad.findViewById(R.id.msg);
		TextView txtTr = (TextView) ad.findViewById(R.id.title);
		txtTr.setText("  Search");
		ad.getWindow().setGravity(Gravity.CENTER);
		ad.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		// if button is clicked, close the custom dialog
		btndialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		// Only emptiness is checked here. A non-empty size is parsed with Double.valueOf below,
		// and text that is not a number, such as a lone ".", is turned back with a message.
		if (sizes.getText().length() == 0) {
			txtEr.setText("size is empty");
			ad.show();
			sizes.requestFocus();
		} else if (!checkInternetConnection()) {
			String neter = "Network Error",
			b = "Device Does Not Have Working Internet, Please Check the Internet Setting";
			showErrorDialogBase(neter, b, context, true);
		} else {
			// String.valueOf turns the selected item into its text, and gives "null" if no item is
			// selected.
			colors1 = String.valueOf(colors.getSelectedItem());
			claritys1 = String.valueOf(claritys.getSelectedItem());
			try {
				// For example, "1.5" parses to 1.5 and "2" parses to 2.0.
				s1 = Double.valueOf(sizes.getText().toString());
			} catch (NumberFormatException e) {
				txtEr.setText("size is not a number");
				ad.show();
				sizes.requestFocus();
				return flag;
			}
			// The title-bar spinner stays on until onPostExecute turns it off.
			setSupportProgressBarIndeterminateVisibility(true);			
			new DownloadSearchFileAsync().execute();

			flag = true;

		}
		return flag;
	}

	/**
	 * For id 0 this builds a spinner dialog the user can't cancel and shows it before returning
	 * it; every other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_JSON_PROGRESS: // we set this to 0
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("calculating...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return mProgressDialog;

		default:
			return null;
		}
	}

	/**
	 * Takes no arguments: it reads the fields set by processData and writes MyArrList, which
	 * onPostExecute reads after the background work ends.
	 */
	public class DownloadSearchFileAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... aurl) {
			String url = "http://www.diamond-vendor.example/androapp2/getRapcalcPrice.php";

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("clar", claritys1));
			params.add(new BasicNameValuePair("clr", colors1));
			params.add(new BasicNameValuePair("size", String.valueOf(s1)));

			// A fresh list on each run, so rows from an earlier search are not carried over.
			MyArrList = new ArrayList<HashMap<String, Object>>();

			try {
				// When getHttpPost returns "" after a failure, parsing it throws JSONException,
				// which is caught below, so MyArrList stays empty with no header row.
				JSONArray data = new JSONArray(getHttpPost(url, params));
				Log.d("LOGR", getHttpPost(url, params));
				// The first row holds the column titles "Shape" and "Price", so a reply with two
				// objects yields three rows.
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("shape", "Shape");
				map.put("price", "Price");
				MyArrList.add(map);
				for (int i = 0; i < data.length(); i++) {

					JSONObject c = data.getJSONObject(i);

					HashMap<String, Object> map1 = new HashMap<String, Object>();
					// getString throws JSONException when an object lacks "shape" or "price"; the
					// loop then stops, and the rows added so far are kept.
					map1.put("shape", c.getString("shape"));
					map1.put("price", c.getString("price"));
					MyArrList.add(map1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread. SimpleAdapter copies each map's "shape" and "price" values into
		 * textView1 and textView2 of a rappricecolumn row.
		 */
		@Override
		protected void onPostExecute(Void unused) {			
			ListView l1 = (ListView) findViewById(R.id.listView1);

			l1.setVisibility(View.VISIBLE);

			SimpleAdapter sAdap;
			sAdap = new SimpleAdapter(RapPriceActivity.this, MyArrList,
					R.layout.rappricecolumn, new String[] { "shape", "price" },
					new int[] { R.id.textView1, R.id.textView2 });
			l1.setAdapter(sAdap);
			setSupportProgressBarIndeterminateVisibility(false);
		}

	}

	/**
	 * Row adapter over a list of shape/price maps; getItem and getItemId both return the position,
	 * not the map.
	 */
	public class ImageAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> MyArr = new ArrayList<HashMap<String, Object>>();

		private Context context;

		public ImageAdapter(Context c, ArrayList<HashMap<String, Object>> MyArr1) {
			context = c;
			this.MyArr = MyArr1;
		}

		@Override
		public int getCount() {
			return MyArr.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled row already has both text views, so only their texts are reset.
			if (convertView == null) {
				// if it's not recycled, inflate a new row
				convertView = inflater.inflate(R.layout.rappricecolumn, null);
			}
			TextView txtShape = (TextView) convertView
					.findViewById(R.id.textView1);
			// toString needs both keys present and non-null in every map, or this throws
			// NullPointerException.
			txtShape.setText(MyArr.get(position).get("shape").toString());
			TextView txtPrice = (TextView) convertView
					.findViewById(R.id.textView2);
			txtPrice.setText(MyArr.get(position).get("price").toString());
			return convertView;
		}
	}

	/**
	 * Shows MyArrList through ImageAdapter instead of SimpleAdapter, using the same rappricecolumn
	 * layout and text views.
	 */
	public void showDetail() {
		ListView l1 = (ListView) findViewById(R.id.listView1);

		l1.setVisibility(View.VISIBLE);
		l1.setAdapter(new ImageAdapter(this, MyArrList));

		l1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

			}

		});

	}

	/**
	 * Sends params as a form-encoded POST and returns the body. It returns "" when the status is
	 * not 200 or when the request throws, and says so in a toast.
	 */
	public String getHttpPost(String url, List<NameValuePair> params) {
		// Body lines are appended without separators, so "[\n{...}\n]" arrives as "[{...}]", which
		// JSON parsing still accepts.
		StringBuilder str = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Only status 200 counts as success; a 404 or a 500 leaves str empty.
			if (statusCode == 200) { // Download OK
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					str.append(line);
				}
			} else {
				// may run on a background thread, so show the toast on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								"Failed to connecting server..", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			toastOnUiThread("Failed to connecting server..");
		} finally {
			// Runs on every path; each call creates its own client and shuts it down here.
			client.getConnectionManager().shutdown();
		}
		return str.toString();
	}

	/**
	 * The home (up) item closes this screen; any other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
