package in.zalvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends AppTestBase {

	@Test
	public void signInStoresTheMemberAndOpensTheSearchForm() {
		LoginActivity login = open(LoginActivity.class);
		((EditText) login.findViewById(R.id.txtUser)).setText("demo");
		((EditText) login.findViewById(R.id.txtpwd)).setText("demo123");
		login.findViewById(R.id.btnLogin).performClick();
		idle();
		String[] member = new localDb(RuntimeEnvironment.getApplication()).SelectData("3");
		assertEquals("demo", member[1]);
		assertEquals("Demo Buyer", member[3]);
		assertEquals("demo@example.com", member[5]);
		next(login, SearchActivity.class);
		assertTrue(login.isFinishing());
	}

	@Test
	public void aWrongPasswordShowsTheReplyAndStoresNothing() {
		LoginActivity login = open(LoginActivity.class);
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("Please input [User name] and [Password]", dialogMessage());
		((EditText) login.findViewById(R.id.txtUser)).setText("demo");
		((EditText) login.findViewById(R.id.txtpwd)).setText("wrong");
		assertTrue(login.signIn());
		idle();
		assertEquals("Wrong user name or password", dialogMessage());
		assertNull(new localDb(login).SelectData("3"));
		assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aStoredMemberGoesStraightToTheSearchForm() {
		signedIn();
		LoginActivity login = open(LoginActivity.class);
		next(login, SearchActivity.class);
		assertTrue(login.isFinishing());
	}
}
