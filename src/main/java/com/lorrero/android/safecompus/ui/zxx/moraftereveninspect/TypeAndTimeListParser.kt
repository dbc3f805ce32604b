/*
 * Binds ResponseListParser to List<TypeAndTimeBean> for the check type-and-time request's typed
 * result.
 */
package com.lorrero.android.safecompus.ui.zxx.moraftereveninspect

import com.lorrero.android.safecompus.model.api.ResponseListParser
import com.lorrero.android.safecompus.model.bean.TypeAndTimeBean

class TypeAndTimeListParser : ResponseListParser<List<TypeAndTimeBean>>(){


}
