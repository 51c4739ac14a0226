package com.galrovio.utils;

import com.galrovio.base.Review;

import java.util.List;

/**
 * 列表的拼接
 */
public class ListUtils {

	/**
	 * 把 from 的全部评论连同各级回复（childrenList）依次加到 to 的末尾；from 为 null 时不做任何事
	 */
	public static void appendAll(List<Review> from, List<Review> to) {
		ReviewUtils.flattenReplies(from, to);
	}
}
