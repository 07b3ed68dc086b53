/*
 * Builds the scroll view for one pathway's tab. It shows a progress bar for the pathway's topic,
 * the topic's icon and name, a panel offering up to two next topics, and a row that explains the
 * progress bar. Views are tagged with the pathway or a topic, so the click listeners passed in can
 * tell what was tapped. One listener serves the progress bar and the other serves each next-topic
 * icon. The caller's DatabaseHelper is used to look up next topics, answered counts and progress
 * data.
 */
package com.meldenor.a.v5.layoutUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meldenor.a.v5.database.DatabaseHelper;
import com.meldenor.a.v5.pojo.Config;
import com.meldenor.a.v5.pojo.Pathway;
import com.meldenor.a.v5.pojo.Topic;
import com.meldenor.a.viewer.R;

import java.util.ArrayList;

public class BuildPathwayTabView extends ViewBuilder {

	public BuildPathwayTabView(Context context, LayoutInflater inflater) {
		super(context, inflater);
	}

	/**
	 * listener handles taps on the next-topic icons, and listener_progress handles taps on the
	 * progress bar. The progress bar gets its tag, inflater and id before initialise is called
	 * with the topic and helper, and is then added to its parent inside the template.
	 */
	public ScrollView getView(DatabaseHelper helper, Pathway pathway,
			View.OnClickListener listener, View.OnClickListener listener_progress) {
		
		Topic topic=pathway.getTopic();
		ScrollView result=(ScrollView)inflater.inflate(R.layout.template_tab_pathway, null);
		//create progress bar
		MeldenorProgressBar2 progressBar=new MeldenorProgressBar2(context);
		progressBar.setTag(pathway);
		progressBar.setInflater(inflater);
		progressBar.setId(R.id.meldenorProgressBar);
		progressBar.initialise(topic,helper);
		progressBar.setOnClickListener(listener_progress);
		LinearLayout progressBarParent=(LinearLayout)result.findViewById(R.id.progressBarParent);
		progressBarParent.addView(progressBar);
		
		//fill in icon and topic name
		ImageView tabPathwayIcon=(ImageView)result.findViewById(R.id.tabPathwayIcon);
		MeldenorTextView tabPathwayName=(MeldenorTextView)result.findViewById(R.id.tabPathwayName);
		tabPathwayIcon.setImageBitmap(topic.getIcon(context));
		tabPathwayName.setText(topic.getName());
		
		//also set the tag on the continue button
		Button continueButton=(Button)result.findViewById(R.id.tabPathwayContinueButton);
		// The continue button may be missing from the template, so it is tagged only when found;
		// no listener is set on it here.
		if (continueButton!=null) {
			continueButton.setTag(pathway);
		}
		
		//and create the change direction icons /
		
		ArrayList<Topic> nextTopics=new ArrayList<Topic>();
		// Only next topics that report isPriorityReady are kept, in the order getNextTopics
		// returns them.
		for (Topic t : topic.getNextTopics(helper) ){
			if (t.isPriorityReady()) nextTopics.add(t);
		}

			LinearLayout nextTopicsParent=(LinearLayout)result.findViewById(R.id.tabChangeDirectionLayout);
			// The panel is hidden when no next topic qualifies, or when a loaded config bundle
			// asks for a link to the next topic instead. For example, three ready topics and no
			// bundle flag show the panel with icons for the first two.
			if ( (nextTopics.size()==0) || (Config.bundle!=null && Config.bundle.getDisplayMeldenorLinkForNextTopic()) ){
				nextTopicsParent.setVisibility(View.GONE);
			} else {
				nextTopicsParent.setVisibility(View.VISIBLE);
				
				LinearLayout iconsParent=(LinearLayout)nextTopicsParent.findViewById(R.id.changeDirectionIconsParent);
				if (iconsParent!=null && nextTopics!=null) {
					if (nextTopics.size()>0) iconsParent.addView(getPathwayChangeView(nextTopics.get(0),listener));
					// we can display two for now
					if (nextTopics.size()>1) iconsParent.addView(getPathwayChangeView(nextTopics.get(1),listener));
				}
			}
		
		//and if there are no progress bar stats, make sure this row is 'Gone'!
		LinearLayout progressBarViewExplanationsLayout=(LinearLayout)result.findViewById(R.id.progressBarViewExplanationsLayout);
		if (progressBarViewExplanationsLayout!=null) {
			// With no answered questions there are no statistics to explain, so the row is hidden;
			// otherwise it is tagged with the pathway so a tap on it can find the pathway.
			if (topic.getNumberOfAnswered(helper)==0) {
				progressBarViewExplanationsLayout.setVisibility(View.GONE);
			} else {
				progressBarViewExplanationsLayout.setVisibility(View.VISIBLE);
				progressBarViewExplanationsLayout.setTag(pathway);
			}
		}
		
		return result;
	}
	
	/**
	 * Inflates one next-topic icon and fills its image and name only when those views exist. It is
	 * tagged with the Topic itself, so the single shared listener can tell which topic was chosen.
	 */
	protected LinearLayout getPathwayChangeView(Topic topic,View.OnClickListener listener) {
		LinearLayout result=(LinearLayout)inflater.inflate(R.layout.template_change_direction_icon, null);
		if (result!=null) {
			ImageView image=(ImageView)result.findViewById(R.id.topicChangeImage);
			TextView desc=(TextView)result.findViewById(R.id.topicChangeImageText);
			if (image!=null) image.setImageBitmap(topic.getIcon(context));
			if (desc!=null) desc.setText(topic.getName());
			result.setTag(topic);
			result.setOnClickListener(listener);
		}
		return result;
	}

}
