/*
 * Converts any request failure into an ApiException with a numeric code and, in some cases, a
 * localized message. HTTP errors keep their status code and get a message for the seven listed
 * statuses. ServerException keeps its own code and message. Parse errors map to 1001, and
 * connection or unknown-host errors map to 1002 with a connection message. Other interrupted I/O
 * also maps to 1002 but without a message, and anything else maps to 1000.
 */
package com.lorlavio.liveroom.http.exception;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.JsonParseException;
import com.lorlavio.liveroom.R;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionEngine {

    /**
     * Internal codes start at 1000, which keeps them apart from the HTTP status codes listed
     * below.
     */
    public class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORD_ERROR = 1002;
        public static final int ZH_CO_ERROR = 1003;
    }

    // http response status code
    public static final int UNAUTHORIZED = 401;
    public static final int NOT_FOUND = 404;
    public static final int REQUEST_TIMEOUT = 408;
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int BAD_GATEWAY = 502;
    public static final int SERVICE_UNAVAILABLE = 503;
    public static final int GATEWAY_TIMEOUT = 504;

    /**
     * These are static finals, resolved once when the class initializes. They keep the language in
     * effect at that moment even if the app language changes later.
     */
    public static final String UNAUTHORIZED_MSG = getMessage(R.string.zh_co_unauthorized_msg);
    public static final String NOT_FOUND_MSG = getMessage(R.string.zh_co_not_found);
    public static final String REQUEST_TIMEOUT_MSG = getMessage(R.string.zh_co_chuck_request_time);
    public static final String INTERNAL_SERVER_ERROR_MSG = getMessage(R.string.zh_co_internal_server_error);
    public static final String BAD_GATEWAY_MSG = getMessage(R.string.zh_co_bad_gateway);
    public static final String SERVICE_UNAVAILABLE_MSG = getMessage(R.string.zh_co_service_unavailable);
    public static final String GATEWAY_TIMEOUT_MSG = getMessage(R.string.zh_co_gateway_timeout);

    public static String getMessage(int resID) {
        return StringUtils.getString(resID);
    }

    public static ApiException handleException(Throwable e) {
        ApiException ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ex = new ApiException(e, httpException.code());
            // Status codes not listed here keep the status as the code and leave message as the
            // ApiException constructor set it.
            switch (httpException.code()) {
                case UNAUTHORIZED:
                    ex.message = UNAUTHORIZED_MSG;
                    break;
                case NOT_FOUND:
                    ex.message = NOT_FOUND_MSG;
                    break;
                case REQUEST_TIMEOUT:
                    ex.message = REQUEST_TIMEOUT_MSG;
                    break;
                case INTERNAL_SERVER_ERROR:
                    ex.message = INTERNAL_SERVER_ERROR_MSG;
                    break;
                case BAD_GATEWAY:
                    ex.message = BAD_GATEWAY_MSG;
                    break;
                case SERVICE_UNAVAILABLE:
                    ex.message = SERVICE_UNAVAILABLE_MSG;
                    break;
                case GATEWAY_TIMEOUT:
                    ex.message = GATEWAY_TIMEOUT_MSG;
                    break;

                default:
                    break;
            }
        } else if (e instanceof ServerException) {
            ServerException resultException = (ServerException) e;
            // Passes through the server's own code and message unchanged.
            ex = new ApiException(resultException, resultException.code);
            ex.message = resultException.message;
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            // Parse failures get a code but no message here.
            ex = new ApiException(e, ERROR.PARSE_ERROR);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex = new ApiException(e, ERROR.NETWORD_ERROR);
            ex.message = getMessage(R.string.zh_co_connection_error);
        } else if (e instanceof InterruptedIOException) {
            ex = new ApiException(e, ERROR.NETWORD_ERROR);
        }else {
            // A null argument also ends up here, because every instanceof test is false for null.
            ex = new ApiException(e, ERROR.UNKNOWN);
        }
        return ex;
    }
}
