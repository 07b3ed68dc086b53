/*
 * Gives every screen shared services: OK and yes/no prompts limited to one at a time, a custom
 * dialog whose option buttons report back through an overridable hook, and slide animations and
 * trimming for flippers. It also has network and keyboard helpers and starts the topic screen and
 * outside apps. Background work goes to one two-thread pool that all screens share. Back presses
 * go through backButtonHandled, so a subclass can take them over.
 */
package com.meldenor.a.v5.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.meldenor.a.v5.MyApp;
import com.meldenor.a.v5.animations.MeldenorAnimations;
import com.meldenor.a.v5.utils.Constants;
import com.meldenor.a.v5.utils.MeldenorLog;
import com.meldenor.a.viewer.R;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the app's screens: dialogs, flipper animations, background tasks and the screens and
 * outside apps that they open.
 */
public abstract class MeldenorV5Activity extends Activity {

	/**
	 * Static, so every screen shares the same two threads; a third task waits in the queue until a
	 * thread frees up.
	 */
	private static final ExecutorService priorityExecutor = Executors.newFixedThreadPool(2);

	protected LayoutInflater inflater;
	// set while an OK or two-way dialog is up, so a second one is not stacked on it
	protected boolean okDialogIsShowing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
	}

	/**
	 * A screen brought back to the front keeps the intent that brought it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	public MyApp myapp() {
		return (MyApp) getApplication();
	}

	/**
	 * Both dialog kinds use this listener. Dismissing either one, by a button or by cancelling,
	 * allows the next dialog.
	 */
	private final DialogInterface.OnDismissListener clearDialogFlag = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			okDialogIsShowing = false;
		}
	};

	public void showOKDialog(String message) {
		// A message that arrives while a dialog is up is dropped, not queued.
		if (!okDialogIsShowing) {
			okDialogIsShowing = true;
			new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, null)
					.setOnDismissListener(clearDialogFlag).show();
		}
	}

	public void show2WayDialog(String message, String yesText, String noText,
			DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
		if (!okDialogIsShowing) {
			okDialogIsShowing = true;
			new AlertDialog.Builder(this).setMessage(message).setPositiveButton(yesText, yesListener)
					.setNegativeButton(noText, noListener).setOnDismissListener(clearDialogFlag).show();
		}
	}

	/**
	 * Shows the layout with the message and one button per option, whose text is the option's
	 * string; a tap closes the dialog and hands the option to meldenorDialogReturnedValue.
	 */
	public void showMeldenorDialog(int layout, String message, Object data, int[] options) {
		final Dialog dialog = new Dialog(this);
		View view = inflater.inflate(layout, null);
		((TextView) view.findViewById(R.id.meldenorDialogMessage)).setText(message);
		ViewGroup buttons = (ViewGroup) view.findViewById(R.id.meldenorDialogParent);
		// Each option is a string resource id. It serves as the button's text and as the value
		// handed back when that button is tapped.
		for (final int option : options) {
			Button button = (Button) inflater.inflate(R.layout.template_dialog_button, buttons, false);
			button.setText(option);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed first, then the option is reported.
					dialog.dismiss();
					meldenorDialogReturnedValue(option);
				}
			});
			buttons.addView(button);
		}
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Does nothing here. A screen that shows a meldenor dialog overrides this to act on the chosen
	 * option.
	 */
	protected void meldenorDialogReturnedValue(int option) {
	}

	/**
	 * The new page slides in from the right while the old one leaves to the left; setFlipToRight
	 * is the mirror image.
	 */
	public void setFlipToLeft(ViewFlipper flipper) {
		flipper.setInAnimation(MeldenorAnimations.inFromRightAnimation());
		flipper.setOutAnimation(MeldenorAnimations.outToLeftAnimation());
	}

	public void setFlipToRight(ViewFlipper flipper) {
		flipper.setInAnimation(MeldenorAnimations.inFromLeftAnimation());
		flipper.setOutAnimation(MeldenorAnimations.outToRightAnimation());
	}

	/**
	 * Removes the oldest pages until at most keep are left, never the page on show.
	 */
	public void cleanUpFlipper(ViewFlipper flipper, int keep) {
		View shown = flipper.getCurrentView();
		// Stops early if the oldest page is the one on show, so more than keep pages can remain.
		// Example: five pages, keep 2, third page shown. The first two pages are removed and three
		// are left.
		while (flipper.getChildCount() > keep && flipper.getChildAt(0) != shown) {
			flipper.removeViewAt(0);
		}
		// Removing earlier children can leave the displayed index pointing at a different view.
		// This shows the view that was on screen before.
		if (shown != null && flipper.getCurrentView() != shown) {
			flipper.setDisplayedChild(flipper.indexOfChild(shown));
		}
	}

	public boolean internetConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service or no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void hideSoftKeyboard(View v) {
		// A null view is ignored, since hiding the keyboard needs the view's window token.
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public void submitPriority(Callable<?> task) {
		// The returned Future is not kept. A task that has a result or failure to report must
		// deliver it itself, for example through a JobHandler.
		priorityExecutor.submit(task);
	}

	public void showTopicActivity(String topicId, int mode) {
		// TopicActivity reads the mode extra to choose which questions to play.
		startActivity(new Intent(this, TopicActivity.class).putExtra(Constants.topic_id, topicId).putExtra(Constants.mode, mode));
	}

	/**
	 * Opens the topic screen listing the topic's answered questions with their explanations.
	 */
	public void showTopicExplanations(String topicId, int layoutMode) {
		// No mode extra is added. The presence of the explanation extra is what makes
		// TopicActivity list explanations instead of playing.
		startActivity(new Intent(this, TopicActivity.class).putExtra(Constants.topic_id, topicId).putExtra(Constants.explanation, layoutMode));
	}

	public void launchBrowser(String url) {
		startOutside(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * The message/rfc822 type asks for apps that handle mail. With a null recipient, the user
	 * fills in the address.
	 */
	public void sendEmail(String to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("message/rfc822")
				.putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body);
		if (to != null) {
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		}
		startOutside(intent);
	}

	/**
	 * If no installed app can handle the intent, the error is logged and a generic message is
	 * shown instead of crashing.
	 */
	private void startOutside(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MeldenorLog.Log("e", getLocalClassName(), "startOutside", this, e);
			showOKDialog(getString(R.string.genericErrorMessage));
		}
	}

	/**
	 * A screen that handles the back key itself returns true.
	 */
	protected boolean backButtonHandled(KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key goes to the hook. When the hook returns true, the default back
		// behaviour, which finishes the screen, is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK && backButtonHandled(event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Empty here; a screen whose layout sends these clicks overrides them.
	 */
	public void onStartButtonClick(View v) {
	}

	public void onTextRowClick(View v) {
	}
}
