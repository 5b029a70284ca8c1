/*
 * Plain BaseData bean for an evaluation, with an assessment status, three ratings (timeliness,
 * quality, satisfaction) and a free-text message.
 */
package com.brinevan.order.data;

public class EvaluateData extends BaseData {

	/**
	 * Every value is held as a string, so no rating range or number format is checked here; a
	 * caller needs to parse the value, allowing for null, before doing arithmetic.
	 */
	private String assessStatus;
	private String timeliness;
	private String quality;
	private String satisfaction;
	private String message;

	public String getAssessStatus() {
		return assessStatus;
	}

	public void setAssessStatus(String assessStatus) {
		this.assessStatus = assessStatus;
	}

	public String getTimeliness() {
		return timeliness;
	}

	public void setTimeliness(String timeliness) {
		this.timeliness = timeliness;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getSatisfaction() {
		return satisfaction;
	}

	public void setSatisfaction(String satisfaction) {
		this.satisfaction = satisfaction;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
