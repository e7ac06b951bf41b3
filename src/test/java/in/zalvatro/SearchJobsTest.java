package in.zalvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.internal.widget.IcsSpinner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The search side against the backend stand-in (data: stubs/backend.sql). */
public class SearchJobsTest extends AppTestBase {

	static final int[] ALL_SHAPES = { R.id.round, R.id.pear, R.id.asscher, R.id.cushion, R.id.emerald, R.id.princess,
			R.id.oval, R.id.marquise, R.id.heart, R.id.radiant };

	static ListView table(Activity a) {
		return (ListView) a.findViewById(R.id.listView1);
	}

	/** The cell of a row of a stone table, as its adapter draws it. */
	static String cell(Activity a, int row, int id) {
		ListView list = table(a);
		return ((android.widget.TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** A page of the stand-in, as the WebView would load it. */
	static String fetch(String url) throws java.io.IOException {
		try (InputStream page = new URL(url).openStream()) {
			return new String(page.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Advanced search from the form to the result table. */
	static SearchResult search(int[] shapes, String pmax) {
		SearchActivity form = open(SearchActivity.class);
		ScreensTest.fill(form, shapes, "0.3", "3", "0", pmax, 0, 7);
		form.findViewById(R.id.onSearch).performClick();
		return next(form, SearchResult.class);
	}

	@Test
	public void advancedSearchShowsTheMatchingStones() {
		SearchActivity form = open(SearchActivity.class);
		ScreensTest.fill(form, new int[] { R.id.round }, "1", "3", "0", "20000", 0, 7);
		MultiSelectionSpinner colors = (MultiSelectionSpinner) form.findViewById(R.id.mySpinner1);
		colors.onClick(null, 0, false);
		colors.onClick(null, 1, true);
		form.findViewById(R.id.onSearch).performClick();
		SearchResult result = next(form, SearchResult.class);
		assertEquals(3, table(result).getAdapter().getCount());
		assertEquals("ZD1120", cell(result, 0, R.id.ColId));
		assertEquals("ROUND", cell(result, 1, R.id.ColShape));
		assertEquals("D", cell(result, 2, R.id.ColColor));
		assertEquals("14280", cell(result, 2, R.id.ColFinalPrice));
		assertEquals(View.VISIBLE, result.findViewById(R.id.my_scrollview).getVisibility());
	}

	@Test
	public void resultTablePagesSortsChecksAllAndOpensADetail() {
		SearchResult result = search(ALL_SHAPES, "20000");
		View next = result.findViewById(R.id.button2), prev = result.findViewById(R.id.button1);
		assertEquals(50, table(result).getAdapter().getCount());
		assertFalse(prev.isEnabled());
		next.performClick();
		idle();
		assertEquals("Result [50-100]", result.getTitle().toString());
		assertEquals("ZD1071", cell(result, 0, R.id.ColId));
		next.performClick();
		idle();
		assertEquals(20, table(result).getAdapter().getCount());
		next.performClick();
		idle();
		assertEquals(0, table(result).getAdapter().getCount());
		assertEquals("No Search Found", text(result, R.id.reserror));
		assertFalse(next.isEnabled());
		prev.performClick();
		idle();
		assertEquals(20, table(result).getAdapter().getCount());
		assertTrue(prev.isEnabled());

		result.findViewById(R.id.sort_ColSize).performClick();
		idle();
		assertEquals("ZD1022", cell(result, 0, R.id.ColId));
		assertEquals(result.getString(R.string.solid_down), text(result, R.id.sort_ColSize));
		result.findViewById(R.id.sort_ColSize).performClick();
		idle();
		assertEquals("2.94", cell(result, 0, R.id.ColSize));

		CheckBox all = (CheckBox) result.findViewById(R.id.chkall);
		all.performClick();
		ListView list = table(result);
		assertTrue(((CheckBox) list.getAdapter().getView(49, null, list).findViewById(R.id.ColChk)).isChecked());

		list.getAdapter().getView(0, null, list).findViewById(R.id.buttonView).performClick();
		DetailInfoActivity detail = next(result, DetailInfoActivity.class);
		assertEquals("2.94", text(detail, R.id.size));
	}

	@Test
	public void anEmptyResultSaysSo() {
		SearchResult result = search(new int[] { R.id.heart }, "100");
		assertEquals(0, table(result).getAdapter().getCount());
		assertEquals("No Search Found", text(result, R.id.reserror));
		assertEquals(View.INVISIBLE, result.findViewById(R.id.my_scrollview).getVisibility());
		assertFalse(result.findViewById(R.id.button2).isEnabled());
	}

	@Test
	public void savedSearchIsTappedAndRunAsQuickOrAdvancedSearch() throws Exception {
		new localDb(RuntimeEnvironment.getApplication()).InsertSearch("0.3", "3", "0", "20000", "'PEAR'", "'All'", "' '",
				"' '", "' '", "' '", "'All'", "'FL','IF','VVS1','VVS2','VS1','VS2','SI1','SI2'");
		signedIn();
		SavedListActivity saved = open(SavedListActivity.class);
		ListView list = table(saved);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(12, table(next(saved, SearchResult.class)).getAdapter().getCount());

		ScreensTest.command(saved, 1, 0);
		assertEquals(12, table(next(saved, SearchResult.class)).getAdapter().getCount());
		ScreensTest.command(saved, 0, 0);
		QuickResultActivity quick = next(saved, QuickResultActivity.class);
		assertEquals("12", text(quick, R.id.xfnd));
	}

	@Test
	public void searchByDiamondIdsAndByCertificateNumbers() {
		SearchDiamondID byId = open(SearchDiamondID.class, new Intent().putExtra("qType", "id"));
		((EditText) byId.findViewById(R.id.editText1)).setText("ZD1010, ZD1001,ZD9999");
		assertTrue(byId.sendiamondid(null));
		SearchResultById found = next(byId, SearchResultById.class);
		assertEquals(2, table(found).getAdapter().getCount());
		assertEquals("ZD1010", cell(found, 1, R.id.ColId));

		SearchDiamondID byCert = open(SearchDiamondID.class, new Intent().putExtra("qType", "cert"));
		assertFalse(byCert.sendiamondid(null));
		assertEquals("Please Enter Diamond Id", dialogMessage());
		((EditText) byCert.findViewById(R.id.editText1)).setText("2100037");
		byCert.sendiamondid(null);
		found = next(byCert, SearchResultById.class);
		assertEquals(1, table(found).getAdapter().getCount());
		assertEquals("ZD1001", cell(found, 0, R.id.ColId));
	}

	@Test
	public void quickSearchSummarisesThenMailsTheList() {
		signedIn();
		QuickSearchActivity form = open(QuickSearchActivity.class);
		ScreensTest.fill(form, new int[] { R.id.pear }, "0.3", "3", "0", "20000", 0, 7);
		assertTrue(form.processData());
		QuickResultActivity quick = next(form, QuickResultActivity.class);
		assertEquals("12", text(quick, R.id.xfnd));
		assertEquals("19.18", text(quick, R.id.xwgt));
		assertEquals("2802.19", text(quick, R.id.xfncrt));
		assertEquals("-99.43", text(quick, R.id.xdisc));
		quick.findViewById(R.id.button1).performClick();
		idle();
		assertEquals("The list of 12 stones was sent to demo@example.com", dialogMessage());

		form = open(QuickSearchActivity.class);
		ScreensTest.fill(form, new int[] { R.id.pear }, "0.3", "3", "0", "10.5", 0, 7);
		form.processData();
		quick = next(form, QuickResultActivity.class);
		quick.findViewById(R.id.button1).performClick();
		assertEquals("list can not be send because 0 items found.", dialogMessage());
	}

	@Test
	public void stoneDetailThenItsCertificate() throws Exception {
		DetailInfoActivity detail = open(DetailInfoActivity.class, new Intent().putExtra("stockID", "ZD1001"));
		assertEquals("PEAR", text(detail, R.id.shape));
		assertEquals("2100037", text(detail, R.id.certno));
		assertEquals("IGI", text(detail, R.id.LabTitle));
		detail.findViewById(R.id.vwcert).performClick();
		WebViewActivity cert = next(detail, WebViewActivity.class);
		String url = shadowOf((WebView) cert.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals("https://www.gemstore.example/androapp2/viewcert.php?q=ZD1001", url);
		assertTrue(fetch(url).contains("IGI certificate 2100037"));

		DetailInfoActivity noCert = open(DetailInfoActivity.class, new Intent().putExtra("stockID", "ZD1005"));
		assertEquals("PRINCESS", text(noCert, R.id.shape));
		assertEquals(View.INVISIBLE, noCert.findViewById(R.id.vwcert).getVisibility());
		assertEquals(404, ((HttpURLConnection) new URL("http://www.gemstore.example/androapp2/viewcert.php?q=ZD1005")
				.openConnection()).getResponseCode());

		DetailInfoActivity unknown = open(DetailInfoActivity.class, new Intent().putExtra("stockID", "NOPE"));
		assertEquals("-", text(unknown, R.id.stockid));
		assertEquals("-", text(unknown, R.id.shape));
	}

	@Test
	public void priceCalculatorListsAPricePerShape() {
		RapPriceActivity calc = open(RapPriceActivity.class);
		calc.findViewById(R.id.onSearch).performClick();
		assertEquals("size is empty", dialogMessage());
		((EditText) calc.findViewById(R.id.size)).setText(".");
		assertFalse(calc.processData());
		assertEquals("size is not a number", dialogMessage());
		((IcsSpinner) calc.findViewById(R.id.clarity)).setSelection(4);
		((IcsSpinner) calc.findViewById(R.id.color)).setSelection(3);
		((EditText) calc.findViewById(R.id.size)).setText("1.2");
		calc.findViewById(R.id.onSearch).performClick();
		idle();
		ListAdapter rows = table(calc).getAdapter();
		assertEquals(6, rows.getCount());
		assertEquals("Price", ((Map<?, ?>) rows.getItem(0)).get("price"));
		assertEquals("EMERALD", ((Map<?, ?>) rows.getItem(1)).get("shape"));
		assertEquals("4896", ((Map<?, ?>) rows.getItem(5)).get("price"));
	}
}
