/*
 * Builds a quick diamond search form from carat and price bounds, shape checkboxes, two clarity
 * spinners and multi-selection spinners for color, cut, symmetry, polish, fluorescence and lab.
 * processData and processSaveData share one validation path. clarityRange and shapeSelect first
 * turn the clarity range and the checked shapes into quoted comma lists held in fields. The text
 * fields are then checked for emptiness and number format, and each min/max pair is swapped into
 * order. processData passes every value to QuickResultActivity as Intent extras, while
 * processSaveData writes the same values through localDb.InsertSearch; a separate color dialog
 * builds its own quoted list into the field s for display.
 */
package in.zalvatro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class QuickSearchActivity extends BaseMenu {

	/**
	 * Text of the two clarity spinners' current selections, refreshed on each clarityRange call.
	 */
	String clarityMin, clarityMax;
	/**
	 * Color letters offered by the dialog in onCreateDialog; their order here decides the order of
	 * letters in s.
	 */
	CharSequence[] items = { "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"S", "Z" };
	/**
	 * One flag per entry of items; the multi-choice dialog writes each toggle here, so ticks
	 * persist for as long as the activity keeps the dialog.
	 */
	boolean[] itemsChecked = new boolean[items.length];

	/**
	 * Clarity grades from best to worst; each index matches the number clarityRange assigns that
	 * grade, so both clarity spinners depend on this order.
	 */
	public List<String> list = new ArrayList<String>();
	EditText cMin, cMax;
	EditText pMin, pMax;
	String pmin, pmax;
	/**
	 * Positions of the clarity bounds in list; as fields, a selection that matches no grade in
	 * clarityRange keeps the previous call's number, starting at 0.
	 */
	int cFrom, cTo;
	IcsSpinner clarFrom, clarTo;
	/**
	 * Set only by the color dialog's OK button; processData and processSaveData read their own
	 * local s from spinner instead.
	 */
	public String s;
	TextView resultColor;
	String cmin, cmax;
	Context context = this;
	/**
	 * Built by shapeSelect and clarityRange and read straight after by the two process methods.
	 */
	String shape, clarity;
	MultiSelectionSpinner spinner, mySpinnerCut, mySpinnerSym, mySpinnerPolish,
			mySpinnerFloro, mySpinnerLab;
	AlertDialog.Builder alertDialogBuilder;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; the progress indicator is then
		// hidden until needed.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.search2);
		setSupportProgressBarIndeterminateVisibility(false);
		
		if (Build.VERSION.SDK_INT > 9) {
			// Permits every operation on this thread, including network and disk access from the
			// UI thread, on API levels above 9.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		ScrollView sc1 = (ScrollView) findViewById(R.id.scrollView1);
		changeFonts(sc1);
		// list must be filled before clarityFrom and clarityTo bind their adapters to it.
		list.add("FL");
		list.add("IF");
		list.add("VVS1");
		list.add("VVS2");
		list.add("VS1");
		list.add("VS2");
		list.add("SI1");
		list.add("SI2");
		cMin = (EditText) findViewById(R.id.cMin);
		cMax = (EditText) findViewById(R.id.cMax);

		pMin = (EditText) findViewById(R.id.pMin);
		pMax = (EditText) findViewById(R.id.pMax);

		resultColor = (TextView) findViewById(R.id.resultColor);
		// clarFrom and clarTo are assigned here, and clarityRange reads them on every button
		// press, so these calls must precede any search.
		clarityFrom();
		clarityTo();

		Button onSearch = (Button) findViewById(R.id.onSearch);
		onSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				processData();
			}

		});

		Button onSaveSearch = (Button) findViewById(R.id.onSaveSearch);
		onSaveSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				processSaveData();
			}

		});

		String[] array = { "All", "D", "E", "F", "G", "H", "I", "J", "K", "L",
				"M", "S", "Z" };
		spinner = (MultiSelectionSpinner) findViewById(R.id.mySpinner1);
		spinner.setItems(array);
		// Index 0 points at All for color and lab and at the blank entry for cut, symmetry, polish
		// and fluorescence.
		spinner.setSelection(0);

		String[] arrayCut = { " ", "All", "Excellent", "Very Good", "Good",
				"Fair" };
		mySpinnerCut = (MultiSelectionSpinner) findViewById(R.id.mySpinnerCut);
		mySpinnerCut.setItems(arrayCut);
		mySpinnerCut.setSelection(0);

		String[] arraySym = { " ", "All", "Excellent", "Very Good", "Good",
				"Fair" };
		mySpinnerSym = (MultiSelectionSpinner) findViewById(R.id.mySpinnerSym);
		mySpinnerSym.setItems(arraySym);
		mySpinnerSym.setSelection(0);

		String[] arrayPol = { " ", "All", "Excellent", "Very Good", "Good",
				"Fair" };
		mySpinnerPolish = (MultiSelectionSpinner) findViewById(R.id.mySpinnerPolish);
		mySpinnerPolish.setItems(arrayPol);
		mySpinnerPolish.setSelection(0);

		String[] arrayFlor = { " ", "All", "None", "Very Slight", "Slight",
				"Faint", "Medium", "Strong", "Very Strong" };
		mySpinnerFloro = (MultiSelectionSpinner) findViewById(R.id.mySpinnerFloro);
		mySpinnerFloro.setItems(arrayFlor);
		mySpinnerFloro.setSelection(0);

		String[] arrayLab = { "All", "GIA", "IGI", "AGS", "HRD", "EGL_USA",
				"NONE" };
		mySpinnerLab = (MultiSelectionSpinner) findViewById(R.id.mySpinnerLab);
		mySpinnerLab.setItems(arrayLab);
		mySpinnerLab.setSelection(0);
	}

	public void onClick3(View v) {
		String s = spinner.getSelectedItemsAsString();
		Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
	}

	/**
	 * Runs the same checks as processData and saves the search locally; returns false after
	 * showing the first failed check's message in the dialog, true once the insert is attempted.
	 */
	public boolean processSaveData() {
		clarityRange();
		shapeSelect();

		// One dialog is built per call; whichever check fails sets its message before showing it.
		final Dialog ad = new Dialog(context);
		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad.setContentView(R.layout.erdialog);
		Button btndialog = (Button) ad.findViewById(R.id.btnProceed);
		TextView txtTit = (TextView) ad.findViewById(R.id.title);
		TextView txtEr = (TextView) ad.findViewById(R.id.msg);
		txtTit.setText("  Search");
		ad.getWindow().setGravity(Gravity.CENTER);
		ad.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		btndialog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ad.dismiss();

			}

		});

		Log.d("shape", shape);

		// shape is left empty by shapeSelect when no shape checkbox is ticked.
		if (shape == "") {

			txtEr.setText("select Shape");
			ad.show();

			return false;
		} else {
			// Drop the trailing comma
			shape = shape.substring(0, shape.length() - 1);

			Log.d("Shapes", shape);

			if (cMin.getText().length() == 0) {
				txtEr.setText("carat's Minimum is empty");
				ad.show();
				cMin.requestFocus();
				return false;
			} else if (cMax.getText().length() == 0) {
				txtEr.setText("carat's Maximum is empty");
				ad.show();
				cMax.requestFocus();
				return false;
			} else if (pMin.getText().length() == 0) {
				txtEr.setText("price's Minimum is empty");
				ad.show();
				pMin.requestFocus();
				return false;
			} else if (pMax.getText().length() == 0) {
				txtEr.setText("price's Maximum is empty");
				ad.show();
				pMax.requestFocus();
				return false;
			}

			String s = spinner.getSelectedItemsAsString();

			// A null color string ends the save with a prompt to pick colors.
			if (s == null) {
				txtEr.setText("select colors");
				ad.show();
				return false;
			}

			String neter = "Network Error";
			String b = "Device Does Not Have Working Internet, Please Check the Internet Setting";
			// Here the network dialog is shown and execution carries on to the local save, whereas
			// processData returns false at the same point.
			if (checkInternetConnection() == false) {
				showErrorDialogBase(neter, b, context, false);
			}

			cmin = cMin.getText().toString();
			cmax = cMax.getText().toString();
			pmin = pMin.getText().toString();
			pmax = pMax.getText().toString();

			// Only emptiness is checked above, so text that is not a number, in the carat or the
			// price fields, is turned back here with a message.
			try {
				Double c1 = Double.valueOf(cmin);
				Double c2 = Double.valueOf(cmax);
				String tmps;
				// The swap keeps the typed strings, e.g. carats "2" and "0.5" become cmin "0.5"
				// and cmax "2".
				if (c1 > c2) {
					tmps = cmin;
					cmin = cmax;
					cmax = tmps;
				}

				// Prices are parsed like carats, so an entry such as "100.5" passes too.
				Double p1 = Double.valueOf(pmin);
				Double p2 = Double.valueOf(pmax);
				String tmp;
				if (p1 > p2) {
					tmp = pmin;
					pmin = pmax;
					pmax = tmp;
				}
			} catch (NumberFormatException e) {
				txtEr.setText("carat or price is not a number");
				ad.show();
				return false;
			}

			localDb db = new localDb(this);

			Toast.makeText(getApplicationContext(), pmax,
			Toast.LENGTH_SHORT).show();

			// Each spinner's selection string is stored alongside the bounds, shape and clarity
			// lists; the insert's return value is only logged.
			Log.d("Log", String.valueOf(db.InsertSearch(cmin, cmax, pmin,
					pmax, shape, s,
					mySpinnerCut.getSelectedItemsAsString().toString(),
					mySpinnerSym.getSelectedItemsAsString().toString(),
					mySpinnerPolish.getSelectedItemsAsString().toString(),
					mySpinnerFloro.getSelectedItemsAsString().toString(),
					mySpinnerLab.getSelectedItemsAsString().toString(), clarity)));

			Toast.makeText(this, "Saved Successfully", Toast.LENGTH_SHORT)
					.show();

		}
		return true;
	}

	/**
	 * Validates the form and, if every check and the connection test pass, opens
	 * QuickResultActivity with the search values; returns false on the first failure after showing
	 * its message.
	 */
	public boolean processData() {
		clarityRange();
		shapeSelect();

		final Dialog ad = new Dialog(context);
		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad.setContentView(R.layout.erdialog);
		Button btndialog = (Button) ad.findViewById(R.id.btnProceed);
		TextView txtTit = (TextView) ad.findViewById(R.id.title);
		TextView txtEr = (TextView) ad.findViewById(R.id.msg);
		txtTit.setText("  Search");
		ad.getWindow().setGravity(Gravity.CENTER);
		ad.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		btndialog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ad.dismiss();

			}

		});

		Log.d("shape", shape);

		if (shape == "") {

			txtEr.setText("select Shape");
			ad.show();

			return false;
		} else {
			// Drop the trailing comma
			shape = shape.substring(0, shape.length() - 1);

			Log.d("Shapes", shape);

			if (cMin.getText().length() == 0) {
				txtEr.setText("carat's Minimum is empty");
				ad.show();
				cMin.requestFocus();
				return false;
			} else if (cMax.getText().length() == 0) {
				txtEr.setText("carat's Maximum is empty");
				ad.show();
				cMax.requestFocus();
				return false;
			} else if (pMin.getText().length() == 0) {
				txtEr.setText("price's Minimum is empty");
				ad.show();
				pMin.requestFocus();
				return false;
			} else if (pMax.getText().length() == 0) {
				txtEr.setText("price's Maximum is empty");
				ad.show();
				pMax.requestFocus();
				return false;
			}

			// The colors come from the multi-selection spinner, not from the dialog's field s.
			String s = spinner.getSelectedItemsAsString();

			if (s == null) {
				txtEr.setText("select colors");
				ad.show();
				return false;
			}

			cmin = cMin.getText().toString();
			cmax = cMax.getText().toString();
			pmin = pMin.getText().toString();
			pmax = pMax.getText().toString();

			// Same ordering and checks as in processSaveData, so the next screen always gets min
			// not above max.
			try {
				Double c1 = Double.valueOf(cmin);
				Double c2 = Double.valueOf(cmax);
				String tmps;
				if (c1 > c2) {
					tmps = cmin;
					cmin = cmax;
					cmax = tmps;
				}

				Double p1 = Double.valueOf(pmin);
				Double p2 = Double.valueOf(pmax);
				String tmp;
				if (p1 > p2) {
					tmp = pmin;
					pmin = pmax;
					pmax = tmp;
				}
			} catch (NumberFormatException e) {
				txtEr.setText("carat or price is not a number");
				ad.show();
				return false;
			}

			// The connection is tested only after the form is valid, so form errors are still
			// reported offline; on failure no Intent is sent.
			String neter = "Network Error";
			String b = "Device Does Not Have Working Internet, Please Check the Internet Setting";
			if (checkInternetConnection() == false) {
				showErrorDialogBase(neter, b, context, true);
				return false;
			}
			// All extras are strings; shape and clarity arrive as quoted comma lists with no
			// trailing comma, and min never exceeds max.
			Intent newActivity = new Intent(this, QuickResultActivity.class);
			newActivity.putExtra("cMin", cmin);
			newActivity.putExtra("cMax", cmax);
			newActivity.putExtra("pMin", pmin);
			newActivity.putExtra("pMax", pmax);
			newActivity.putExtra("shape", shape);
			newActivity.putExtra("s", s);

			newActivity.putExtra("strCut",
					mySpinnerCut.getSelectedItemsAsString());
			newActivity.putExtra("strSym",
					mySpinnerSym.getSelectedItemsAsString());
			newActivity.putExtra("strPol",
					mySpinnerPolish.getSelectedItemsAsString());
			newActivity.putExtra("strFlo",
					mySpinnerFloro.getSelectedItemsAsString());
			newActivity.putExtra("strLab",
					mySpinnerLab.getSelectedItemsAsString());

			newActivity.putExtra("Clarity", clarity);
			startActivity(newActivity);
		}
		return true;

	}
	
	/**
	 * Rebuilds shape from scratch on each call, appending 'NAME', for each ticked box in a fixed
	 * order; e.g. round and oval give "'ROUND','OVAL',", and the callers drop the trailing comma.
	 */
	public void shapeSelect() {

		if (shape == null) {
			shape = "";
		}

		CheckBox round = (CheckBox) findViewById(R.id.round);

		CheckBox pear = (CheckBox) findViewById(R.id.pear);
		CheckBox asscher = (CheckBox) findViewById(R.id.asscher);
		CheckBox cushion = (CheckBox) findViewById(R.id.cushion);
		CheckBox emerald = (CheckBox) findViewById(R.id.emerald);

		CheckBox princess = (CheckBox) findViewById(R.id.princess);
		CheckBox oval = (CheckBox) findViewById(R.id.oval);
		CheckBox marquise = (CheckBox) findViewById(R.id.marquise);
		CheckBox heart = (CheckBox) findViewById(R.id.heart);
		CheckBox radiant = (CheckBox) findViewById(R.id.radiant);

		shape = "";
		if (round.isChecked()) {
			shape = shape + "'ROUND',";
		}

		if (pear.isChecked()) {
			shape = shape + "'PEAR',";
		}

		if (asscher.isChecked()) {
			shape = shape + "'ASSCHER',";
		}

		if (cushion.isChecked()) {
			shape = shape + "'CUSHION',";
		}

		if (emerald.isChecked()) {
			shape = shape + "'EMERALD',";

		}

		if (princess.isChecked()) {
			shape = shape + "'PRINCESS',";
		}

		if (oval.isChecked()) {
			shape = shape + "'OVAL',";
		}

		if (marquise.isChecked()) {
			shape = shape + "'MARQUISE',";
		}

		if (heart.isChecked()) {
			shape = shape + "'HEART',";
		}

		if (radiant.isChecked()) {
			shape = shape + "'RADIANT',";
		}
	}

	/**
	 * Binds clarFrom to list through the spinnerlist row layout; clarityTo does the same for
	 * clarTo.
	 */
	public void clarityFrom() {
		clarFrom = (IcsSpinner) findViewById(R.id.clarFrom);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinnerlist, list);
		clarFrom.setAdapter(dataAdapter);
	}

	public void clarityTo() {
		clarTo = (IcsSpinner) findViewById(R.id.clarTo);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinnerlist, list);
		clarTo.setAdapter(dataAdapter);
	}

	/**
	 * Opens the color dialog with id 0, which onCreateDialog builds.
	 */
	public void onClickColor(View v) {
		showDialog(0);
	}

	/**
	 * Maps both clarity selections to their indexes in list, orders them, and writes the grades in
	 * between into clarity as a quoted comma list.
	 */
	public void clarityRange() {
		clarityMin = String.valueOf(clarFrom.getSelectedItem());
		clarityMax = String.valueOf(clarTo.getSelectedItem());
		clarity = "";
		if (clarityMin == "FL") {
			cFrom = 0;
		}
		if (clarityMin == "IF") {
			cFrom = 1;
		}
		if (clarityMin == "VVS1") {
			cFrom = 2;
		}
		if (clarityMin == "VVS2") {
			cFrom = 3;
		}
		if (clarityMin == "VS1") {
			cFrom = 4;
		}
		if (clarityMin == "VS2") {
			cFrom = 5;
		}
		if (clarityMin == "SI1") {
			cFrom = 6;
		}
		if (clarityMin == "SI2") {
			cFrom = 7;
		}
		if (clarityMax == "FL") {
			cTo = 0;
		}
		if (clarityMax == "IF") {
			cTo = 1;
		}
		if (clarityMax == "VVS1") {
			cTo = 2;
		}
		if (clarityMax == "VVS2") {
			cTo = 3;
		}
		if (clarityMax == "VS1") {
			cTo = 4;
		}
		if (clarityMax == "VS2") {
			cTo = 5;
		}
		if (clarityMax == "SI1") {
			cTo = 6;
		}
		if (clarityMax == "SI2") {
			cTo = 7;
		}
		// Swapping lets the loop below always count upward, whichever spinner holds the better
		// grade.
		if (cFrom > cTo) {
			int temp;
			temp = cFrom;
			cFrom = cTo;
			cTo = temp;
		}

		// Quoted, comma-separated list of every grade in the selected range
		for (int i = cFrom; i <= cTo; i++) {
			if (clarity == null) {
				clarity = "";
			}
			if (i == 0) {
				clarity = clarity + "'FL',";
			}
			if (i == 1) {
				clarity = clarity + "'IF',";
			}
			if (i == 2) {
				clarity = clarity + "'VVS1',";
			}
			if (i == 3) {
				clarity = clarity + "'VVS2',";
			}
			if (i == 4) {
				clarity = clarity + "'VS1',";
			}
			if (i == 5) {
				clarity = clarity + "'VS2',";
			}
			if (i == 6) {
				clarity = clarity + "'SI1',";
			}
			if (i == 7) {
				clarity = clarity + "'SI2',";
			}

		}
		// Equal selections give a single quoted grade such as "'VS1'"; otherwise the trailing
		// comma is cut, e.g. VS2 to VVS1 gives indexes 2 to 5 and "'VVS1','VVS2','VS1','VS2'".
		if (clarityMin == clarityMax) {
			clarity = "'" + clarityMin + "'";
		} else {

			clarity = clarity.substring(0, clarity.length() - 1);
		}

	}

	/**
	 * Only id 0 produces a dialog, the multi-choice color picker; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new AlertDialog.Builder(this)
					.setTitle("Select Colors")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Rebuilds s from itemsChecked in items order, prefixing each
									// pick with a comma; e.g. D and F give ",'D','F'", and the
									// leading comma is removed below to leave "'D','F'".
									s = null;
									for (int i = 0; i < items.length; i++) {
										if (itemsChecked[i] == true) {
											if (s == null) {
												s = "";
											}
											s = s + ",'" + items[i].toString()
													+ "'";

										}
									}

									// With nothing ticked s is still null here, so it becomes ""
									// and the label is cleared.
									if (s == null) {
										s = "";
									}
									if (s.startsWith(",", 0)) {
										s = s.replaceFirst(",", "");
									}
									resultColor.setText(s);
								}

							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								// Cancel changes nothing, but ticks made before pressing it are
								// already in itemsChecked and stay.
								public void onClick(DialogInterface dialog,
										int whichButton) {

									/* User clicked Cancel */
								}
							})
					.setMultiChoiceItems(items, itemsChecked,
							new DialogInterface.OnMultiChoiceClickListener() {
								public void onClick(DialogInterface dialog,
										int which, boolean isChecked) {
									/*
									 * User toggled a checkbox
									 */

								}
							}).create();
			break;

		}

		return dialog;
	}

	/**
	 * The home button closes this screen; every other item is handled by BaseMenu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
