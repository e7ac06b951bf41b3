/*
 * Collects diamond search criteria from a form and either opens SearchResult with them as intent
 * extras or stores them through localDb. onCreate fills the clarity list, binds both clarity
 * spinners to it and loads fixed choices into six multi-selection spinners. Each button first runs
 * clarityRange and shapeSelect, which rebuild the clarity and shape fields as quoted, comma-joined
 * lists. The two process methods then check the form in the same order, stop at the first problem
 * and show it in a small dialog. Carat and price bounds are put in ascending order before use, and
 * a separate colour dialog writes its checked letters to resultColor.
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

public class SearchActivity extends BaseMenu {

	EditText cMin, cMax, pMin, pMax;
	TextView resultColor;
	
	/**
	 * Colour letters for the multi-choice dialog built in onCreateDialog; itemsChecked holds one
	 * flag per letter at the same index.
	 */
	CharSequence[] items = { "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "S", "Z" };
		
	/**
	 * Starts all false, so the colour dialog first opens with nothing checked; the OK handler
	 * reads these flags to know which letters were picked.
	 */
	boolean[] itemsChecked = new boolean[items.length];

	/**
	 * Rebuilt on every search or save: shape by shapeSelect, the three clarity fields by
	 * clarityRange.
	 */
	String shape, clarityMin, clarityMax, clarity;

	String cmin, cmax, pmin, pmax;

	/**
	 * Positions of the chosen clarity bounds, from 0 for FL to 7 for SI2; clarityRange swaps them
	 * when needed so that cFrom is never above cTo.
	 */
	int cFrom, cTo;

	/**
	 * Set by the colour dialog's OK handler; processData and processSaveData declare their own
	 * local s and do not read this field.
	 */
	public String s; // this get text value from clolour
	Context context = this;

	/**
	 * Clarity grades from FL down to SI2; both clarity spinners show this list, and the numbers in
	 * clarityRange follow the same order.
	 */
	public List<String> list = new ArrayList<String>();

	MultiSelectionSpinner spinner, mySpinnerCut, mySpinnerSym, mySpinnerPolish,mySpinnerFloro,mySpinnerLab;

	IcsSpinner clarFrom, clarTo;
	AlertDialog.Builder alertDialogBuilder;
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress feature must be requested before setContentView, so this call comes first;
		// the indicator is hidden straight after the layout is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.search2);
		setSupportProgressBarIndeterminateVisibility(false);

		if (Build.VERSION.SDK_INT > 9) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		ScrollView sc1 = (ScrollView) findViewById(R.id.scrollView1);
		changeFonts(sc1);
		// The list is filled before clarityFrom and clarityTo run, so both adapters are created
		// over the full set of eight grades.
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
		
		
		clarityFrom();
		clarityTo();
		
		
		Button onSearch = (Button) findViewById(R.id.onSearch);
		onSearch.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				processData();

			}

		});

		Button onSaveSearch = (Button) findViewById(R.id.onSaveSearch);
		onSaveSearch.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				processSaveData();

			}

		});
		
		
		
		// Each spinner below is loaded with its fixed choices and starts at setSelection(0), its
		// first entry.
		String[] array = { "All", "D", "E", "F", "G", "H", 
				"I", "J", "K", "L", "M", "S", "Z" };
		
		spinner = (MultiSelectionSpinner) findViewById(R.id.mySpinner1);
		spinner.setItems(array);
		spinner.setSelection(0);
		
		// Cut, symmetry, polish and fluorescence lists begin with a blank entry ahead of "All", so
		// their first entry is the blank.
		String[] arrayCut = { " ", "All", "Excellent", "Very Good", "Good", "Fair" };
		mySpinnerCut = (MultiSelectionSpinner) findViewById(R.id.mySpinnerCut);
		mySpinnerCut.setItems(arrayCut);
		mySpinnerCut.setSelection(0);
		
		String[] arraySym = { " ","All", "Excellent", "Very Good", "Good", "Fair" };
		mySpinnerSym = (MultiSelectionSpinner) findViewById(R.id.mySpinnerSym);
		mySpinnerSym.setItems(arraySym);
		mySpinnerSym.setSelection(0);
		
		String[] arrayPol = { " ","All", "Excellent", "Very Good", "Good", "Fair" };
		mySpinnerPolish = (MultiSelectionSpinner) findViewById(R.id.mySpinnerPolish);
		mySpinnerPolish.setItems(arrayPol);
		mySpinnerPolish.setSelection(0);
		
		
		String[] arrayFlor = { " ","All", "None", "Very Slight","Slight","Faint","Medium","Strong","Very Strong"};
		mySpinnerFloro = (MultiSelectionSpinner) findViewById(R.id.mySpinnerFloro);
		mySpinnerFloro.setItems(arrayFlor);
		mySpinnerFloro.setSelection(0);
		
		String[] arrayLab = { "All", "GIA", "IGI", "AGS", "HRD", "EGL_USA","NONE"};
		mySpinnerLab = (MultiSelectionSpinner) findViewById(R.id.mySpinnerLab);
		mySpinnerLab.setItems(arrayLab);
		mySpinnerLab.setSelection(0);
		
	}

	/**
	 * Shows the colour spinner's selection as a toast; this is the same text processData sends as
	 * the "s" extra.
	 */
	public void onClick3(View v) {

		String s = spinner.getSelectedItemsAsString();
		Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
	}

	/**
	 * Validates the form and, if every check passes and a network is available, starts
	 * SearchResult. Checks run in this order: shape, carat min, carat max, price min, price max,
	 * colour, number parsing, network. It returns false after showing the first problem found and
	 * true otherwise.
	 */
	@SuppressWarnings("deprecation")
	public boolean processData() {

		// Both helpers must run before the checks, because they refill the clarity and shape
		// fields that are read below.
		clarityRange();
		shapeSelect();
		// One error dialog is built on each call but is shown only when a check fails; its button
		// just dismisses it.
		final Dialog ad = new Dialog(context);

		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);

		ad.setContentView(R.layout.erdialog);
		Button btndialog = (Button) ad.findViewById(R.id.btnProceed);

		TextView txtEr = (TextView) ad.findViewById(R.id.msg);
		TextView txtTit = (TextView) ad.findViewById(R.id.title);
		txtTit.setText("  Search");
		ad.getWindow().setGravity(Gravity.CENTER);

		ad.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		btndialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ad.dismiss();

			}

		});

		Log.d("shape", shape);
		// An empty shape list means that no shape box was checked.
		if (shape == "") {

			txtEr.setText("select Shape");
			ad.show();
			return false;

		} else {
			// Drops the trailing comma that shapeSelect leaves, so "'ROUND','OVAL'," becomes
			// "'ROUND','OVAL'"; shapeSelect rebuilds shape on every call, so the trim never cuts
			// twice.
			shape = shape.substring(0, shape.length() - 1);

			Log.d("Shapes", shape);
			// Only emptiness is tested in this chain; whether the text is a number is checked
			// further down.
			if (cMin.getText().length() == 0) {

				txtEr.setText("carat's Minimum is empty");
				ad.show();
				cMin.requestFocus();
				return false;
			} else

			if (cMax.getText().length() == 0) {

				txtEr.setText("carat's Maximum is empty");
				ad.show();
				cMax.requestFocus();
				return false;

			} else

			if (pMin.getText().length() == 0) {

				txtEr.setText("price's Minimum is empty");
				ad.show();
				pMin.requestFocus();
				return false;

			} else

			if (pMax.getText().length() == 0) {

				txtEr.setText("price's Maximum is empty");
				ad.show();
				pMax.requestFocus();
				return false;

			} else {
				String s = spinner.getSelectedItemsAsString();
				if (s == null) {

					txtEr.setText("select colors");
					ad.show();
					return false;

				} else {
					cmin = cMin.getText().toString();
					cmax = cMax.getText().toString();
					pmin = pMin.getText().toString();
					pmax = pMax.getText().toString();

					// Text that is not a number, such as a lone ".", is turned back with a message.
					try {
						// The swaps exchange the typed text, not the parsed values: carat "2" to
						// "0.5" is sent as cmin "0.5" and cmax "2", exactly as entered.
						Double c1 = Double.valueOf(cmin);
						Double c2 = Double.valueOf(cmax);
						if (c1 > c2) {
							String tmps = cmin;
							cmin = cmax;
							cmax = tmps;
						}
					
						// Prices are parsed like carats, so "100.5" and prices past the int range pass.
						Double p1 = Double.valueOf(pmin);
						Double p2 = Double.valueOf(pmax);
						if (p1 > p2) {
							String tmp = pmin;
							pmin = pmax;
							pmax = tmp;
						}
					} catch (NumberFormatException e) {
						txtEr.setText("carat or price is not a number");
						ad.show();
						return false;
					}

					// Parsing and ordering happen before the network check, so a bad number is
					// reported even when the device is offline.
					if (!checkInternetConnection()) {
						String neter = "Network Error";
						String b = "Device Does Not Have Working Internet, Please Check the Internet Setting";
						showErrorDialogBase(neter, b, context, true);
						return false;

					} else {

						// Extras carry the strings unchanged: shape and Clarity as quoted comma
						// lists, s as the colour spinner text, and the other five spinners'
						// selections under their own keys.
						Intent newActivity = new Intent(this,
								SearchResult.class);
						newActivity.putExtra("cMin", cmin);
						newActivity.putExtra("cMax", cmax);
						newActivity.putExtra("pMin", pmin);
						newActivity.putExtra("pMax", pmax);
						newActivity.putExtra("shape", shape);
						newActivity.putExtra("s", s);
						newActivity.putExtra("strCut", mySpinnerCut.getSelectedItemsAsString());
						newActivity.putExtra("strSym", mySpinnerSym.getSelectedItemsAsString());
						newActivity.putExtra("strPol", mySpinnerPolish.getSelectedItemsAsString());
						newActivity.putExtra("strFlo", mySpinnerFloro.getSelectedItemsAsString());
						newActivity.putExtra("strLab", mySpinnerLab.getSelectedItemsAsString());
						newActivity.putExtra("Clarity", clarity);
						startActivity(newActivity);

					}
				}

			}
		}

		return true;
	}

	/**
	 * Runs the same checks as processData except the network test, then saves the criteria with
	 * localDb.InsertSearch instead of opening results. It returns true after any save attempt,
	 * whether or not the insert worked; the toast tells which.
	 */
	@SuppressWarnings("deprecation")
	public boolean processSaveData() {

		clarityRange();
		shapeSelect();
		final Dialog ad = new Dialog(context);

		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);

		ad.setContentView(R.layout.erdialog);
		Button btndialog = (Button) ad.findViewById(R.id.btnProceed);

		TextView txtEr = (TextView) ad.findViewById(R.id.msg);
		TextView txtTit = (TextView) ad.findViewById(R.id.title);
		txtTit.setText("  Search");
		ad.getWindow().setGravity(Gravity.CENTER);

		ad.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		btndialog.setOnClickListener(new View.OnClickListener() {

			@Override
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
			shape = shape.substring(0, shape.length() - 1);

			Log.d("Shapes", shape);
			if (cMin.getText().length() == 0) {

				txtEr.setText("carat's Minimum is empty");
				ad.show();
				cMin.requestFocus();
				return false;
			} else

			if (cMax.getText().length() == 0) {

				txtEr.setText("carat's Maximum is empty");
				ad.show();
				cMax.requestFocus();
				return false;

			} else

			if (pMin.getText().length() == 0) {

				txtEr.setText("price's Minimum is empty");
				ad.show();
				pMin.requestFocus();
				return false;

			} else

			if (pMax.getText().length() == 0) {

				txtEr.setText("price's Maximum is empty");
				ad.show();
				pMax.requestFocus();
				return false;

			} else {
				String s = spinner.getSelectedItemsAsString();
				if (s == null) {

					txtEr.setText("select colors");
					ad.show();
					return false;

				} else {
					cmin = cMin.getText().toString();
					cmax = cMax.getText().toString();
					pmin = pMin.getText().toString();
					pmax = pMax.getText().toString();

					try {
						Double c1 = Double.valueOf(cmin);
						Double c2 = Double.valueOf(cmax);
						if (c1 > c2) {
							String tmps = cmin;
							cmin = cmax;
							cmax = tmps;
						}
					
						Double p1 = Double.valueOf(pmin);
						Double p2 = Double.valueOf(pmax);
						if (p1 > p2) {
							String tmp = pmin;
							pmin = pmax;
							pmax = tmp;
						}
					} catch (NumberFormatException e) {
						txtEr.setText("carat or price is not a number");
						ad.show();
						return false;
					}

					localDb db = new localDb(SearchActivity.this);
			
					Toast.makeText(getApplicationContext(), pmax,
							Toast.LENGTH_SHORT).show(); 
					// Only a result of -1 is shown as "Not Saved"; any other value returned by
					// InsertSearch counts as a successful save.
					long status = -1;
					status = db.InsertSearch(cmin, cmax, pmin, pmax,
							shape, s, mySpinnerCut.getSelectedItemsAsString().toString(), 
							mySpinnerSym.getSelectedItemsAsString().toString(), mySpinnerPolish.getSelectedItemsAsString().toString(), mySpinnerFloro.getSelectedItemsAsString().toString(), 
							mySpinnerLab.getSelectedItemsAsString().toString(), clarity);
					Log.d("Log", String.valueOf(status));
					Toast.makeText(SearchActivity.this, status == -1 ? "Not Saved" : "Saved Successfully", Toast.LENGTH_SHORT).show();
				}

			}
		}

		return true;
	}

	/**
	 * Rebuilds shape from the ten shape checkboxes in a fixed order, each checked box adding its
	 * name in single quotes followed by a comma. For example, round and heart checked give
	 * "'ROUND','HEART',"; with no box checked shape stays "".
	 */
	public void shapeSelect() {
		if (shape == null){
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
		
		
		// The reset drops the value trimmed by the previous search, so each call starts from an
		// empty list.
		shape = "";
		if (round.isChecked()) {
			shape += "'ROUND',";
		}
		if (pear.isChecked()) {
			shape += "'PEAR',";
		}
		if (asscher.isChecked()) {
			shape += "'ASSCHER',";
		}
		if (cushion.isChecked()) {
			shape += "'CUSHION',";
		}
		if (emerald.isChecked()) {
			shape += "'EMERALD',";
		}
		if (princess.isChecked()) {
			shape += "'PRINCESS',";
		}
		if (oval.isChecked()) {
			shape += "'OVAL',";
		}
		if (marquise.isChecked()) {
			shape += "'MARQUISE',";
		}
		if (heart.isChecked()) {
			shape += "'HEART',";
		}
		if (radiant.isChecked()) {
			shape += "'RADIANT',";
		}
	}

	/**
	 * Binds the lower-bound clarity spinner to list through an adapter that uses the spinnerlist
	 * row layout; clarityTo does the same for the upper bound with its own adapter.
	 */
	public void clarityFrom(){
		
		 clarFrom = (IcsSpinner) findViewById(R.id.clarFrom);
		// Creating adapter for spinner
		 ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spinnerlist,list);
		     
		      // attaching data adapter to spinner
		      clarFrom.setAdapter(dataAdapter);
		   
		      
	}
	
	public void clarityTo(){
		
		 clarTo = (IcsSpinner) findViewById(R.id.clarTo);
		// Creating adapter for spinner
		 ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spinnerlist,list);
		     
		      // attaching data adapter to spinner
		    	 clarTo.setAdapter(dataAdapter);
		   
		      
	}
	
	/**
	 * Opens the colour picker that onCreateDialog builds for id 0.
	 */
	public void onClickColor(View v) {
		showDialog(0);
	}
	
	/**
	 * Turns the two clarity choices into a quoted, comma-joined list of every grade between them,
	 * whichever way round they were picked. Example: From VS2 (5) and To VVS1 (2) are swapped to
	 * 2..5, giving "'VVS1','VVS2','VS1','VS2'".
	 */
	public void clarityRange(){
		
		clarityMin =  String.valueOf(clarFrom.getSelectedItem());
		clarityMax =  String.valueOf(clarTo.getSelectedItem());
		
		clarity = "";
		
		// Each grade name is mapped to its position in the best-to-worst order, first for the
		// lower choice, then for the upper.
		if(clarityMin == "FL")
			cFrom = 0;
		if(clarityMin == "IF")
			cFrom = 1;
		if(clarityMin == "VVS1")
			cFrom = 2;
		if(clarityMin == "VVS2")
			cFrom = 3;
		if(clarityMin == "VS1")
			cFrom = 4;
		if(clarityMin == "VS2")
			cFrom = 5;
		if(clarityMin == "SI1")
			cFrom = 6;
		if(clarityMin == "SI2")
			cFrom = 7;
		
		if(clarityMax == "FL")
			cTo = 0;
		if(clarityMax == "IF")
			cTo = 1;
		if(clarityMax == "VVS1")
			cTo = 2;
		if(clarityMax == "VVS2")
			cTo = 3;
		if(clarityMax == "VS1")
			cTo = 4;
		if(clarityMax == "VS2")
			cTo = 5;
		if(clarityMax == "SI1")
			cTo = 6;
		if(clarityMax == "SI2")
			cTo = 7;
		
		
		// The swap lets the user choose the two bounds in either order.
		if (cFrom > cTo) {
			int temp = cFrom;
			cFrom = cTo;
			cTo = temp;
		}
		
		// Appends each grade in the range, in order, each with a trailing comma.
		for(int i = cFrom;i<=cTo;i++){

			if (clarity == null){
				clarity = "";
			}
			
			if(i == 0){
				clarity += "'FL',";
			}
			
			if(i == 1){
				clarity += "'IF',";
			}
			
			if(i == 2){
				clarity += "'VVS1',";
			}
			
			if(i == 3){
				clarity += "'VVS2',";
			}
			
			if(i == 4){
				clarity += "'VS1',";
			}
			
			if(i == 5){
				clarity += "'VS2',";
			}
			
			if(i == 6){
				clarity += "'SI1',";
			}
			
			if(i == 7){
				clarity += "'SI2',";
			}				
			
		}
		
		
		// When both ends are the same grade the result is that single grade in quotes, such as
		// "'IF'"; otherwise the loop's trailing comma is cut.
		if(clarityMin == clarityMax)
		clarity = "'"+clarityMin+"'";
		else
		clarity = clarity.substring(0, clarity.length() - 1);
	}
	
	
	
	/**
	 * Builds the colour picker for id 0 and returns null for any other id.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
		return new AlertDialog.Builder(this)
		// here we set the title of the dialog
				.setTitle("Select Colors").setPositiveButton("OK",
						// here we set a listener to the OK button
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// this loops throw the items array
								// and builds a string that represents the
								// checked items
								s = null;
								// s starts as null to mark that no letter has been added yet; each
								// checked letter appends ",'X'", so checking D and F gives
								// ",'D','F'".
								for (int i = 0; i < items.length; i++) {
									if (itemsChecked[i] == true) {
										if (s == null) {
											s = "";
										}
										s = s + ",'" + items[i].toString()+"'";
									}
								}

								if (s == null)
									s = "";

								// Removes the single leading comma, leaving "'D','F'"; with
								// nothing checked s ends as "" and resultColor is cleared.
								if (s.startsWith(",", 0)) {
									s = s.replaceFirst(",", "");
								}

								resultColor.setText(s);

							}
						})
				.setNegativeButton("Cancel",
						// here we set a listener to the Cancel button
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						})
				.setMultiChoiceItems(
						// here we set the items to the multi choice dialog
						items,

						// this array reflects that items that are initially
						// checked
						// or not
						itemsChecked,

						// Listener that is called when an item is checked
						// or unchecked
						new DialogInterface.OnMultiChoiceClickListener() {
							// Toggles need no handling here, because itemsChecked is only read
							// when OK is pressed.
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
							}
						}).create();
		default:
			return null;
		}

	}

	
	/**
	 * The action bar home button closes this screen; any other item goes to BaseMenu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
