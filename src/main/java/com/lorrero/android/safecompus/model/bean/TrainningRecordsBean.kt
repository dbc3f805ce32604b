/*
 * Mutable training record data; fields typed Any accept any value and must be checked or cast
 * before use, while files and photos are non-null lists.
 */
package com.lorrero.android.safecompus.model.bean

data class TrainningRecordsBean(
    var address: String,
    var check: Any,
    var checkTime: Any,
    var content: Any,
    var createTime: String,
    var creatorName: String,
    var endTime: String,
    var files: List<Files>,
    var hosts: Any,
    var jobNumber: Any,
    var photos: List<String>,
    var players: String,
    var startTime: String,
    var title: String,
    var type: Int,
    var typeStr: String
)
