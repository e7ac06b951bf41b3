/*
 * Exercises the member's flows end to end against the test backend: adding result rows to the cart
 * and wish list, the wish-list and cart screens, checkout into a transaction and its items, and
 * enquiry and contact messages. Each test starts signed in as demo. cart is the application
 * object, which holds the cart string all screens share. Helpers tick table rows, click a view and
 * wait with idle(), and run a checkout.
 */
package in.zalvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The member side against the backend stand-in: wish list, cart, checkout, orders, enquiry, contact. */
public class MemberJobsTest extends AppTestBase {

	saveCart cart;

	@Before
	public void member() {
		signedIn();
		// The application is the saveCart, so setItem here sets what the cart, enquiry and
		// checkout screens read.
		cart = (saveCart) RuntimeEnvironment.getApplication();
	}

	/** Ticks the given rows of a stone table, as a tap on their check boxes does. */
	static void tick(Activity screen, int... rows) {
		ListView list = SearchJobsTest.table(screen);
		for (int row : rows) {
			// A fresh row is built for each tick. The later asserts show that the screen keeps the
			// tick, not only this view.
			list.getAdapter().getView(row, null, list).findViewById(R.id.ColChk).performClick();
		}
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// idle() lets any task the click starts finish, with its dialog or toast shown, before the
		// test asserts.
		idle();
	}

	/** ROUND stones up to 1000: ZD1110 and ZD1030, cheapest first. */
	static SearchResult twoRounds() {
		return SearchJobsTest.search(new int[] { R.id.round }, "1000");
	}

	@Test
	public void resultTableAddsToCartAndWishListAndAsksAboutTheStones() {
		SearchResult result = twoRounds();
		click(result, R.id.btnaddToCart);
		// Nothing is ticked yet, so the screen only toasts.
		assertEquals("No Items Are Selected,please select item.", ShadowToast.getTextOfLatestToast());
		tick(result, 0, 1);
		// The cart already holds ZD10300, which starts with ZD1030. The assert shows both are
		// kept: new ids go after the existing ones, comma-joined.
		cart.setItem("'ZD10300'");
		click(result, R.id.btnaddToCart);
		assertEquals("'ZD10300','ZD1030','ZD1110'", cart.getItem());
		click(result, R.id.btnOrder);
		assertEquals("2 stone(s) added to your wish list", dialogMessage());
		click(result, R.id.btnEnquiry);
		EnquiryActivity enquiry = next(result, EnquiryActivity.class);
		// The quotes are dropped for display and the ids are comma-joined.
		assertEquals("2 stone(s): ZD1030,ZD1110", text(enquiry, R.id.textView1));
		// Called directly with an empty message, it returns false and starts nothing.
		assertFalse(enquiry.sendEnquiry());
		assertEquals("Please input [Message]", dialogMessage());
		((EditText) enquiry.findViewById(R.id.editText1)).setText("Are these still in stock?");
		click(enquiry, R.id.btnSend);
		assertEquals("Your enquiry about 2 stone(s) is sent", dialogMessage());
		// The enquiry reply has StatusID "1", so this button also finishes the screen.
		ScreensTest.clickDialogButton();
		assertTrue(enquiry.isFinishing());
	}

	@Test
	public void wishListShowsDeletesAndAddsToTheCart() {
		WishListActivity wishes = open(WishListActivity.class);
		// With an empty wish list, the text says so and Remove only toasts.
		assertEquals("No Diamonds", text(wishes, R.id.reserror));
		click(wishes, R.id.btnOrder);
		assertEquals("No Items to Remove ", ShadowToast.getTextOfLatestToast());

		SearchResult result = twoRounds();
		tick(result, 0, 1);
		click(result, R.id.btnOrder);
		wishes = open(WishListActivity.class);
		assertEquals(2, SearchJobsTest.table(wishes).getAdapter().getCount());
		// Sorting by price puts ZD1110, the cheaper stone, first.
		wishes.findViewById(R.id.sort_ColPrice).performClick();
		idle();
		assertEquals("ZD1110", SearchJobsTest.cell(wishes, 0, R.id.ColId));
		assertEquals("Search Result(2)", text(wishes, R.id.textHead));

		tick(wishes, 1);
		// With ZD1110 first after the sort, row 1 is ZD1030, which goes in after the preset id.
		cart.setItem("'ZD10300'");
		click(wishes, R.id.btnaddToCart);
		assertEquals("'ZD10300','ZD1030'", cart.getItem());

		ListView list = SearchJobsTest.table(wishes);
		// Row 0's delete button removes ZD1110, leaving ZD1030.
		list.getAdapter().getView(0, null, list).findViewById(R.id.delitem).performClick();
		idle();
		assertEquals("Successfully Deleted!", dialogMessage());
		assertEquals(1, SearchJobsTest.table(wishes).getAdapter().getCount());
		assertEquals("ZD1030", SearchJobsTest.cell(wishes, 0, R.id.ColId));

		// The one ticked stone, ZD1030, is removed, and the list ends empty.
		click(wishes, R.id.btnOrder);
		assertEquals("1 stone(s) deleted", dialogMessage());
		assertEquals(0, SearchJobsTest.table(wishes).getAdapter().getCount());

		// A host the test backend does not serve gives "" and the failure toast.
		assertEquals("", wishes.getJSONUrl("http://www.unlisted.example/androapp2/dispwishitem.php", new ArrayList<>()));
		assertEquals(ScreensTest.FAILED, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cartListsTheStonesWithTheTotalAndDeletes() {
		ViewCartActivity empty = open(ViewCartActivity.class);
		// An empty cart shows only the message.
		assertEquals("You Have No Items in Cart", text(empty, R.id.reserror));

		cart.setItem("'ZD1030','ZD1110','ZD1010'");
		ViewCartActivity view = open(ViewCartActivity.class);
		assertEquals(3, SearchJobsTest.table(view).getAdapter().getCount());
		// 840.0 makes the sum a double, 6138.0, which matches the screen's text. After the
		// remove-all below, the total reads 0 with no decimal.
		assertEquals("Total Ammount is: " + (840.0 + 525 + 4773), text(view, R.id.reserror));
		view.findViewById(R.id.sort_ColPrice).performClick();
		// The sort needs no idle(); it reorders the rows already loaded, putting the cheapest,
		// ZD1110, first.
		assertEquals("ZD1110", SearchJobsTest.cell(view, 0, R.id.ColId));

		ListView list = SearchJobsTest.table(view);
		list.getAdapter().getView(0, null, list).findViewById(R.id.delitem).performClick();
		// Deleting row 0, ZD1110, takes it out of the cart string, and the total drops to 5613.0
		// (840.0 + 4773).
		assertEquals("'ZD1030','ZD1010'", cart.getItem());
		assertEquals("Total Ammount is: " + (840.0 + 4773), text(view, R.id.reserror));
		assertEquals("My Cart(2)", view.getTitle().toString());

		// Remove empties the cart string, and Check Out on an empty cart only toasts.
		click(view, R.id.btnRemove);
		assertEquals("", cart.getItem());
		assertEquals("Total Ammount is: 0", text(view, R.id.reserror));
		click(view, R.id.btnCheckOut);
		assertEquals("No Items to Remove ", ShadowToast.getTextOfLatestToast());
	}

	static Transaction checkOut(Activity cartScreen, String password) {
		// Opens the Transaction screen the cart starts, types the password and proceeds; click
		// waits for the reply.
		click(cartScreen, R.id.btnCheckOut);
		Transaction checkout = next(cartScreen, Transaction.class);
		((EditText) checkout.findViewById(R.id.txtpwd)).setText(password);
		click(checkout, R.id.btnProceed);
		return checkout;
	}

	@Test
	public void checkoutWithThePasswordThenTheTransactionAndItsItems() throws Exception {
		cart.setItem("'ZD1030','ZD1110','ZD1010'");
		ViewCartActivity view = open(ViewCartActivity.class);
		Transaction checkout = checkOut(view, "nope");
		String shown = ShadowToast.getTextOfLatestToast();
		// The toast may show the member id and user name, but neither the typed nor the stored
		// password.
		assertTrue(shown, shown.startsWith("MemberID = 3,demo") && !shown.contains("nope") && !shown.contains("demo123"));
		assertEquals("Wrong password", dialogMessage());
		assertEquals("", text(checkout, R.id.txtpwd));
		// A wrong password clears the field and leaves the cart as it was.
		assertEquals("'ZD1030','ZD1110','ZD1010'", cart.getItem());

		checkout = checkOut(view, "demo123");
		assertEquals("Your order is placed. Transaction ID: 1", dialogMessage());
		ScreensTest.clickDialogButton();
		// Once the order is placed, the dialog's button empties the cart, closes checkout and
		// opens the transactions list.
		assertEquals("", cart.getItem());
		assertTrue(checkout.isFinishing());
		DipTransactions transactions = next(checkout, DipTransactions.class);
		ListView list = SearchJobsTest.table(transactions);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("3", SearchJobsTest.cell(transactions, 0, R.id.ColItems));
		// 756 + 446 + 3818 gives 5020, a whole number, so no decimal appears.
		assertEquals(String.valueOf(756 + 446 + 3818), SearchJobsTest.cell(transactions, 0, R.id.ColTotal));

		// A click on row 0 opens its order items with that transaction's tId.
		list.performItemClick(null, 0, 0);
		OrderListActivity items = next(transactions, OrderListActivity.class);
		assertEquals("Transaction ID: 1 (3)", items.getTitle().toString());
		assertEquals("pending", SearchJobsTest.cell(items, 0, R.id.odStatus));
		items.findViewById(R.id.sort_ColPrice).performClick();
		// The first click sorts cheapest first, from ZD1110 to ZD1010; the second click reverses
		// it.
		assertEquals("ZD1110", SearchJobsTest.cell(items, 0, R.id.ColId));
		assertEquals("ZD1010", SearchJobsTest.cell(items, 2, R.id.ColId));
		items.findViewById(R.id.sort_ColPrice).performClick();
		assertEquals("ZD1010", SearchJobsTest.cell(items, 0, R.id.ColId));

		serverFails();
		// With the data gone, the same transaction shows no items and the list area is hidden.
		items = open(OrderListActivity.class, new Intent().putExtra("tId", "1"));
		assertEquals("You Have No Items in Orders", text(items, R.id.reserror));
		assertEquals(View.INVISIBLE, items.findViewById(R.id.my_scrollview).getVisibility());
	}

	@Test
	public void enquiryFromTheCart() {
		cart.setItem("'ZD1030','ZD1110'");
		ViewCartActivity view = open(ViewCartActivity.class);
		click(view, R.id.btnEnquiry);
		EnquiryActivity enquiry = next(view, EnquiryActivity.class);
		assertEquals("2 stone(s): ZD1030,ZD1110", text(enquiry, R.id.textView1));
		((EditText) enquiry.findViewById(R.id.editText1)).setText("Best price for both?");
		// Called directly, so idle() is needed before the reply's dialog shows.
		assertTrue(enquiry.sendEnquiry());
		idle();
		assertEquals("Your enquiry about 2 stone(s) is sent", dialogMessage());
	}

	@Test
	public void contactQueryAndTheEmptyQueryMessage() {
		ContactActivity contact = open(ContactActivity.class);
		// An empty query returns false and shows a dialog.
		assertFalse(contact.SaveData());
		assertEquals("Please input [Query] ", dialogMessage());
		((EditText) contact.findViewById(R.id.editText1)).setText("Do you ship abroad?");
		// btnLogin is the id of the contact form's send button.
		click(contact, R.id.btnLogin);
		assertEquals("Thank you, your query is received", dialogMessage());
	}
}
