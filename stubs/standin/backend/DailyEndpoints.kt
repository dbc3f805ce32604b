// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of the school home's daily tasks, equipment and dormitory checks.
package standin.backend

internal fun BackendStandIn.dailyEndpoints() {
}
