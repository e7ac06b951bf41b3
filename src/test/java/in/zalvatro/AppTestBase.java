/*
 * Base class for the Robolectric tests. Before each test it starts the test backend and routes
 * every AsyncTask's work to the single WORKER thread, counting the queued tasks and recording any
 * throwable. idle() drains the worker and the main looper in turn. The open and next helpers build
 * a screen through resume and then idle, so any task started in onCreate has finished before the
 * test reads the screen. The other helpers sign a member in, break the backend's data and read
 * dialog or view text.
 */
package in.zalvatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import in.zalvatro.stub.Backend;
import in.zalvatro.stub.HostRunner;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs each test against the backend stand-in. The AsyncTasks' work runs in turn on one worker
 * thread, as on a device, while the test goes on; idle() waits for it.
 */
@RunWith(HostRunner.class)
public abstract class AppTestBase {

	/**
	 * With a single thread, tasks run one after another in the order queued. The thread is a
	 * daemon, so a stuck task cannot keep the JVM running.
	 */
	static final ExecutorService WORKER = Executors.newSingleThreadExecutor(work -> {
		Thread worker = new Thread(work, "AsyncTask");
		worker.setDaemon(true);
		return worker;
	});
	/**
	 * Counts tasks handed to the worker and not yet finished. It is raised before queuing and
	 * lowered in finally, even if the work throws.
	 */
	static final AtomicInteger queued = new AtomicInteger();
	/**
	 * Written on the worker and read in idle() on the test thread, hence volatile. It is reset for
	 * each test so an earlier failure does not carry over.
	 */
	static volatile Throwable failed;

	@Before
	public void startBackend() throws Exception {
		Backend.start();
		failed = null;
		// Robolectric's paused-looper AsyncTask runs doInBackground through this executor, so that
		// work happens off the main thread. onPostExecute is posted back to the main looper, and
		// only idle() runs it.
		ShadowPausedAsyncTask.overrideExecutor(work -> {
			queued.incrementAndGet();
			WORKER.execute(() -> {
				try {
					work.run();
				} catch (Throwable e) {
					failed = e;
				} finally {
					queued.decrementAndGet();
				}
			});
		});
	}

	/** Lets the background work, then the main thread, run until neither has anything left. */
	static void idle() {
		do {
			try {
				// An empty task waits behind every queued one, so when get returns, all earlier
				// work has finished.
				WORKER.submit(() -> { }).get();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			if (failed != null) {
				throw new AssertionError("an AsyncTask failed in the background", failed);
			}
			// Runs what the finished tasks posted, such as onPostExecute. If that starts another
			// task, queued is above 0 and the loop goes round again. For example, opening
			// DipTransactions queues 1 task; the worker brings queued back to 0, and this call
			// shows the list.
			shadowOf(Looper.getMainLooper()).idle();
		} while (queued.get() > 0);
	}

	/** From here on the stand-in answers every request that reads its data with an error (500). */
	static void serverFails() throws Exception {
		try (Connection db = DriverManager.getConnection("jdbc:h2:mem:backend;DATABASE_TO_UPPER=FALSE")) {
			// Once every object is dropped from the named in-memory database, the backend's reads
			// find no tables.
			db.createStatement().execute("DROP ALL OBJECTS");
		}
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start and resume; idle() then finishes any task
		// started there.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Opens the screen that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		// The intent must name its component, as the intents the screens build do.
		return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Opens the screen that the given one started last. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next screen
		// started. The assert checks that intent's class before the screen is opened.
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return open(expected, intent);
	}

	static void signedIn() {
		new localDb(RuntimeEnvironment.getApplication()).InsertMember("demo", "demo123", "Demo Buyer", "5550100",
				"demo@example.com");
	}

	/** The message of the dialog shown last (an erdialog). */
	static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		return ((TextView) d.findViewById(R.id.msg)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
