// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of learning documents, feedback and questionnaires.
package standin.backend

internal fun BackendStandIn.learningEndpoints() {
}
