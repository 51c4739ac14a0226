package com.galrovio.base;

/**
 * Outcome of a server call: code, message and, for a posted review, the new review id.
 */
public class Result {
	private int code;
	private String message;
	private int reviewId;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public int getReviewId() {
		return reviewId;
	}
}
