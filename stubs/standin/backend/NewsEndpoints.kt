// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of news, notices, weekly reports and the province dashboard.
package standin.backend

internal fun BackendStandIn.newsEndpoints() {
}
