package com.lorrero.android.safecompus.model.bean

//选班年级bean
class ChooseGradeBean(
   var gardeId :String,
   var gardeName :String
) {
}
