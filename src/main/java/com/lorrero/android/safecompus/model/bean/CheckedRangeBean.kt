package com.lorrero.android.safecompus.model.bean

//勾选布控范围的bean
data class CheckedRangeBean(
    var name: String,   //人员姓名
    var id: String   // 人员id
)
