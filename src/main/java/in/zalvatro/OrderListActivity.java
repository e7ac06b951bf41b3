/*
 * Shows the line items of one order transaction, whose ID arrives as the "tId" intent extra.
 * onCreate reads a name from the local database and, if the device is online, starts
 * DownloadSearchFileAsync. That task posts the name and ID through getJSONUrl and turns the
 * returned JSON array into one string map per item in the static MyArrList. ShowData binds that
 * shared list to a ListView through ImageAdapter, sends row taps to DetailInfoActivity and makes
 * the column headers sort MyArrList in place. MyOrdersDelSyncTask posts stdel to a second endpoint
 * and shows the server's reply through showResult.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class OrderListActivity extends BaseMenu {
	/**
	 * Shared by the download task, ShowData, ImageAdapter and every click handler. ListView
	 * positions are indexes into this list, so sorting it reorders the rows. Because it is static
	 * it outlives a single activity instance, and each download replaces it with a new list.
	 */
	static ArrayList<HashMap<String, String>> MyArrList;
	/**
	 * Posted as the "row" parameter by MyOrdersDelSyncTask.
	 */
	String stdel;
	/**
	 * Element 1 of the local database row, or "" when no row exists; sent to the server as
	 * "mname".
	 */
	String uname;
	HorizontalScrollView hrzl;
	TextView textHead;
	public String strgetCart;
	localDb db = new localDb(this);
	/**
	 * One toggle per sortable column: 0 Shape, 1 Size, 2 Col, 3 Cla, 4 Price, 5 OrderStatus. When
	 * a flag is true, the next header click calls the ...Asc method and clears the flag.
	 */
	private boolean mAscendingOrder[] = new boolean[] { true, true, true,
			true, true, true };
	String wish;
	public AlertDialog.Builder ad;
	/**
	 * Filled by MyOrdersDelSyncTask and shown by showResult.
	 */
	String strError;
	TextView reserror;
	String strStatusID;
	/**
	 * Dialog id passed to showDialog, dismissDialog and removeDialog, and handled in
	 * onCreateDialog.
	 */
	public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
	/**
	 * Stays null until showDialog triggers onCreateDialog.
	 */
	private ProgressDialog mProgressDialog;
	Context context = this;
	String tId;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.order);
		// Keeps the title-bar spinner hidden until a download actually starts.
		setSupportProgressBarIndeterminateVisibility(false);

		// StrictMode exists from API 9 onward. permitAll relaxes the thread policy so that disk or
		// network calls made on the main thread are not flagged.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		RelativeLayout r1 = (RelativeLayout) findViewById(R.id.r1);
		changeFonts(r1);
		Intent intent = getIntent();
		tId = intent.getStringExtra("tId");
		setTitle("Transaction ID: " + tId);
		reserror = (TextView) findViewById(R.id.reserror);

		hrzl = (HorizontalScrollView) findViewById(R.id.my_scrollview);
		// The list area stays hidden until ShowData finds at least one row.
		hrzl.setVisibility(View.INVISIBLE);
		// If no row is found, uname stays "" and is still sent to the server.
		String arrData[] = db.SelectData("3");
		uname = "";
		if (arrData != null) {
			uname = arrData[1].toString();
		}
		// When offline, no download starts, so the list stays hidden and only the error dialog
		// shows.
		if (!checkInternetConnection()) {
			String neter = "Network Error";
			String b = "Device Does Not Have Working Internet, Please Check the Internet Setting";
			showErrorDialogBase(neter, b, context, false);
		} else {
			// onPostExecute hides the spinner again after the rows are shown.
			setSupportProgressBarIndeterminateVisibility(true);
			new DownloadSearchFileAsync().execute();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_JSON_PROGRESS:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("Retrieving Orders...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}

	/**
	 * Fetches and parses the rows off the UI thread and leaves the result in MyArrList.
	 * onPostExecute then runs on the UI thread.
	 */
	public class DownloadSearchFileAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... args) {

			String jsonUrl = "http://www.appserver.example/androapp2/disporderitem.php";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mname", uname));
			params.add(new BasicNameValuePair("tId", tId));
			Log.d("LOG", uname);
			JSONArray data = null;
			// a new list first, so that a failed load shows no other transaction's items
			MyArrList = new ArrayList<HashMap<String, String>>();
			try {
				// getJSONUrl returns "" on any request failure, and JSONArray rejects "" with a
				// JSONException. So a failed request ends in the catch block with an empty list.
				data = new JSONArray(getJSONUrl(jsonUrl, params));


				HashMap<String, String> map;

				// Each element's server columns are copied under the short keys that the adapter
				// and sort handlers read, for example "DiamondID" becomes "StockId", "Weight"
				// becomes "Size" and "RapNetPrice" becomes "Price". The date is read under the
				// literal SQL expression text used as its column name. getString throws if any
				// column is missing, which aborts the whole parse.
				for (int i = 0; i < data.length(); i++) {
					JSONObject c = data.getJSONObject(i);
					map = new HashMap<String, String>();
					map.put("OrderDate", c.getString("DATE_FORMAT(added,'%d-%m-%Y')"));
					map.put("OrderStatus", c.getString("status"));
					map.put("StockId", c.getString("DiamondID"));
					Log.d("LOG", c.getString("DiamondID"));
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
					map.put("GirdleConditionTitle", c.getString("GirdleConditionTitle"));
					map.put("CuletSizeTitle", c.getString("CuletSizeTitle"));
					map.put("CuletConditionTitle", c.getString("CuletConditionTitle"));
					map.put("FluorescenceColorTitle", c.getString("FluorescenceColorTitle"));
					map.put("FluorescenceIntensityTitle", c.getString("FluorescenceIntensityTitle"));
					MyArrList.add(map);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				// Drops rows built before the failure, so the list is either complete or empty.
				MyArrList.clear();
			}

			return null;
		}

		protected void onPostExecute(Void unused) {

			// Runs on the UI thread, which lets ShowData touch views.
			ShowData();
			setSupportProgressBarIndeterminateVisibility(false);
		}

	}

	public void UpdateCartSize() {
		// Same title format as ShowData, for example "Transaction ID: 42 (3)" for three rows.
		setTitle("Transaction ID: " + tId + " (" + MyArrList.size() + ")");
	}

	/**
	 * Returns true only when at least one row was bound. A null list and an empty list get the
	 * same message.
	 */
	public boolean ShowData() {
		boolean res = false;
		if (MyArrList == null) {
			hrzl.setVisibility(View.INVISIBLE);
			reserror.setGravity(Gravity.CENTER);
			reserror.setText("You Have No Items in Orders");
		} else if (MyArrList.size() == 0) {
			hrzl.setVisibility(View.INVISIBLE);
			reserror.setGravity(Gravity.CENTER);
			reserror.setText("You Have No Items in Orders");
		} else {
			res = true;
			hrzl.setVisibility(View.VISIBLE);
			setTitle("Transaction ID: " + tId + " (" + MyArrList.size() + ")");
			final ListView listView = (ListView) findViewById(R.id.listView1);
			// A new adapter is created on every call. It reads MyArrList directly and keeps no
			// copy.
			listView.setAdapter(new ImageAdapter(this));

			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes MyArrList in its current order. Sorting calls
					// notifyDataSetChanged, so the tapped row and this entry stay aligned.
					String sID = MyArrList.get(position).get("StockId")
							.toString();
					Toast.makeText(getApplicationContext(),
							"Clicked on Row: " + sID, Toast.LENGTH_LONG).show();
					Intent _Act = new Intent(OrderListActivity.this,
							DetailInfoActivity.class);
					_Act.putExtra("stockID", sID);
					startActivity(_Act);
				}
			});

			// Every header handler below follows the same pattern. It flips its mAscendingOrder
			// flag, runs the matching sort and swaps the arrow text. So the first click runs the
			// Asc method and shows solid_down, and the second runs the Desc method and shows
			// solid_up.
			final TextView sort_Status = (TextView) findViewById(R.id.sort_Status);
			
			sort_Status.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setSupportProgressBarIndeterminateVisibility(true);
					if (mAscendingOrder[5]) {
						mAscendingOrder[5] = false;
						((ImageAdapter) listView.getAdapter())
								.sortByNameAsc("OrderStatus");
						sort_Status.setText(R.string.solid_down);
					} else {
						mAscendingOrder[5] = true;
						((ImageAdapter) listView.getAdapter())
								.sortByNameDesc("OrderStatus");
						sort_Status.setText(R.string.solid_up);
					}
					// Sorting runs synchronously on the UI thread, so the spinner is shown and
					// hidden inside the same click.
					setSupportProgressBarIndeterminateVisibility(false);
				}
			});
			
			final TextView sort_Shape = (TextView) findViewById(R.id.sort_Shape);
			sort_Shape.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setSupportProgressBarIndeterminateVisibility(true);
					if (mAscendingOrder[0]) {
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
					setSupportProgressBarIndeterminateVisibility(false);
				}
			});

			// Size and Price use the numeric sorts, so "10.5" and "9.2" are compared as numbers
			// and not as text. Every row must hold a parseable number under that key.
			final TextView sort_ColSize = (TextView) findViewById(R.id.sort_ColSize);
			sort_ColSize.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setSupportProgressBarIndeterminateVisibility(true);
					if (mAscendingOrder[1]) {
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
					setSupportProgressBarIndeterminateVisibility(false);
				}
			});

			final TextView sort_Color = (TextView) findViewById(R.id.sort_Color);
			sort_Color.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setSupportProgressBarIndeterminateVisibility(true);
					if (mAscendingOrder[2]) {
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
					setSupportProgressBarIndeterminateVisibility(false);
				}
			});

			final TextView sort_Clarity = (TextView) findViewById(R.id.sort_Clarity);
			sort_Clarity.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setSupportProgressBarIndeterminateVisibility(true);
					if (mAscendingOrder[3]) {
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
					setSupportProgressBarIndeterminateVisibility(false);
				}
			});

			final TextView sort_ColPrice = (TextView) findViewById(R.id.sort_ColPrice);
			sort_ColPrice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setSupportProgressBarIndeterminateVisibility(true);
					if (mAscendingOrder[4]) {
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
					setSupportProgressBarIndeterminateVisibility(false);
				}
			});

		}
		return res;

	}

	/**
	 * Builds a title-less custom dialog that shows strError, with a button that dismisses it.
	 */
	public void showResult() {

		final Dialog ad = new Dialog(context);
		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad.setContentView(R.layout.erdialog);
		Button btndialog = (Button) ad.findViewById(R.id.btnProceed);
		TextView txtEr = (TextView) ad.findViewById(R.id.msg);
		TextView txtTitle = (TextView) ad.findViewById(R.id.title);
		txtTitle.setText("  My Wish List");
		ad.getWindow().setGravity(Gravity.CENTER);

		// The transparent window background means only the erdialog layout is drawn.
		ad.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		txtEr.setText(strError);
		btndialog.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		ad.show();
	}


	/**
	 * Adapter over the static MyArrList. Its sort methods reorder that shared list in place and
	 * then refresh the view.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context c) {
			context = c;

		}

		public int getCount() {
			return MyArrList.size();
		}

		public Object getItem(int position) {
			// Returns the position and not the row map, so callers look up MyArrList themselves.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public void notifyDataSetChanged() {
			// Only delegates to the base class; the sort methods call it after reordering.
			super.notifyDataSetChanged();
		}

		/**
		 * String.valueOf turns a missing key into the text "null", so absent values still compare
		 * without throwing. The values are compared case-insensitively, with the second row's
		 * value as the receiver.
		 */
		public void sortByNameAsc(final String c1) {
			Collections.sort(MyArrList,
					new Comparator<HashMap<String, String>>() {
						@Override
						public int compare(HashMap<String, String> mapping1,
								HashMap<String, String> mapping2) {
							String val1 = String.valueOf(mapping1
									.get(c1));
							String val2 = String.valueOf(mapping2
									.get(c1));
							return val2.toString().compareToIgnoreCase(
									val1.toString());
						}

					});
			notifyDataSetChanged();
		}

		/**
		 * Same comparison as sortByNameAsc with the two rows swapped, which gives the reverse
		 * order.
		 */
		public void sortByNameDesc(final String c1) {
			Collections.sort(MyArrList,
					new Comparator<HashMap<String, String>>() {
						@Override
						public int compare(HashMap<String, String> mapping1,
								HashMap<String, String> mapping2) {
							String val1 = String.valueOf(mapping2
									.get(c1));
							String val2 = String.valueOf(mapping1
									.get(c1));
							return val2.toString().compareToIgnoreCase(
									val1.toString());
						}

					});
			notifyDataSetChanged();
		}

		/**
		 * Compares parsed doubles, so "2.5" sorts before "10". A missing key passes null to
		 * parseDouble and non-numeric text throws NumberFormatException. Either one stops the
		 * sort.
		 */
		public void sortAsc(final String c1) {
			Collections.sort(MyArrList,
					new Comparator<HashMap<String, String>>() {
						@Override
						public int compare(HashMap<String, String> mapping1,
								HashMap<String, String> mapping2) {
							double val1 = Double.parseDouble(mapping1
									.get(c1));
							double val2 = Double.parseDouble(mapping2
									.get(c1));
							return Double.compare(val1, val2);
						}

					});
			notifyDataSetChanged();
		}

		/**
		 * Same parsing as sortAsc with the rows swapped, so the largest value comes first.
		 */
		public void sortDesc(final String c2) {
			Collections.sort(MyArrList,
					new Comparator<HashMap<String, String>>() {
						@Override
						public int compare(HashMap<String, String> mapping1,
								HashMap<String, String> mapping2) {
							double val1 = Double.parseDouble(mapping2
									.get(c2));
							double val2 = Double.parseDouble(mapping1
									.get(c2));
							return Double.compare(val1, val2);
						}

					});
			notifyDataSetChanged();
		}
		@SuppressLint("ResourceAsColor")
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Recycled rows are reused as they are. Every text, color and listener below is set
			// again on each call, so no stale values remain.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.orderresult, null);

			}
			Button btnview = (Button) convertView.findViewById(R.id.buttonView);
			LinearLayout lnr = (LinearLayout) convertView
					.findViewById(R.id.linearLayout1);
			// Runs on every bind, including recycled rows.
			changeFonts(lnr);
			TextView orderdate = (TextView) convertView.findViewById(R.id.odDate);
			TextView orderstatus = (TextView) convertView.findViewById(R.id.odStatus);
			TextView stockid = (TextView) convertView.findViewById(R.id.ColId);
			TextView shape = (TextView) convertView.findViewById(R.id.ColShape);
			TextView certificateno = (TextView) convertView.findViewById(R.id.ColCertificateNo);
			TextView size = (TextView) convertView.findViewById(R.id.ColSize);
			TextView color = (TextView) convertView.findViewById(R.id.ColColor);
			TextView clarity = (TextView) convertView
					.findViewById(R.id.ColClarity);
			TextView cut = (TextView) convertView.findViewById(R.id.ColCut);
			TextView price = (TextView) convertView.findViewById(R.id.ColPrice);
			TextView LabTitle = (TextView) convertView.findViewById(R.id.ColLabTitle);
			TextView FinalPrice = (TextView) convertView.findViewById(R.id.ColFinalPrice);
			TextView SymmetryTitle = (TextView) convertView.findViewById(R.id.ColSymmetryTitle);
			TextView PolishTitle = (TextView) convertView.findViewById(R.id.ColPolishTitle);
			TextView DepthPercent = (TextView) convertView.findViewById(R.id.ColDepthPercent);
			TextView TablePercent = (TextView) convertView.findViewById(R.id.ColTablePercent);
			TextView MeasLength = (TextView) convertView.findViewById(R.id.ColMeasLength);
			TextView MeasWidth = (TextView) convertView.findViewById(R.id.ColMeasWidth);
			TextView MeasDepth = (TextView) convertView.findViewById(R.id.ColMeasDepth);
			TextView GirdleSizeMin = (TextView) convertView.findViewById(R.id.ColGirdleSizeMin);
			TextView GirdleSizeMax = (TextView) convertView.findViewById(R.id.ColGirdleSizeMax);
			TextView GirdleConditionTitle = (TextView) convertView.findViewById(R.id.ColGirdleConditionTitle);
			TextView CuletSizeTitle = (TextView) convertView.findViewById(R.id.ColCuletSizeTitle);
			TextView CuletConditionTitle = (TextView) convertView.findViewById(R.id.ColCuletConditionTitle);
			TextView FluorescenceColorTitle = (TextView) convertView.findViewById(R.id.ColFluorescenceColorTitle);
			TextView FluorescenceIntensityTitle = (TextView) convertView.findViewById(R.id.ColFluorescenceIntensityTitle);
			
			
			// The listener is replaced on each bind and captures this call's position, so a
			// recycled view opens the stock it currently shows.
			btnview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Toast.makeText(getApplicationContext(),
							MyArrList.get(position).get("StockId"),
							Toast.LENGTH_SHORT).show();
					Intent _Act = new Intent(OrderListActivity.this,
							DetailInfoActivity.class);
					_Act.putExtra("stockID", MyArrList.get(position).get(
							"StockId"));
					startActivity(_Act);
				}
			});
			// Alternating row shades by position parity, set on every bind so that recycled views
			// take the right shade.
			if (position % 2 != 0) {
				convertView.setBackgroundColor(Color.parseColor("#636363"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#363636"));
			}


			orderdate.setText(MyArrList.get(position).get("OrderDate"));
			orderstatus.setText(MyArrList.get(position).get("OrderStatus"));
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
			GirdleConditionTitle.setText(MyArrList.get(position).get("GirdleConditionTitle"));
			CuletSizeTitle.setText(MyArrList.get(position).get("CuletSizeTitle"));
			CuletConditionTitle.setText(MyArrList.get(position).get("CuletConditionTitle"));
			FluorescenceColorTitle.setText(MyArrList.get(position).get("FluorescenceColorTitle"));
			FluorescenceIntensityTitle.setText(MyArrList.get(position).get("FluorescenceIntensityTitle"));
			return convertView;
		}
	}

	/**
	 * Posts params form-encoded to url and blocks until the response arrives, so callers run it on
	 * background threads. It returns the body with its lines joined without separators, or "" on a
	 * non-200 status or an exception.
	 */
	public String getJSONUrl(String url, List<NameValuePair> params) {
		StringBuilder str = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			// Only status 200 is read. A 500, for example, shows a toast and returns "".
			if (statusLine.getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					str.append(line);
				}
			} else {
				// called from background tasks, so the toast must run on the UI thread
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
			// ClientProtocolException is a subclass of IOException, so it must be caught first.
			// This branch shows no toast.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			toastOnUiThread("Failed to connecting server..");
		} finally {
			// Releases the client's connections on every path, including exceptions.
			client.getConnectionManager().shutdown();
		}

		return str.toString();
	}

	/**
	 * Posts stdel to the delete endpoint and shows the server's Error text in a dialog while a
	 * progress dialog covers the request.
	 */
	public class MyOrdersDelSyncTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// showDialog must run first because mProgressDialog is only assigned inside
			// onCreateDialog.
			showDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
			mProgressDialog.setMessage("Adding To Orders");
		}

		@Override
		protected Void doInBackground(String... args) {
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("row", stdel));
			String jsonUrl = "http://www.appserver.example/androapp2/delwishitem.php";
			String resultServer = getJSONUrl(jsonUrl, params);
			// Defaults are set before parsing, so an empty or malformed reply leaves "0" and
			// "unsuccess".
			strStatusID = "0";
			strError = "unsuccess";
			Log.d("LOG", stdel);
			JSONObject c;
			try {
				c = new JSONObject(resultServer);
				// If "Error" is missing, StatusID has already been stored when the exception skips
				// the rest.
				strStatusID = c.getString("StatusID");
				Log.d("LOG", c.getString("StatusID"));
				strError = c.getString("Error");
				Log.d("LOG", c.getString("StatusID"));

			} catch (JSONException e1) {
				e1.printStackTrace();

			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			showResult();
			// Removing the dialog after dismissing it makes the next showDialog build a fresh one
			// through onCreateDialog.
			dismissDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
			removeDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar home button closes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
