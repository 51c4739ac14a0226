/*
 * Gson type token giving getShippingAddress the AddressAll wrapper type to parse.
 */
package com.galrovio.api;

import com.galrovio.base.AddressAll;
import com.google.gson.reflect.TypeToken;

class AddressAllType extends TypeToken<AddressAll>{}
