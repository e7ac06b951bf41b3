/*
 * Launch screen that signs a member in or goes straight on to the search form. If member row "3"
 * is already in localDb, onCreate calls goOn before any layout is set. Otherwise the Login button
 * calls signIn, which checks both fields and the network and then starts SignInAsync. The task
 * posts the credentials through postForStatus. On StatusID "1", onPostExecute stores the member
 * from the reply and moves on, so later launches skip this screen.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The launcher. With the member row "3" stored it goes straight on to the search form; otherwise
 * it signs the member in and stores the row from the reply.
 */
public class LoginActivity extends BaseMenu {
	Context context = this;
	EditText txtUser, txtPass;
	JSONObject reply;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When a member is stored, no window feature or layout is set up; the screen only starts
		// the search form and finishes.
		if (new localDb(this).SelectData("3") != null) {
			goOn();
			return;
		}
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.login);
		setSupportProgressBarIndeterminateVisibility(false);
		changeFonts((RelativeLayout) findViewById(R.id.r1));
		txtUser = (EditText) findViewById(R.id.txtUser);
		txtPass = (EditText) findViewById(R.id.txtpwd);
		((Button) findViewById(R.id.btnLogin)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				signIn();
			}
		});
	}

	void goOn() {
		startActivity(new Intent(this, SearchActivity.class));
		// Finishing keeps the login screen out of the back stack, so Back from the search form
		// does not return here.
		finish();
	}

	/** Returns true only when the sign-in request was sent off. */
	public boolean signIn() {
		if (txtUser.getText().length() == 0 || txtPass.getText().length() == 0) {
			showErrorDialogBase("Sign In", "Please input [User name] and [Password]", context, false);
		} else if (!checkInternetConnection()) {
			showNetworkError(false);
		} else {
			setSupportProgressBarIndeterminateVisibility(true);
			new SignInAsync().execute();
			return true;
		}
		return false;
	}

	class SignInAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The fields are read on the worker thread when the task runs.
			params.add(new BasicNameValuePair("strUser", txtUser.getText().toString()));
			params.add(new BasicNameValuePair("strPass", txtPass.getText().toString()));
			reply = postForStatus("https://www.appserver.example/androapp2/chklogin.php", params);
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			setSupportProgressBarIndeterminateVisibility(false);
			if ("1".equals(reply.optString("StatusID"))) {
				// The typed user name and password are stored along with Name, Tel and Email from
				// the reply. optString gives "" for a missing key.
				new localDb(LoginActivity.this).InsertMember(txtUser.getText().toString(),
						txtPass.getText().toString(), reply.optString("Name"), reply.optString("Tel"), reply.optString("Email"));
				goOn();
			} else {
				// A failed sign-in only warns, including the "unsuccess" reply from postForStatus.
				// The fields keep their text for another try.
				showErrorDialogBase("Sign In", reply.optString("Error"), context, false);
			}
		}
	}
}
