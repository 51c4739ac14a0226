/*
 * Gson type token for ResultAll, used by HotTalkPraiseCallback to parse the praise response.
 */
package com.galrovio.main;

import com.galrovio.base.ResultAll;
import com.google.gson.reflect.TypeToken;

class ResultAllTypeToken extends TypeToken<ResultAll> {
    final HotTalkPraiseCallback owner;

    ResultAllTypeToken(HotTalkPraiseCallback owner) {
        this.owner = owner;
    }
}
