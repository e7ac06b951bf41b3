/*
 * Shows the signed-in user's wishlist as a paged, sortable table loaded from the server, and lets
 * the user select rows to add to the cart, send an enquiry, open details, or delete one item or
 * all items. onCreate reads the username, checks connectivity and starts DownloadSearchFileAsync,
 * whose onPostExecute calls ShowData(list) to build the adapter and wire every table button.
 * Paging and sort state (currentPage, displayPerPage, field, order, f1, f2) is shared: click
 * handlers change it, then each new download task reads it. The delete tasks write strStatusID and
 * strError on a background thread, and showResult displays strError afterwards on the UI thread.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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

/**
 * The activity owns all list state; the inner tasks and the adapter read and write its fields
 * directly, not through parameters.
 */
public class WishListActivity extends BaseMenu {
    HorizontalScrollView hrzl;
	/**
	 * Dialog id handled by onCreateDialog; showDialog with this id builds and shows the spinner
	 * progress dialog.
	 */
	public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
	public Button btnNext, btnPre;
	private ProgressDialog mProgressDialog;
	Button addtoWish;
	/**
	 * Holds the quoted, comma-joined ids that the add-to-cart click newly appends to the cart
	 * string; it is rebuilt on every click.
	 */
	public static String s2;
	public AlertDialog.Builder ad;
	String scMax;
	String scMin;
	String sclarity;
	String scolor;
	String scut;
	String sflo;
	String slab;
	String spMax;
	String spMin;
	String spol;
	String sqid;
	String sqtpe;
	String sshape;
	String ssym;
	String uname;
	String url;
	String wish;
	/**
	 * Local store the username is read from in onCreate.
	 */
	localDb db = new localDb(this);
	/**
	 * Status and message from the last delete or add request; each task resets them to "0" and
	 * "unsuccess" before parsing, so a failed parse leaves those values for showResult.
	 */
	public String strStatusID="0";
	public String strError = "Error Message";
	/**
	 * One sort-direction toggle per header: index 0 colour, 1 weight, 2 clarity, 3 price, 4 shape.
	 * True means the next click sorts ascending.
	 */
	private boolean[] mAscendingOrder = { true, true, true, true, true };
	MyCustomAdapter dataAdapter = null;
	Context context = this;
	TextView textHead;
	/**
	 * Server-side sort column and direction, sent as "fld" and "odr" with every page request.
	 */
	public String field = "FinalPrice";
	public String order = "ASC";
	ArrayList<Stock> stockList;
	/**
	 * Stock id of the row whose delete button was clicked last; MyWishListDelSyncTask reads it on
	 * its background thread.
	 */
	String stdel;
	/**
	 * currentPage and displayPerPage are sent to the server as the page number and page size.
	 */
	public int currentPage = 1;
	public int displayPerPage = 50;
	/**
	 * Set by the download task when the server returns an empty array; it disables the Next
	 * button.
	 */
	public boolean flgEndPage = false;
	/**
	 * Row range shown only in the title; it moves in steps of 50 alongside currentPage, for
	 * example page 2 gives f1 = 50 and f2 = 100.
	 */
	int f1 = 0, f2 = 50;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		/**
		 * Calling a main layout of the class(wishsearchresult.xml)
		 */
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the indeterminate
		// progress indicator cannot be shown later.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.wishsearchresult);
		setSupportProgressBarIndeterminateVisibility(false);
		// From API 10 on, relaxes the strict-mode thread policy to permit everything, so it raises
		// no strict-mode errors on this thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}	
		// Applies the app's fonts to the whole root layout once; each list row gets the same
		// treatment when it is inflated.
		RelativeLayout r1=(RelativeLayout)findViewById(R.id.r1);
		changeFonts(r1);

		addtoWish = (Button) findViewById(R.id.btnOrder);

		url = "http://www.gemstore.example/androapp2/dispwishitem.php";

		/**
		 * Retrieving username from database.
		 * 
		 */
		String[] arrData = db.SelectData("3");
		uname = "";
		if (arrData != null) {
			uname = arrData[1].toString();
		}
		hrzl = (HorizontalScrollView) findViewById(R.id.my_scrollview);
		// The table stays hidden until ShowData learns whether the first page has any rows.
		hrzl.setVisibility(HorizontalScrollView.INVISIBLE);

		/**
		 * Show the indeterminate progress indicator.
		 */
		setSupportProgressBarIndeterminateVisibility(true);

		/**
		 * Check the internet connection before loading the wishlist.
		 */
		if (!checkInternetConnection()) {
			String neter = "Network Error";
			String b = "Device Does Not Have Working Internet, Please Check the Internet Setting";
			showErrorDialogBase(neter, b, context, false);
		} else {
			new DownloadSearchFileAsync().execute();
		}
		/**
		 * Setting a work for Button btnNext when it get clicked.
		 */
		btnNext = (Button) findViewById(R.id.button2);
		// Next advances one page and shifts the title range by 50, for example from [0-50] to
		// [50-100], then reloads.
		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentPage = currentPage + 1;
				f1 = f2;
				f2 = f2 + 50;
				ShowData();
			}
		});

		/**
		 * Setting a work for Button btnPre when it get clicked.
		 */
		btnPre = (Button) findViewById(R.id.button1);
		// Previous reverses Next, for example [50-100] back to [0-50]. ShowData re-enables this
		// button only when currentPage stays above 1.
		btnPre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentPage = currentPage - 1;

				Log.d("f2", String.valueOf(f2));
				Log.d("f1", String.valueOf(f1));
				f2 = f1;
				f1 = f1 - 50;
				ShowData();
			}
		});
	}

	/**
	 * Disables the paging buttons and reloads the current page
	 * with DownloadSearchFileAsync.
	 */

	public void ShowData() {
		// Both paging buttons stay disabled while the page loads, so a second click cannot change
		// the page twice before the first result arrives; onPostExecute enables them again.
		btnNext.setEnabled(false);
		btnPre.setEnabled(false);
		setSupportProgressBarIndeterminateVisibility(true);
		new DownloadSearchFileAsync().execute();
	}

	/**
	 * @param id
	 * 
	 *            Id of the dialog to create; only the progress dialog is known.
	 */

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {

		// Called through showDialog. The dialog is shown here as well as returned, and
		// mProgressDialog is reassigned each time, because callers use removeDialog to force a
		// fresh build.
		switch (id) {
		case DIALOG_DOWNLOAD_JSON_PROGRESS:
			/**
			 * Instantiate a progress dialog.
			 */

			mProgressDialog = new ProgressDialog(this);

			/**
			 * What it will do while Progressbar is Displaying.
			 */

			mProgressDialog.setMessage("please wait..");

			/**
			 * 
			 * Setting a progress bar style.
			 */

			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			/**
			 * 
			 * Make it non-cancelable and show it.
			 */

			mProgressDialog.setCancelable(false);

			mProgressDialog.show();
			// Any other id returns null, so no dialog is created.
			return mProgressDialog;
		default:
			return null;
		}

	}

	/**
	 * 
	 * 
	 * @param stockList
	 *            All data that are gets from server in arraylist are Display
	 *            in the result table, and the table's buttons are wired up.
	 */

	public void ShowData(ArrayList<Stock> stockList) {
		// Runs on the UI thread after every download and builds a new adapter each time. The
		// listeners set below replace those from the earlier load, so they always act on the list
		// of the latest page.
		setTitle("Wishlist [" + f1 + "-" + f2 + "]");
		/**
		 * 
		 * 
		 * Show the result table only when there are items.
		 */
		if (stockList.size() == 0) {
			hrzl.setVisibility(HorizontalScrollView.INVISIBLE);
			TextView reserror = (TextView) findViewById(R.id.reserror);
			reserror.setText("No Diamonds");
		} else {
			hrzl.setVisibility(HorizontalScrollView.VISIBLE);
		}

		/**
		 * Initialize a list for display data.
		 */

		final ListView listView = (ListView) findViewById(R.id.listView1);
		// Header
		/**
		 * Initialize a TextView for print result count.
		 */

		final TextView textHead = (TextView) findViewById(R.id.textHead);
		textHead.setText("Search Result(" + stockList.size() + ")");
		/**
		 * Initialize a adapter and notifies ListView that dataset have
		 * changed.Which is define in a mycustomadapter class.
		 */

		dataAdapter = new MyCustomAdapter(this, R.layout.wishcolumnresult,stockList);
		listView.setAdapter(dataAdapter);
		final CheckBox chkall = (CheckBox) findViewById(R.id.chkall);
		
		/**
		 * Checks or unchecks all rows when chkall gets clicked.
		 */
		chkall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chkall.isChecked()) {
					dataAdapter.checkAll();
				} else {
					dataAdapter.uncheckAll();
				}
			}

		});

		final TextView sort_Color = (TextView) findViewById(R.id.sort_Color);
		// Each header toggles its direction flag and asks the server to sort the whole list from
		// page 1. The first click sorts ascending and shows solid_down; the next sorts descending
		// and shows solid_up.
		sort_Color.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAscendingOrder[0]) {
					mAscendingOrder[0] = false;
					sortASC("ColorTitle");
					sort_Color.setText(R.string.solid_down);
				} else {
					mAscendingOrder[0] = true;
					sortDESC("ColorTitle");
					sort_Color.setText(R.string.solid_up);
				}
			}
		});

		final TextView sort_ColSize = (TextView) findViewById(R.id.sort_ColSize);
		sort_ColSize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAscendingOrder[1]) {
					mAscendingOrder[1] = false;
					sortASC("Weight");
					sort_ColSize.setText(R.string.solid_down);
				} else {
					mAscendingOrder[1] = true;
					sortDESC("Weight");
					sort_ColSize.setText(R.string.solid_up);
				}
			}
		});

		final TextView sort_Shape = (TextView) findViewById(R.id.sort_Shape);
		sort_Shape.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAscendingOrder[4]) {
					mAscendingOrder[4] = false;
					sortASC("ShapeTitle");
					sort_Shape.setText(R.string.solid_down);
				} else {
					mAscendingOrder[4] = true;
					sortDESC("ShapeTitle");
					sort_Shape.setText(R.string.solid_up);
				}
			}
		});
		final TextView sort_Clarity = (TextView) findViewById(R.id.sort_Clarity);
		sort_Clarity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAscendingOrder[2]) {
					mAscendingOrder[2] = false;
					sortASC("ClarityTitle");
					sort_Clarity.setText(R.string.solid_down);
				} else {
					mAscendingOrder[2] = true;
					sortDESC("ClarityTitle");
					sort_Clarity.setText(R.string.solid_up);
				}
			}
		});

		final TextView sort_ColPrice = (TextView) findViewById(R.id.sort_ColPrice);
		sort_ColPrice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAscendingOrder[3]) {
					mAscendingOrder[3] = false;
					sortASC("RapNetPrice");
					sort_ColPrice.setText(R.string.solid_down);
				} else {
					mAscendingOrder[3] = true;
					sortDESC("RapNetPrice");
					sort_ColPrice.setText(R.string.solid_up);
				}
			}
		});

		final Button btnRemove = (Button) findViewById(R.id.btnEnquiry);
		// Walks backwards so that removing an item does not shift the indices of the items still
		// to be checked; it then refreshes the adapter and the count in the header.
		btnRemove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				for (int i = stockList.size() - 1; i >= 0; i--) {
					Stock stock = stockList.get(i);
					if (stock.isSelected()) {
						stockList.remove(stock);
					}
				}
				dataAdapter.notifyDataSetChanged();
				textHead.setText("Search Result(" + stockList.size() + ")");
			}
		});

		final Button btnaddToCart = (Button) findViewById(R.id.btnaddToCart);
		// Merges the selected ids into the application-wide cart string, a comma-separated list of
		// single-quoted ids.
		btnaddToCart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ArrayList<Stock> stockList = dataAdapter.stockList;
				saveCart scart = ((saveCart) getApplicationContext());
				s2 = "";

				String str1 = "";
				// A cart that is null or empty gives an empty prefix; a non-empty cart gets a
				// trailing comma so new ids can be appended.
				if (scart.getItem() == null) {
					str1 = "";
					System.out.print("ifget");
				} else if ("".equals(scart.getItem())) {
					str1 = "";
					System.out.print("elseifget");
				} else {
					str1 = scart.getItem() + ",";
					System.out.print("get");
				}
				int cnt = 0;
				// Example: with cart "'A1'" and A1 and B2 selected, the prefix is "'A1',", A1 is
				// skipped as already present, and s2 becomes ",'B2'". cnt still counts both, since
				// it counts every selected row, including ones already in the cart.
				for (int i = stockList.size() - 1; i >= 0; i--) {
					Stock stock = stockList.get(i);

					if (stock.isSelected()) {
						if (s2 == null) {
							s2 = "";
						}
						if (!str1.contains("'" + stock.getStockid() + "'")) {
							s2 = s2 + ",'" + stock.getStockid() + "'";

							System.out.print("no");
						}

						cnt++;

					}
				}

				if (s2 == null) {
					s2 = "";
				}
				// Strips the leading comma from s2 and the trailing comma left when no new id was
				// added: the example gives "'A1','B2'", and with nothing new the cart stays
				// "'A1'".
				if (s2.startsWith(",", 0)) {
					s2 = s2.replaceFirst(",", "");
				}

				String str3 = str1 + s2;
				if (str3.endsWith(",")) {
					str3 = str3.substring(0, str3.length() - 1);
				}
				scart.setItem(str3);
				System.out.println(scart.getItem());
				// The toast reports cnt, the number of selected rows, not the number newly added.
				if (cnt == 0) {
					Toast.makeText(getApplicationContext(),
							"No Items Are Selected,please select item.",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							getApplicationContext(),
							String.valueOf(cnt)
									+ " Items Are Added To Cart",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		final Button viewCart = (Button) findViewById(R.id.btnViewCart);
		viewCart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newActivity = new Intent(WishListActivity.this,
						ViewCartActivity.class);
				startActivity(newActivity);
			}
		});

		// The remove-all button starts the server delete-all task and a reload, then empties the
		// list passed to this method.
		addtoWish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (stockList.size() == 0) {
					Toast.makeText(getApplicationContext(),
							"No Items to Remove ", Toast.LENGTH_SHORT).show();
				} else {
					if (stockList == null) {
						Toast.makeText(getApplicationContext(),
								"No Items to Remove ", Toast.LENGTH_SHORT)
								.show();
					} else {
						setSupportProgressBarIndeterminateVisibility(true);
						new MyWishListDelAllSyncTask().execute();
						setSupportProgressBarIndeterminateVisibility(true);
						new DownloadSearchFileAsync().execute();
						Log.d("LOG", "Status remove all");
						stockList.clear();
					}
				}// end else
			}
		});

		final Button btninquiry = (Button) findViewById(R.id.btnEnquiry);
		// Builds an unquoted, comma-joined list of the selected stock ids, in reverse row order,
		// for example "B2,A1" with a count of 2, and hands them to EnquiryActivity with the
		// "search" source tag.
		btninquiry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String enq = "";
				int cnt = 0;
				for (int i = stockList.size() - 1; i >= 0; i--) {
					Stock stock = (Stock) stockList.get(i);
					if (stock.isSelected()) {
						enq = enq + stock.getStockid() + ",";
						cnt++;
					}
				}
				if (enq.endsWith(",")) {
					enq = enq.substring(0, enq.length() - 1);
				}

				Log.d("LOG", enq);
				// Both checks are needed before opening the enquiry; with no selected row a toast
				// asks the user to select one instead.
				if (enq != "" && cnt != 0) {
					String sid = "search";
					Intent newActivity = new Intent(WishListActivity.this,
							EnquiryActivity.class);
					newActivity.putExtra("enquiry", enq);
					newActivity.putExtra("count", cnt);
					newActivity.putExtra("stid", sid);
					Log.d("LOG", enq + cnt + sid);
					startActivity(newActivity);

				} else {
					Toast.makeText(getApplicationContext(),
							"No Items Are Selected,please select item.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	/**
	 * Loads one page of the wishlist on a background thread, using the paging and sort fields as
	 * they are when it runs, and shows the result on the UI thread.
	 */
	public class DownloadSearchFileAsync extends
			AsyncTask<String, Void, Void> {

		/**
		 * Filled in the background and read only after doInBackground returns, in onPostExecute.
		 */
		ArrayList<Stock> stockList;
		@Override
		protected Void doInBackground(String... aurl) {

			/**
			 * creating the array list which type is stock
			 */

			stockList = new ArrayList<Stock>();

			/**
			 * Creating list for send the parameter and data in php file.
			 */

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uname", uname));
			params.add(new BasicNameValuePair("PerPage", String
					.valueOf(displayPerPage)));
			params.add(new BasicNameValuePair("currentPage", String
					.valueOf(currentPage)));
			params.add(new BasicNameValuePair("fld", field));
			params.add(new BasicNameValuePair("odr", order));

			try {

				/**
				 * Fetch the page with getJSONUrl and parse it as a JSON array.
				 */

				JSONArray data = new JSONArray(getJSONUrl(url, params));
				// An empty array marks the end of the list. An empty or non-JSON body, such as the
				// empty string getJSONUrl returns on failure, throws before this point, so
				// flgEndPage keeps its previous value.
				if (data.length() <= 0) {
					flgEndPage = true;
				} else
					flgEndPage = false;
				// A row missing any of these keys makes getString throw; the catch below then ends
				// parsing, keeping the rows added so far. Every Stock starts unselected.
				for (int i = 0; i < data.length(); i++) {

					/**
					 * creating the Json object
					 */

					JSONObject c = data.getJSONObject(i);

					/**
					 * creating the object of stock class from the JSON values.
					 */

					Stock s = new Stock(c.getString("DiamondID"),
							c.getString("ShapeTitle"),
							c.getString("CertificateNumber"),
							c.getString("Weight"), c.getString("ColorTitle"),
							c.getString("ClarityTitle"),
							c.getString("CutLongTitle"),
							c.getString("RapNetPrice"),
							c.getString("LabTitle"),
							c.getString("FinalPrice"),
							c.getString("SymmetryTitle"),
							c.getString("PolishTitle"),
							c.getString("DepthPercent"),
							c.getString("TablePercent"),
							c.getString("MeasLength"),
							c.getString("MeasWidth"),
							c.getString("MeasDepth"),
							c.getString("GirdleSizeMin"),
							c.getString("GirdleSizeMax"),
							c.getString("GirdleConditionTitle"),
							c.getString("CuletSizeTitle"),
							c.getString("CuletConditionTitle"),
							c.getString("FluorescenceColorTitle"),
							c.getString("FluorescenceIntensityTitle"),
							c.getString("HasCertFile"), false);
					stockList.add(s);
				}

				/**
				 * this catch block is check for error and handle those error.
				 */
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}
		/**
		 * 
		 * ShowData(stockList) displays the downloaded list.
		 * setSupportProgressBarIndeterminateVisibility(false) hides the progress indicator.
		 * btnNext is disabled on the last page and btnPre on the first page.
		 */

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, so the table and buttons can be touched here; Next is
			// disabled on an empty page and Previous on page 1 or below.
			ShowData(stockList);
			setSupportProgressBarIndeterminateVisibility(false);

			if (flgEndPage)
				btnNext.setEnabled(false);
			else
				btnNext.setEnabled(true);
			if (currentPage <= 1)
				btnPre.setEnabled(false);
			else
				btnPre.setEnabled(true);
		}
	}

	/**
	 * Server-side sort: sets the column and direction, resets paging to page 1 with 50 rows and
	 * the [0-50] title, then reloads. sortDESC differs only in the direction.
	 */
	public void sortASC(String col1) {
		field = col1;
		order = "ASC";
		f1 = 0;
		f2 = 50;
		currentPage = 1;
		displayPerPage = 50;
		setSupportProgressBarIndeterminateVisibility(true);
		new DownloadSearchFileAsync().execute();
	}

	public void sortDESC(String col2) {
		field = col2;
		order = "DESC";
		f1 = 0;
		f2 = 50;
		currentPage = 1;
		displayPerPage = 50;
		setSupportProgressBarIndeterminateVisibility(true);
		new DownloadSearchFileAsync().execute();
	}

	/**
	 * 
	 * 
	 * Popup dialog for Showing Results of Operations(view).
	 */

		public void showResult() {
		// Shows strError, the message of the last server request, in a custom dialog with a
		// transparent window background; the button only closes it.
		Log.d("strError0", strError);
		final Dialog ad = new Dialog(context);
		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad.setContentView(R.layout.erdialog);
		Button btndialog = (Button) ad.findViewById(R.id.btnProceed);
		TextView txtEr = (TextView) ad.findViewById(R.id.msg);
        TextView title = (TextView) ad.findViewById(R.id.title);
		title.setText("  My Wish List");
		ad.getWindow().setGravity(Gravity.CENTER);

		ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		txtEr.setText(strError);
		btndialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

					ad.dismiss();

			}

		});
		ad.show();
	}

	/**
	 * getJSONUrl with parameter url and params Function get Json data from php.
	 */

	public String getJSONUrl(String url, List<NameValuePair> params) {

		/**
		 * initialize string builder class str
		 */

		StringBuilder str = new StringBuilder();

		/**
		 * HTTP client used for the request
		 */

		HttpClient client = new DefaultHttpClient();

		/**
		 * object for http post
		 */
		HttpPost httpPost = new HttpPost(url);

		/**
		 * 
		 * Handling exceptions.
		 */

		try {
			// ClientProtocolException is a subclass of IOException, so its catch must come first;
			// it logs only, with no toast.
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

				/**
				 * 
				 * read the bufferedreader line by line until the end of the
				 * stream.
				 */
				while ((line = reader.readLine()) != null) {
					str.append(line);
				}
			} else {
				// Called from background tasks, so the toast is posted to the UI thread.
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
			// The connection manager is shut down on every path, so each call uses a fresh client
			// and leaves no open connections behind.
			client.getConnectionManager().shutdown();
		}
		Log.d("Getresult", String.valueOf(str.length()));
		Log.d("Getresult", str.toString());

		/**
		 * 
		 * 
		 * After reading the value it convert those value into string and return
		 * that string value.
		 */
		return str.toString();
	}

	/**
	 * Listener For Options/Menu Items.
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes this screen; every other item goes to the base menu handling.
		boolean returnval = true;
		int itemid = item.getItemId();
		switch (itemid) {
		case android.R.id.home:
			finish();
			break;
		default:
			returnval = super.onOptionsItemSelected(item);
			break;
		}
		return returnval;
	}

	/**
	 * 
	 * 
	 * 
	 * 
	 * Adapter that renders the wishlist rows of the ListView.
	 */

	private class MyCustomAdapter extends ArrayAdapter<Stock> {

		/**
		 * The adapter keeps its own copy of the rows; checkAll, the local sorts and getView all
		 * use this copy.
		 */
		private ArrayList<Stock> stockList = new ArrayList<Stock>();

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<Stock> stockList) {
			super(context, textViewResourceId, stockList);
			this.stockList.addAll(stockList);
		}

		/**
		 * Caches the view lookups of one inflated row so that recycled rows skip findViewById.
		 */
		private class ViewHolder {
			LinearLayout lnr;

			CheckBox chk;
			 TextView stockid;
			TextView shape;
			TextView certificateno;
			TextView size;
			TextView color;
			TextView clarity;
			TextView cut;
			TextView price;
			TextView LabTitle;
			TextView FinalPrice;
			TextView SymmetryTitle;
			TextView PolishTitle;
			TextView DepthPercent;
			TextView TablePercent;
			TextView MeasLength;
			TextView MeasWidth;
			TextView MeasDepth;
			TextView GirdleSizeMin;
			TextView GirdleSizeMax;
			TextView GirdleConditionTitle;
			TextView CuletSizeTitle;
			TextView CuletConditionTitle;
			TextView FluorescenceColorTitle;
			TextView FluorescenceIntensityTitle;
			Button btnView;
			Button del;
		}

		public void checkAll() {

			for (Stock s : stockList) {
				s.selected = true;
			}

			notifyDataSetChanged();
		}

		public void uncheckAll() {

			for (Stock s : stockList) {
				s.selected = false;
			}
			notifyDataSetChanged();

		}

		/**
		 * These sorts reorder only the rows already loaded, in memory, and redraw.
		 */
		public void sortByNameAsc() {

			Comparator<Stock> comparator = new Comparator<Stock>() {
				@Override
				public int compare(Stock object1, Stock object2) {

					return object1.getStockid().compareToIgnoreCase(
							object2.getStockid());
				}

			};

			Collections.sort(stockList, comparator);
			notifyDataSetChanged();
		}

		public void sortByNameDesc() {

			Comparator<Stock> comparator = new Comparator<Stock>() {
				@Override
				public int compare(Stock object1, Stock object2) {

					return object2.getStockid().compareToIgnoreCase(
							object1.getStockid());
				}

			};

			Collections.sort(stockList, comparator);
			notifyDataSetChanged();
		}

		/**
		 * The price sorts instead go back to the server with RapNetPrice. They reset the title
		 * range but not currentPage, so the reload keeps the current page number.
		 */
		public void sortByPriceAsc() {
			field = "RapNetPrice";
			order = "ASC";
			f1 = 0;
			f2 = 50;
			new DownloadSearchFileAsync().execute();
		}

		public void sortByPriceDesc() {
			field = "RapNetPrice";
			order = "DESC";
			f1 = 0;
			f2 = 50;
			new DownloadSearchFileAsync().execute();
		}

		public void sortBySizeAsc() {

			Comparator<Stock> comparator = new Comparator<Stock>() {
				@Override
				public int compare(Stock object1, Stock object2) {
					// Sizes must parse as numbers, or the sort throws NumberFormatException.
					double val1 = Double.parseDouble(object1.getSize());
					double val2 = Double.parseDouble(object2.getSize());
					return Double.compare(val1, val2);
				}

			};

			Collections.sort(stockList, comparator);
			notifyDataSetChanged();

		}

		public void sortBySizeDesc() {

			Comparator<Stock> comparator = new Comparator<Stock>() {
				@Override
				public int compare(Stock object1, Stock object2) {
					double val1 = Double.parseDouble(object2.getSize());
					double val2 = Double.parseDouble(object1.getSize());
					return Double.compare(val1, val2);
				}

			};

			Collections.sort(stockList, comparator);
			notifyDataSetChanged();

		}

		@Override
		public void notifyDataSetChanged() {

			super.notifyDataSetChanged();
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			Log.v("ConvertView", String.valueOf(position));
			// Inflates and wires a row only when there is none to reuse. The click listeners read
			// the row's data from view tags, so one listener serves whichever stock is bound
			// later.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = vi
						.inflate(R.layout.wishcolumnresult, null);
				holder = new ViewHolder();
				holder.lnr = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
				changeFonts(holder.lnr);
				holder.chk = (CheckBox) convertView.findViewById(R.id.ColChk);
				holder.stockid = (TextView) convertView
						.findViewById(R.id.ColId);
				holder.shape = (TextView) convertView
						.findViewById(R.id.ColShape);
				holder.certificateno = (TextView) convertView
						.findViewById(R.id.ColCertificateNo);
				holder.size = (TextView) convertView.findViewById(R.id.ColSize);
				holder.color = (TextView) convertView
						.findViewById(R.id.ColColor);
				holder.clarity = (TextView) convertView
						.findViewById(R.id.ColClarity);
				holder.cut = (TextView) convertView.findViewById(R.id.ColCut);
				holder.price = (TextView) convertView
						.findViewById(R.id.ColPrice);
				holder.LabTitle = (TextView) convertView
						.findViewById(R.id.ColLabTitle);
				holder.FinalPrice = (TextView) convertView
						.findViewById(R.id.ColFinalPrice);
				holder.SymmetryTitle = (TextView) convertView
						.findViewById(R.id.ColSymmetryTitle);
				holder.PolishTitle = (TextView) convertView
						.findViewById(R.id.ColPolishTitle);
				holder.DepthPercent = (TextView) convertView
						.findViewById(R.id.ColDepthPercent);
				holder.TablePercent = (TextView) convertView
						.findViewById(R.id.ColTablePercent);
				holder.MeasLength = (TextView) convertView
						.findViewById(R.id.ColMeasLength);
				holder.MeasWidth = (TextView) convertView
						.findViewById(R.id.ColMeasWidth);
				holder.MeasDepth = (TextView) convertView
						.findViewById(R.id.ColMeasDepth);
				holder.GirdleSizeMin = (TextView) convertView
						.findViewById(R.id.ColGirdleSizeMin);
				holder.GirdleSizeMax = (TextView) convertView
						.findViewById(R.id.ColGirdleSizeMax);
				holder.GirdleConditionTitle = (TextView) convertView
						.findViewById(R.id.ColGirdleConditionTitle);
				holder.CuletSizeTitle = (TextView) convertView
						.findViewById(R.id.ColCuletSizeTitle);
				holder.CuletConditionTitle = (TextView) convertView
						.findViewById(R.id.ColCuletConditionTitle);
				holder.FluorescenceColorTitle = (TextView) convertView
						.findViewById(R.id.ColFluorescenceColorTitle);
				holder.FluorescenceIntensityTitle = (TextView) convertView
						.findViewById(R.id.ColFluorescenceIntensityTitle);
				holder.btnView = (Button) convertView
						.findViewById(R.id.buttonView);
				holder.del = (Button) convertView.findViewById(R.id.delitem);
				convertView.setTag(holder);

				holder.del.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Button b1 = (Button) v;
						// The tag holds the stock id set when the row was bound; it goes through
						// the shared stdel field, so the delete task removes the item clicked
						// last.
						String id1 = b1.getTag().toString();
						stdel = id1;
						Log.d("LOG", stdel);
						setSupportProgressBarIndeterminateVisibility(true);
						new MyWishListDelSyncTask().execute();
					}
				});
				// View Button Click
				holder.btnView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Button b = (Button) v;
						Toast.makeText(getApplicationContext(),
								"Click on view" + b.getTag(), Toast.LENGTH_SHORT)
								.show();
						Intent newActivity = new Intent(WishListActivity.this,
								DetailInfoActivity.class);
						String id = b.getTag().toString();
						newActivity.putExtra("stockID", id);
						startActivity(newActivity);
					}
				});

				holder.chk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						// Works because binding ends by replacing the checkbox's string tag with
						// the Stock object; the click writes the checked state straight back to
						// that shared row.
						Stock stock = (Stock) cb.getTag();
						stock.setSelected(cb.isChecked());

					}
				});

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Odd positions get the lighter grey and even positions the darker, giving alternating
			// row shading.
			if (position % 2 != 0) {
				convertView.setBackgroundColor(Color.parseColor("#636363"));
			} else {

				convertView.setBackgroundColor(Color.parseColor("#363636"));
			}

			Stock stock = stockList.get(position);
			holder.chk.setTag(stock.getStockid());
			holder.btnView.setTag(stock.getStockid());
			holder.del.setTag(stock.getStockid());
			holder.stockid.setText(stock.getStockid());
			holder.shape.setText(stock.getShape());
			holder.certificateno.setText(stock.getCertificateno());
			holder.size.setText(stock.getSize());
			holder.color.setText(stock.getColor());
			holder.clarity.setText(stock.getClarity());
			holder.cut.setText(stock.getCut());
			holder.price.setText(stock.getPrice());
			holder.LabTitle.setText(stock.getLabTitle());
			holder.FinalPrice.setText(stock.getFinalPrice());
			holder.SymmetryTitle.setText(stock.getSymmetryTitle());
			holder.PolishTitle.setText(stock.getPolishTitle());
			holder.DepthPercent.setText(stock.getDepthPercent());
			holder.TablePercent.setText(stock.getTablePercent());
			holder.MeasLength.setText(stock.getMeasLength());
			holder.MeasWidth.setText(stock.getMeasWidth());
			holder.MeasDepth.setText(stock.getMeasDepth());
			holder.GirdleSizeMin.setText(stock.getGirdleSizeMin());
			holder.GirdleSizeMax.setText(stock.getGirdleSizeMax());
			holder.GirdleConditionTitle.setText(stock
					.getGirdleConditionTitle());
			holder.CuletSizeTitle.setText(stock.getCuletSizeTitle());
			holder.CuletConditionTitle.setText(stock.getCuletConditionTitle());
			holder.FluorescenceColorTitle.setText(stock
					.getFluorescenceColorTitle());
			holder.FluorescenceIntensityTitle.setText(stock
					.getFluorescenceIntensityTitle());
			// The checked state is set from the model on every bind, so a recycled row never shows
			// the previous stock's tick.
			holder.chk.setChecked(stock.isSelected());
			// Must come after the id tag above, since the checkbox listener expects a Stock here.
			holder.chk.setTag(stock);
			return convertView;
		}

		/**
		 * Deletes the one item in stdel for this user on the server, then reloads the page.
		 */
		public class MyWishListDelSyncTask extends AsyncTask<String, Void, Void> {

			@Override
			protected Void doInBackground(String... params) {
				String url = "http://www.gemstore.example/androapp2/delwishitem.php";
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				params1.add(new BasicNameValuePair("stockid", stdel));
				params1.add(new BasicNameValuePair("uname", uname));
				String resultServer = getJSONUrl(url, params1);
				Log.d("WishDel", resultServer);
				strStatusID = "0";
				strError = "unsuccess";
				Log.d("LOG", stdel);
				try {
					JSONObject c = new JSONObject(resultServer);
					// Storing JSON item in a Variable
					strStatusID = c.getString("StatusID");
					Log.d("strStatusID", c.getString("StatusID"));
					strError = c.getString("Error");
					Log.d("strError", c.getString("Error"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			// The reload and the status wait for the delete to end.
			@Override
			protected void onPostExecute(Void result) {
				// The reload runs after every attempt; the result dialog appears only when the
				// server replies with StatusID "1".
				setSupportProgressBarIndeterminateVisibility(true);
				new DownloadSearchFileAsync().execute();
				Log.d("strStatusID0", strStatusID);
				if (strStatusID.equals("1")) {
					showResult();
				}
			}

		}
	}

	/**
	 * Deletes every wishlist item of the user on the server behind a modal progress dialog, then
	 * always shows the result message.
	 */
	public class MyWishListDelAllSyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
		}

		@Override
		protected Void doInBackground(String... params) {
			// The username is sent as "memberdel"; a body that does not parse as JSON keeps
			// "0"/"unsuccess" and shows the parser message as a toast.
			String url = "http://www.gemstore.example/androapp2/delallwishitem.php";
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("memberdel", uname));
			Log.d("LOG", uname);
			String resultServer = getJSONUrl(url, params1);
			Log.d("DeallRes", resultServer);
			strStatusID = "0";
			strError = "unsuccess";
			try {
				JSONObject c = new JSONObject(resultServer);
				// Storing JSON item in a Variable
				strStatusID = c.getString("StatusID");
				Log.d("LOG", c.getString("StatusID"));
				strError = c.getString("Error");
				Log.d("LOG", c.getString("StatusID"));

			} catch (JSONException e) {
				e.printStackTrace();
				final String message = e.getMessage();
				// Toasts must be shown from the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			showResult();
			// removeDialog after dismissDialog discards the cached dialog, so the next showDialog
			// runs onCreateDialog again and reassigns mProgressDialog.
			dismissDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
			removeDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
		}
	}

	/**
	 * Posts the wish string to the server behind the progress dialog and then shows the returned
	 * message.
	 */
	public class MyWishListSyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
			// Depends on showDialog having just run onCreateDialog, which assigns mProgressDialog
			// before this line uses it.
			mProgressDialog.setMessage("Adding To Wishlist");
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = "http://www.gemstore.example/androapp2/mywishlist.php";

			List<NameValuePair> params1 = new ArrayList<NameValuePair>();

			// Sends the wish field unchanged as "strwish".
			params1.add(new BasicNameValuePair("strwish", wish));

			String resultServer = getJSONUrl(url, params1);
			strStatusID = "0";
			strError = "unsuccess";

			try {
				JSONObject c = new JSONObject(resultServer);
				// Storing JSON item in a Variable
				strStatusID = c.getString("StatusID");
				strError = c.getString("Error");
			} catch (JSONException e) {
				e.printStackTrace();

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			showResult();
			dismissDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
			removeDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
		}
	}

}
