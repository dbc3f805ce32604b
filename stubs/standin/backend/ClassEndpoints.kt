// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of classes, student checks, leave, approvals, letters and special students.
package standin.backend

internal fun BackendStandIn.classEndpoints() {
}
