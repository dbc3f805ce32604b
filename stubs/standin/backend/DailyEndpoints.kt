// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of the school home's daily tasks, equipment and dormitory checks.
// Collections: "daily" (the six-task groups, DailySixTData with toDoList.toDoIds), "toDos" (their to-dos, ToDoDto),
// "emergenceResourceKinds", "resources" (emergency equipment, as in ReportEndpoints: uuid, lastCheckTime, ...), "announcements",
// "incidentHandles" ({id,title,content,eventId}), "questionnaireModels" (userIdList), "attendanceTasks"
// (one student's dormitory check each, backStatus 1 待核查 / 2 在寝 / 3 请假 / 4 晚归 / 5 未归).
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Locale

/** Days without inspection after which a device is overdue. */
private const val OVERDUE_DAYS = 30L

private fun parseTime(text: String?): Long? = listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd").firstNotNullOfOrNull {
    runCatching { SimpleDateFormat(it, Locale.CHINA).parse(text ?: "")?.time }.getOrNull()
}

/** The logged-in user's loginDto id, through the token the request carries. */
internal fun BackendStandIn.currentUserId(r: Received): String? {
    val username = username(r) ?: return null
    return records("users").firstOrNull { it["username"]?.asString == username }
        ?.getAsJsonObject("loginDto")?.get("id")?.asString
}

internal fun BackendStandIn.dailyEndpoints() {
    // The home page's six task boards: to-dos come from "toDos" by toDoList.toDoIds, so a state
    // changed by a report (ReportEndpoints' addDailyReport) shows on the next read
    routes["/api/safe/app/daily/getList"] = { r ->
        val toDos = records("toDos")
        listEnvelope(records("daily").map { group ->
            group.deepCopy().apply {
                getAsJsonObject("toDoList")?.let { list ->
                    val ids = list.getAsJsonArray("toDoIds")?.map { it.asString } ?: emptyList()
                    val dtos = ids.mapNotNull { id -> toDos.firstOrNull { it["id"]?.asString == id } }
                    list.add("toDoDtos", JsonArray().apply { dtos.forEach { add(it) } })
                    list.addProperty("count", dtos.size)
                    list.addProperty("unfinished", dtos.count { it["toDoFinish"]?.asInt == 0 })
                }
            }
        }, r)
    }

    routes["/api/safe/app/emergenceResources/findAllKindBySchool"] = { r -> listEnvelope(records("emergenceResourceKinds"), r) }
    routes["/api/safe/app/emergenceResources/findAllEquipments"] = { r -> listEnvelope(records("resources"), r) }

    // Devices last inspected (lastCheckTime, or an addEquipmentReport whose extraInformation is
    // the uuid) more than OVERDUE_DAYS ago, or never
    routes["/api/safe/app/emergenceResources/overdue"] = { r ->
        val limit = System.currentTimeMillis() - OVERDUE_DAYS * 24 * 3600 * 1000
        val checks = records("reports").filter { it["kind"]?.asString == "addEquipmentReport" }
        listEnvelope(records("resources").filter { res ->
            val times = listOf(res["lastCheckTime"]) + checks.filter { it["extraInformation"]?.asString == res["uuid"]?.asString }
                .flatMap { listOf(it["occurTime"], it["currentTime"]) }
            val last = times.mapNotNull { t -> parseTime(t?.takeIf { it.isJsonPrimitive }?.asString) }.maxOrNull()
            last == null || last < limit
        }, r)
    }

    routes["/api/safe/app/emergenceResources/findByUuid"] = { r ->
        records("resources").firstOrNull { it["uuid"]?.asString == r.param("uuid") }
            ?.let { envelope(200, "成功", it) } ?: envelope(400, "设备不存在")
    }

    routes["/api/safe/app/announcement/page"] = { r -> listEnvelope(records("announcements"), r) }
    routes["/api/safe/app/incidentHandle/list"] = { r -> listEnvelope(records("incidentHandles"), r) }

    // Surveys sent to the current user
    routes["/api/safe/app/handle/findAllQuestionnaireModelByUser"] = { r ->
        val me = currentUserId(r)
        listEnvelope(records("questionnaireModels").filter { q ->
            q["userIdList"]?.asJsonArray?.any { it.asString == me } ?: true
        }, r)
    }

    // Dormitory check: counts per state come from the student records
    routes["/api/safe/app/attendanceTask/attendanceTaskStatistics"] = { r ->
        val tasks = records("attendanceTasks")
        fun count(status: Int) = tasks.count { it["backStatus"]?.asInt == status }
        listEnvelope(listOf("总人数" to tasks.size, "待核查" to count(1), "在寝" to count(2), "请假" to count(3),
            "晚归" to count(4), "未归" to count(5)).map { (label, n) ->
            JsonObject().apply { addProperty("code", n); addProperty("value", label) }
        }, r)
    }
    routes["/api/safe/app/attendanceTask/findAttendanceTaskList"] = { r -> listEnvelope(records("attendanceTasks"), r) }
    routes["/api/safe/app/attendanceTask/updateStatusFromApp"] = { r ->
        val task = records("attendanceTasks").firstOrNull { it["id"]?.asString == r.param("id") }
        val status = r.param("backStatus")?.toIntOrNull()
        val label = mapOf(2 to "在寝", 3 to "请假", 4 to "晚归", 5 to "未归")[status]
        if (task == null) envelope(400, "核查记录不存在")
        else if (label == null) envelope(400, "请先选择类型")
        else {
            task.addProperty("backStatus", status)
            task.addProperty("backStatusStr", label)
            task.addProperty("feedback", r.param("feedback") ?: "")
            task.addProperty("feedbackTime", now())
            task.addProperty("feedbackTimeStamp", System.currentTimeMillis())
            envelope(200, "处理成功")
        }
    }
}
