/*
 * Lets the user enter certificate numbers or diamond IDs and opens SearchResultById with them. The
 * qType extra from the incoming intent sets the mode in onCreate: "cert" gives certificate labels,
 * and any other value gives diamond ID labels. sendiamondid checks the text and the network, then
 * passes both the mode and the text to the next screen.
 */
package in.zalvatro;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

public class SearchDiamondID extends BaseMenu {
	/**
	 * Mode read from the incoming intent; it is forwarded unchanged as the qType extra.
	 */
	String qtype;
	EditText edt;
	Context context = this;
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.searchdiamid);
		setSupportProgressBarIndeterminateVisibility(false);
		if (Build.VERSION.SDK_INT > 9) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		LinearLayout r1 = (LinearLayout) findViewById(R.id.r1);
		changeFonts(r1);
		qtype = getIntent().getStringExtra("qType");
		
		edt  = (EditText) findViewById(R.id.editText1);
		
		TextView txt  = (TextView) findViewById(R.id.textView1);
		
		if(qtype.equals("cert")){
		  	getSupportActionBar().setTitle("Search By Certificate");
		  	txt.setText("Certificate Numbers");
		  	edt.setHint("multiple Certificate numbers in comma(,) separated");
			// setError flags the field with this prompt as soon as the screen opens, before
			// anything has been typed.
			edt.setError("Please Enter Certificate Numbers");
		}
		else{
		  	getSupportActionBar().setTitle("Search By Diamond");
		  	txt.setText("Diamond IDs");
		  	edt.setHint("multiple Diamond IDs in comma(,) separated");
			edt.setError("Please Enter Dimamond ID");
		}
		
	}
	
	/**
	 * Returns false after showing a message when the field is empty or there is no network, and
	 * true once SearchResultById has been started. The text is neither split nor trimmed, so "A1,
	 * B2" is sent as one string and a lone space counts as filled.
	 */
	@SuppressWarnings("deprecation")
	public boolean sendiamondid(View v){
		Log.d("sendiam",edt.getText().toString());
		

		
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
		
		
		String a = edt.getText().toString();
		
		if(a.equals("")){
			txtEr.setText("Please Enter Diamond Id");
			ad.show();
			return false;
		} else {
			// check the internet connection first
			if (!checkInternetConnection()) {
				String neter = "Network Error";
				String b = "Device Does Not Have Working Internet, Please Check the Internet Setting";
				showErrorDialogBase(neter, b, context, true);
				return false;

			} else {

				Intent newActivity = new Intent(this,SearchResultById.class);
				
				newActivity.putExtra("qType", qtype);
				newActivity.putExtra("qId", a);
				startActivity(newActivity);

			}
			
		}
		return true;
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
