/*
 * Every screen extends this activity for the network check, the erdialog error dialog, a
 * sans-serif pass over a layout, the options menu and the blocking HTTP helpers. A screen calls
 * checkInternetConnection before it starts a background task. Inside the task, getHttpPost or
 * postForStatus fetches the reply and reports failures through toastOnUiThread. The result then
 * drives showErrorDialogBase, whose closeScreen flag decides whether the screen stays open.
 */
package in.zalvatro;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every screen: the network check, the error dialog, the common typeface, and the options
 * menu that opens each top-level screen.
 */
public class BaseMenu extends SherlockActivity {

	/**
	 * The ids are consecutive from 1 because onCreateOptionsMenu numbers each item as MENU_SEARCH
	 * plus its title's index, and onOptionsItemSelected maps each id back to its screen.
	 */
	public static final int MENU_SEARCH = 1, MENU_QUICK = 2, MENU_BY_ID = 3, MENU_BY_CERT = 4,
			MENU_SAVED = 5, MENU_PRICE = 6, MENU_WISH = 7, MENU_CART = 8, MENU_TRANSACTIONS = 9,
			MENU_CONTACT = 10, MENU_GUIDE = 11;

	/**
	 * The order must match the ids above: index 4, "Saved Searches", becomes item 5, MENU_SAVED. A
	 * new entry needs a new constant and a case in onOptionsItemSelected.
	 */
	private static final String[] MENU_TITLES = { "Advanced Search", "Quick Search",
			"Search by Diamond ID", "Search by Certificate", "Saved Searches", "Price Calculator",
			"Wish List", "Cart", "Transactions", "Contact", "User Guide" };

	public boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, as ScreensTest arranges, so the
		// null test must come first. The result is true only when the network is both available
		// and connected.
		return conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected();
	}

	/**
	 * Shows the erdialog. With closeScreen false it only warns and the screen stays; with true its
	 * button also closes the screen.
	 */
	public void showErrorDialogBase(String title, String message, Context context, final boolean closeScreen) {
		// The dialog is built on the passed context, but the button's finish() closes the activity
		// this method was called on.
		final Dialog ad = new Dialog(context);
		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad.setContentView(R.layout.erdialog);
		Button btndialog = (Button) ad.findViewById(R.id.btnProceed);
		TextView txtEr = (TextView) ad.findViewById(R.id.msg);
		TextView txtTit = (TextView) ad.findViewById(R.id.title);
		txtTit.setText(title);
		txtEr.setText(message);
		ad.getWindow().setGravity(Gravity.CENTER);
		// Back and outside taps cannot close it, so only the button does, and only that path can
		// finish the screen.
		ad.setCancelable(false);
		// Clears the window's default background so only the erdialog layout is seen.
		ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		btndialog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ad.dismiss();
				if (closeScreen) {
					finish();
				}
			}
		});
		ad.show();
	}

	/** The warning that the device has no working network. */
	public void showNetworkError(boolean closeScreen) {
		showErrorDialogBase("Network Error",
				"Device Does Not Have Working Internet, Please Check the Internet Setting", this, closeScreen);
	}

	/** Puts one typeface on every TextView below the group. */
	public void changeFonts(ViewGroup root) {
		// Walks the tree depth-first. Button, EditText and CheckBox are TextViews too, so they get
		// the typeface; only ViewGroups are descended into.
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTypeface(Typeface.SANS_SERIF);
			} else if (v instanceof ViewGroup) {
				changeFonts((ViewGroup) v);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < MENU_TITLES.length; i++) {
			// The item id is MENU_SEARCH + i and its order is i, so the menu lists the titles in
			// array order.
			menu.add(Menu.NONE, MENU_SEARCH + i, i, MENU_TITLES[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		// The action-bar home button, which WebViewActivity enables as Up, closes the screen
		// instead of opening one.
		case android.R.id.home: finish(); return true;
		case MENU_SEARCH: intent = new Intent(this, SearchActivity.class); break;
		case MENU_QUICK: intent = new Intent(this, QuickSearchActivity.class); break;
		// Both the ID search and the certificate search open SearchDiamondID; the qType extra,
		// "id" or "cert", tells it which one.
		case MENU_BY_ID: intent = new Intent(this, SearchDiamondID.class).putExtra("qType", "id"); break;
		case MENU_BY_CERT: intent = new Intent(this, SearchDiamondID.class).putExtra("qType", "cert"); break;
		case MENU_SAVED: intent = new Intent(this, SavedListActivity.class); break;
		case MENU_PRICE: intent = new Intent(this, RapPriceActivity.class); break;
		case MENU_WISH: intent = new Intent(this, WishListActivity.class); break;
		case MENU_CART: intent = new Intent(this, ViewCartActivity.class); break;
		case MENU_TRANSACTIONS: intent = new Intent(this, DipTransactions.class); break;
		case MENU_CONTACT: intent = new Intent(this, ContactActivity.class); break;
		case MENU_GUIDE: intent = new Intent(this, UguideActivity.class); break;
		// Ids not listed here are left to the superclass.
		default: return super.onOptionsItemSelected(item);
		}
		startActivity(intent);
		return true;
	}

	/** Shows a short toast from any thread: the background tasks' toasts are posted to the UI thread. */
	public void toastOnUiThread(final String text) {
		// Toasts must be made on the UI thread, and getHttpPost runs on a background one, so the
		// toast is posted.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Posts the form and returns the body, its lines joined; "" on a non-200 status or an I/O
	 * error, both told in a toast. Runs on a background thread.
	 */
	public String getHttpPost(String url, List<NameValuePair> params) {
		StringBuilder str = new StringBuilder();
		// Each call gets a new client. Its connection manager is shut down in finally, whether the
		// post succeeds, gets a non-200 status or throws.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try {
			// UrlEncodedFormEntity can throw UnsupportedEncodingException, which is an
			// IOException, so it lands in the catch below.
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = client.execute(httpPost);
			// Only status 200 reads the body. Any other status leaves the builder empty, so the
			// caller gets "", just as on an I/O error.
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line;
				// readLine drops the line breaks, so a body "a\nb" comes back as "ab". JSON needs
				// no line breaks between its tokens.
				while ((line = reader.readLine()) != null) {
					str.append(line);
				}
			} else {
				toastOnUiThread("Failed to connecting server..");
			}
		} catch (IOException e) {
			e.printStackTrace();
			toastOnUiThread("Failed to connecting server..");
		} finally {
			client.getConnectionManager().shutdown();
		}
		return str.toString();
	}

	/**
	 * Posts the form and returns its JSON reply, or StatusID "0" with Error "unsuccess" where the
	 * reply is no JSON object.
	 */
	public JSONObject postForStatus(String url, List<NameValuePair> params) {
		try {
			// An empty string from any failed post throws JSONException here, and so does a reply
			// that is a JSON array or any other non-object value.
			return new JSONObject(getHttpPost(url, params));
		} catch (JSONException e) {
			e.printStackTrace();
			// This fallback reply lets callers treat every failure alike: StatusID is not "1", and
			// Error "unsuccess" becomes the dialog text, as ScreensTest expects after serverFails.
			return new JSONObject(java.util.Map.of("StatusID", "0", "Error", "unsuccess"));
		}
	}
}
