/*
 * Gson type token capturing List<Review>, so listReviews gets Review elements despite erasure.
 */
package com.galrovio.api;

import com.galrovio.base.Review;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class ReviewListType extends TypeToken<List<Review>>{}
