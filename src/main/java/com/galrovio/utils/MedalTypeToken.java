package com.galrovio.utils;

import com.galrovio.base.MedalAll;

/**
 * Fixes MedalAll as the type argument; handleMedalResult passes its b() to Gson.fromJson.
 */
class MedalTypeToken extends com.google.gson.b.a<MedalAll> {
	final MedalImageController.MedalInfoTask owner;

	MedalTypeToken(final MedalImageController.MedalInfoTask task) {
		owner = task;
	}
}
