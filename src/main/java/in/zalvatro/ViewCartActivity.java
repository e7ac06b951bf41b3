/*
 * Shows the signed-in user's cart as a sortable list of stones and offers remove, checkout and
 * enquiry actions on it. On create, an AsyncTask posts the cart string kept by the saveCart
 * application object and parses the returned JSON into the static MyArrList. Its onPostExecute
 * then calls ShowData on the UI thread, which binds ImageAdapter and wires the buttons. MyArrList
 * is the one shared state: the adapter, the totals, the sort handlers and the row delete buttons
 * all read and change it in place. After each change they call notifyDataSetChanged and refresh
 * the title and total so the screen matches the list.
 */
package in.zalvatro;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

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

public class ViewCartActivity extends BaseMenu {

	/**
	 * Dialog id handled by onCreateDialog; any other id gets no dialog.
	 */
	public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
	/**
	 * One map per cart stone, keyed by names such as "StockId", "Shape", "Size" and "Price". It is
	 * static, so every instance of this activity shares it, and it is replaced on every download.
	 */
	static ArrayList<HashMap<String, String>> MyArrList;
	private ProgressDialog mProgressDialog;
	// to keep track of the sorting applied on different columns. true is for
	// ascending and false for descending.
	private boolean[] mAscendingOrder = { true, true, true, true,
			true };
	/**
	 * Local store read once in onCreate for the user name.
	 */
	localDb db = new localDb(ViewCartActivity.this);
	Context context = this;
	/**
	 * Cart string read from saveCart in the background task and posted to the server as
	 * "cartlist".
	 */
	public String strgetCart;
	/**
	 * Second element of the record returned for "3", or empty if there is none; checkout embeds it
	 * in every order tuple.
	 */
	String uname;
	TextView textHead, reserror;
	HorizontalScrollView hrzl ;

	/**
	 * Sets up the window and the hidden result table, then loads the cart. The load runs only when
	 * a connection is present; otherwise an error dialog is shown and the list is never filled.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The indeterminate progress feature must be requested before setContentView, or the
		// title-bar spinner toggled below is unavailable.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.viewcart);

		this.setSupportProgressBarIndeterminateVisibility(false);
		// On API levels above 9, installs a thread policy that permits every operation on the
		// calling thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		RelativeLayout r1 = (RelativeLayout) findViewById(R.id.r1);
		changeFonts(r1);

		// Only the second field of the returned array is used, so a non-null result must hold at
		// least two entries.
		String[] arrData = db.SelectData("3");
		uname = "";
		if (arrData != null) {
			uname = arrData[1].toString();
		}

		reserror = (TextView) findViewById(R.id.reserror);
		hrzl = (HorizontalScrollView)findViewById(R.id.my_scrollview);
		// The table stays invisible until ShowData finds a non-empty cart.
		hrzl.setVisibility(View.INVISIBLE);
		
		this.setSupportProgressBarIndeterminateVisibility(true);
		// The spinner is turned on before the check, and only onPostExecute turns it off. If this
		// branch is taken, it keeps spinning.
		if (!checkInternetConnection()) {
			
			String neter = "Network Error";
			String message = "Device Does Not Have Working Internet, Please Check the Internet Setting";
			
			showErrorDialogBase(neter, message, context, false);

		} else {

			// The task takes no arguments; doInBackground ignores its varargs and reads the cart
			// itself.
			DownloadSearchFileAsync myAsyncTask = new DownloadSearchFileAsync();
			myAsyncTask.execute();
		}
	}

	/**
	 * Builds and shows a non-cancelable spinner dialog for DIALOG_DOWNLOAD_JSON_PROGRESS and keeps
	 * it in mProgressDialog; every other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_JSON_PROGRESS:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("Retrieving Cart...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return mProgressDialog;

		default:
			return null;
		}
	}

	/**
	 * Title shows the current row count, for example "My Cart(3)" after one of four rows is
	 * deleted.
	 */
	public void UpdateCartSize() {

		setTitle("My Cart(" + MyArrList.size() + ")");
	}

	/**
	 * Sums the "Price" values of all rows and writes the sum into reserror. Every price must parse
	 * as a double, or parseDouble throws; for prices "100" and "250.5" the text reads 350.5.
	 */
	public void TotalAmt() {
		double total = 0;
		for (int i = 0; i < MyArrList.size(); i++) {

			double a = Double.parseDouble(MyArrList.get(i).get("Price")
					.toString());

			total += a;
		}
		reserror.setText("Total Ammount is: " + total);

	}

	/**
	 * Fills the screen after a download and returns true if the saved cart string is non-empty. It
	 * reveals the table, sets the title and total, and binds a fresh ImageAdapter. It also
	 * attaches the sort, remove, checkout and enquiry handlers. The handlers are attached again on
	 * every call, each replacing the last. On a null or empty cart string it shows only the
	 * empty-cart message and returns false.
	 */
	public boolean ShowData() {
		final saveCart scart = ((saveCart) getApplicationContext());
		if (scart.getItem() != null && !"".equals(scart.getItem())) {
		Toast.makeText(getApplicationContext(), scart.getItem(), Toast.LENGTH_LONG).show();
			hrzl.setVisibility(View.VISIBLE);
			setTitle("My Cart(" + MyArrList.size() + ")");
			final ListView listView = (ListView) findViewById(R.id.listView1);
			// Always true here, since the outer test already ruled out null; the loop adds up
			// every row's "Price" the same way TotalAmt does.
			if (scart.getItem() != null) {
			
				Double total = 0.0;
				for(int i= 0 ; i<MyArrList.size();i++)
				{
				String  stotal = MyArrList.get(i).get("Price").toString();
				total = total + Double.parseDouble(stotal);
				}
				reserror.setText("Total Ammount is: " + total);
			}
			listView.setAdapter(new ImageAdapter(this));

			// A row tap opens the detail screen with that row's "StockId" as the "stockID" extra.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					String sID = MyArrList.get(position).get("StockId")
							.toString();

					Toast.makeText(getApplicationContext(),
							"Clicked on Row: " + sID, Toast.LENGTH_LONG).show();

					// ---use an Intent object to call the detail activity---
					Intent newActivity = new Intent(ViewCartActivity.this,
							DetailInfoActivity.class);
					newActivity.putExtra("stockID", sID);

					startActivity(newActivity);

				}

			});
			final TextView sort_Shape = (TextView) findViewById(R.id.sort_Shape);
			sort_Shape.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each header toggles its own mAscendingOrder slot: 0 Shape, 1 Size, 2 Col, 3
					// Cla, 4 Price. While a slot is true, a tap calls the "Asc" sort, sets the
					// slot false and shows solid_down. The next tap calls the "Desc" sort and
					// restores solid_up. Shape, Col and Cla use the text sorts, and Size and Price
					// use the numeric ones.
					if (mAscendingOrder[0] == true) {
						mAscendingOrder[0] = false;
						((ImageAdapter) listView.getAdapter())
								.sortByNameAsc("Shape");
						sort_Shape.setText(R.string.solid_down);
					} else {
						mAscendingOrder[0] = true;
						((ImageAdapter) listView.getAdapter())
								.sortByNameDesc("Shape");
						sort_Shape.setText(R.string.solid_up);
					}

				}
			});

			final TextView sort_ColSize = (TextView) findViewById(R.id.sort_ColSize);
			sort_ColSize.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mAscendingOrder[1] == true) {
						mAscendingOrder[1] = false;
						((ImageAdapter) listView.getAdapter())
								.sortAsc("Size");
						sort_ColSize.setText(R.string.solid_down);
					} else {
						mAscendingOrder[1] = true;
						((ImageAdapter) listView.getAdapter())
								.sortDesc("Size");
						sort_ColSize.setText(R.string.solid_up);
					}

				}
			});

			final TextView sort_Color = (TextView) findViewById(R.id.sort_Color);
			sort_Color.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mAscendingOrder[2] == true) {
						mAscendingOrder[2] = false;
						((ImageAdapter) listView.getAdapter())
								.sortByNameAsc("Col");
						sort_Color.setText(R.string.solid_down);
					} else {
						mAscendingOrder[2] = true;
						((ImageAdapter) listView.getAdapter())
								.sortByNameDesc("Col");
						sort_Color.setText(R.string.solid_up);
					}

				}
			});

			final TextView sort_Clarity = (TextView) findViewById(R.id.sort_Clarity);
			sort_Clarity.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mAscendingOrder[3] == true) {
						mAscendingOrder[3] = false;
						((ImageAdapter) listView.getAdapter())
								.sortByNameAsc("Cla");
						sort_Clarity.setText(R.string.solid_down);
					} else {
						mAscendingOrder[3] = true;
						((ImageAdapter) listView.getAdapter())
								.sortByNameDesc("Cla");
						sort_Clarity.setText(R.string.solid_up);
					}

				}
			});

			final TextView sort_ColPrice = (TextView) findViewById(R.id.sort_ColPrice);
			sort_ColPrice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mAscendingOrder[4] == true) {
						mAscendingOrder[4] = false;
						((ImageAdapter) listView.getAdapter())
								.sortAsc("Price");
						sort_ColPrice.setText(R.string.solid_down);
					} else {
						mAscendingOrder[4] = true;
						((ImageAdapter) listView.getAdapter())
								.sortDesc("Price");
						sort_ColPrice.setText(R.string.solid_up);
					}

				}
			});

			// Empties the whole cart: the saved cart string and MyArrList are both cleared, then
			// the list, total and title are refreshed. The toast for an empty cart is only a
			// notice, and the clearing still runs.
			Button btnRemove = (Button) findViewById(R.id.btnRemove);
			btnRemove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (MyArrList.size() == 0) {
						Toast.makeText(getApplicationContext(),"No Items to Remove ", Toast.LENGTH_SHORT).show();
					}
					// Clearing the saved string matters because the enquiry button checks it and
					// the next download posts it.
					scart.setItem("");
					MyArrList.clear();
					((ImageAdapter) listView.getAdapter())
							.notifyDataSetChanged();
						reserror.setText("Total Ammount is: " +0);
					setTitle("My Cart(" + MyArrList.size() + ")");
				}
			});

			// Builds one tuple per row and opens Transaction with the string as the "order" extra.
			// For stock ids 12 and 34 and user u1 the result is
			// ('12','u1','pending'),('34','u1','pending'). An empty list only shows a toast.
			final Button btnCheckOut = (Button) findViewById(R.id.btnCheckOut);
			btnCheckOut.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					StringBuffer ids = new StringBuffer();
					String cartList = "";
					if (MyArrList.size() != 0) {
						for (int i = 0; i < MyArrList.size(); i++) {

							cartList += "('" + MyArrList.get(i).get("StockId")
									+ "','" + uname + "','pending'),";

							ids.append(MyArrList.get(i).get("StockId")
									+ ",");
						}// end of for loop
						// Drops the comma left after the final tuple; this runs only when at least
						// one tuple was added, so the string is never empty here.
						cartList = cartList.substring(0, cartList.length() - 1);
						Log.d("LOG", cartList);
						Toast.makeText(
								getApplicationContext(),
								cartList, Toast.LENGTH_LONG).show();
						// Navigating to Transaction Screen
						Intent newActivity = new Intent(ViewCartActivity.this,
								Transaction.class);
						newActivity.putExtra("order", cartList);

						startActivity(newActivity);
					} else {
						Toast.makeText(getApplicationContext(), "No Items to Remove ", Toast.LENGTH_SHORT).show();
					}
				}
			});

			Button btnEnquiry = (Button) findViewById(R.id.btnEnquiry);
			btnEnquiry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					 // The enquiry opens only while the saved cart string is non-empty. It passes
					 // the row count as "count" and the text "cart" as "stid".
					 if(!"".equals(scart.getItem()))
					 {
					 String sid = "cart";
					 int cnt = MyArrList.size();
					 Intent newActivity = new Intent(ViewCartActivity.this,EnquiryActivity.class); 
					 newActivity.putExtra("count", cnt );
					 newActivity.putExtra("stid",sid);

					 startActivity(newActivity);
					 }
				}
			});

			return true;
		} else {
			
				// Empty cart: the table is hidden and reserror is reused, centred, for the
				// message.
				hrzl.setVisibility(View.INVISIBLE);
				reserror.setGravity(Gravity.CENTER);
				reserror.setText("You Have No Items in Cart");

			return false;
		}
	}

	/**
	 * Posts params as a URL-encoded form and returns the response body with its lines joined
	 * without separators. A status other than 200 or an IOException shows a toast and yields an
	 * empty string. A ClientProtocolException is only printed and also yields an empty string.
	 * That empty result makes the JSONArray constructor in the caller throw.
	 */
	public String getJSONUrl(String url, List<NameValuePair> params) {

		// initialize
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);

		try {
			// add request parameter, form parameters
			httpPost.setEntity(new UrlEncodedFormEntity(params));

			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();

			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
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
			// Runs on every path, so each call closes the client it created; no client is reused
			// between calls.
			client.getConnectionManager().shutdown();
		}

		return builder.toString();
	}

	/**
	 * Downloads the cart off the UI thread and fills MyArrList. onPostExecute must be the step
	 * that calls ShowData, because views may only be touched on the UI thread.
	 */
	public class DownloadSearchFileAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... aurl) {

			final saveCart scart = ((saveCart) getApplicationContext());
			strgetCart = scart.getItem();

			String url = "http://www.shop.example/androapp2/dispcartitem.php";

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("cartlist", strgetCart));

			// a new list first, so that a failed load shows no earlier cart's stones
			MyArrList = new ArrayList<HashMap<String, String>>();
			try {
				// retrive data from URL
				JSONArray data = new JSONArray(getJSONUrl(url, params));
				HashMap<String, String> map;
				for (int i = 0; i < data.length(); i++) {
					JSONObject c = data.getJSONObject(i);

					// Storing JSON item in a Variable

					map = new HashMap<String, String>();
					map.put("StockId", c.getString("DiamondID"));
					map.put("Shape", c.getString("ShapeTitle"));
					map.put("CertificateNo", c.getString("CertificateNumber"));
					map.put("Size", c.getString("Weight"));
					map.put("Col", c.getString("ColorTitle"));
					map.put("Cla", c.getString("ClarityTitle"));
					map.put("Cut", c.getString("CutLongTitle"));
					map.put("Price", c.getString("RapNetPrice"));
					map.put("LabTitle", c.getString("LabTitle"));
					map.put("FinalPrice", c.getString("FinalPrice"));
					map.put("SymmetryTitle", c.getString("SymmetryTitle"));
					map.put("PolishTitle", c.getString("PolishTitle"));
					map.put("DepthPercent", c.getString("DepthPercent"));
					map.put("TablePercent", c.getString("TablePercent"));
					map.put("MeasLength", c.getString("MeasLength"));
					map.put("MeasWidth", c.getString("MeasWidth"));
					map.put("MeasDepth", c.getString("MeasDepth"));
					map.put("GirdleSizeMin", c.getString("GirdleSizeMin"));
					map.put("GirdleSizeMax", c.getString("GirdleSizeMax"));
					map.put("GirdleConditionTitle",c.getString("GirdleConditionTitle"));
					map.put("CuletSizeTitle", c.getString("CuletSizeTitle"));
					map.put("CuletConditionTitle",c.getString("CuletConditionTitle"));
					map.put("FluorescenceColorTitle",c.getString("FluorescenceColorTitle"));
					map.put("FluorescenceIntensityTitle",c.getString("FluorescenceIntensityTitle"));

					MyArrList.add(map);
				}
			} catch (JSONException e) {

				// A parse failure is only printed, so ShowData still runs on whatever rows were
				// added.
				e.printStackTrace();
			}

			return null;

		}

		/**
		 * Runs on the UI thread after the download, whether or not parsing succeeded.
		 */
		@Override
		protected void onPostExecute(Void unused) {
			ShowData();
			setSupportProgressBarIndeterminateVisibility(false);

		}
	}

	/**
	 * Adapter over the shared MyArrList rather than a copy, so sorts and deletes on that list show
	 * after notifyDataSetChanged.
	 */
	public class ImageAdapter extends BaseAdapter {
		// ---the context---
		private Context context;

		public ImageAdapter(Context c) {
			context = c;
		}

		@Override
		public int getCount() {
			return MyArrList.size();
		}

		/**
		 * Returns the boxed position, not the row map; callers read rows from MyArrList directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * Sorts the given text column from Z to A, ignoring case, because it compares the second
		 * map's value to the first. "Oval" and "Heart" end up as Oval, Heart. String.valueOf turns
		 * a missing key into the text "null", which then sorts like any other word.
		 */
		public void sortByNameAsc(final String c1) {
			ViewCartActivity.this
					.setSupportProgressBarIndeterminateVisibility(true);
			Collections.sort(MyArrList,
					new Comparator<HashMap<String, String>>() {

						@Override
						public int compare(HashMap<String, String> o1,
								HashMap<String, String> o2) {

							String val1 = String.valueOf(o1.get(c1));
							String val2 = String.valueOf(o2.get(c1));
							return val2.toString().compareToIgnoreCase(
									val1.toString());
						}
					});
			notifyDataSetChanged();
			ViewCartActivity.this
					.setSupportProgressBarIndeterminateVisibility(false);
		}

		/**
		 * Sorts the given text column from A to Z, ignoring case, by swapping the maps before
		 * comparing; "Oval" and "Heart" end up as Heart, Oval.
		 */
		public void sortByNameDesc(final String c1) {
			ViewCartActivity.this
					.setSupportProgressBarIndeterminateVisibility(true);
			Collections.sort(MyArrList,
					new Comparator<HashMap<String, String>>() {

						@Override
						public int compare(HashMap<String, String> o1,
								HashMap<String, String> o2) {
							String val1 = String.valueOf(o2.get(c1));
							String val2 = String.valueOf(o1.get(c1));
							return val2.toString().compareToIgnoreCase(
									val1.toString());
						}

					});

			notifyDataSetChanged();
			ViewCartActivity.this
					.setSupportProgressBarIndeterminateVisibility(false);
		}

		/**
		 * Sorts the column numerically from smallest to largest, so "10" comes after "9" unlike a
		 * text sort. Every value must parse as a double, or the sort throws NumberFormatException.
		 */
		public void sortAsc(final String c1) {
			ViewCartActivity.this
					.setSupportProgressBarIndeterminateVisibility(true);
			Collections.sort(MyArrList,
					new Comparator<HashMap<String, String>>() {

						@Override
						public int compare(HashMap<String, String> o1,
								HashMap<String, String> o2) {
							double val1 = Double.parseDouble(o1.get(c1));
							double val2 = Double.parseDouble(o2.get(c1));
							return Double.compare(val1, val2);
						}

					});
			notifyDataSetChanged();
			ViewCartActivity.this
					.setSupportProgressBarIndeterminateVisibility(false);
		}

		/**
		 * Sorts numerically from largest to smallest by swapping the operands, for example "250.5"
		 * before "100"; the same parse rule as sortAsc applies.
		 */
		public void sortDesc(final String c2) {
			ViewCartActivity.this
					.setSupportProgressBarIndeterminateVisibility(true);
			Collections.sort(MyArrList,
					new Comparator<HashMap<String, String>>() {

						@Override
						public int compare(HashMap<String, String> o1,
								HashMap<String, String> o2) {
							double val1 = Double.parseDouble(o2.get(c2));
							double val2 = Double.parseDouble(o1.get(c2));
							return Double.compare(val1, val2);
						}

					});

			notifyDataSetChanged();
			ViewCartActivity.this
					.setSupportProgressBarIndeterminateVisibility(false);
		}

		/**
		 * Binds one row, reusing convertView when given. New delete and view listeners replace the
		 * old ones on each bind, so the captured position is the row now shown.
		 */
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cartresult, null);
			}
			Button btnview = (Button) convertView.findViewById(R.id.buttonView);
			Button del = (Button) convertView.findViewById(R.id.delitem);
			LinearLayout lnr = (LinearLayout)convertView.findViewById(R.id.linearLayout1);
			
			changeFonts(lnr);

			TextView stockid = (TextView) convertView.findViewById(R.id.ColId);
			TextView shape = (TextView) convertView
					.findViewById(R.id.ColShape);
			TextView certificateno = (TextView) convertView
					.findViewById(R.id.ColCertificateNo);
			TextView size = (TextView) convertView.findViewById(R.id.ColSize);
			TextView color = (TextView) convertView.findViewById(R.id.ColColor);
			TextView clarity = (TextView) convertView
					.findViewById(R.id.ColClarity);
			TextView cut = (TextView) convertView.findViewById(R.id.ColCut);
			TextView price = (TextView) convertView.findViewById(R.id.ColPrice);
			TextView LabTitle = (TextView) convertView
					.findViewById(R.id.ColLabTitle);
			TextView FinalPrice = (TextView) convertView
					.findViewById(R.id.ColFinalPrice);
			TextView SymmetryTitle = (TextView) convertView
					.findViewById(R.id.ColSymmetryTitle);
			TextView PolishTitle = (TextView) convertView
					.findViewById(R.id.ColPolishTitle);
			TextView DepthPercent = (TextView) convertView
					.findViewById(R.id.ColDepthPercent);
			TextView TablePercent = (TextView) convertView
					.findViewById(R.id.ColTablePercent);
			TextView MeasLength = (TextView) convertView
					.findViewById(R.id.ColMeasLength);
			TextView MeasWidth = (TextView) convertView
					.findViewById(R.id.ColMeasWidth);
			TextView MeasDepth = (TextView) convertView
					.findViewById(R.id.ColMeasDepth);
			TextView GirdleSizeMin = (TextView) convertView
					.findViewById(R.id.ColGirdleSizeMin);
			TextView GirdleSizeMax = (TextView) convertView
					.findViewById(R.id.ColGirdleSizeMax);
			TextView GirdleConditionTitle = (TextView) convertView
					.findViewById(R.id.ColGirdleConditionTitle);
			TextView CuletSizeTitle = (TextView) convertView
					.findViewById(R.id.ColCuletSizeTitle);
			TextView CuletConditionTitle = (TextView) convertView
					.findViewById(R.id.ColCuletConditionTitle);
			TextView FluorescenceColorTitle = (TextView) convertView
					.findViewById(R.id.ColFluorescenceColorTitle);
			TextView FluorescenceIntensityTitle = (TextView) convertView
					.findViewById(R.id.ColFluorescenceIntensityTitle);

			// Removes this row's id from the saved cart string. A non-last id is removed together
			// with its trailing comma, and a last id is removed bare with the now-dangling comma
			// trimmed. For "'12','34'", deleting 34 leaves "'12'" and deleting 12 leaves "'34'".
			// The row is then dropped from MyArrList, and the title, total and list are refreshed.
			del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						final saveCart scart = ((saveCart) getApplicationContext());
						String st1 = scart.getItem();
						String st2 = MyArrList.get(position).get("StockId");

						String st3 = "'" + st2.toString() + "',";
						String st4 = "'" + st2.toString() + "'";

						// The comma form is tried first, so a removal in the middle of the string
						// does not leave a doubled comma behind.
						if (st1.contains(st3)) {
							st1 = st1.replace(st3, "");
						}
						if (st1.contains(st4)) {
							st1 = st1.replace(st4, "");
						}
						if (st1.endsWith(",")) {
							st1 = st1.substring(0, st1.length() - 1);
						}
						System.out.print(st1);
						scart.setItem(st1);

						// This runs after the saved string is updated; an out-of-range position
						// makes the get above throw first, which the catch absorbs.
						MyArrList.remove(position); 
						UpdateCartSize();
						TotalAmt();
						ImageAdapter.this.notifyDataSetChanged();	

					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
			});

			btnview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(),
							MyArrList.get(position).get("StockId"),
							Toast.LENGTH_SHORT).show();
					Intent newActivity = new Intent(ViewCartActivity.this,
							DetailInfoActivity.class);
					newActivity.putExtra("stockID", MyArrList.get(position).get("StockId"));

					startActivity(newActivity);					

				}
			});

			// Odd and even positions get different backgrounds for striping; the colour is set on
			// every bind because reused views keep their old one.
			if (position % 2 != 0) {
				convertView.setBackgroundColor(Color.parseColor("#636363"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#363636"));

			}

			stockid.setText(MyArrList.get(position).get("StockId"));
			shape.setText(MyArrList.get(position).get("Shape"));
			certificateno.setText(MyArrList.get(position).get("CertificateNo"));
			size.setText(MyArrList.get(position).get("Size"));
			color.setText(MyArrList.get(position).get("Col"));
			clarity.setText(MyArrList.get(position).get("Cla"));
			cut.setText(MyArrList.get(position).get("Cut"));
			price.setText(MyArrList.get(position).get("Price"));
			LabTitle.setText(MyArrList.get(position).get("LabTitle"));
			FinalPrice.setText(MyArrList.get(position).get("FinalPrice"));
			SymmetryTitle.setText(MyArrList.get(position).get("SymmetryTitle"));
			PolishTitle.setText(MyArrList.get(position).get("PolishTitle"));
			DepthPercent.setText(MyArrList.get(position).get("DepthPercent"));
			TablePercent.setText(MyArrList.get(position).get("TablePercent"));
			MeasLength.setText(MyArrList.get(position).get("MeasLength"));
			MeasWidth.setText(MyArrList.get(position).get("MeasWidth"));
			MeasDepth.setText(MyArrList.get(position).get("MeasDepth"));
			GirdleSizeMin.setText(MyArrList.get(position).get("GirdleSizeMin"));
			GirdleSizeMax.setText(MyArrList.get(position).get("GirdleSizeMax"));
			GirdleConditionTitle.setText(MyArrList.get(position).get(
					"GirdleConditionTitle"));
			CuletSizeTitle.setText(MyArrList.get(position).get(
					"CuletSizeTitle"));
			CuletConditionTitle.setText(MyArrList.get(position).get(
					"CuletConditionTitle"));
			FluorescenceColorTitle.setText(MyArrList.get(position).get(
					"FluorescenceColorTitle"));
			FluorescenceIntensityTitle.setText(MyArrList.get(position).get(
					"FluorescenceIntensityTitle"));
			return convertView;
		}
	}

	/**
	 * Home finishes this activity; every other item goes to BaseMenu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			handled = true;
			break;

		}
		return handled || super.onOptionsItemSelected(item);
	}
}
