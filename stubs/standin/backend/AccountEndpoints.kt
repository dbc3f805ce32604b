// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of registration, the user's own record and avatar, the session.
// Schools and organizations to pick at login are the "schools" / "organizations" records {id, fullName, logoUrl}.
// Registration: sendRegistryCode keeps a code per phone number in "registryCodes" (a test reads it through
// GET /__standin/sms?phoneNumber=, as the user would read the SMS); registry checks it and adds a "users" record
// that /api/safe/app/login then accepts. The user's record (/api/usercenter/client/find) is the loginDto of the
// token's user, with the avatar that upload/avatar sets.
// The session: requests carry Authorization = an access_token the stand-in issued ("tokens" records). A token
// marked {"expired": true} is refused at HTTP level (status 401), as the gateway refuses an expired token; an
// unknown token gets the app's envelope with code 401 ("登录已过期").
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID
import kotlin.random.Random

private const val EXPIRED = "登录已过期，请重新登录"

/**
 * Answers [block] with the token record and the user of the request's Authorization header; an expired token
 * gets HTTP 401 and an unknown one the envelope 401.
 */
internal fun BackendStandIn.withSession(r: Received, block: (token: JsonObject, user: JsonObject?) -> Answer): Answer {
    val token = tokenOf(r) ?: return envelope(401, EXPIRED)
    if (token["expired"]?.asBoolean == true) {
        val body = envelope(401, EXPIRED).body
        return Answer(401, body)
    }
    return block(token, records("users").firstOrNull { it["username"]?.asString == token["username"]?.asString })
}

internal fun BackendStandIn.accountEndpoints() {
    fun user(name: String?) = records("users").firstOrNull { it["username"]?.asString == name }

    // Login page school / organization pick: search by name
    fun pickList(collection: String) = { r: Received ->
        val name = r.param("name")?.trim() ?: ""
        listEnvelope(records(collection).filter { name.isEmpty() || it["fullName"]?.asString?.contains(name) == true }, r)
    }
    routes["/api/safe/app/findSchoolList"] = pickList("schools")
    routes["/api/safe/app/findOrganizationList"] = pickList("organizations")

    // Version check (community API): the newest of the type
    routes["/api/community/business/client/common/appVersion/find"] = { r ->
        records("appVersion").lastOrNull { it["type"]?.asString == r.param("type") }
            ?.let { envelope(200, "成功", it) } ?: envelope(200, "暂无版本信息")
    }

    // Registration code
    routes["/api/usercenter/client/sendRegistryCode"] = { r ->
        val phone = r.param("phoneNumber") ?: ""
        when {
            user(phone) != null -> envelope(400, "该手机号已注册")
            else -> {
                val codes = records("registryCodes")
                synchronized(codes) {
                    codes.removeAll { it["phoneNumber"].asString == phone }
                    codes.add(JsonObject().apply {
                        addProperty("phoneNumber", phone); addProperty("code", "%06d".format(Random.nextInt(1_000_000)))
                    })
                }
                envelope(200, "验证码已发送")
            }
        }
    }
    // Tests read the code sent to a phone (the user reading the SMS); not put in received
    routes["/__standin/sms"] = { r ->
        records("registryCodes").lastOrNull { it["phoneNumber"].asString == r.param("phoneNumber") }
            ?.let { envelope(200, "ok", it) } ?: envelope(404, "没有发给该号码的验证码")
    }

    routes["/api/usercenter/client/registry"] = { r ->
        val username = r.param("username") ?: ""
        val code = records("registryCodes").lastOrNull { it["phoneNumber"].asString == username }
        when {
            user(username) != null -> envelope(400, "该手机号已注册")
            code == null || code["code"].asString != r.param("registryCode") -> envelope(400, "验证码错误")
            else -> {
                records("registryCodes").remove(code)
                val id = UUID.randomUUID().toString()
                records("users").add(JsonObject().apply {
                    addProperty("username", username); addProperty("password", r.param("password"))
                    add("nodeIds", JsonArray())
                    add("loginDto", JsonObject().apply {
                        addProperty("id", id); addProperty("username", username); addProperty("name", r.param("name") ?: "")
                        addProperty("projectCode", r.param("projectCode")); addProperty("roleType", 1); addProperty("avatar", "")
                    })
                })
                envelope(200, "注册成功", JsonObject().apply { addProperty("id", id) })
            }
        }
    }

    // Password login (after registration): answers loginDto with a new token
    routes["/api/safe/app/login"] = { r ->
        val u = user(r.param("username"))
        val dto = u?.getAsJsonObject("loginDto")
        if (u == null || dto == null || u["password"]?.asString != r.param("password")) envelope(400, "账号或密码错误")
        else {
            val token = "Bearer " + UUID.randomUUID()
            records("tokens").add(JsonObject().apply {
                addProperty("access_token", token); addProperty("refresh_token", UUID.randomUUID().toString())
                addProperty("expires_in", 7200); addProperty("username", u["username"].asString)
            })
            envelope(200, "登录成功", dto.deepCopy().apply { addProperty("token", token) })
        }
    }

    // The current user's account
    routes["/api/usercenter/client/find"] = { r ->
        withSession(r) { _, u ->
            val dto = u?.getAsJsonObject("loginDto") ?: return@withSession envelope(404, "用户不存在")
            envelope(200, "成功", JsonObject().apply {
                listOf("avatar", "id", "name", "organizationId", "projectId", "userdataId", "username").forEach {
                    addProperty(it, dto[it]?.takeIf { v -> v.isJsonPrimitive }?.asString ?: "")
                }
                addProperty("projectCode", dto["projectCode"]?.asString ?: "safe-school")
                addProperty("password", ""); addProperty("registryCode", "")
            })
        }
    }

    // Changes the avatar
    routes["/api/usercenter/client/upload/avatar"] = { r ->
        withSession(r) { _, u ->
            val dto = u?.getAsJsonObject("loginDto")
            val avatar = r.param("avatar") ?: ""
            when {
                dto == null -> envelope(404, "用户不存在")
                avatar.isEmpty() -> envelope(400, "头像地址不能为空")
                else -> {
                    synchronized(dto) { dto.addProperty("avatar", avatar) }
                    envelope(200, "修改成功", com.google.gson.JsonPrimitive(avatar))
                }
            }
        }
    }
}
