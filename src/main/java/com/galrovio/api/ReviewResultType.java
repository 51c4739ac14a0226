/*
 * Gson type token letting submitReview parse the reply directly as a Result.
 */
package com.galrovio.api;

import com.galrovio.base.Result;
import com.google.gson.reflect.TypeToken;

class ReviewResultType extends TypeToken<Result>{}
