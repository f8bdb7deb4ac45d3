// Stand-in for Agora RTM 2.x (a messaging service, not served): why a call failed.
package io.agora.rtm;

public class ErrorInfo {
    private final int errorCode;
    private final String errorReason;
    private final String operation;

    public ErrorInfo(int errorCode, String errorReason, String operation) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
        this.operation = operation;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public String getOperation() {
        return operation;
    }
}
