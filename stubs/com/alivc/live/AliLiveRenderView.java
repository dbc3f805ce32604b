// Stand-in for the Alibaba live push SDK (com.alivc.live.AliLiveRenderView), which no registry here serves: the view a preview or a remote stream is drawn on.
package com.alivc.live;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.sdk.SophonSurfaceView;

/**
 * Render view of the live engine (made by AliLiveEngine#createRenderView).
 */
public class AliLiveRenderView extends SophonSurfaceView {

    public AliLiveRenderView(Context context) {
        super(context);
    }

    public AliLiveRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
