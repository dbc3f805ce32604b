/*
 * Typed parser that turns the single-file response into a PartyBuildingBean.
 */
package com.lorrero.android.safecompus.ui.main.humancare

import com.lorrero.android.safecompus.model.api.ResponseParser
import com.lorrero.android.safecompus.model.bean.PartyBuildingBean

class HumanCareResponseParser : ResponseParser<PartyBuildingBean>()
