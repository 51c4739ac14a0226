/*
 * Lets Gson read the ResultAll type through getType() when parsing.
 */
package com.galrovio.main;

import com.galrovio.base.ResultAll;
import com.google.gson.reflect.TypeToken;

class ResultAllType extends TypeToken<ResultAll>
{
}
