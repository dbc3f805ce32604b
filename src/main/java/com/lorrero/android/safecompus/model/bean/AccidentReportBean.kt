/*
 * Holds one report record as a mutable data class with no behaviour of its own. Coordinates, times
 * and codes are all kept as strings. Several codes come paired with a matching "Str" display
 * field.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * The data class generates equals, hashCode, copy and componentN over every constructor property,
 * and all of them are required. Only hiddenImage, relatedPersonIds and relatedPersons accept null,
 * while handelPerson must always be a non-null list.
 */
data class AccidentReportBean(
    var address: String,
    var belongRegionId: String,
    var campusName: String,
    var category: String,
    var categoryStr: String,
    var code: String,
    var creatorName: String,
    var currentAddress: String,
    var currentLatitude: String,
    var currentLongitude: String,
    var currentTime: String,
    var description: String,
    var feedback: String,
    var feedbackLatitude: String,
    var feedbackLongitude: String,
    var feedbackPlace: String,
    var feedbackTime: String,
    var grade: String,
    var handelPerson: List<HandelPerson>,
    var happenedDescription: String,
    var hiddenContent: String,
    var hiddenImage: List<String>?,
    var hiddenStatus: String,
    var hiddenStatusStr: String,
    var id: String,
    var insuranceClaims: String,
    var latitude: String,
    var leaderApproval: String,
    var longitude: String,
    var measures: String,
    var occurTime: String,
    var operateTime: String,
    var rectifyImage: String,
    var regionName: String,
    var relatedPersonIds: List<String>?,
    var relatedPersons: List<RelatedPerson>?,
    var schoolDisposal: String,
    var schoolId: String,
    var schoolName: String,
    var source: String,
    var superviseStatus: String,
    var superviseStatusStr: String,
    var system: Int,
    var type: String,
    var typeStr: String
)
