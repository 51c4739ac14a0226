/*
 * Gson type token giving listAllCoupons the CouponList type to parse.
 */
package com.galrovio.api;

import com.galrovio.base.CouponList;
import com.google.gson.reflect.TypeToken;

class CouponListAllType extends TypeToken<CouponList>{}
