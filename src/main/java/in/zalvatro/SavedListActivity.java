/*
 * Shows the searches saved in localDb and lets the user rerun, view or delete them. showData loads
 * every row into SearchList and binds six of its columns to listView1, and a tap opens
 * SearchResult with the row's criteria as extras. A long press builds a context menu from Cmd.
 * onContextItemSelected maps the chosen id back through Cmd and runs Quick Search, Advance Search,
 * View or Delete on the pressed row. SearchList positions are the shared key between the list
 * view, the menu and the chosen row.
 */
package in.zalvatro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.Toast;

import com.actionbarsherlock.view.Window;

import java.util.ArrayList;
import java.util.HashMap;

public class SavedListActivity extends BaseMenu {
	ListView lisView1;
	/**
	 * Each map is one saved search read by key in every handler: searchID, shape, cmin, cmax,
	 * pmin, pmax, strColor, strCut, strSym, strPol, strFlo, strLab and clarity.
	 */
	ArrayList<HashMap<String, String>> SearchList;
	/**
	 * Each entry's index becomes the item id in onCreateContextMenu, and onContextItemSelected
	 * maps the id back through this array. The order and spelling here must therefore match the
	 * string tests below, including the double space in "Advance  Search".
	 */
	String[] Cmd = { "Quick Search", "Advance  Search", "View", "Delete" };
	Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this comes first; the
		// spinner stays hidden afterwards.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.savelist);
		setSupportProgressBarIndeterminateVisibility(false);

		// On API levels above 9 the thread policy permits all operations, so main-thread disk and
		// network work draws no StrictMode penalty.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		TableLayout r1 = (TableLayout) findViewById(R.id.tableLayout1);
		changeFonts(r1);
		showData();
	}

	/**
	 * Reloads every saved row from localDb on each call and builds a new adapter. It runs from
	 * onCreate and again after Delete, so the list shows the current table. Only six keys are
	 * shown in each row, but the handlers read the others from the same maps.
	 */
	public void showData() {
		localDb myDb = new localDb(this);
		SearchList = myDb.SelectAllData();

		lisView1 = (ListView) this.findViewById(R.id.listView1);
		SimpleAdapter sAdap;
		sAdap = new SimpleAdapter(SavedListActivity.this, SearchList,
				R.layout.save_column, new String[] { "searchID", "shape",
						"cmin", "cmax", "pmin", "pmax" }, new int[] {
						R.id.ColMemberID, R.id.ColShape, R.id.Colcmin,
						R.id.Colcmax, R.id.Colpmin, R.id.Colpmax });
		lisView1.setAdapter(sAdap);

		// Long presses on rows now reach onCreateContextMenu; on a reload this registers the same
		// list view again.
		registerForContextMenu(lisView1);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Copies 12 values into extras, and some are renamed on the way: "cmin" becomes "cMin",
		// "strColor" becomes "s" and "clarity" becomes "Clarity". Every key is read with toString,
		// so a row missing any of them throws NullPointerException.
		lisView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> myAdapter, View myView,
					int myItemInt, long mylng) {

				Intent newActivity = new Intent(SavedListActivity.this,
						SearchResult.class);
				// pass data
				newActivity.putExtra("cMin", SearchList.get(myItemInt)
						.get("cmin").toString());
				newActivity.putExtra("cMax", SearchList.get(myItemInt)
						.get("cmax").toString());
				newActivity.putExtra("pMin", SearchList.get(myItemInt)
						.get("pmin").toString());
				newActivity.putExtra("pMax", SearchList.get(myItemInt)
						.get("pmax").toString());
				newActivity.putExtra("shape", SearchList.get(myItemInt)
						.get("shape").toString());
				newActivity.putExtra("s", SearchList.get(myItemInt)
						.get("strColor").toString());
				newActivity.putExtra("strCut", SearchList.get(myItemInt)
						.get("strCut").toString());
				newActivity.putExtra("strSym", SearchList.get(myItemInt)
						.get("strSym").toString());
				newActivity.putExtra("strPol", SearchList.get(myItemInt)
						.get("strPol").toString());
				newActivity.putExtra("strFlo", SearchList.get(myItemInt)
						.get("strFlo").toString());
				newActivity.putExtra("strLab", SearchList.get(myItemInt)
						.get("strLab").toString());
				newActivity.putExtra("Clarity", SearchList.get(myItemInt)
						.get("clarity").toString());

				startActivity(newActivity);
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// info.position indexes SearchList directly, which holds because the adapter was built
		// from this same list.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// With searchID 7 the title reads "Saved Search : [7]".
		menu.setHeaderIcon(android.R.drawable.btn_star_big_on);
		menu.setHeaderTitle("Saved Search : ["
				+ SearchList.get(info.position).get("searchID").toString() + "]");
		// Item i gets id i and order i, so the menu lists the commands in Cmd order.
		for (int i = 0; i < Cmd.length; i++) {
			menu.add(Menu.NONE, i, i, Cmd[i]);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int menuItemIndex = item.getItemId();
		// Ids come from the loop above, so they run from 0 to 3 and index Cmd directly.
		String CmdName = Cmd[menuItemIndex];
		String SearchID = SearchList.get(info.position).get("searchID").toString();
		// These are separate ifs, but CmdName equals at most one command, so at most one block
		// runs.
		if ("Quick Search".equals(CmdName)) {
			// Only the two search commands check connectivity; View and Delete use local data
			// alone.
			if (!checkInternetConnection()) {
				String neter = "Network Error",
						b = "Device Does Not Have Working Internet, Please Check the Internet Setting";
				showErrorDialogBase(neter, b, context, false);
			} else {
				// Passes the same 12 extras as a row tap, but opens QuickResultActivity instead of
				// SearchResult.
				Intent newActivity = new Intent(SavedListActivity.this,
						QuickResultActivity.class);
				// pass data
				newActivity.putExtra("cMin", SearchList.get(info.position)
						.get("cmin").toString());
				newActivity.putExtra("cMax", SearchList.get(info.position)
						.get("cmax").toString());
				newActivity.putExtra("pMin", SearchList.get(info.position)
						.get("pmin").toString());
				newActivity.putExtra("pMax", SearchList.get(info.position)
						.get("pmax").toString());
				newActivity.putExtra("shape", SearchList.get(info.position)
						.get("shape").toString());
				newActivity.putExtra("s", SearchList.get(info.position)
						.get("strColor").toString());
				newActivity.putExtra("strCut", SearchList.get(info.position)
						.get("strCut").toString());
				newActivity.putExtra("strSym", SearchList.get(info.position)
						.get("strSym").toString());
				newActivity.putExtra("strPol", SearchList.get(info.position)
						.get("strPol").toString());
				newActivity.putExtra("strFlo", SearchList.get(info.position)
						.get("strFlo").toString());
				newActivity.putExtra("strLab", SearchList.get(info.position)
						.get("strLab").toString());
				newActivity.putExtra("Clarity", SearchList.get(info.position)
						.get("clarity").toString());

				startActivity(newActivity);
			}
		}

		if ("Advance  Search".equals(CmdName)) {
			if (!checkInternetConnection()) {
				String neter = "Network Error",
						b = "Device Does Not Have Working Internet, Please Check the Internet Setting";
				showErrorDialogBase(neter, b, context, false);
			} else {

				// Same target and extras as a plain row tap.
				Intent newActivity = new Intent(SavedListActivity.this,
						SearchResult.class);
				// pass data
				newActivity.putExtra("cMin", SearchList.get(info.position)
						.get("cmin").toString());
				newActivity.putExtra("cMax", SearchList.get(info.position)
						.get("cmax").toString());
				newActivity.putExtra("pMin", SearchList.get(info.position)
						.get("pmin").toString());
				newActivity.putExtra("pMax", SearchList.get(info.position)
						.get("pmax").toString());
				newActivity.putExtra("shape", SearchList.get(info.position)
						.get("shape").toString());
				newActivity.putExtra("s", SearchList.get(info.position)
						.get("strColor").toString());
				newActivity.putExtra("strCut", SearchList.get(info.position)
						.get("strCut").toString());
				newActivity.putExtra("strSym", SearchList.get(info.position)
						.get("strSym").toString());
				newActivity.putExtra("strPol", SearchList.get(info.position)
						.get("strPol").toString());
				newActivity.putExtra("strFlo", SearchList.get(info.position)
						.get("strFlo").toString());
				newActivity.putExtra("strLab", SearchList.get(info.position)
						.get("strLab").toString());
				newActivity.putExtra("Clarity", SearchList.get(info.position)
						.get("clarity").toString());

				startActivity(newActivity);
			}

		}
		if ("View".equals(CmdName)) {

			// Lists all 13 stored fields of the pressed row, one per line, in a dialog with a
			// single OK button.
			AlertDialog.Builder r = new AlertDialog.Builder(this);
			r.setIcon(android.R.drawable.btn_star_big_on);
			r.setTitle("Search Detail");
			r.setMessage("Id : "
					+ SearchList.get(info.position).get("searchID").toString()
					+ "\nMinimum Carat : "
					+ SearchList.get(info.position).get("cmin").toString()
					+ "\nMaximum Carat : "
					+ SearchList.get(info.position).get("cmax").toString()
					+ "\nMinimum Price : "
					+ SearchList.get(info.position).get("pmin").toString()
					+ "\nMaximum Price : "
					+ SearchList.get(info.position).get("pmax").toString()
					+ "\nShape : "
					+ SearchList.get(info.position).get("shape").toString()
					+ "\nColor : "
					+ SearchList.get(info.position).get("strColor").toString()
					+ "\nCut : "
					+ SearchList.get(info.position).get("strCut").toString()
					+ "\nSymmetry : "
					+ SearchList.get(info.position).get("strSym").toString()
					+ "\nPolish : "
					+ SearchList.get(info.position).get("strPol").toString()
					+ "\nFlorosance : "
					+ SearchList.get(info.position).get("strFlo").toString()
					+ "\nLab : "
					+ SearchList.get(info.position).get("strLab").toString()
					+ "\nClarity : "
					+ SearchList.get(info.position).get("clarity").toString());

			r.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			r.show();
		}

		if ("Delete".equals(CmdName)) {
			localDb myDb = new localDb(this);
			// The toast appears only when DeleteData returns 0; the list is reloaded either way.
			if (myDb.DeleteData(SearchID) == 0) {
				Toast.makeText(
						SavedListActivity.this,
						"Delete Command (MemberID = "
								+ SearchID + ")", Toast.LENGTH_LONG).show();
			}
			showData();

		}

		// Every command reports itself handled, so the menu selection goes no further.
		return true;
	}

	/**
	 * The home (up) item closes this screen; any other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
