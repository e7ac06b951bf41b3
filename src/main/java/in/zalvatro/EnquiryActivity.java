/*
 * Sends a member's enquiry about one or more stones. onCreate works out the stone list from the
 * intent or the cart and shows it with the count. The Send button calls sendEnquiry, which checks
 * the message and the network before starting SendEnquiryAsync. The task posts the user name,
 * stones and message through postForStatus. Its onPostExecute shows the reply's Error text in a
 * dialog that closes the screen only when StatusID is "1".
 */
package in.zalvatro;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * An enquiry about the selected stones. The ids come in "enquiry", comma-joined; from the cart
 * ("stid" is "cart") none are sent and the cart held by saveCart is the list.
 */
public class EnquiryActivity extends BaseMenu {
	Context context = this;
	String enquiry, uname;
	JSONObject reply;
	int count;
	EditText txtMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.enquiry);
		setSupportProgressBarIndeterminateVisibility(false);
		changeFonts((RelativeLayout) findViewById(R.id.r1));

		Intent intent = getIntent();
		// The count defaults to 0 when the caller sends none.
		count = intent.getIntExtra("count", 0);
		enquiry = intent.getStringExtra("enquiry");
		if ("cart".equals(intent.getStringExtra("stid"))) {
			String cart = ((saveCart) getApplicationContext()).getItem();
			// The cart holds quoted ids such as 'ZD1030','ZD1110'. Dropping the quotes gives
			// ZD1030,ZD1110, the form that is shown on screen and sent as "stones". A null cart
			// gives an empty list.
			enquiry = cart == null ? "" : cart.replace("'", "");
		}
		String[] arrData = new localDb(this).SelectData("3");
		// Index 1 of member row "3" is the user name; with no stored member, "" is sent.
		uname = arrData == null ? "" : arrData[1];

		((TextView) findViewById(R.id.textView1)).setText(count + " stone(s): " + enquiry);
		txtMessage = (EditText) findViewById(R.id.editText1);
		((Button) findViewById(R.id.btnSend)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendEnquiry();
			}
		});
	}

	/** Returns true only when the enquiry was sent off. */
	public boolean sendEnquiry() {
		if (txtMessage.getText().length() == 0) {
			showErrorDialogBase("Enquiry", "Please input [Message]", context, false);
		} else if (!checkInternetConnection()) {
			showNetworkError(false);
		} else {
			setSupportProgressBarIndeterminateVisibility(true);
			new SendEnquiryAsync().execute();
			return true;
		}
		return false;
	}

	class SendEnquiryAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uname", uname));
			params.add(new BasicNameValuePair("stones", enquiry));
			// The message is read from the field here, on the worker thread, when the task runs.
			params.add(new BasicNameValuePair("message", txtMessage.getText().toString()));
			// reply is written here and read in onPostExecute, which runs after this method
			// returns.
			reply = postForStatus("http://www.gemstore.example/androapp2/postenquiry.php", params);
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			setSupportProgressBarIndeterminateVisibility(false);
			// Error carries the server's text on success too, e.g. "Your enquiry about 2 stone(s)
			// is sent". On success the button also closes the screen.
			showErrorDialogBase("Enquiry", reply.optString("Error"), context, "1".equals(reply.optString("StatusID")));
		}
	}
}
