// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of learning documents, feedback and questionnaires.
// Collections: "studyFiles" (PartyBuildingBean: id, title, content, fileUrl, type, childType, readStatus 0/1,
// backType 1 feedback / 2 questionnaire, backStatus 0/1, backQuestion, questionAndAnswers), "uploadIssues".
package standin.backend

import com.google.gson.JsonObject

internal fun BackendStandIn.learningEndpoints() {
    fun file(id: String?) = records("studyFiles").firstOrNull { it["id"]?.asString == id }

    // Study files by type (and childType if given), newest first
    routes["/api/safe/app/studyFile/page"] = { r ->
        listEnvelope(records("studyFiles").filter { f ->
            listOf("type", "childType").all { k -> r.param(k) == null || f[k]?.asString == r.param(k) }
        }.sortedByDescending { it["publishTime"]?.asString ?: "" }, r)
    }

    routes["/api/safe/app/studyFile/get"] = { r ->
        file(r.param("id"))?.let { envelope(200, "成功", it) } ?: envelope(400, "文件不存在")
    }

    // Marks read (called both as GET and POST)
    routes["/api/safe/app/studyFile/updateReadStatus"] = { r ->
        file(r.param("id"))?.let { it.addProperty("readStatus", 1); envelope(200, "成功", it) } ?: envelope(400, "文件不存在")
    }

    // Feedback or survey answers: kept on the file, whose backStatus then reads 1
    routes["/api/safe/app/studyFile/feedback"] = { r ->
        val body = r.json as? JsonObject
        val f = file(r.param("id"))
        if (body == null || f == null) envelope(400, "文件不存在")
        else if (f["backStatus"]?.asInt == 1) envelope(400, "你已经提交过反馈~")
        else {
            listOf("backDescription", "backImages", "questionAndAnswers").forEach { k -> body[k]?.let { f.add(k, it) } }
            f.addProperty("backStatus", 1)
            envelope(200, "反馈成功")
        }
    }

    routes["/api/safe/app/uploadIssue/page"] = { r -> listEnvelope(records("uploadIssues"), r) }
}
