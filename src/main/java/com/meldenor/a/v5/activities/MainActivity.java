/*
 * Gives LanderActivity the lander layout. Once that layout is set, it looks up the search box,
 * search button and progress bar into inherited fields; findViewById only finds them after
 * setMyContentView has run.
 */
package com.meldenor.a.v5.activities;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.meldenor.a.viewer.R;

/**
 * The launcher: the lander screen with its five tabs.
 */
public class MainActivity extends LanderActivity {

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.lander_screen);
	}

	@Override
	protected void getMyViewDetail() {
		topicSearchEditText = (EditText) findViewById(R.id.topicSearchEditText);
		topicSearchButton = (Button) findViewById(R.id.topicSearchButton);
		searchProgress = (ProgressBar) findViewById(R.id.searchProgress);
	}
}
