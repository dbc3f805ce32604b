// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of the Aliyun OSS upload authorisation and the bucket's form upload, and the owner file service's upload.
// GET /api/aliyun/getAuth gives a logged-in user (Authorization = an access_token the stand-in issued) an
// upload policy: {accessid, policy, signature, dir, callback, host, ...}; the policy is kept in "ossPolicies".
// The app then posts the form {name, key, policy, OSSAccessKeyId, success_action_status, callback, signature,
// file} to a bucket host's root ("/"): the object is kept under its key ("ossObjects") when the policy and
// signature are ones the stand-in gave out and the key lies in the policy's dir, and is then served at "/<key>".
// POST form /api/file/owner/upload (field "files", one or more): the files are kept and served at
// /files/owner/<id>-<name>; the answer is the bare JSON array of their addresses, in the order posted.
package standin.backend

import com.google.gson.JsonObject
import java.util.Base64
import java.util.UUID

/**
 * The bucket route accepts a post only when its policy, signature and access id match a set handed
 * out by getAuth, and never checks the policy's expiration, whereas Aliyun OSS checks the
 * signature as an HMAC-SHA1 of the policy under the access key secret and refuses an expired
 * policy.
 */
internal fun BackendStandIn.ossEndpoints() {
    routes["/api/aliyun/getAuth"] = { r ->
        val owner = tokenOf(r)
        if (owner == null) envelope(401, "登录已过期，请重新登录")
        else {
            val dir = "safe-school/images/${owner["username"].asString}/"
            val policy = Base64.getEncoder().encodeToString(
                """{"expiration":"${System.currentTimeMillis() + 3_600_000}","conditions":[["starts-with","${'$'}key","$dir"]]}""".toByteArray()
            )
            val auth = JsonObject().apply {
                addProperty("accessid", "STANDIN" + UUID.randomUUID().toString().take(8))
                addProperty("bucket", "campus-files")
                addProperty("callback", Base64.getEncoder().encodeToString("""{"callbackBody":"filename=${'$'}{object}"}""".toByteArray()))
                addProperty("dir", dir)
                addProperty("endPoint", "oss.example")
                addProperty("expire", ((System.currentTimeMillis() + 3_600_000) / 1000).toString())
                addProperty("host", "https://oss.example")
                addProperty("policy", policy)
                addProperty("signature", UUID.randomUUID().toString())
                addProperty("stsAuthUrl", "")
            }
            records("ossPolicies").add(auth)
            envelope(200, "成功", auth)
        }
    }

    // Form uploads to a bucket (the root path of each bucket's host)
    routes["/"] = upload@{ r ->
        if (r.method != "POST") return@upload envelope(404, "文件不存在")
        val key = r.param("key") ?: ""
        val auth = records("ossPolicies").firstOrNull {
            it["policy"].asString == r.param("policy") && it["signature"].asString == r.param("signature") &&
                it["accessid"].asString == r.param("OSSAccessKeyId")
        }
        val bytes = r.files.values.firstOrNull()
        when {
            auth == null -> Answer(403, "<Error><Code>AccessDenied</Code></Error>".toByteArray(), "application/xml")
            !key.startsWith(auth["dir"].asString) || key == auth["dir"].asString || bytes == null ->
                Answer(400, "<Error><Code>InvalidArgument</Code></Error>".toByteArray(), "application/xml")
            else -> {
                records("ossObjects").add(JsonObject().apply {
                    addProperty("key", key); addProperty("name", r.param("name")); addProperty("size", bytes.size)
                })
                synchronized(routes) {
                    routes["/$key"] = { Answer(200, bytes, "application/octet-stream") }
                }
                // OSS also accepts 204, and answers 204 when the field is absent; here either case
                // gives 200.
                val status = r.param("success_action_status")?.toIntOrNull()?.takeIf { it in 200..201 } ?: 200
                envelope(status, "上传成功", JsonObject().apply { addProperty("filename", key) })
            }
        }
    }

    // File service upload (not OSS): answers an array of urls
    routes["/api/file/owner/upload"] = { r ->
        if (r.files.isEmpty()) envelope(400, "没有文件")
        else json(com.google.gson.JsonArray().apply {
            r.files.forEach { (name, bytes) ->
                val path = "/files/owner/${UUID.randomUUID()}-$name"
                synchronized(routes) { routes[path] = { Answer(200, bytes, "application/octet-stream") } }
                add("http://upload.example$path")
            }
        })
    }
}
