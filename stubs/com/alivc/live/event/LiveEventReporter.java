// Stand-in for the Alibaba live push SDK (com.alivc.live.event.LiveEventReporter), which no registry here serves: the SDK's event reports go to logcat, as there is no Aliyun log service here.
package com.alivc.live.event;

import android.content.Context;
import android.util.Log;

import com.alivc.live.AliLiveEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Reports the engine's actions, events and errors, each with the engine's push id and url.
 * The real SDK sends them to its log service; here each report is one logcat line.
 */
public class LiveEventReporter {

    private static final String TAG = "LiveEventReporter";

    public enum Topic {
        action,
        event,
        error,
        alirtc,
        rtmpReport
    }

    private final String packageName;
    private final AliLiveEngine engine;
    private final String sessionId = UUID.randomUUID().toString();
    private String pushId = "";
    private boolean destroyed = false;

    public LiveEventReporter(Context context, AliLiveEngine engine) {
        this.packageName = context.getPackageName();
        this.engine = engine;
    }

    /**
     * A new push id for the push that is starting.
     */
    public synchronized void refreshPushId() {
        pushId = UUID.randomUUID().toString();
    }

    public synchronized void sendEvent(Topic topic, String name, Map<String, String> params) {
        if (destroyed) {
            return;
        }
        Map<String, String> report = new HashMap<>();
        if (params != null) {
            report.putAll(params);
        }
        report.put("app", packageName);
        report.put("session", sessionId);
        report.put("pushId", pushId);
        String url = engine == null ? null : engine.getPublishUrl();
        if (url != null && !report.containsKey("url")) {
            report.put("url", url);
        }
        Log.i(TAG, topic + "/" + name + " " + report);
    }

    public synchronized void destory() {
        destroyed = true;
    }
}
