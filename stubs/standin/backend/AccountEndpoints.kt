// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of registration, the user's own record and avatar, the session.
package standin.backend

internal fun BackendStandIn.accountEndpoints() {
}
