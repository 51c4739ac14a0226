/*
 * Holder for a list of Review values, with a getter and no setter.
 */
package com.galrovio.base;

import java.util.List;

public class ReviewList {
	private List<Review> reviewList;

	public List<Review> getReviewList() {
		return reviewList;
	}
}
