// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of the emergency command centre, live video, evacuation and messages.
//
// Collections:
//  "emergencies"   emergencies {id, disasterTypeName, regionName, latitude, longitude, isPractice, createTime, status (1 running,
//                  0 ended)}; isStart answers the first one that has not ended
//  "liveStreams"   the live streams being pushed {emergencyId}: someone is live, and the pull address plays it
//  "emChat"        chat messages {id, incidentId, message, messageType, sourceType, creatorId, creatorName, departmentName, avatar,
//                  createTime, attachments: [{fileType, pathUrl}]}; isMe is worked out for the asking user
//  "equipments"    emergency equipment shown on the map {id, kindId, kindName, desc, latitude, longitude, address, uuid, ...}
//                  (the same records as the daily endpoints' equipment)
//  "injured"       casualty and student-state reports {id, emergencyId, emergencyAreaId, studentId, studentNumber, name,
//                  casualtyStatus (the button's value), casualtyStatusDes, statisticsStatus (the value of its top button), ...}
//  "injuredButtons" the report types {name, value, color, level, childList: [{name, value, fatherValue, ...}]}
//  "evacuatePlaces" evacuation points {id, evacuateId, kindName, cadreName, areaIdList, ...}
//  "students"      students {id, userId, name, studentNumber, college, ...} (shared with the incident endpoints)
//  "cadreGroups"   the emergency contacts by group {groupId, group, order, cadreEvent, dtoList: [{userId, cadreName, phoneNo, ...}]};
//                  a GPS report of a user writes its place into that user's entries
//  "schoolInfo"    the school's information {centerPhoneNumber, ...}
//  "cameras"       cameras {id, open, lastAlive}
//  "emTasks"       the tasks of an emergency {id, emergencyId, step, taskName, groupName, status (1 waiting, 2 in progress, 3 done),
//                  buttons: [{name, color, ...}], subTask: [{id, taskName, status}], isSparse, evacuateId, evacuateName, userIds: [...]};
//                  finishing a task starts the next waiting one; the process is the tasks of the emergency in step order
//  "departmentTree" the department tree {id, name, children: [...]} (one record); "messageTree" the range tree for messages (one record)
//  "messageTemplates" message templates {id, name, contentTemplate ("_param_" for each parameter, in order), paramNum, emergencyManageId}
//  "emMessages"    messages sent {id, templateId, emergencyId, paramList, departmentIds, content}
//  "emNotices"     notices pushed {id, emergencyId, text, departmentIds (none: every school)}
//  "rescueMessages" the rescue message of an emergency {emergencyId, content}; "rescues" the rescue requests sent
//  "emTimelines"   the time line of an emergency {id, emergencyEventId, desc, creatorName, createTime, ...}; finishing adds to it
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID

/** The loginDto (school user) or context (platform user) of the user whose token the request carries. */
internal fun BackendStandIn.userOf(r: Received): JsonObject? =
    username(r)?.let { u -> records("users").firstOrNull { it["username"]?.asString == u } }
        ?.let { it.getAsJsonObject("loginDto") ?: it.getAsJsonObject("context") }

internal fun BackendStandIn.emergencyEndpoints() {
    fun emergency(id: String?) = records("emergencies").firstOrNull { str(it, "id") == id }
    fun running() = records("emergencies").firstOrNull { str(it, "status") != "0" }
    fun ok(result: com.google.gson.JsonElement?) = envelope(200, "成功", result)

    // Any ongoing emergency; without one, result has no id
    routes["/api/safe/app/emergency/isStart"] = { _ -> ok(running() ?: JsonObject()) }

    // Emergency group chat
    routes["/api/safe/app/instantMessage/getList"] = { r ->
        val me = str(userOf(r), "id")
        val all = records("emChat").filter { str(it, "incidentId") == r.param("incidentId") }
        val after = r.param("id")?.takeIf { it.isNotEmpty() }?.let { id -> all.indexOfFirst { str(it, "id") == id } } ?: -1
        listEnvelope(all.drop(after + 1).map { m ->
            m.deepCopy().apply { addProperty("isMe", if (me != null && str(m, "creatorId") == me) 1 else 0) }
        }, r)
    }
    routes["/api/safe/app/instantMessage/add"] = { r ->
        val user = userOf(r)
        when {
            emergency(r.param("incidentId")) == null -> envelope(400, "应急事件不存在")
            r.param("message").isNullOrEmpty() -> envelope(400, "消息内容不能为空")
            else -> {
                val id = UUID.randomUUID().toString()
                records("emChat").add(JsonObject().apply {
                    addProperty("id", id)
                    addProperty("incidentId", r.param("incidentId"))
                    addProperty("messageType", r.param("messageType")?.toIntOrNull() ?: 1)
                    addProperty("message", r.param("message"))
                    addProperty("sourceType", "2")
                    addProperty("creatorId", str(user, "id"))
                    addProperty("creatorName", str(user, "name") ?: str(user, "userName"))
                    addProperty("departmentName", str(user, "departmentName"))
                    addProperty("avatar", str(user, "avatar") ?: "")
                    addProperty("createTime", now())
                })
                envelope(200, "发送成功", com.google.gson.JsonPrimitive(id))
            }
        }
    }
    // A message's attachments (images, videos)
    routes["/api/safe/app/instantMessage/findAttach"] = { r ->
        val message = records("emChat").firstOrNull { str(it, "id") == r.param("messageId") }
        listEnvelope(message?.getAsJsonArray("attachments")?.toList() ?: emptyList(), r)
    }

    // Emergency supplies on the map
    routes["/api/safe/app/emergenceResources/findAllEmergenceByRegion"] = { r -> listEnvelope(records("equipments"), r) }

    // Casualty counts: 0 the total, the rest per state
    routes["/api/safe/app/injuredPerson/injuredStatistic"] = { r ->
        val area = r.param("emergencyAreaId")
        val reports = records("injured").filter {
            str(it, "emergencyId") == r.param("emergencyId") && (area == null || str(it, "emergencyAreaId") == area)
        }
        val list = JsonArray()
        list.add(JsonObject().apply { addProperty("statisticsStatus", 0); addProperty("count", reports.size); addProperty("emergencyAreaId", area) })
        reports.groupBy { str(it, "statisticsStatus")?.toIntOrNull() ?: 0 }.filterKeys { it != 0 }.toSortedMap().forEach { (status, group) ->
            list.add(JsonObject().apply { addProperty("statisticsStatus", status); addProperty("count", group.size); addProperty("emergencyAreaId", area) })
        }
        ok(JsonObject().apply { add("detailDataList", list) })
    }

    // School info: the command centre phone (at the root)
    routes["/api/safe/app/emergenceResources/schoolInfo"] = { _ ->
        json(JsonObject().apply {
            addProperty("code", 200); addProperty("message", "成功")
            records("schoolInfo").firstOrNull()?.entrySet()?.forEach { add(it.key, it.value) }
        })
    }

    // Emergency contacts; a reported location goes into the user's entry
    routes["/api/safe/app/emergency/findAllCadreGroup"] = { r ->
        listEnvelope(records("cadreGroups").filter { str(it, "cadreEvent") == r.param("cadreEvent") }.sortedBy { str(it, "order")?.toIntOrNull() ?: 0 }, r)
    }
    routes["/api/safe/app/emergency/updateCadreAddress"] = { r ->
        val me = str(userOf(r), "id")
        var found = 0
        synchronized(store) {
            records("cadreGroups").filter { str(it, "cadreEvent") == r.param("cadreEvent") }.forEach { g ->
                g.getAsJsonArray("dtoList")?.map { it.asJsonObject }?.filter { me != null && str(it, "userId") == me }?.forEach {
                    it.addProperty("cadreLongitude", r.param("cadreLongitude"))
                    it.addProperty("cadreLatitude", r.param("cadreLatitude"))
                    it.addProperty("address", r.param("address"))
                    found++
                }
            }
        }
        if (found > 0) envelope(200, "位置已更新") else envelope(400, "您不在该事件的应急小组中")
    }

    // Live: push and pull urls per emergency; while someone pushes (liveStreams) the state is 1
    // and the pull url is given
    fun live(e: JsonObject) = records("liveStreams").any { str(it, "emergencyId") == str(e, "id") }
    for (prefix in listOf("/api/safe/cms", "/api/safe/school/emergence")) {
        routes["$prefix/get/push/url"] = { _ ->
            running()?.let { e -> ok(JsonObject().apply { addProperty("rtmpPush", "rtmp://live.example/emergency/${str(e, "id")}") }) }
                ?: envelope(400, "暂无进行中的应急事件")
        }
        routes["$prefix/get/pull/url"] = { r ->
            (emergency(r.param("emergencyId")) ?: running())?.let { e ->
                ok(JsonObject().apply { addProperty("rtmpPull", if (live(e)) "rtmp://live.example/emergency/${str(e, "id")}" else "") })
            } ?: envelope(400, "暂无进行中的应急事件")
        }
        routes["$prefix/get/live/video/status"] = { r ->
            emergency(r.param("id"))?.let { ok(com.google.gson.JsonPrimitive(if (live(it)) 1 else 0)) }
                ?: envelope(400, "应急事件不存在")
        }
        // Camera relay: opening gives a play url; keep-alive and close check that it is open
        fun camera(r: Received) = records("cameras").firstOrNull { str(it, "id") == r.param("cameraId") }
        routes["$prefix/open/camera/trans"] = { r ->
            camera(r)?.let {
                synchronized(store) { it.addProperty("open", true); it.addProperty("lastAlive", System.currentTimeMillis()) }
                ok(com.google.gson.JsonPrimitive("rtmp://live.example/camera/${str(it, "id")}"))
            } ?: envelope(400, "摄像头不存在")
        }
        routes["$prefix/keep/alive"] = { r ->
            camera(r)?.let {
                val open = str(it, "open") == "true"
                if (open) synchronized(store) { it.addProperty("lastAlive", System.currentTimeMillis()) }
                ok(com.google.gson.JsonPrimitive(open))
            } ?: envelope(400, "摄像头不存在")
        }
        routes["$prefix/close/camera/trans"] = { r ->
            camera(r)?.let {
                val open = str(it, "open") == "true"
                synchronized(store) { it.addProperty("open", false) }
                ok(com.google.gson.JsonPrimitive(open))
            } ?: envelope(400, "摄像头不存在")
        }
    }

    // Evacuation points, casualty and student state reports
    routes["/api/safe/app/emergency/findAllEvacuatePlace"] = { r -> listEnvelope(records("evacuatePlaces"), r) }
    routes["/api/safe/app/injuredPerson/getButtons"] = { r -> listEnvelope(records("injuredButtons"), r) }
    fun injuredOf(r: Received) = records("injured").filter { str(it, "emergencyId") == r.param("emergencyId") }
    routes["/api/safe/app/injuredPerson/getList"] = { r ->
        listEnvelope(injuredOf(r).filter { r.param("emergencyAreaId") == null || str(it, "emergencyAreaId") == r.param("emergencyAreaId") }, r)
    }
    routes["/api/safe/app/injuredPerson/getAllList"] = { r ->
        listEnvelope(injuredOf(r).filter { r.param("statisticsStatus") == null || str(it, "statisticsStatus") == r.param("statisticsStatus") }, r)
    }
    routes["/api/safe/app/injuredPerson/add"] = { r ->
        val status = r.param("casualtyStatus")
        val top = records("injuredButtons").firstOrNull { b ->
            str(b, "value") == status || b.getAsJsonArray("childList")?.any { str(it.asJsonObject, "value") == status } == true
        }
        val button = top?.let { t -> if (str(t, "value") == status) t else t.getAsJsonArray("childList").map { it.asJsonObject }.first { str(it, "value") == status } }
        val student = records("students").firstOrNull {
            (r.param("studentId")?.isNotEmpty() == true && str(it, "id") == r.param("studentId")) || str(it, "studentNumber") == r.param("studentNumber")
        }
        when {
            emergency(r.param("emergencyId")) == null -> envelope(400, "应急事件不存在")
            button == null -> envelope(400, "上报类型不存在")
            else -> {
                val user = userOf(r)
                val report = JsonObject()
                student?.entrySet()?.forEach { report.add(it.key, it.value) }
                (r.json as JsonObject).entrySet().forEach { report.add(it.key, it.value) }
                report.addProperty("id", UUID.randomUUID().toString())
                report.addProperty("casualtyStatusDes", str(button, "name"))
                report.addProperty("statisticsStatus", str(top, "value")?.toIntOrNull() ?: 0)
                report.addProperty("name", str(student, "name") ?: "")
                report.addProperty("creatorId", str(user, "id"))
                report.addProperty("creatorName", str(user, "name"))
                report.addProperty("createTime", now())
                records("injured").add(report)
                envelope(200, "上报成功")
            }
        }
    }

    // Finds students by number or name
    fun studentsMatching(text: String?) = records("students").filter { s ->
        !text.isNullOrEmpty() && (str(s, "studentNumber")?.contains(text) == true || str(s, "name")?.contains(text) == true)
    }
    routes["/api/authz/user/admin/pageGetUsers"] = { r -> listEnvelope(studentsMatching(r.param("searchContent")), r) }
    routes["/api/safe/app/regexFindStudent/byStudentNumber"] = { r -> listEnvelope(studentsMatching(r.param("studentNumber")), r) }

    // Emergency tasks: flow, my tasks, timeline, finishing tasks and subtasks
    fun tasksOf(emergencyId: String?) = records("emTasks").filter { str(it, "emergencyId") == emergencyId }.sortedBy { str(it, "step")?.toIntOrNull() ?: 0 }
    fun timeline(r: Received, emergencyId: String?, desc: String) {
        val user = userOf(r)
        records("emTimelines").add(JsonObject().apply {
            addProperty("id", UUID.randomUUID().toString()); addProperty("emergencyEventId", emergencyId); addProperty("desc", desc)
            addProperty("creatorId", str(user, "id")); addProperty("creatorName", str(user, "name")); addProperty("createTime", now())
            addProperty("createTimestamp", System.currentTimeMillis()); addProperty("type", 1); addProperty("importanceType", "1")
        })
    }
    routes["/api/safe/app/emergency/findEmergencyProcess"] = { r ->
        listEnvelope(tasksOf(r.param("id")).map { t ->
            JsonObject().apply {
                addProperty("taskName", str(t, "taskName")); addProperty("status", str(t, "status")?.toIntOrNull() ?: 1)
                addProperty("groupName", str(t, "groupName")); addProperty("date", str(t, "date") ?: ""); addProperty("time", str(t, "time") ?: "")
                add("subTask", JsonArray().apply { t.getAsJsonArray("subTask")?.forEach { add(it.asJsonObject["taskName"]) } })
            }
        }, r)
    }
    routes["/api/safe/app/emergency/findTask"] = { r ->
        val me = str(userOf(r), "id")
        listEnvelope(tasksOf(r.param("id") ?: str(running(), "id")).filter { t ->
            t.getAsJsonArray("userIds")?.any { it.asString == me } ?: true
        }, r)
    }
    routes["/api/safe/app/emergence/timelines/findAll/eventId"] = { r ->
        listEnvelope(records("emTimelines").filter { str(it, "emergencyEventId") == r.param("emergencyEventId") }, r)
    }
    routes["/api/safe/app/emergency/updateStatus"] = { r ->
        val task = records("emTasks").firstOrNull { str(it, "id") == r.param("id") }
        when {
            task == null -> envelope(400, "任务不存在")
            str(task, "status") != "2" -> envelope(400, "任务未在进行中")
            else -> {
                synchronized(store) {
                    task.addProperty("status", 3)
                    tasksOf(str(task, "emergencyId")).firstOrNull { str(it, "status") == "1" }?.addProperty("status", 2)
                }
                timeline(r, str(task, "emergencyId"), "完成了" + str(task, "taskName"))
                envelope(200, "操作成功")
            }
        }
    }
    routes["/api/safe/app/emergency/sub/updateStatus"] = { r ->
        val task = records("emTasks").firstOrNull { t -> t.getAsJsonArray("subTask")?.any { str(it.asJsonObject, "id") == r.param("id") } == true }
        val sub = task?.getAsJsonArray("subTask")?.map { it.asJsonObject }?.first { str(it, "id") == r.param("id") }
        when {
            sub == null -> envelope(400, "子任务不存在")
            str(sub, "status") == "1" -> envelope(400, "子任务暂未开始")
            else -> {
                synchronized(store) { sub.addProperty("status", 3) }
                timeline(r, str(task, "emergencyId"), "完成了" + str(sub, "taskName"))
                envelope(200, "操作成功")
            }
        }
    }

    // Sends SMS and notices
    routes["/api/safe/app/getDepartmentTree"] = { _ ->
        records("departmentTree").firstOrNull()?.let { ok(it) } ?: envelope(400, "暂无部门")
    }
    routes["/api/safe/app/emergency/findMessageTree"] = { _ ->
        records("messageTree").firstOrNull()?.let { ok(it) } ?: envelope(400, "暂无范围")
    }
    routes["/api/safe/app/emergency/getMessageTemplateListByDisasterType"] = { r ->
        listEnvelope(records("messageTemplates").filter { str(it, "emergencyManageId") == null || str(it, "emergencyManageId") == r.param("emergencyManageId") }, r)
    }
    routes["/api/safe/app/emergency/sendMessageContent"] = { r ->
        val body = r.json as JsonObject
        val template = records("messageTemplates").firstOrNull { str(it, "id") == r.param("id") }
        val params = body.getAsJsonArray("paramList")?.map { it.asString } ?: emptyList()
        when {
            template == null -> envelope(400, "短信模板不存在")
            emergency(r.param("emergencyId")) == null -> envelope(400, "应急事件不存在")
            body.getAsJsonArray("departmentIds")?.size() ?: 0 == 0 -> envelope(400, "发送范围不能为空")
            else -> {
                var content = str(template, "contentTemplate") ?: ""
                params.forEach { p -> content = content.replaceFirst("_param_", p) }
                records("emMessages").add(body.deepCopy().apply {
                    remove("id"); addProperty("id", UUID.randomUUID().toString()); addProperty("templateId", r.param("id")); addProperty("content", content)
                })
                envelope(200, "发送成功", com.google.gson.JsonPrimitive(content))
            }
        }
    }
    fun notice(r: Received, emergencyId: String?): Answer = when {
        emergency(emergencyId) == null -> envelope(400, "应急事件不存在")
        r.param("text").isNullOrEmpty() -> envelope(400, "通知内容不能为空")
        else -> {
            records("emNotices").add(JsonObject().apply {
                addProperty("id", UUID.randomUUID().toString()); addProperty("emergencyId", emergencyId); addProperty("text", r.param("text"))
                (r.json as JsonObject).get("departmentIds")?.let { add("departmentIds", it) }
                addProperty("createTime", now())
            })
            envelope(200, "推送成功")
        }
    }
    routes["/api/safe/app/notice/emergencyNotice/pushToAllSchool"] = { r -> notice(r, r.param("emergencyId")) }
    routes["/api/safe/app/emergency/push"] = { r -> notice(r, r.param("id")) }

    // SOS
    routes["/api/safe/app/notice/getRescueMessage"] = { r ->
        records("rescueMessages").firstOrNull { str(it, "emergencyId") == r.param("emergencyId") }?.let { ok(it) }
            ?: envelope(400, "暂无求救信息")
    }
    routes["/api/safe/app/emergency/rescueInfo/add"] = { r ->
        if (emergency(r.param("emergencyId")) == null) envelope(400, "应急事件不存在") else {
            val user = userOf(r)
            records("rescues").add((r.json as JsonObject).deepCopy().apply {
                addProperty("id", UUID.randomUUID().toString()); addProperty("creatorId", str(user, "id"))
                addProperty("creatorName", str(user, "name")); addProperty("createTime", now())
            })
            envelope(200, "求救信息已发送")
        }
    }
}
