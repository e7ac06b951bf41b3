/*
 * Shows one page of stock search results fetched from a server, and lets the user sort them,
 * select rows, and send the selected rows to a cart, an enquiry screen or a remote wish list.
 * onCreate reads the search filters from the launching Intent and starts DownloadSearchFileAsync.
 * That task posts the filters plus page, page size, sort field and sort order through getJSONUrl,
 * then hands the parsed Stock list to ShowData(ArrayList), which builds the adapter and rewires
 * every header and button listener. Paging buttons and sort headers only change the shared fields
 * currentPage, f1, f2, field and order and then start a new download, so those fields must be set
 * before execute is called. The wish-list button builds a value string and posts it with
 * MyWishListSyncTask, whose result text is shown by showResult.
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

public class WishResult extends BaseMenu {
	// Dialog id of the "please wait" progress spinner
	public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
	TextView textHead;
	private ProgressDialog mProgressDialog;
	/**
	 * Search filters copied from the launching Intent's extras in onCreate; each is posted
	 * unchanged as a form field on every page or sort request.
	 */
	String scMax, scMin, spMin, spMax, sshape, scolor, sclarity, scut, spol,
			ssym, sflo, slab;
	/**
	 * Scratch string used while adding to the cart: it collects the quoted ids of newly selected
	 * rows before they are appended to the cart text. It is static, so it is shared by every
	 * instance of this activity.
	 */
	public static String s2;
	/**
	 * Opened with this activity as context; only the wish-list button queries it.
	 */
	localDb db = new localDb(this);
	public Button btnNext, btnPre;

	/**
	 * Next sort direction per header: index 0 color, 1 weight, 2 clarity, 3 price, 4 shape. True
	 * means the next click sorts ascending and flips the flag to false, so successive clicks
	 * alternate ASC, DESC, ASC.
	 */
	private boolean[] mAscendingOrder = new boolean[] { true, true, true, true,
			true };
	/**
	 * Replaced on every ShowData(ArrayList) call; header listeners reach it through this field, so
	 * they always act on the latest page.
	 */
	MyCustomAdapter dataAdapter = null;
	ArrayList<Stock> stockList;
	Context context = this;
	String wish, uname, strError, strStatusID;
	public AlertDialog.Builder ad;

	/**
	 * Sort column and direction posted as fld and odr with each download. The first load uses
	 * FinalPrice ascending; sortASC, sortDESC and the adapter's price sorts overwrite both.
	 */
	public String field = "FinalPrice";
	public String order = "ASC";
	/**
	 * currentPage is 1-based and is posted together with displayPerPage; every sort resets it to
	 * 1.
	 */
	public int currentPage = 1, displayPerPage = 50;
	/**
	 * Set by the download when the server returns an empty array; onPostExecute then disables
	 * Next.
	 */
	public boolean flgEndPage = false;
	HorizontalScrollView hrzl;
	/**
	 * Row range used only in the title and never sent to the server. Next moves both ends up by 50
	 * (0-50 becomes 50-100). Previous moves both down by 50, with f1 floored at 0 and f2 at 50.
	 */
	int f1 = 0, f2 = 50;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// Allows the use of a progress spinner in the title bar. (Set before
		// setContentView)
		setContentView(R.layout.searchresult);
		setSupportProgressBarIndeterminateVisibility(false);

		// On API levels above 9 the thread policy is replaced by one that permits everything,
		// which lifts StrictMode's checks, such as disk and network access on the main thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		RelativeLayout r1 = (RelativeLayout) findViewById(R.id.r1);
		changeFonts(r1);

		Intent intent = getIntent();
		scMin = intent.getStringExtra("cMin");
		scMax = intent.getStringExtra("cMax");
		spMin = intent.getStringExtra("pMin");
		spMax = intent.getStringExtra("pMax");
		sshape = intent.getStringExtra("shape");
		scolor = intent.getStringExtra("s");
		sclarity = intent.getStringExtra("Clarity");

		scut = intent.getStringExtra("strCut");
		spol = intent.getStringExtra("strPol");
		ssym = intent.getStringExtra("strSym");
		sflo = intent.getStringExtra("strFlo");
		slab = intent.getStringExtra("strLab");

		// The results table stays hidden until the first download finishes; ShowData(ArrayList)
		// makes it visible only when rows came back.
		hrzl = (HorizontalScrollView) findViewById(R.id.my_scrollview);
		hrzl.setVisibility(View.INVISIBLE);

		// The first page is requested straight away with currentPage 1 and FinalPrice ascending.
		setSupportProgressBarIndeterminateVisibility(true);
		new DownloadSearchFileAsync().execute();

		btnNext = (Button) findViewById(R.id.button2);
		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advances one page and shifts the title range by 50. ShowData() disables both
				// paging buttons until the new page arrives.
				currentPage++;
				f1 = f2;
				f2 += 50;
				ShowData();
			}
		});

		btnPre = (Button) findViewById(R.id.button1);
		btnPre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The range is clamped so f1 stays at least 0 and f2 at least 50; from 50-100 this
				// returns to 0-50.
				currentPage--;
				Log.d("f2", String.valueOf(f2));
				Log.d("f1", String.valueOf(f1));
				f2 = f2 - 50;
				if (f2 <= 50) {
					f2 = 50;
				}
				f1 = f1 - 50;
				if (f1 < 0) {
					f1 = 0;
				}
				ShowData();
			}
		});
	}

	/**
	 * Fetches the page currently described by currentPage, field and order. Both paging buttons
	 * stay disabled until onPostExecute re-enables them according to flgEndPage and currentPage.
	 */
	public void ShowData() {
		btnNext.setEnabled(false);
		btnPre.setEnabled(false);
		setSupportProgressBarIndeterminateVisibility(true);
		new DownloadSearchFileAsync().execute();
	}

	/**
	 * Showing Dialog
	 * */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the non-cancellable spinner for id 0 and shows it at once; any other id yields no
		// dialog.
		switch (id) {
		case DIALOG_DOWNLOAD_JSON_PROGRESS: // we set this to 0
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("please wait..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

			return mProgressDialog;
		default:
			return null;
		}
	}

	/**
	 * Receives one downloaded page of freshly parsed, unselected Stock objects, so checkbox
	 * selections from a previous page do not carry over. It replaces the adapter and rebinds every
	 * header and button listener; the button listeners capture this call's list.
	 */
	public void ShowData(final ArrayList<Stock> stockList) {
		setTitle("Result [" + f1 + "-" + f2 + "]");
		// An empty page hides the table and writes a message into the error view instead.
		if (stockList.size() == 0) {
			hrzl.setVisibility(View.INVISIBLE);
			TextView reserror = (TextView) findViewById(R.id.reserror);
			reserror.setText("No Search Found");
		} else {
			hrzl.setVisibility(View.VISIBLE);
		}
		ListView listView = (ListView) findViewById(R.id.listView1);

		final TextView textHead = (TextView) findViewById(R.id.textHead);
		textHead.setText("Search Result" + "(" + stockList.size() + ")");

		dataAdapter = new MyCustomAdapter(this, R.layout.columnresult,
				stockList);
		listView.setAdapter(dataAdapter);

		// The header checkbox marks every row in the adapter's list as selected or unselected; the
		// row checkboxes show the change when notifyDataSetChanged redraws them.
		final CheckBox chkall = (CheckBox) findViewById(R.id.chkall);
		chkall.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (chkall.isChecked()) {
					dataAdapter.checkAll();

				} else {
					dataAdapter.uncheckAll();

				}

			}
		});
		// The color, weight, clarity and shape headers sort on the server through sortASC or
		// sortDESC, which restart at page 1. The arrow text shows the direction just requested,
		// and the spinner is cleared when the download finishes.
		final TextView sort_Color = (TextView) findViewById(R.id.sort_Color);
		sort_Color.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setSupportProgressBarIndeterminateVisibility(true);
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
			public void onClick(View v) {
				setSupportProgressBarIndeterminateVisibility(true);
				if (mAscendingOrder[1]) {
					mAscendingOrder[1] = false;
					sortASC("Weight");
					sort_ColSize.setText(R.string.solid_down);
				} else {
					mAscendingOrder[1] = true;
					sortDESC("Weight");
					sort_ColSize.setText(R.string.solid_up);
				}
				setSupportProgressBarIndeterminateVisibility(false);
			}
		});

		final TextView sort_Shape = (TextView) findViewById(R.id.sort_Shape);
		sort_Shape.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setSupportProgressBarIndeterminateVisibility(true);
				if (mAscendingOrder[4]) {
					mAscendingOrder[4] = false;
					sortASC("ShapeTitle");
					sort_Shape.setText(R.string.solid_down);
				} else {
					mAscendingOrder[4] = true;
					sortDESC("ShapeTitle");
					sort_Shape.setText(R.string.solid_up);
				}
				setSupportProgressBarIndeterminateVisibility(false);
			}
		});

		final TextView sort_Clarity = (TextView) findViewById(R.id.sort_Clarity);
		sort_Clarity.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setSupportProgressBarIndeterminateVisibility(true);
				if (mAscendingOrder[2]) {
					mAscendingOrder[2] = false;
					sortASC("ClarityTitle");
					sort_Clarity.setText(R.string.solid_down);
				} else {
					mAscendingOrder[2] = true;
					sortDESC("ClarityTitle");
					sort_Clarity.setText(R.string.solid_up);
				}
				setSupportProgressBarIndeterminateVisibility(false);
			}
		});

		// Price sorting goes through the adapter's sortByPriceAsc and sortByPriceDesc, which sort
		// on RapNetPrice rather than the FinalPrice used for the first load.
		final TextView sort_ColPrice = (TextView) findViewById(R.id.sort_ColPrice);
		sort_ColPrice.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setSupportProgressBarIndeterminateVisibility(true);
				if (mAscendingOrder[3]) {
					mAscendingOrder[3] = false;
					dataAdapter.sortByPriceAsc();
					sort_ColPrice.setText(R.string.solid_down);
				} else {
					mAscendingOrder[3] = true;
					dataAdapter.sortByPriceDesc();
					sort_ColPrice.setText(R.string.solid_up);
				}
				setSupportProgressBarIndeterminateVisibility(false);
			}
		});

		// Removes every selected row from this page's list and updates the count in the heading.
		// The loop runs from the end, so each removal does not shift indexes still to be visited.
		Button btnRemove = (Button) findViewById(R.id.btnEnquiry);
		btnRemove.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				for (int i = stockList.size() - 1; i >= 0; i--) {
					Stock stock = stockList.get(i);
					if (stock.isSelected()) {
						stockList.remove(stock);
					}
				}
				dataAdapter.notifyDataSetChanged();
				textHead.setText("Search Result" + "(" + stockList.size() + ")");

			}
		});
		// Merges the quoted ids of selected rows into the comma-separated cart text held by the
		// application object (saveCart). An id already present in the cart as 'id' is not appended
		// again, but it still counts toward the total shown in the toast.
		Button btnaddToCart = (Button) findViewById(R.id.btnaddToCart);
		btnaddToCart.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ArrayList<Stock> stockList = dataAdapter.stockList;
				int cnt = 0;
				saveCart scart = (saveCart) getApplicationContext();
				WishResult.s2 = "";
				// s1 becomes the existing cart text plus a trailing comma, or stays empty when the
				// cart holds null or an empty string.
				String s1 = "";
				if (scart.getItem() == null) {
					s1 = "";
					System.out.print("ifget");
				} else if ("".equals(scart.getItem())) {
					s1 = "";
					System.out.print("elseifget");
				} else {
					s1 = scart.getItem() + ",";
					System.out.print("get");
				}
				// Worked example: with cart 'A' and rows A and B selected, s1 is 'A', and s2
				// becomes ,'B'. The leading comma is then dropped and the two are joined as
				// 'A','B'. Rows are visited from the end, so new ids are appended in reverse list
				// order.
				for (int i = stockList.size() - 1; i >= 0; i--) {
					Stock stock = stockList.get(i);
					if (stock.isSelected()) {
						if (WishResult.s2 == null) {
							WishResult.s2 = "";
						}
						if (!s1.contains("'" + stock.getStockid() + "'")) {
							WishResult.s2 = WishResult.s2 + "," + "'"
									+ stock.getStockid() + "'";
							System.out.print("no");
						}
						cnt++;
					}
				}
				if (WishResult.s2 == null) {
					WishResult.s2 = "";
				}
				if (WishResult.s2.startsWith(",", 0)) {
					WishResult.s2 = WishResult.s2.replaceFirst(",", "");
				}
				s1 = s1 + WishResult.s2;
				// When nothing new was added, s1 still ends with the comma added above; trimming
				// it keeps the stored cart from ending in a comma.
				if (s1.endsWith(",")) {
					s1 = s1.substring(0, s1.length() - 1);
				}
				scart.setItem(s1);
				System.out.println(scart.getItem());
				if (cnt == 0) {
					Toast.makeText(
							getApplicationContext(),
							"No Items Are Selected,please select item.",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							cnt + " Items Are Added To Cart",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		Button viewCart = (Button) findViewById(R.id.btnViewCart);
		viewCart.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent newActivity = new Intent(WishResult.this,
						ViewCartActivity.class);
				startActivity(newActivity);
			}
		});

		// Builds a multi-row value list such as ('id1','u'),('id2','u') from the selected rows and
		// posts it with MyWishListSyncTask. The second value in each pair is element 1 of the row
		// returned by db.SelectData("3"), or empty when that call returns null.
		Button addtoWish = (Button) findViewById(R.id.btnOrder);
		addtoWish.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String[] arrData = db.SelectData("3");
				uname = "";
				if (arrData != null) {
					uname = arrData[1].toString();
				}
				wish = "";
				int cnt = 0;

				for (int i = stockList.size() - 1; i >= 0; i--) {
					Stock stock = stockList.get(i);
					if (stock.isSelected()) {
						wish = wish + "('" + stock.getStockid() + "','" + uname
								+ "')" + ",";
						cnt++;
					}
				}
				if (cnt != 0) {
					// Drops the comma left after the last pair; cnt above zero guarantees at least
					// one pair exists.
					wish = wish.substring(0, wish.length() - 1);
					System.out.print(wish);
					Log.d("LOG", wish);
					Toast.makeText(getApplicationContext(), wish,
							Toast.LENGTH_LONG).show();

					// show a Progress bar
					// All sync is done in background.
					setSupportProgressBarIndeterminateVisibility(true);
					new MyWishListSyncTask().execute();

				} else {
					Toast.makeText(getApplicationContext(),
							"No Items Are Selected,please select item.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Collects the selected ids as plain comma-separated text without quotes, then opens
		// EnquiryActivity with that text, the count, and the source marker search.
		Button btninquiry = (Button) findViewById(R.id.btnEnquiry);
		btninquiry.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String enq = "";
				int cnt = 0;
				for (int i = stockList.size() - 1; i >= 0; i--) {
					Stock stock = stockList.get(i);
					if (stock.isSelected()) {
						enq = enq + stock.getStockid() + ",";
						cnt++;
					}
				}
				if (enq.endsWith(",")) {
					enq = enq.substring(0, enq.length() - 1);
				}
				Log.d("LOG", enq);

				if (enq == "" || cnt == 0) {
					Toast.makeText(getApplicationContext(),
							"No Items Are Selected,please select item.",
							Toast.LENGTH_SHORT).show();
				} else {
					String sid = "search";
					Intent newActivity = new Intent(WishResult.this,
							EnquiryActivity.class);
					newActivity.putExtra("enquiry", enq);
					newActivity.putExtra("count", cnt);
					newActivity.putExtra("stid", sid);

					Log.d("LOG", enq + cnt + sid);
					startActivity(newActivity);
				}
			}
		});
	}

	/**
	 * Shows the wish-list outcome in a custom dialog with no title and a transparent background.
	 * The message is strError as set by MyWishListSyncTask, and the proceed button only dismisses
	 * the dialog.
	 */
	public void showResult() {
		// custom dialog

		final Dialog ad = new Dialog(context);
		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad.setContentView(R.layout.erdialog);

		Button btndialog = (Button) ad.findViewById(R.id.btnProceed);
		TextView txtEr = (TextView) ad.findViewById(R.id.msg);
		TextView titlebar = (TextView) ad.findViewById(R.id.title);
		titlebar.setText("  My Wish List");
		ad.getWindow().setGravity(Gravity.CENTER);
		ad.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		txtEr.setText(strError);
		btndialog.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		ad.show();

	}

	/**
	 * Sorts on the server: stores the column and direction, resets the page and title range to the
	 * first 50 rows, then fetches. sortDESC differs only in the order value.
	 */
	public void sortASC(String col1) {
		field = col1;
		order = "ASC";
		f1 = 0;
		f2 = 50;
		currentPage = 1;
		displayPerPage = 50;
		new DownloadSearchFileAsync().execute();
	}

	public void sortDESC(String col2) {
		field = col2;
		order = "DESC";
		f1 = 0;
		f2 = 50;
		currentPage = 1;
		displayPerPage = 50;
		new DownloadSearchFileAsync().execute();
	}

	/**
	 * Fetches and parses one page in the background. Its own stockList shadows the activity's
	 * field and is passed to ShowData(ArrayList) on the UI thread.
	 */
	public class DownloadSearchFileAsync extends
			AsyncTask<String, String, Void> {
		ArrayList<Stock> stockList;

		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground(String... args) {
			stockList = new ArrayList();
			JSONArray data = null;
			String url = "http://www.store.example/androapp2/showData.php";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("cmin", scMin));
			params.add(new BasicNameValuePair("cmax", scMax));
			params.add(new BasicNameValuePair("pmin", spMin));
			params.add(new BasicNameValuePair("pmax", spMax));
			params.add(new BasicNameValuePair("shape", sshape));
			params.add(new BasicNameValuePair("color", scolor));
			params.add(new BasicNameValuePair("clarity", sclarity));
			params.add(new BasicNameValuePair("PerPage", String
					.valueOf(displayPerPage)));
			params.add(new BasicNameValuePair("currentPage", String
					.valueOf(currentPage)));
			params.add(new BasicNameValuePair("scut", scut));
			params.add(new BasicNameValuePair("spol", spol));
			params.add(new BasicNameValuePair("ssym", ssym));
			params.add(new BasicNameValuePair("sflo", sflo));
			params.add(new BasicNameValuePair("slab", slab));
			params.add(new BasicNameValuePair("fld", field));
			params.add(new BasicNameValuePair("odr", order));

			// getJSONUrl returns an empty string on a non-200 status or an I/O failure. Parsing
			// that throws JSONException, so the page shows no rows and flgEndPage keeps its
			// previous value.
			String resultServer = getJSONUrl(url, params);
			try {
				data = new JSONArray(resultServer);
				if (data.length() <= 0) {
					flgEndPage = true;
				} else {
					flgEndPage = false;
				}
				// looping through all returned stones
				for (int i = 0; i < data.length(); i++) {
					JSONObject c = data.getJSONObject(i);
					// Every key below must be present in each object. A missing key throws
					// JSONException, which ends the loop and leaves only the rows parsed before
					// it. Each Stock starts unselected.
					Stock stock = new Stock(c.getString("DiamondID"),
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
					stockList.add(stock);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread: renders the page, enables Next unless the last response was an
		 * empty array, and enables Previous only beyond page 1.
		 */
		protected void onPostExecute(Void result) {
			ShowData(stockList);
			if (flgEndPage == true) {
				btnNext.setEnabled(false);
			} else {
				btnNext.setEnabled(true);
			}
			if (currentPage <= 1) {
				btnPre.setEnabled(false);
			} else {
				btnPre.setEnabled(true);
			}
			setSupportProgressBarIndeterminateVisibility(false);
		}

	}

	/**
	 * Posts params as a URL-encoded form with a new DefaultHttpClient and returns the body with
	 * its lines joined without separators. The call blocks, and here it is only called from
	 * doInBackground. On a non-200 status or an IOException it calls toastOnUiThread and returns
	 * whatever was read, normally an empty string. The connection manager is shut down in every
	 * case.
	 */
	public String getJSONUrl(String url, List<NameValuePair> params) {

		// initialize
		StringBuilder json = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params));

			// make POST request to the given URL
			HttpResponse httpResponse = client.execute(httpPost);
			StatusLine statusLine = httpResponse.getStatusLine();

			// receive response as inputStream
			if (statusLine.getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				InputStream content = entity.getContent();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					json.append(line);
				}

			} else {
				toastOnUiThread("Failed to connecting server..");

			}
		} catch (ClientProtocolException e) {
			// writing exception to log
			e.printStackTrace();
		} catch (IOException e) {
			// writing exception to log
			e.printStackTrace();
			toastOnUiThread("Failed to connecting server..");
		} finally {
			client.getConnectionManager().shutdown();
		}
		Log.d("Getresult", String.valueOf(json.length()));
		Log.d("Getresult", json.toString());
		return json.toString();

	}

	public class MyWishListSyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... args) {

			String url = "http://www.store.example/androapp2/mywishlist.php";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("strwish", wish));
			String resultServer = getJSONUrl(url, params);
			// These defaults stay when the response is not a JSON object with StatusID and Error,
			// so showResult always has text to display.
			strStatusID = "0";
			strError = "unsuccess";
			try {
				JSONObject c = new JSONObject(resultServer);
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
			setSupportProgressBarIndeterminateVisibility(false);
		}

	}

	/**
	 * Keeps its own copy of the list passed in, so sorting and checkAll reorder or mark that copy.
	 * The Stock objects are the same instances, so selection flags set here are seen by the
	 * activity's button handlers.
	 */
	private class MyCustomAdapter extends ArrayAdapter<Stock> {
		private ArrayList<Stock> stockList;

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<Stock> stockList) {
			super(context, textViewResourceId, stockList);
			this.stockList = new ArrayList<Stock>();
			this.stockList.addAll(stockList);
		}

		/**
		 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
		 * lookups.
		 */
		private class ViewHolder {
			LinearLayout lnr;
			TextView stockid, shape, size, color, clarity, cut, price,
					certificateno;
			TextView LabTitle, FinalPrice, SymmetryTitle, PolishTitle,
					DepthPercent, TablePercent, MeasLength, MeasWidth,
					MeasDepth, GirdleSizeMin, GirdleSizeMax,
					GirdleConditionTitle, CuletSizeTitle, CuletConditionTitle,
					FluorescenceColorTitle, FluorescenceIntensityTitle;
			CheckBox chk;
			Button btnView;
		}

		public void checkAll() {
			for (Stock stock : stockList) {
				stock.selected = true;
			}

			notifyDataSetChanged();

		}

		public void uncheckAll() {
			for (Stock stock : stockList) {
				stock.selected = false;
			}

			notifyDataSetChanged();

		}

		/**
		 * Sorts the adapter's copy in place on the client, by stock id ignoring case, and redraws.
		 * No code in this file calls it or its descending twin.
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
		 * Unlike the name and size sorts, the price sorts ask the server to order by RapNetPrice.
		 * They reload page 1 through the enclosing activity's shared fields.
		 */
		public void sortByPriceAsc() {
			field = "RapNetPrice";
			order = "ASC";
			f1 = 0;
			f2 = 50;
			currentPage = 1;
			displayPerPage = 50;
			new DownloadSearchFileAsync().execute();
		}

		public void sortByPriceDesc() {
			f1 = 0;
			f2 = 50;
			field = "RapNetPrice";
			order = "DESC";
			currentPage = 1;
			displayPerPage = 50;
			new DownloadSearchFileAsync().execute();
		}

		/**
		 * Parses getSize() as a double for each comparison, so a non-numeric size throws
		 * NumberFormatException partway through the sort.
		 */
		public void sortBySizeAsc() {
			Comparator<Stock> comparator = new Comparator<Stock>() {

				@Override
				public int compare(Stock object1, Stock object2) {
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
		@SuppressLint("ResourceAsColor")
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.v("ConvertView", String.valueOf(position));

			ViewHolder holder = null;

			// A row is inflated only when no recycled view is offered. Its listeners are attached
			// once here and find their data through tags that are updated on every bind.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.columnresult, null);

				holder = new ViewHolder();
				holder.lnr = (LinearLayout) convertView
						.findViewById(R.id.linearLayout1);
				changeFonts(holder.lnr);
				holder.chk = (CheckBox) convertView.findViewById(R.id.ColChk);
				holder.stockid = (TextView) convertView.findViewById(R.id.ColId);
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
				convertView.setTag(holder);
				// The view button's tag holds the stock id, which is passed as stockID to
				// DetailInfoActivity.
				holder.btnView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Button b = (Button) v;
						Toast.makeText(getApplicationContext(),
								"Click on view" + b.getTag(),
								Toast.LENGTH_SHORT).show();
						Intent newActivity = new Intent(WishResult.this,
								DetailInfoActivity.class);
						String id = b.getTag().toString();
						newActivity.putExtra("stockID", id);
						startActivity(newActivity);

					}
				});

				// The checkbox tag is the bound Stock, set last in getView, so a click writes the
				// checked state straight into that Stock.
				holder.chk.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
							Stock stock = (Stock) cb.getTag();
							stock.setSelected(cb.isChecked());
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Odd positions get the lighter grey and even positions the darker, which alternates
			// row shades.
			if (position % 2 != 0)
				convertView.setBackgroundColor(Color.parseColor("#636363"));
			else
				convertView.setBackgroundColor(Color.parseColor("#363636"));

			Stock stock = stockList.get(position);

			// This id tag is replaced by the Stock object before the method returns, so the click
			// listener only ever sees the Stock.
			holder.chk.setTag(stock.getStockid());
			holder.btnView.setTag(stock.getStockid());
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
			holder.GirdleConditionTitle.setText(stock.getGirdleConditionTitle());
			holder.CuletSizeTitle.setText(stock.getCuletSizeTitle());
			holder.CuletConditionTitle.setText(stock.getCuletConditionTitle());
			holder.FluorescenceColorTitle.setText(stock
					.getFluorescenceColorTitle());
			holder.FluorescenceIntensityTitle.setText(stock
					.getFluorescenceIntensityTitle());
			// The checked state is restored from the Stock because a recycled row would otherwise
			// keep the previous row's checkbox state.
			holder.chk.setChecked(stock.isSelected());
			holder.chk.setTag(stock);

			return convertView;

		}

	}

	/**
	 * The action bar Home button closes this screen; every other item is passed to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// This is called when the Home (Up) button is pressed
			// in the Action Bar.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
