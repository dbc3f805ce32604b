// Stand-in for the Alibaba live push SDK (com.alivc.live.AliLiveError), which no registry here serves: an error code with its description, and the codes AliLiveEngineImpl reports.
package com.alivc.live;

/**
 * An error of the live engine: a code and a description.
 */
public class AliLiveError {

    // codes reported through AliLiveCallback.StatusCallback#onLiveSdkError
    public static final int AliLiveSdkErrorCodeInner = 10000;
    public static final int AliLiveSdkErrorCodeInvalidState = 10001;
    public static final int AliLiveSdkErrorCodePushError = 10002;
    public static final int AliLiveSdkErrorCodeStopPushError = 10003;
    public static final int AliLiveSdkErrorCodePushInvalidAddress = 10004;
    public static final int AliLiveSdkErrorCodeRtmpPushSetUpUrlError = 10005;
    public static final int AliLiveSdkErrorCodeRtmpPushConnectError = 10006;
    public static final int AliLiveSdkErrorCodeRtmpPushStreamError = 10007;
    public static final int AliLiveSdkErrorCodeRtmpPushDataTimeout = 10008;
    public static final int AliLiveSdkErrorCodeCameraOpenFail = 10101;
    public static final int AliLiveSdkErrorCodeCameraInterrupt = 10102;
    public static final int AliLiveSdkErrorCodeMicOpenFail = 10201;
    public static final int AliLiveSdkErrorCodeMicAuthFail = 10202;
    public static final int AliLiveSdkErrorCodeMicInterrupt = 10203;
    public static final int AliLiveSdkErrorCodeMicNotAvailable = 10204;
    public static final int AliLiveSdkErrorCodeSpeakerOpenFail = 10301;
    public static final int AliLiveSdkErrorCodeSpeakerInterrupt = 10302;
    public static final int AliLiveSdkErrorCodeSpeakerNotAvailable = 10303;

    // errors that the engine's methods return
    public static final AliLiveError AudioOnlyMode = new AliLiveError(20001, "audio only mode, no video");
    public static final AliLiveError EngineNotReady = new AliLiveError(20002, "engine not ready");
    public static final AliLiveError PublishUrlIsEmpty = new AliLiveError(20101, "publish url is empty");
    public static final AliLiveError AccountIdIsEmpty = new AliLiveError(20102, "account id is empty");
    public static final AliLiveError ProtocolNotSupport = new AliLiveError(20103, "protocol not supported");
    public static final AliLiveError SubscribeUrlIsEmpty = new AliLiveError(20201, "subscribe url is empty");
    public static final AliLiveError SubscribeFail = new AliLiveError(20202, "subscribe failed");
    public static final AliLiveError UnsubscribeUrlIsEmpty = new AliLiveError(20203, "unsubscribe url is empty");
    public static final AliLiveError RemotePushStreamStop = new AliLiveError(20204, "remote push stream stopped");

    public final int errorCode;
    public final String errorDescription;

    public AliLiveError(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    @Override
    public String toString() {
        return "AliLiveError{" + errorCode + ", " + errorDescription + "}";
    }
}
