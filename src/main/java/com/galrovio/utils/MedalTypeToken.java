package com.galrovio.utils;

import com.galrovio.base.MedalAll;
import com.google.gson.reflect.TypeToken;

/**
 * Fixes MedalAll as the type argument; handleMedalResult passes its getType() to Gson.fromJson.
 */
class MedalTypeToken extends TypeToken<MedalAll> {
	final MedalImageController.MedalInfoTask owner;

	MedalTypeToken(final MedalImageController.MedalInfoTask task) {
		owner = task;
	}
}
