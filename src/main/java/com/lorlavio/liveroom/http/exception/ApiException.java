package com.lorlavio.liveroom.http.exception;

/**
 * A failed request as ExceptionEngine reports it: an HTTP or business code and, where one is known,
 * a localized text.
 */
public class ApiException extends Exception {
    public int code;
    public String message;

    public ApiException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
