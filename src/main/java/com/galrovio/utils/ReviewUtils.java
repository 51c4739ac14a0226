/*
 * Walks the tree depth-first in pre-order; a null list at any level ends only that branch.
 */
package com.galrovio.utils;

import com.galrovio.base.Review;
import com.galrovio.base.TopicReviewView;

import java.util.List;

/**
 * 把评论树（每条评论的回复在 childrenList 中）展开成一个列表：每条评论后面紧跟它的全部回复
 */
public class ReviewUtils {

	/**
	 * 作品评论：把 reviews 及其各级回复依次加入 out
	 */
	public static void flattenReplies(List<Review> reviews, List<Review> out) {
		if (reviews == null) {
			return;
		}
		for (Review review : reviews) {
			out.add(review);
			// The recursion goes as deep as the reply tree.
			flattenReplies(review.getChildrenList(), out);
		}
	}

	/**
	 * 话题评论：把 reviews 及其各级回复依次加入 out
	 */
	public static void flattenReviews(List<TopicReviewView> reviews, List<TopicReviewView> out) {
		if (reviews == null) {
			return;
		}
		for (TopicReviewView review : reviews) {
			out.add(review);
			flattenReviews(review.getChildrenList(), out);
		}
	}
}
