/*
 * Screen-level tests against the test backend. They cover the options menu, the search form's
 * checks and range ordering, saved searches and the localDb store, each screen with no network or
 * a failing server, and the user guide's web view. Static helpers fill the search form, cut the
 * network, press the erdialog button and run a saved-list context command. The NO_NET and FAILED
 * texts must match BaseMenu's network message and failure toast word for word.
 */
package in.zalvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.internal.widget.IcsSpinner;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The screens, the menu, the forms' rules and the local jobs (saved searches, localDb). */
public class ScreensTest extends AppTestBase {

	static final String NO_NET = "Device Does Not Have Working Internet, Please Check the Internet Setting";
	static final String FAILED = "Failed to connecting server..";

	/** Fills the search form: shapes ticked, carat and price bounds, clarity picks by index. */
	static void fill(Activity form, int[] shapes, String cmin, String cmax, String pmin, String pmax, int clarFrom, int clarTo) {
		// The helper only ticks, so shapes ticked by an earlier call stay ticked.
		for (int shape : shapes) {
			((CheckBox) form.findViewById(shape)).setChecked(true);
		}
		((EditText) form.findViewById(R.id.cMin)).setText(cmin);
		((EditText) form.findViewById(R.id.cMax)).setText(cmax);
		((EditText) form.findViewById(R.id.pMin)).setText(pmin);
		((EditText) form.findViewById(R.id.pMax)).setText(pmax);
		((IcsSpinner) form.findViewById(R.id.clarFrom)).setSelection(clarFrom);
		((IcsSpinner) form.findViewById(R.id.clarTo)).setSelection(clarTo);
	}

	static void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes checkInternetConnection false on every screen opened after
		// this.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	static void clickDialogButton() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btnProceed).performClick();
		// idle() makes a task started by the button, or the screen's finish, visible to the next
		// assert.
		idle();
	}

	@Test
	public void menuOpensEveryTopLevelScreen() {
		signedIn();
		Object[][] menu = { { BaseMenu.MENU_SEARCH, SearchActivity.class }, { BaseMenu.MENU_QUICK, QuickSearchActivity.class },
				{ BaseMenu.MENU_BY_ID, SearchDiamondID.class }, { BaseMenu.MENU_BY_CERT, SearchDiamondID.class },
				{ BaseMenu.MENU_SAVED, SavedListActivity.class }, { BaseMenu.MENU_PRICE, RapPriceActivity.class },
				{ BaseMenu.MENU_WISH, WishListActivity.class }, { BaseMenu.MENU_CART, ViewCartActivity.class },
				{ BaseMenu.MENU_TRANSACTIONS, DipTransactions.class }, { BaseMenu.MENU_CONTACT, ContactActivity.class },
				{ BaseMenu.MENU_GUIDE, UguideActivity.class } };
		SearchActivity search = open(SearchActivity.class);
		for (Object[] item : menu) {
			// clickMenuItem returns the handler's result, which is true for each screen opened;
			// next then checks the intent's class and opens it.
			assertTrue(shadowOf(search).clickMenuItem((Integer) item[0]));
			@SuppressWarnings("unchecked")
			Activity screen = next(search, (Class<Activity>) item[1]);
			assertNotNull(screen.getWindow().getDecorView());
			assertFalse(screen.isFinishing());
		}
		// Certificate search is opened again to check its qType extra and that SearchDiamondID
		// shows it in its title.
		shadowOf(search).clickMenuItem(BaseMenu.MENU_BY_CERT);
		Intent byCert = shadowOf(search).getNextStartedActivity();
		assertEquals("cert", byCert.getStringExtra("qType"));
		assertEquals("Search By Certificate", open(SearchDiamondID.class, byCert).getSupportActionBar().getTitle());
	}

	@Test
	public void formChecksEachFieldInTurn() {
		SearchActivity form = open(SearchActivity.class);
		// The checks stop at the first problem; with nothing filled, shapes come first.
		assertFalse(form.processData());
		assertEquals("select Shape", dialogMessage());
		String[] messages = { "carat's Minimum is empty", "carat's Maximum is empty", "price's Minimum is empty",
				"price's Maximum is empty" };
		int[] fields = { R.id.cMin, R.id.cMax, R.id.pMin, R.id.pMax };
		fill(form, new int[] { R.id.round }, "", "", "", "", 0, 0);
		// Each pass sees the message for field i and then fills that field with 1, so the next
		// call fails on the next field.
		for (int i = 0; i < fields.length; i++) {
			assertFalse(form.processData());
			assertEquals(messages[i], dialogMessage());
			((EditText) form.findViewById(fields[i])).setText("1");
		}
		MultiSelectionSpinner colors = (MultiSelectionSpinner) form.findViewById(R.id.mySpinner1);
		colors.performClick();
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		// Unticking index 0 leaves no picks, so getSelectedItemsAsString is null and the form asks
		// for colors.
		colors.onClick(pick, 0, false);
		assertNull(colors.getSelectedItemsAsString());
		assertFalse(form.processData());
		assertEquals("select colors", dialogMessage());
		// Ticking 1 and 3 sends 'D','F' as the "s" extra.
		colors.onClick(pick, 1, true);
		colors.onClick(pick, 3, true);
		assertEquals("'D','F'", colors.getSelectedItemsAsString());
		assertTrue(form.processData());
		assertEquals("'D','F'", shadowOf(form).getNextStartedActivity().getStringExtra("s"));
		((EditText) form.findViewById(R.id.pMax)).setText("99999999999");
		assertTrue(form.processData());
		assertEquals("99999999999", shadowOf(form).getNextStartedActivity().getStringExtra("pMax"));
		((EditText) form.findViewById(R.id.cMin)).setText(".");
		assertFalse(form.processData());
		assertEquals("carat or price is not a number", dialogMessage());
	}

	@Test
	public void clarityRangeAndBoundsComeInOrderWhicheverWayTheyArePicked() {
		SearchActivity form = open(SearchActivity.class);
		// Every pair is given backwards: carat 2.5 to 1.0, price 9000 to 100, clarity index 5 to
		// 2.
		fill(form, new int[] { R.id.pear, R.id.oval }, "2.5", "1.0", "9000", "100", 5, 2);
		assertTrue(form.processData());
		Intent sent = shadowOf(form).getNextStartedActivity();
		// Clarity indexes 2 to 5 inclusive give four grades. Each pair is sent as the smaller
		// value then the larger.
		assertEquals("'VVS1','VVS2','VS1','VS2'", sent.getStringExtra("Clarity"));
		assertEquals("'PEAR','OVAL'", sent.getStringExtra("shape"));
		assertEquals("1.0", sent.getStringExtra("cMin"));
		assertEquals("2.5", sent.getStringExtra("cMax"));
		assertEquals("100", sent.getStringExtra("pMin"));
		assertEquals("9000", sent.getStringExtra("pMax"));
		// Pear and oval stay ticked from above, so no shape is needed here; 2 to 5 gives the same
		// four grades.
		fill(form, new int[0], "1", "2", "1", "2", 2, 5);
		assertTrue(form.processData());
		assertEquals("'VVS1','VVS2','VS1','VS2'", shadowOf(form).getNextStartedActivity().getStringExtra("Clarity"));
		// Equal indexes give one grade.
		fill(form, new int[0], "1", "2", "1", "2", 4, 4);
		assertTrue(form.processData());
		assertEquals("'VS1'", shadowOf(form).getNextStartedActivity().getStringExtra("Clarity"));
	}

	/** A long-press command on a row of the saved list, as its context menu hands it on. */
	static boolean command(SavedListActivity saved, int command, int row) {
		// Position and id are both the row; no target view is needed.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, row, row);
		// The RoboMenuItem's id is the command, and getMenuInfo hands the row over as a context
		// menu would. In the test below, command 2 shows a saved search and command 3 deletes one.
		return saved.onContextItemSelected(new RoboMenuItem(command) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	@Test
	public void savedSearchesAreStoredListedViewedAndDeleted() {
		SearchActivity form = open(SearchActivity.class);
		// Clarity indexes 6 and 7 are stored as 'SI1','SI2', and the untouched colors default to
		// 'All'.
		fill(form, new int[] { R.id.round, R.id.heart }, "0.5", "2", "1000", "99999999999", 6, 7);
		form.findViewById(R.id.onSaveSearch).performClick();
		QuickSearchActivity quick = open(QuickSearchActivity.class);
		// Indexes 0 and 1 give 'FL','IF'. 500.5 checks that a decimal price is kept as text.
		fill(quick, new int[] { R.id.emerald }, "1", "3", "500.5", "9000", 0, 1);
		quick.findViewById(R.id.onSaveSearch).performClick();

		SavedListActivity saved = open(SavedListActivity.class);
		ListView list = (ListView) saved.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		@SuppressWarnings("unchecked")
		HashMap<String, String> first = (HashMap<String, String>) list.getAdapter().getItem(0);
		assertEquals("'ROUND','HEART'", first.get("shape"));
		assertEquals("'SI1','SI2'", first.get("clarity"));
		assertEquals("'All'", first.get("strColor"));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("'ROUND','HEART'", ((android.widget.TextView) row.findViewById(R.id.ColShape)).getText().toString());
		assertEquals("0.5", ((android.widget.TextView) row.findViewById(R.id.Colcmin)).getText().toString());
		assertEquals("99999999999", ((android.widget.TextView) row.findViewById(R.id.Colpmax)).getText().toString());
		// Values come back as the strings typed.
		assertEquals("500.5", ((HashMap<?, ?>) list.getAdapter().getItem(1)).get("pmin"));

		command(saved, 2, 1);
		String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The view command's dialog lists the saved fields, here those of the emerald search in
		// row 1.
		assertTrue(shown, shown.contains("Shape : 'EMERALD'") && shown.contains("Clarity : 'FL','IF'"));
		// Deleting row 0 reloads the list from localDb, leaving only the emerald search.
		command(saved, 3, 0);
		list = (ListView) saved.findViewById(R.id.listView1);
		assertEquals(1, list.getAdapter().getCount());
		ArrayList<HashMap<String, String>> left = new localDb(saved).SelectAllData();
		assertEquals("'EMERALD'", left.get(0).get("shape"));
	}

	@Test
	public void localDbKeepsTheMemberAndTheSavedSearches() {
		localDb db = new localDb(RuntimeEnvironment.getApplication());
		// A fresh store has no member row "3".
		assertNull(db.SelectData("3"));
		assertEquals(3, db.InsertMember("asha", "pearl", "Asha Rao", "5550101", "asha@example.com"));
		// A second insert of the same member fails with -1, the value SQLite's insert returns on
		// failure.
		assertEquals(-1, db.InsertMember("asha", "pearl", "Asha Rao", "5550101", "asha@example.com"));
		assertEquals(1, db.UpdateData("3", "newpass"));
		assertEquals(1, db.UpdateTone("1"));
		assertEquals(1, db.UpdateData2("5550199", "1"));
		String[] member = db.SelectData("3");
		String kept = member[2];
		// The stored password is not the text that was set; it is two Base64-alphabet parts joined
		// by a colon.
		assertTrue(kept, kept.matches("[A-Za-z0-9+/=]{24}:[A-Za-z0-9+/=]{44}") && !kept.contains("newpass"));
		// The password is masked so the row can be compared as a whole. The other fields show the
		// phone change and the two flags set to 1.
		member[2] = "*";
		assertEquals("[3, asha, *, Asha Rao, 5550199, asha@example.com, 1, 1]", java.util.Arrays.toString(member));
		long id = db.InsertSearch("1", "2", "10", "20", "'ROUND'", "'D'", "' '", "' '", "' '", "' '", "'All'", "'VS1'");
		assertEquals(1, db.SelectAllData().size());
		assertEquals(1, db.DeleteData(String.valueOf(id)));
		// A second delete of the same id changes no row.
		assertEquals(0, db.DeleteData(String.valueOf(id)));
		assertTrue(db.SelectAllData().isEmpty());
	}

	@Test
	public void withoutNetworkEachScreenWarnsAndTheSearchesStop() throws Exception {
		signedIn();
		noNetwork();
		Context app = RuntimeEnvironment.getApplication();
		// These screens warn with a dialog whose button leaves them open.
		Intent[] staying = { new Intent(app, ViewCartActivity.class), new Intent(app, WishListActivity.class),
				new Intent(app, DipTransactions.class), new Intent(app, ContactActivity.class),
				new Intent(app, DetailInfoActivity.class).putExtra("stockID", "ZD1001"),
				new Intent(app, OrderListActivity.class).putExtra("tId", "1") };
		for (Intent screen : staying) {
			Activity a = open(screen);
			assertEquals(a.getLocalClassName(), NO_NET, dialogMessage());
			clickDialogButton();
			assertFalse(a.getLocalClassName(), a.isFinishing());
		}
		// The web view screen closes when the button is pressed.
		WebViewActivity cert = open(WebViewActivity.class);
		assertEquals(NO_NET, dialogMessage());
		clickDialogButton();
		assertTrue(cert.isFinishing());

		SearchActivity form = open(SearchActivity.class);
		fill(form, new int[] { R.id.round }, "1", "2", "1", "2", 0, 0);
		assertFalse(form.processData());
		assertEquals(NO_NET, dialogMessage());
		clickDialogButton();
		assertTrue(form.isFinishing());
		// The form closed and started no result screen.
		assertNull(shadowOf(form).getNextStartedActivity());

		QuickSearchActivity quick = open(QuickSearchActivity.class);
		fill(quick, new int[] { R.id.round }, "1", "2", "1", "2", 0, 0);
		// processSaveData stores the search in localDb even offline and returns true, while the
		// warning still shows.
		assertTrue(quick.processSaveData());
		assertEquals(NO_NET, dialogMessage());
		assertEquals(1, new localDb(quick).SelectAllData().size());
		// Searching needs the network, and that warning's button closes the screen.
		assertFalse(quick.processData());
		clickDialogButton();
		assertTrue(quick.isFinishing());

		SearchDiamondID byId = open(SearchDiamondID.class, new Intent().putExtra("qType", "id"));
		((EditText) byId.findViewById(R.id.editText1)).setText("ZD1001");
		// The id search is given null as its view argument; it fails offline, and its warning
		// closes the screen.
		assertFalse(byId.sendiamondid(null));
		clickDialogButton();
		assertTrue(byId.isFinishing());

		RapPriceActivity price = open(RapPriceActivity.class);
		((EditText) price.findViewById(R.id.size)).setText("1.2");
		// The price calculator only warns.
		assertFalse(price.processData());
		assertEquals(NO_NET, dialogMessage());

		((saveCart) app).setItem("'ZD1001'");
		// Checkout is opened directly with an order extra and a one-stone cart.
		Transaction checkout = open(Transaction.class, new Intent().putExtra("order", "('ZD1001','demo','pending')"));
		((EditText) checkout.findViewById(R.id.txtpwd)).setText("demo123");
		checkout.verify();
		assertEquals(NO_NET, dialogMessage());
		clickDialogButton();
		assertTrue(checkout.isFinishing());
	}

	@Test
	public void whenTheServerFailsEachScreenSaysSoAndShowsNoEarlierData() throws Exception {
		signedIn();
		SearchResult result = MemberJobsTest.twoRounds();
		MemberJobsTest.tick(result, 0, 1);
		// The wish list and cart are filled while the server works, so an empty screen below means
		// the old data was not kept.
		MemberJobsTest.click(result, R.id.btnOrder);
		WishListActivity wishes = open(WishListActivity.class);
		((saveCart) RuntimeEnvironment.getApplication()).setItem("'ZD1030','ZD1110'");
		assertEquals(2, SearchJobsTest.table(open(ViewCartActivity.class)).getAdapter().getCount());
		serverFails();

		MemberJobsTest.click(wishes, R.id.btnOrder);
		// The failed remove shows postForStatus's "unsuccess" and getHttpPost's failure toast.
		assertEquals("unsuccess", dialogMessage());
		assertTrue(ShadowToast.showedToast(FAILED));
		// Resetting the toasts makes each showedToast below check only the next screen's toast.
		ShadowToast.reset();
		ViewCartActivity cart = open(ViewCartActivity.class);
		assertEquals(0, SearchJobsTest.table(cart).getAdapter().getCount());
		assertTrue(ShadowToast.showedToast(FAILED));
		ShadowToast.reset();
		DetailInfoActivity detail = open(DetailInfoActivity.class, new Intent().putExtra("stockID", "ZD1001"));
		// Detail fields show "-" when no data came.
		assertEquals("-", text(detail, R.id.shape));
		assertTrue(ShadowToast.showedToast(FAILED));
		ShadowToast.reset();
		result = MemberJobsTest.twoRounds();
		assertEquals("No Search Found", text(result, R.id.reserror));
		assertTrue(ShadowToast.showedToast(FAILED));
		ContactActivity contact = open(ContactActivity.class);
		((EditText) contact.findViewById(R.id.editText1)).setText("Anyone there?");
		assertTrue(contact.SaveData());
		idle();
		// Contact's task shows its own text for a reply with no known status.
		assertEquals("Unknow Status!", dialogMessage());
		assertTrue(ShadowToast.showedToast(FAILED));
	}

	@Test
	public void userGuideShowsItsPageAndBackGoesBack() throws Exception {
		UguideActivity guide = open(UguideActivity.class);
		WebView web = (WebView) guide.findViewById(R.id.webView1);
		ShadowWebView shadow = shadowOf(web);
		// The guide starts at its first page, which the test backend serves with a link to page 2.
		assertEquals("https://www.userguide.example/uguide_android.php", shadow.getLastLoadedUrl());
		assertTrue(SearchJobsTest.fetch(shadow.getLastLoadedUrl()).contains("uguide_android.php?page=2"));
		String page2 = "https://www.userguide.example/uguide_android.php?page=2";
		// History entries are pushed by hand, so canGoBack sees the two pages.
		shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
		// The client keeps the link in the view and reports it as handled.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, page2));
		assertEquals(page2, shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(page2);
		assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadow.getGoBackInvocations());
		// Back went back once, and with one page left there is nothing further back.
		assertFalse(web.canGoBack());
		shadow.getWebViewClient().onPageFinished(web, web.getUrl());
		// onPageFinished hides the progress bar.
		assertEquals(View.GONE, guide.findViewById(R.id.progressBar1).getVisibility());
	}
}
