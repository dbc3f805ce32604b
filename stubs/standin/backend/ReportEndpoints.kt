// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of hazard, inspection, equipment and daily reports with their type lists.
package standin.backend

internal fun BackendStandIn.reportEndpoints() {
}
