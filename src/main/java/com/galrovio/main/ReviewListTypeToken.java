/*
 * Gson type token for ReviewList, created by OpusReviewHandler when it parses review JSON.
 */
package com.galrovio.main;

import com.galrovio.base.ReviewList;
import com.google.gson.reflect.TypeToken;

class ReviewListTypeToken extends TypeToken<ReviewList> {
    final OpusReviewHandler owner;

    ReviewListTypeToken(OpusReviewHandler owner) {
        this.owner = owner;
    }
}
