/*
 * Runs LaunchRun as a JUnit test from a plain main method and makes its outcome the exit status: 0
 * on success, or 1 after each failure's stack trace has been printed. The arguments reach the test
 * through the launcher.args property, joined with newlines, so an argument that itself holds a
 * newline arrives split in two.
 */
package com.qihoo.gamecenter.sdk.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the plug-in in its host under Robolectric and prints the screen.
 * Arguments: a function code followed by extras as NAME=VALUE (true and false give booleans)
 * and the user's input: @HINT=VALUE types into the field with that hint, @TEXT taps the view with
 * that text; server.account=NAME:PASSWORD gives the server stand-in an account, and
 * server.realname=true makes it ask new accounts for their real name; signin=NAME:PASSWORD signs
 * the player in first. The screen, the latest toast, the result it set and the server's requests
 * are printed.
 * Or the word notice (title=, content=, user=) or planning (title=, description=, direct_url=,
 * display_perday=, qid=): the server stand-in is given that notice or activity, the host's public
 * call is made, and the windows it added are printed. Or the word messages (user=,
 * message=TITLE|CONTENT|DETAIL_URL, repeated): the message poller runs once and its banner is
 * tapped, which opens the message list; the list is closed and opened again.
 * Or the word cservice (customer service, code 24) or post (forum post screen, code 5) for a
 * signed-in user, with the server given what the arguments say (see LaunchRun.signedInScreen).
 */
public final class Launcher {
	public static void main(String[] arguments) {
		// Set before the run starts, so the Robolectric runner sees it as it sets up.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// Robolectric loads the run in a class loader of its own, so the arguments go by property.
		System.setProperty("launcher.args", String.join("\n", arguments));
		// Blocks until the single test method has finished.
		Result result = new JUnitCore().run(LaunchRun.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
