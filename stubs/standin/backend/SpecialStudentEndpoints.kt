// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of special (特异) students: a class's special
// students, one student's reported states, and the report. The states to choose from are the check tags of group 4
// (ClassEndpoints.kt, "checkTags").
//
// Collections:
//  "specialStudents"      a class's special students {id, studentId, studentName, classId, className, grade, reason,
//                         desc, avatar, schoolId, createTime, updateTime}; a report updates desc, status and updateTime
//  "specialStudentInfos"  the states reported for a student {id, studentId, studentName, status, statusStr, desc,
//                         reason, reportTime, teacherId, teacherName, updateTime}
package standin.backend

import com.google.gson.JsonObject
import java.util.UUID

internal fun BackendStandIn.specialStudentEndpoints() {
    // A class's special students
    routes["/api/safe/middle/security/get/app/student/specific/list"] = { r ->
        listEnvelope(records("specialStudents").filter { str(it, "classId") == r.param("classId") }, r)
    }
    // A special student's reported states, newest first
    routes["/api/safe/middle/security/get/app/student/specific/info/list"] = { r ->
        listEnvelope(records("specialStudentInfos").filter { str(it, "studentId") == r.param("studentId") }
            .reversed().sortedByDescending { str(it, "reportTime") ?: "" }, r)
    }
    // Reports a state: status is the chosen labels (group 4), comma-joined
    routes["/api/safe/middle/security/save/student/specific/info"] = { r ->
        val user = userOf(r)
        val student = records("specialStudents").firstOrNull { str(it, "studentId") == r.param("studentId") }
        val tags = r.param("status")?.split(",")?.filter { it.isNotBlank() } ?: emptyList()
        val states = tags.map { tag -> records("checkTags").firstOrNull { str(it, "group") == "4" && str(it, "tag") == tag } }
        when {
            user == null -> envelope(401, "登录已过期，请重新登录")
            student == null -> envelope(404, "该学生不是特异学生")
            tags.isEmpty() || null in states -> envelope(400, "请先选择特异学生的状态")
            else -> {
                val time = now()
                val statusStr = states.joinToString(",") { str(it, "name") ?: "" }
                records("specialStudentInfos").add(JsonObject().apply {
                    addProperty("id", UUID.randomUUID().toString())
                    addProperty("studentId", str(student, "studentId"))
                    addProperty("studentName", str(student, "studentName"))
                    addProperty("status", tags.joinToString(","))
                    addProperty("statusStr", statusStr)
                    addProperty("desc", r.param("desc") ?: "")
                    addProperty("reason", str(student, "reason"))
                    addProperty("reportTime", time)
                    addProperty("updateTime", time)
                    addProperty("teacherId", str(user, "id") ?: str(user, "userId"))
                    addProperty("teacherName", str(user, "name") ?: str(user, "userName"))
                })
                synchronized(store) {
                    records("specialStudents").filter { str(it, "studentId") == str(student, "studentId") }.forEach {
                        it.addProperty("desc", r.param("desc") ?: "")
                        it.addProperty("status", tags.joinToString(","))
                        it.addProperty("statusStr", statusStr)
                        it.addProperty("updateTime", time)
                    }
                }
                envelope(200, "上报成功")
            }
        }
    }
}
