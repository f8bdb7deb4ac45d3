package com.lorlavio.liveroom.http.exception;

/**
 * Thrown when a response envelope carries a code other than success; ExceptionEngine keeps its code
 * and message.
 */
public class ServerException extends RuntimeException {
    public int code;
    public String message;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}
