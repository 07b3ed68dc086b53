/*
 * Counts one day's question attempts, split into correct and incorrect. matchesDate() compares
 * only year, month and day in local time, so callers can find the summary for an attempt's day.
 */
package com.meldenor.a.v5.pojo;

import java.util.Date;

public class QuestionHistorySummary {

	private Date myDate;
	private int numberAttempted;
	private int numberCorrect;
	private int numberIncorrect;
	
	
	public QuestionHistorySummary(Date date) {
		myDate = date;
		numberAttempted = 0;
		numberCorrect = 0;
		numberIncorrect = 0;
	}
	
	/**
	 * Example: log(true) then log(false) gives 2 attempted, 1 correct and 1 incorrect. The setters
	 * can set the counts apart from this sum.
	 */
	public void log(boolean correct){
		numberAttempted++;
		if (correct)
			numberCorrect++;
		else
			numberIncorrect++;
	}
	
	public Date getMyDate() {
		return myDate;
	}

	public int getNumberAttempted() {
		return numberAttempted;
	}

	public int getNumberCorrect() {
		return numberCorrect;
	}

	public int getNumberIncorrect() {
		return numberIncorrect;
	}

	/**
	 * Ignores the time of day, so 09:00 and 23:59 on the same date match.
	 */
	public boolean matchesDate(Date other) {
	
		return (other.getYear() ==myDate.getYear() &&
				other.getMonth() ==myDate.getMonth() &&
				other.getDate() ==myDate.getDate() );
	}

	// Date.getMonth() is zero-based
	public String getDateForDisplay(){
		// Gives day/month without the year or zero padding; 5 March becomes "5/3".
		return myDate.getDate()+ "/" + (myDate.getMonth() + 1);
	}

	public void setNumberAttempted(int numberAttempted) {
		this.numberAttempted = numberAttempted;
	}

	public void setNumberCorrect(int numberCorrect) {
		this.numberCorrect = numberCorrect;
	}

	public void setNumberIncorrect(int numberIncorrect) {
		this.numberIncorrect = numberIncorrect;
	}
	
}
