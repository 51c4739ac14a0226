package com.galrovio.base;

/**
 * Wraps the Result of a call under the key "result".
 */
public class ResultAll {
	private Result result;

	public Result getResult() {
		return result;
	}
}
