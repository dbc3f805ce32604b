/*
 * Typed parser that produces a PartyBuildingBean, used when loading one study file by its id.
 */
package com.lorrero.android.safecompus.ui.uploadrelease.fragment.file

import com.lorrero.android.safecompus.model.api.ResponseParser
import com.lorrero.android.safecompus.model.bean.PartyBuildingBean

class GetSingleFileInforParser : ResponseParser<PartyBuildingBean>(){
}
