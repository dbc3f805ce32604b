// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of hazard, inspection, equipment and daily reports with their type lists.
//
// Collections:
//  "reports"        every report posted to /toDoAndreportEvent/*: the posted fields, plus "id" (new), "todoId" (the id the
//                   app sent, if any), "kind" (addReport, addDailyReport, addIncidentReport, ...) and "reporterId".
//                   A report that names an id also writes its eventStatus, toDoFinish and score into the record
//                   with that id (or reportEventId), whatever collection holds it and however deep (a daily to-do, an
//                   incident, an incident's to-do): the next read shows the change. An id found nowhere is refused.
//  "belongRegions"  regions {id, regionName, regionAddress, ...}
//  "riskTypes"      {id, riskContent, riskLevel, type, belongRegionIds: [...] (none: every region), tagType, projectCode}
//  "accidentTypes"  {id, riskContent, type (the category's name), ...}
//  "resources"      emergency equipment {uuid, id, desc, address, effectiveTime, kindId, belongRegionId, ...}
//  "specialInspections" {id, templateId, projectCode, address, des, subTaskIds, ..., reports: [...]}
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.UUID

internal fun BackendStandIn.reportEndpoints() {
    /** The object with this id (or this reportEventId) in any collection but the reports, nested ones too (an incident's to-dos). */
    fun find(e: JsonElement, id: String): JsonObject? = when {
        e is JsonObject && (str(e, "id") == id || str(e, "reportEventId") == id) -> e
        e is JsonObject -> e.entrySet().asSequence().mapNotNull { find(it.value, id) }.firstOrNull()
        e is JsonArray -> e.asSequence().mapNotNull { find(it, id) }.firstOrNull()
        else -> null
    }
    fun recordById(id: String): JsonObject? = synchronized(store) {
        store.filterKeys { it != "reports" }.values.asSequence().flatten().mapNotNull { find(it, id) }.firstOrNull()
    }

    fun report(kind: String): (Received) -> Answer = { r ->
        val body = (r.json as? JsonObject)?.deepCopy() ?: JsonObject().apply { r.params.forEach { (k, v) -> addProperty(k, v) } }
        val todoId = str(body, "id")
        val target = todoId?.let { recordById(it) }
        if (todoId != null && target == null) {
            envelope(400, "待办事项不存在")
        } else {
            if (target != null) synchronized(store) {
                listOf("eventStatus", "toDoFinish", "score").forEach { k -> body[k]?.let { target.add(k, it) } }
            }
            body.remove("id")
            body.addProperty("id", UUID.randomUUID().toString())
            if (todoId != null) body.addProperty("todoId", todoId)
            body.addProperty("kind", kind)
            username(r)?.let { body.addProperty("reporterId", it) }
            records("reports").add(body)
            envelope(200, "上报成功", JsonObject().apply { addProperty("id", str(body, "id")) })
        }
    }
    listOf("addReport", "addDailyReport", "addIncidentReport", "addIncidentAllReport", "addEquipmentReport").forEach {
        routes["/api/safe/app/toDoAndreportEvent/$it"] = report(it)
    }
    // Path of the old incident report page (without /api/safe/app)
    routes["/toDoAndreportEvent/addIncidentReport"] = report("addIncidentReport")

    // Regions
    routes["/api/safe/app/emergenceResources/findAllBelongRegion"] = { r -> listEnvelope(records("belongRegions"), r) }

    // Risk (hazard) types, filtered by region and label type
    fun riskTypes(r: Received, collection: String) = records(collection).filter { t ->
        val region = r.param("belongRegionId")
        val regions = t["belongRegionIds"]?.asJsonArray?.map { it.asString }
        (region == null || regions == null || region in regions) &&
            (r.param("tagType") == null || str(t, "tagType") == r.param("tagType")) &&
            (r.param("projectCode") == null || t["projectCode"] == null || str(t, "projectCode") == r.param("projectCode")) &&
            (r.param("type") == null || str(t, "type") == r.param("type"))
    }
    routes["/api/safe/app/riskType/getRiskTypeList"] = { r -> listEnvelope(riskTypes(r, "riskTypes"), r) }
    routes["/api/safe/app/riskType/getRiskTypeListByParam"] = { r -> listEnvelope(riskTypes(r, "riskTypes"), r) }
    routes["/api/safe/app/riskType/findListByType"] = { r -> listEnvelope(riskTypes(r, "riskTypes"), r) }
    // Accident types: the distinct category names (type), then the types of a category
    routes["/api/safe/app/accidentType/getAccidentTypeList"] = { r ->
        listEnvelope(records("accidentTypes").mapNotNull { str(it, "type") }.distinct().map { com.google.gson.JsonPrimitive(it) }, r)
    }
    routes["/api/safe/app/accidentType/findListByType"] = { r -> listEnvelope(riskTypes(r, "accidentTypes"), r) }

    // Special inspections: details (subTasks) and reports. A report goes to "specialInspectionReports"
    // and its id to the records; ticked items get status 1 and their to-do (templateId) is done
    routes["/api/safe/event/specialInspection/details"] = { r ->
        records("specialInspections").firstOrNull { str(it, "id") == r.param("id") }
            ?.let { envelope(200, "成功", it) } ?: envelope(400, "专项检查不存在")
    }
    routes["/api/safe/app/specialInspection/app/reports"] = { r ->
        val body = r.json as JsonObject
        val inspection = records("specialInspections").firstOrNull { str(it, "id") == str(body, "id") }
        if (inspection == null) {
            envelope(400, "专项检查不存在")
        } else {
            val report = body.deepCopy().apply {
                addProperty("inspectionId", str(body, "id")); addProperty("id", UUID.randomUUID().toString())
                username(r)?.let { addProperty("reporterId", it) }
            }
            records("specialInspectionReports").add(report)
            synchronized(store) {
                (inspection.getAsJsonArray("records") ?: JsonArray().also { inspection.add("records", it) }).add(str(report, "id"))
                val abnormal = body.getAsJsonArray("subTaskIds")?.map { it.asString } ?: emptyList()
                inspection.getAsJsonArray("subTasks")?.map { it.asJsonObject }?.filter { str(it, "id") in abnormal }
                    ?.forEach { it.addProperty("status", 1) }
                str(body, "templateId")?.let { recordById(it) }?.addProperty("toDoFinish", 1)
            }
            envelope(200, "上报成功")
        }
    }

    // Area patrol: the areas ("areas") and the resources in one ("resources" belongRegion)
    routes["/api/safe/app/daily/getAreas"] = { r -> listEnvelope(records("areas"), r) }
    routes["/api/safe/app/emergenceResources/batchFindDetailByRegion"] = { r ->
        val ids = (r.param("ids") ?: "").split(',').filter { it.isNotEmpty() }
        listEnvelope(records("resources").filter { str(it, "belongRegion") in ids }, r)
    }

    // Equipment: whether these uuids are registered ("1" yes, "0" no), and registering one
    routes["/api/safe/app/emergenceResources/batchFind"] = { r ->
        val uuids = (r.json as? JsonObject)?.getAsJsonArray("uuidList")?.map { it.asString } ?: emptyList()
        envelope(200, "成功", JsonObject().apply {
            add("existStatus", JsonArray().apply {
                uuids.forEach { u -> add(if (records("resources").any { str(it, "uuid") == u }) "1" else "0") }
            })
        })
    }
    routes["/api/safe/app/emergenceResources/updateResources"] = { r ->
        val body = r.json as? JsonObject
        val uuid = body?.let { str(it, "uuid") }
        if (uuid.isNullOrEmpty()) {
            envelope(400, "设备编号不能为空")
        } else {
            synchronized(store) {
                val resource = records("resources").firstOrNull { str(it, "uuid") == uuid }
                    ?: JsonObject().apply { addProperty("id", UUID.randomUUID().toString()) }.also { records("resources").add(it) }
                body.entrySet().forEach { resource.add(it.key, it.value) }
                body["currentLatitude"]?.let { resource.add("latitude", it) }
                body["currentLongitude"]?.let { resource.add("longitude", it) }
                records("emergenceResourceKinds").firstOrNull { str(it, "equipmentNameId") == str(body, "kindId") }
                    ?.let { resource.addProperty("kindName", str(it, "equipmentName")) }
            }
            envelope(200, "添加成功")
        }
    }
}
