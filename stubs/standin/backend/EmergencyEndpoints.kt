// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of the emergency command centre, live video, evacuation and messages.
package standin.backend

internal fun BackendStandIn.emergencyEndpoints() {
}
