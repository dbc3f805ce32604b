// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of student and teacher leave, leave
// cancellation (销假) and approvals (审批), with "my circulation" (我的流转: 待我处理 / 我提交的).
//
// Collections:
//  "approvals"  every item the attend endpoints carry, one record each {id, type, kind, title, creatorId, creatorName,
//               applicantId, applicantName, createTime, allApprovalStatus (absent until decided: "1" agreed, "2" refused),
//               approvalId, approvalName, approveTime, ...}:
//               type "1" a leave {kind ("1" a student's, "2" a teacher's own), leaveKind (1 事假, 2 病假), startTime, endTime,
//                        remarks, enclosureUrl, studentId, leavePersonId, leavePersonName, className, studentNumber,
//                        cancellationState ("1" once cancelled), cancellationTime}
//               type "2" an approval {activityName, remarks (its details), activityKind (1 教学活动, 2 户外活动), kind, enclosureUrl}
//               types "3" / "4" letters to sign (seeded; the letter endpoints sign them)
//  "students"   the class's students {id, name, classId, className, studentNumber, ...} (ClassEndpoints' records)
// addLeave keeps what the app sends; findAllProcessed answers the undecided items that others submitted (待我处理);
// approveProcessed / approveActive decide a leave / an approval, which then leaves that list and shows its state in
// aboutMe, the items the user submitted or decided (我提交的); allCancellation lists the agreed student leaves not yet
// cancelled, and cancellation cancels one.
package standin.backend

import com.google.gson.JsonObject
import java.util.UUID

internal fun BackendStandIn.leaveEndpoints() {
    /** The loginDto (school user) or context (platform user) of the session's user. */
    fun profile(u: JsonObject?) = u?.let { it.getAsJsonObject("loginDto") ?: it.getAsJsonObject("context") }
    fun idOf(user: JsonObject?) = str(user, "id") ?: str(user, "userId")
    fun nameOf(user: JsonObject?) = str(user, "name") ?: str(user, "userName")
    fun item(id: String?) = records("approvals").firstOrNull { str(it, "id") == id }
    fun undecided(it: JsonObject) = str(it, "allApprovalStatus").isNullOrEmpty()
    fun newestFirst(list: List<JsonObject>) = list.reversed().sortedByDescending { str(it, "createTime") ?: "" }
    /** A field the app sends as a JSON text inside the body (addLeave's map of Gson strings) or as an object. */
    fun dto(body: JsonObject, name: String): JsonObject? = body[name]?.let {
        when {
            it.isJsonObject -> it.asJsonObject
            it.isJsonPrimitive -> runCatching { com.google.gson.JsonParser.parseString(it.asString).asJsonObject }.getOrNull()
            else -> null
        }
    }?.takeIf { it.size() > 0 }

    // A submitted leave (attendanceDto) or approval (activityApprovalDto)
    routes["/api/safe/app/attend/addLeave"] = { r ->
        withSession(r) { _, u ->
            val me = profile(u)
            val body = r.json as? JsonObject ?: JsonObject()
            val leave = dto(body, "attendanceDto")
            val approval = dto(body, "activityApprovalDto")
            val student = leave?.let { l -> records("students").firstOrNull { str(it, "id") == str(l, "studentId") } }
            val record = JsonObject().apply {
                addProperty("id", UUID.randomUUID().toString())
                addProperty("uuid", UUID.randomUUID().toString())
                addProperty("creatorId", idOf(me)); addProperty("creatorName", nameOf(me))
                addProperty("createTime", now())
            }
            when {
                leave == null && approval == null -> envelope(400, "请假或审批的内容不能为空")
                leave != null && (str(leave, "startTime").isNullOrEmpty() || str(leave, "endTime").isNullOrEmpty()) ->
                    envelope(400, "请假的开始和结束时间不能为空")
                leave != null && str(leave, "kind") == "1" && student == null -> envelope(400, "请假的学生不存在")
                approval != null && str(approval, "activityName").isNullOrEmpty() -> envelope(400, "审批内容不能为空")
                else -> {
                    if (leave != null) {
                        leave.entrySet().forEach { record.add(it.key, it.value.deepCopy()) }
                        record.addProperty("type", "1")
                        record.addProperty("leaveKind", str(leave, "leaveKind"))
                        val person = if (student != null) listOf(str(student, "id"), str(student, "name")) else listOf(idOf(me), nameOf(me))
                        listOf("leavePersonId", "applicantId").forEach { record.addProperty(it, person[0]) }
                        listOf("leavePersonName", "applicantName").forEach { record.addProperty(it, person[1]) }
                        record.addProperty("className", str(student, "className"))
                        record.addProperty("studentNumber", str(student, "studentNumber"))
                        record.addProperty("title", "${person[1]}提交的请假")
                    } else {
                        approval!!.entrySet().forEach { record.add(it.key, it.value.deepCopy()) }
                        record.addProperty("type", "2")
                        record.addProperty("applicantId", idOf(me)); record.addProperty("applicantName", nameOf(me))
                        record.addProperty("title", str(approval, "activityName"))
                    }
                    records("approvals").add(record)
                    envelope(200, "提交成功")
                }
            }
        }
    }

    // Students to pick for a leave; those on an agreed, uncancelled leave carry its kind
    routes["/api/safe/app/attend/classStudentInfo"] = { r ->
        listEnvelope(records("students").filter { str(it, "classId") == r.param("dataPointId") }.map { s ->
            val onLeave = records("approvals").lastOrNull {
                str(it, "type") == "1" && str(it, "studentId") == str(s, "id") && str(it, "allApprovalStatus") == "1" &&
                    str(it, "cancellationState") != "1"
            }
            s.deepCopy().apply { addProperty("dataPointId", str(s, "classId")); addProperty("leaveKind", str(onLeave, "leaveKind")) }
        }, r)
    }

    // 待我处理: undecided items that others submitted
    routes["/api/safe/app/attend/findAllProcessed"] = { r ->
        withSession(r) { _, u ->
            val me = idOf(profile(u))
            // Undecided status is "" here: this list compares the text (aboutMe leaves the field out)
            listEnvelope(newestFirst(records("approvals").filter {
                undecided(it) && str(it, "creatorId") != me && (r.param("type") == null || str(it, "type") == r.param("type"))
            }).map { it.deepCopy().apply { addProperty("allApprovalStatus", "") } }, r)
        }
    }

    // 我提交的 (and those I decided), newest first, paged
    routes["/api/safe/app/attend/aboutMe"] = { r ->
        withSession(r) { _, u ->
            val me = idOf(profile(u))
            listEnvelope(newestFirst(records("approvals").filter { str(it, "creatorId") == me || str(it, "approvalId") == me }), r)
        }
    }

    /** Decides an item once: "1" agree, "2" refuse. */
    fun decide(r: Received, type: String, status: String?): Answer = withSession(r) { _, u ->
        val me = profile(u)
        val found = item(r.param("id"))?.takeIf { str(it, "type") == type }
        when {
            found == null -> envelope(404, if (type == "1") "请假不存在" else "审批不存在")
            status != "1" && status != "2" -> envelope(400, "审批状态不正确")
            !undecided(found) -> envelope(400, "已处理过了")
            else -> {
                synchronized(store) {
                    found.addProperty("allApprovalStatus", status)
                    found.addProperty("dealStatus", "1")
                    found.addProperty("approvalId", idOf(me)); found.addProperty("approvalName", nameOf(me))
                    found.addProperty("approveTime", now())
                }
                envelope(200, if (status == "1") "已同意" else "已拒绝")
            }
        }
    }
    routes["/api/safe/app/attend/approveProcessed"] = { r -> decide(r, r.param("type") ?: "1", r.param("allApprovalStatus")) }
    routes["/api/safe/app/attend/approveActive"] = { r -> decide(r, "2", r.param("approvalStatus")) }

    // Cancellation: agreed student leaves not yet cancelled
    fun toCancel() = newestFirst(records("approvals").filter {
        str(it, "type") == "1" && str(it, "kind") == "1" && str(it, "allApprovalStatus") == "1" && str(it, "cancellationState") != "1"
    })
    routes["/api/safe/middle/leave/allCancellation"] = { r -> withSession(r) { _, _ -> listEnvelope(toCancel(), r) } }
    routes["/api/safe/middle/leave/cancellation"] = { r ->
        withSession(r) { _, _ ->
            val leave = toCancel().firstOrNull { str(it, "id") == r.param("id") }
            if (leave == null) envelope(404, "没有待销假的这条请假")
            else {
                synchronized(store) {
                    leave.addProperty("cancellationState", r.param("cancellationState") ?: "1")
                    leave.addProperty("cancellationTime", now())
                }
                envelope(200, "销假成功")
            }
        }
    }
}
