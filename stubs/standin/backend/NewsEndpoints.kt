// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of news, notices, weekly reports and the province dashboard.
// Notices are the "notices" records (NoticeBean: {id, type, title, content, detailType, detailTypeDes, finish,
// publishTime, publishTimeStamp, createTime, createTimeStamp, readStatus, status, schoolId, moduleId,
// emergencyId, reportUrl, description}); type 0 应急, 1 事故, 2 隐患, 3 日常, 4 通知, 5 周报, 6 预警.
// The header cards are the emergency (type 0) and warning (type 6) notices not yet finished (finish != 1).
// Reading a notice marks it read (readStatus 1). An emergency's state is the "emergencies" record {id, status}
// (status 1 = running), shared with the emergency endpoints. All of them need a session (see withSession).
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun BackendStandIn.newsEndpoints() {
    fun newestFirst(list: List<JsonObject>) = list.sortedByDescending { it["publishTimeStamp"]?.asLong ?: it["createTimeStamp"]?.asLong ?: 0L }
    fun open(list: List<JsonObject>, type: String) = JsonArray().apply {
        newestFirst(list.filter { str(it, "type") == type && str(it, "finish") != "1" }).forEach { add(it) }
    }

    // Top of the message page: ongoing emergencies and warnings
    routes["/api/safe/app/notice/getEmergencyAndWarning"] = { r ->
        withSession(r) { _, _ ->
            val notices = records("notices").toList()
            envelope(200, "成功", JsonObject().apply {
                add("Emergency", open(notices, "0"))
                add("Warning", open(notices, "6"))
            })
        }
    }

    // Messages, paged: type in the body or pager, all if absent
    routes["/api/safe/app/notice/page"] = { r ->
        withSession(r) { _, _ ->
            val body = r.json as? JsonObject
            val type = str(body, "type") ?: str(body?.getAsJsonObject("pager"), "type")
            listEnvelope(newestFirst(records("notices").filter { type == null || str(it, "type") == type }), r)
        }
    }

    // One message, marked read once read
    routes["/api/safe/app/notice/get"] = { r ->
        withSession(r) { _, _ ->
            val notice = records("notices").firstOrNull { str(it, "id") == r.param("id") }
            if (notice == null) envelope(400, "消息不存在")
            else {
                synchronized(notice) { notice.addProperty("readStatus", 1) }
                envelope(200, "成功", notice)
            }
        }
    }

    // An emergency's state (status 1 ongoing)
    routes["/api/safe/app/emergency/detail"] = { r ->
        withSession(r) { _, _ ->
            records("emergencies").firstOrNull { str(it, "id") == r.param("id") }
                ?.let { envelope(200, "成功", it) } ?: envelope(400, "应急事件不存在")
        }
    }
}
