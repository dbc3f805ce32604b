// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of classes, student checks, leave, approvals, letters and special students.
//
// Collections:
//  "classes"      the school's classes {id, className, gradeId, gradeName}; findAllClass groups them by grade
//  "userClasses"  the classes a user keeps for a task type {username, type, classId, className, gradeId, gradeName}
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun BackendStandIn.classEndpoints() {
    // Grades and classes, grouped by grade in order of appearance
    routes["/api/safe/app/attend/findAllClass"] = { r ->
        val classes = records("classes")
        listEnvelope(classes.map { str(it, "gradeId") }.distinct().map { gradeId ->
            val inGrade = classes.filter { str(it, "gradeId") == gradeId }
            JsonObject().apply {
                add("grade", JsonObject().apply { addProperty("id", gradeId); addProperty("gradeName", str(inGrade[0], "gradeName")) })
                add("classes", JsonArray().apply {
                    inGrade.forEach { c -> add(JsonObject().apply { addProperty("id", str(c, "id")); addProperty("className", str(c, "className")) }) }
                })
            }
        }, r)
    }

    // Frequent classes (per task type, under the user)
    fun mine(r: Received) = records("userClasses").filter { str(it, "username") == username(r) && str(it, "type") == r.param("type") }
    routes["/api/authz/user/UserAndClass/get"] = { r ->
        if (username(r) == null) envelope(401, "登录已过期，请重新登录") else listEnvelope(mine(r), r)
    }
    routes["/api/authz/user/UserAndClass/deleteByUserId"] = { r ->
        if (username(r) == null) envelope(401, "登录已过期，请重新登录")
        else {
            val gone = mine(r)
            synchronized(store) { records("userClasses").removeAll(gone) }
            envelope(200, "清除成功")
        }
    }
    routes["/api/authz/user/UserAndClass/add"] = { r ->
        val user = username(r)
        if (user == null) envelope(401, "登录已过期，请重新登录")
        else {
            if (mine(r).none { str(it, "classId") == r.param("classId") }) {
                records("userClasses").add(JsonObject().apply {
                    addProperty("username", user)
                    listOf("type", "classId", "className", "gradeId", "gradeName").forEach { addProperty(it, r.param(it)) }
                })
            }
            envelope(200, "成功")
        }
    }

    // A class's students ("students" classId is the class's dataPointId)
    routes["/api/authz/admin/user/findUserInfoByDataPointId"] = { r ->
        listEnvelope(records("students").filter { str(it, "classId") == r.param("dataPointId") }, r)
    }
    // Check labels by group (1 晨午晚检, 3 课前点名, 4 特异学生, ...)
    routes["/api/safe/middle/app/security/get/exception/check/tag"] = { r ->
        listEnvelope(records("checkTags").filter { r.param("group") == null || str(it, "group") == r.param("group") }, r)
    }
    // Roll call results: one record per submit ("rollCalls")
    routes["/api/safe/middle/app/security/save/student/roll/call"] = { r ->
        val body = r.json as JsonObject
        val results = body.getAsJsonArray("stuCheckResultList") ?: JsonArray()
        if (str(body, "classId") == null || results.size() == 0) envelope(400, "请先核查学生状态")
        else {
            records("rollCalls").add(body.deepCopy().apply { addProperty("checker", username(r)) })
            envelope(200, "提交成功")
        }
    }

    // Daily checks: types and periods ("checkTypes" {type, typeName, timePeriod}), a class's records
    // ("studentChecks"), today's saved result, and saving (with id: that one). Only abnormal students
    // are sent: label 2 means leave, others abnormal; the rest are normal
    routes["/api/safe/middle/app/security/get/check/type/and/time"] = { r -> listEnvelope(records("checkTypes"), r) }
    routes["/api/safe/middle/app/security/get/student/check/list/app"] = { r ->
        listEnvelope(records("studentChecks").filter { str(it, "classId") == r.param("classId") }, r)
    }
    fun today() = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(java.util.Date())
    routes["/api/safe/middle/app/security/get/student/check/detail"] = { r ->
        val check = records("studentChecks").lastOrNull {
            str(it, "classId") == r.param("classId") && str(it, "type") == r.param("type") && str(it, "day") == today()
        }
        envelope(200, "成功", check ?: JsonObject())
    }
    routes["/api/safe/middle/app/security/save/student/check"] = { r ->
        val body = r.json as JsonObject
        val results = body.getAsJsonArray("stuCheckResultList") ?: JsonArray()
        val existing = str(body, "id")?.let { id -> records("studentChecks").firstOrNull { str(it, "id") == id } }
        if (str(body, "classId") == null) envelope(400, "请先选择班级")
        else if (str(body, "id") != null && existing == null) envelope(400, "检查记录不存在")
        else {
            val statuses = results.map { res -> res.asJsonObject.getAsJsonArray("status")?.map { it.asInt } ?: emptyList() }
            val total = str(body, "totalSize")?.toIntOrNull() ?: results.size()
            val leave = statuses.count { 2 in it }
            val abnormal = statuses.count { it != listOf(1) && 2 !in it }
            val check = existing ?: JsonObject().apply {
                addProperty("id", java.util.UUID.randomUUID().toString()); addProperty("day", today())
            }.also { records("studentChecks").add(it) }
            synchronized(store) {
                check.addProperty("classId", str(body, "classId"))
                check.addProperty("type", body["type"]?.asInt)
                check.addProperty("totalSize", str(body, "totalSize"))
                check.add("stuCheckResultList", results.deepCopy())
                check.addProperty("stuCheckSize", results.size())
                check.add("stuStatus", JsonObject().apply {
                    addProperty("normal", total - leave - abnormal); addProperty("leave", leave); addProperty("abnormal", abnormal)
                })
                check.addProperty("isException", abnormal > 0)
                check.addProperty("reportTime", now())
                check.addProperty("teacherName", username(r))
            }
            envelope(200, "提交成功")
        }
    }

    // Training records ("trainingRecords" {title, players, startTime, endTime, type, ...}) by type, paged
    routes["/api/safe/app/record/open/page"] = { r ->
        listEnvelope(records("trainingRecords").filter { r.param("type") == null || str(it, "type") == r.param("type") }, r)
    }
}
