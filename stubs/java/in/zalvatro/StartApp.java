package in.zalvatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import in.zalvatro.stub.Backend;
import in.zalvatro.stub.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Stand-in for the device: starts the backend stand-in, then the app from its launcher entry,
 * and prints what each screen shows. With -Duser and -Dpassword it types them and signs in.
 */
@RunWith(HostRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = show(Robolectric.buildActivity(LoginActivity.class, launch).setup().get());
		if (System.getProperty("user") != null) {
			((EditText) screen.findViewById(R.id.txtUser)).setText(System.getProperty("user"));
			((EditText) screen.findViewById(R.id.txtpwd)).setText(System.getProperty("password"));
			screen.findViewById(R.id.btnLogin).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				show(Robolectric.buildActivity(SearchActivity.class, next).setup().get());
			}
		}
	}

	static Activity show(Activity screen) {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + screen.getTitle() + " (" + screen.getLocalClassName() + ")");
		print(screen.getWindow().getDecorView());
		return screen;
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView t = (TextView) view;
			String shown = t.getText().length() > 0 ? t.getText().toString() : "[" + t.getHint() + "]";
			if (!shown.equals("[null]")) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
