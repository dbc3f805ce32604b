// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of incidents to handle and their history.
package standin.backend

internal fun BackendStandIn.incidentEndpoints() {
}
