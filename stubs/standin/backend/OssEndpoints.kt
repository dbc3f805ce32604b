// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of the Aliyun OSS upload authorisation and the bucket's form upload.
package standin.backend

internal fun BackendStandIn.ossEndpoints() {
}
