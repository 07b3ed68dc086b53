/*
 * A plain holder with no database annotations, filled field by field through its setters.
 * DataLayerTest reads getCorrect on a stored question's choices to tell the right answer from the
 * wrong one.
 */
package com.meldenor.a.v5.pojo;

/**
 * One answer of a question, read from the question's choices JSON.
 */
public class Choice {

	private Question question;
	private String key;
	private String text;
	private String image;
	private boolean correct;
	private double percentInQuestion;

	public void setQuestion(Question question) {
		this.question = question;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public boolean getCorrect() {
		return correct;
	}

	public void setCorrect(boolean correct) {
		this.correct = correct;
	}

	public void setPercentInQuestion(double percentInQuestion) {
		this.percentInQuestion = percentInQuestion;
	}
}
