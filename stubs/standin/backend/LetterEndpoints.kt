// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of the safety letters, the students'
// safety agreements (安全承诺书) that a teacher signs for the class, and the teacher's own safety-responsibility
// letter (安全工作责任书).
//
// Collections:
//  "students"               the class's students {id, name, classId} (shared with ClassEndpoints)
//  "safetyAgreements"       a student's agreement {userId, title, signStatus (1 未签订, 2 已签订), files [{fileUrl, fileName}],
//                           signTime, signer}; a title can be seeded, signing adds or updates the student's record
//  "safetyResponsibilities" the responsibility letters signed {userId, files [{fileUrl, fileName}], signTime, signer};
//                           signing one also marks the user's pending type "4" items of "approvals" (LeaveEndpoints) done
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

internal fun BackendStandIn.letterEndpoints() {
    // files is either JSON text (an array Gson wrote) or an array
    fun files(e: JsonElement?): JsonArray = when {
        e == null || e.isJsonNull -> JsonArray()
        e.isJsonArray -> e.asJsonArray
        e.isJsonPrimitive -> runCatching { JsonParser.parseString(e.asString).asJsonArray }.getOrDefault(JsonArray())
        else -> JsonArray()
    }

    // A class's students and whether each signed the agreement
    routes["/api/safe/app/safetyAgreement/open/findClassStudent"] = { r ->
        if (username(r) == null) envelope(401, "登录已过期，请重新登录")
        else listEnvelope(records("students").filter { str(it, "classId") == r.param("classId") }.map { s ->
            val signed = records("safetyAgreements").firstOrNull { str(it, "userId") == str(s, "id") }
            JsonObject().apply {
                addProperty("userId", str(s, "id"))
                addProperty("stuName", str(s, "name"))
                addProperty("title", str(signed, "title") ?: "")
                addProperty("signStatus", str(signed, "signStatus")?.toIntOrNull() ?: 1)
                add("files", signed?.get("files")?.deepCopy() ?: JsonArray())
            }
        }, r)
    }

    // A photo of a student's signed agreement: the student is marked signed
    routes["/api/safe/app/safetyAgreement/open/edit"] = { r ->
        val body = r.json as? JsonObject ?: JsonObject()
        val userId = str(body, "userId")
        val files = files(body["files"])
        val user = username(r)
        when {
            user == null -> envelope(401, "登录已过期，请重新登录")
            records("students").none { str(it, "id") == userId } -> envelope(400, "学生不存在")
            files.size() == 0 -> envelope(400, "请上传签订的安全承诺书")
            else -> {
                synchronized(store) {
                    val agreement = records("safetyAgreements").firstOrNull { str(it, "userId") == userId }
                        ?: JsonObject().apply { addProperty("userId", userId); addProperty("title", "") }.also { records("safetyAgreements").add(it) }
                    agreement.addProperty("signStatus", 2)
                    agreement.add("files", files.deepCopy())
                    agreement.addProperty("signTime", now())
                    agreement.addProperty("signer", user)
                }
                envelope(200, "提交成功")
            }
        }
    }

    // A teacher signs the responsibility letter (a signed photo or file)
    routes["/api/safe/middle/school/safetyResponsibility/edit"] = { r ->
        val body = r.json as? JsonObject ?: JsonObject()
        val files = files(body["files"])
        val user = username(r)
        when {
            user == null -> envelope(401, "登录已过期，请重新登录")
            str(body, "userId").isNullOrEmpty() -> envelope(400, "用户不存在")
            files.size() == 0 -> envelope(400, "请先上传附件")
            else -> {
                val userId = str(body, "userId")
                synchronized(store) {
                    records("safetyResponsibilities").add(JsonObject().apply {
                        addProperty("userId", userId); add("files", files.deepCopy())
                        addProperty("signTime", now()); addProperty("signer", user)
                    })
                    // Signing settles the pending letter (type "4" in "approvals"), so it leaves 待我处理
                    records("approvals").filter {
                        str(it, "type") == "4" && str(it, "allApprovalStatus").isNullOrEmpty() && str(it, "creatorId") != userId
                    }.forEach {
                        it.addProperty("allApprovalStatus", "1"); it.addProperty("dealStatus", "1")
                        it.addProperty("approvalId", userId); it.addProperty("approveTime", now())
                    }
                }
                envelope(200, "提交成功")
            }
        }
    }
}
