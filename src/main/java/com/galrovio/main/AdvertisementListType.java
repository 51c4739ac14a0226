/*
 * Gives Gson the concrete AdvertisementList type for parsing, and keeps the callback that created
 * it.
 */
package com.galrovio.main;

import com.galrovio.base.AdvertisementList;
import com.google.gson.reflect.TypeToken;

class AdvertisementListType extends TypeToken<AdvertisementList>
{
    AdvertisementListType(HotTalkAdvertisementCallback callback)
    {
        _callback = callback;
    }

    final HotTalkAdvertisementCallback _callback;
}
