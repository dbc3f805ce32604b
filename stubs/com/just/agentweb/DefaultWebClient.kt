// Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: how links to other apps are treated (OpenOtherPageWays; DISALLOW keeps them from opening).
package com.just.agentweb

object DefaultWebClient {
    enum class OpenOtherPageWays { DIRECT, ASK, DISALLOW }
}
