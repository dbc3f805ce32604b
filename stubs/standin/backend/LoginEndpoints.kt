// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of the start and the login.
// Users are records of the "users" collection: {username, password, nodeIds: [...], loginDto: {...}}
// for a school account, or {..., context: {...}} for a platform account; nodes are the "nodes" records
// {id, name, logoUrl, origin, projectCode}; app versions the "appVersion" records {type, lastVersion, ...}.
package standin.backend

import com.google.gson.JsonObject
import java.util.UUID

internal fun BackendStandIn.loginEndpoints() {
    fun user(name: String?) = records("users").firstOrNull { it["username"]?.asString == name }
    fun tokenOwner(field: String, value: String?) = records("tokens").firstOrNull { it[field]?.asString == value }

    fun issueToken(username: String): JsonObject {
        val token = JsonObject().apply {
            addProperty("access_token", "Bearer " + UUID.randomUUID())
            addProperty("expires_in", 7200)
            addProperty("refresh_token", UUID.randomUUID().toString())
            addProperty("username", username)
        }
        records("tokens").add(token)
        return token
    }

    // Schools or organizations open to the account
    routes["/api/authz/admin/data/root/nodes.json"] = { r ->
        val ids = user(r.param("userName"))?.get("nodeIds")?.asJsonArray?.map { it.asString } ?: emptyList()
        listEnvelope(records("nodes").filter {
            it["id"].asString in ids && (it["projectCode"] == null || it["projectCode"].asString == r.param("projectCode"))
        }, r)
    }

    routes["/api/authz/oauth2/token.json"] = { r ->
        when (r.param("grant_type")) {
            "password" -> {
                val u = user(r.param("username"))
                val nodes = u?.get("nodeIds")?.asJsonArray?.map { it.asString } ?: emptyList()
                if (u == null || u["password"].asString != r.param("password") || r.param("routeNodeId") !in nodes) {
                    envelope(400, "账号或密码错误")
                } else {
                    val token = issueToken(u["username"].asString)
                    envelope(200, "登录成功", JsonObject().apply {
                        val dto = u.getAsJsonObject("loginDto")
                        if (dto != null) add("loginDto", dto.deepCopy().apply { addProperty("token", token["access_token"].asString) })
                        else add("oauthTokenResponse", token)
                    })
                }
            }
            "refresh_token" -> tokenOwner("refresh_token", r.param("refresh_token"))
                ?.let { envelope(200, "成功", JsonObject().apply { add("oauthTokenResponse", issueToken(it["username"].asString)) }) }
                ?: envelope(401, "登录已过期，请重新登录")
            else -> envelope(400, "不支持的授权方式")
        }
    }

    routes["/api/authz/admin/user/context.json"] = { r ->
        tokenOwner("access_token", r.headers["authorization"])?.let { user(it["username"].asString)?.getAsJsonObject("context") }
            ?.let { envelope(200, "成功", it) } ?: envelope(401, "登录已过期，请重新登录")
    }

    // Version check: the newest of the type
    routes["/api/safe/app/appVersion/find"] = { r ->
        records("appVersion").lastOrNull { it["type"]?.asString == r.param("type") }
            ?.let { envelope(200, "成功", it) } ?: envelope(200, "暂无版本信息")
    }
}
