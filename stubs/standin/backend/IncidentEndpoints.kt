// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of incidents to handle and their history.
//
// Collections:
//  "incidents"        incidents to handle, as DaiDealBean reads them {id, backId, reportEventId, type, state, finish, eventStatus,
//                     detailTypeDes, description, images, buttons, hiddenButtonDtoList, toDoList, timeStatus, deadlineStamp, ...}
//  "incidentHistory"  the history of an incident {eventId (its backId), title, createTime, reportName, handelName, categoryStr, ...};
//                     starting the plan or passing an incident up adds an entry
//  "accidents"        accident details as AccidentReportBean reads them {id, happenedDescription, relatedPersonIds, relatedPersons, ...}
//  "students"         students that can be added as related persons {id, name, studentNumber, ...}
//  "communityMessages" community messages {id, title, content, ...}
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun BackendStandIn.incidentEndpoints() {
    fun handler(r: Received) = userOf(r)?.let { str(it, "name") ?: str(it, "userName") }

    // Incidents: finished ones for finish=1, else unfinished
    routes["/api/safe/app/incident/getList"] = { r ->
        val finished = r.param("finish") == "1"
        listEnvelope(records("incidents").filter { (str(it, "finish") == "1") == finished }, r)
    }

    /** Sets the incident's status and state and writes the step into its history. */
    fun changeStatus(title: String, state: String, message: String): (Received) -> Answer = { r ->
        val incident = records("incidents").firstOrNull { str(it, "id") == r.param("id") }
        if (incident == null) {
            envelope(400, "事件不存在")
        } else {
            synchronized(store) {
                incident.addProperty("eventStatus", r.param("eventStatus")?.toIntOrNull() ?: 0)
                incident.addProperty("state", state)
                incident.addProperty("handled_by", handler(r))
            }
            records("incidentHistory").add(JsonObject().apply {
                addProperty("eventId", str(incident, "backId") ?: str(incident, "id"))
                addProperty("title", title)
                addProperty("buttonName", title)
                addProperty("categoryStr", str(incident, "detailTypeDes"))
                addProperty("createTime", now())
                addProperty("handelName", handler(r))
                addProperty("reportName", handler(r))
                add("accidentImages", JsonArray())
            })
            envelope(200, message)
        }
    }
    routes["/api/safe/app/incident/startPlan"] = changeStatus("启动预案", "processing", "预案已经启动")
    routes["/api/safe/app/incident/canNotHandle"] = changeStatus("问题上报", "set_buckled", "问题已上报")

    // History: the steps of incident backId, oldest first
    routes["/api/safe/app/incident/list"] = { r ->
        listEnvelope(records("incidentHistory").filter { str(it, "eventId") == r.param("id") }, r)
    }

    // Accident details and people involved
    routes["/api/safe/app/incident/detail"] = { r ->
        records("accidents").firstOrNull { str(it, "id") == r.param("id") }
            ?.let { envelope(200, "成功", it) } ?: envelope(400, "事故不存在")
    }
    routes["/api/safe/app/incident/detail/update"] = { r ->
        val accident = records("accidents").firstOrNull { str(it, "id") == r.param("id") }
        if (accident == null) {
            envelope(400, "事故不存在")
        } else {
            synchronized(store) {
                val ids = accident.getAsJsonArray("relatedPersonIds") ?: JsonArray().also { accident.add("relatedPersonIds", it) }
                val persons = accident.getAsJsonArray("relatedPersons") ?: JsonArray().also { accident.add("relatedPersons", it) }
                (r.json as JsonObject).getAsJsonArray("addRelatedPersons")?.map { it.asString }
                    ?.filter { id -> ids.none { it.asString == id } }?.forEach { id ->
                        ids.add(id)
                        records("students").firstOrNull { str(it, "id") == id }?.let { persons.add(it) }
                    }
                r.param("happenedDescription")?.let { accident.addProperty("happenedDescription", it) }
            }
            envelope(200, "保存成功")
        }
    }

    // Community messages
    routes["/api/community/business/client/getMessageList"] = { r -> listEnvelope(records("communityMessages"), r) }
}
