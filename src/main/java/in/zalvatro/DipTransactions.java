/*
 * Lists the signed-in member's transactions. onCreate reads the user name from the stored member
 * row and, when the network is up, starts DownloadTransactionsAsync with the progress spinner
 * showing. The task posts the name and turns each JSON object of the reply into a row map in
 * MyArrList. Its onPostExecute then hands the list to ShowData, which puts the count in the title
 * and sets the adapter. A tapped row opens OrderListActivity with that row's tId.
 */
package in.zalvatro;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The member's transactions; a row opens its order items. */
public class DipTransactions extends BaseMenu {
	/**
	 * These are both the JSON field names read from each object and the adapter's from-keys. Their
	 * order pairs them with ColTid, ColDate, ColItems and ColTotal in ShowData.
	 */
	static final String[] KEYS = { "tId", "tDate", "items", "total" };
	ArrayList<HashMap<String, String>> MyArrList = new ArrayList<HashMap<String, String>>();
	String uname;
	TextView reserror;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.diptransactions);
		setSupportProgressBarIndeterminateVisibility(false);
		changeFonts((RelativeLayout) findViewById(R.id.r1));
		String[] arrData = new localDb(this).SelectData("3");
		// Index 1 of member row "3" is the user name ("asha" in ScreensTest's localDb test). With
		// no stored member, an empty name is sent.
		uname = arrData == null ? "" : arrData[1];
		reserror = (TextView) findViewById(R.id.reserror);
		if (!checkInternetConnection()) {
			// With no network nothing is fetched and ShowData never runs, so the list and title
			// stay as the layout has them. The dialog leaves the screen open.
			showNetworkError(false);
		} else {
			setSupportProgressBarIndeterminateVisibility(true);
			new DownloadTransactionsAsync().execute();
		}
	}

	public void ShowData() {
		// For example, two rows give the title "Transactions(2)".
		setTitle("Transactions(" + MyArrList.size() + ")");
		if (MyArrList.size() == 0) {
			reserror.setText("You Have No Transactions");
		}
		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(new SimpleAdapter(this, MyArrList, R.layout.transrow, KEYS,
				new int[] { R.id.ColTid, R.id.ColDate, R.id.ColItems, R.id.ColTotal }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(DipTransactions.this, OrderListActivity.class)
						.putExtra("tId", MyArrList.get(position).get("tId")));
			}
		});
	}

	class DownloadTransactionsAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mname", uname));
			try {
				// A failed post returns "", which throws JSONException at once and leaves
				// MyArrList empty. A missing key in a later object stops the loop there, and the
				// rows already added are kept.
				JSONArray data = new JSONArray(getHttpPost("http://www.appserver.example/androapp2/disptransactions.php", params));
				for (int i = 0; i < data.length(); i++) {
					JSONObject c = data.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					for (String key : KEYS) {
						map.put(key, c.getString(key));
					}
					// MyArrList is filled on the worker thread. ShowData reads it only from
					// onPostExecute, which runs on the UI thread after this method returns.
					MyArrList.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			ShowData();
			setSupportProgressBarIndeterminateVisibility(false);
		}
	}
}
