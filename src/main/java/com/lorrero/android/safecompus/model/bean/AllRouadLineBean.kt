/*
 * Immutable route record that refers to its regions only through a list of id strings, not region
 * objects.
 */
package com.lorrero.android.safecompus.model.bean

data class AllRouadLineBean(
        val createTime: String,
        val deleteStatus: String,
        val detailRoute: String,
        val id: String,
        val regionIdList: List<String>,
        val routeName: String,
        val schoolId: String
)
