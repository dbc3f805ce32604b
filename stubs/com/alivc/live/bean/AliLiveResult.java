// Stand-in for the Alibaba live push SDK (com.alivc.live.bean), which no registry here serves: the result of a subscribe or unsubscribe.
package com.alivc.live.bean;

import com.alivc.live.AliLiveConstants;
import com.alivc.live.AliLiveError;

public class AliLiveResult {
    public AliLiveConstants.AliLiveResultStatusType statusCode;
    /** Set when the remote push stopped. */
    public AliLiveError error;
}
