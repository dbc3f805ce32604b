// Stand-in for the Alibaba live push SDK (com.alivc.live.core.GetClientConfigRequest), which no registry here serves: the client configuration comes from Aliyun's server, which is not reachable here, so there is none and the engine keeps its defaults.
package com.alivc.live.core;

/**
 * Asks for the client configuration of the engine. No configuration server exists here: the
 * answer is always "none" (null), which the engine takes as "keep the defaults".
 */
class GetClientConfigRequest {

    /** The configuration JSON, or null when there is none. */
    String requestConfig() {
        return null;
    }

    /** Ends a request in flight; as nothing is ever sent, there is none to end. */
    void stop() {
    }
}
