/*
 * Binds ResponseListParser to List<InspectRecordBean>, so toParser can return typed inspection
 * records.
 */
package com.lorrero.android.safecompus.ui.zxx.moraftereveninspect

import com.lorrero.android.safecompus.model.api.ResponseListParser
import com.lorrero.android.safecompus.model.bean.InspectRecordBean

class InspectRecordListParser : ResponseListParser<List<InspectRecordBean>>(){

}
