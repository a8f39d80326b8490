// Replacement for the app's REST server, written for this project: an error answered as {code, msg}.
package com.oblafen.stubserver;

/**
 * Thrown by handlers; the server answers HTTP 200 with this code and message in the envelope.
 */
final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /** Bad request: the app shows the message. */
    static final int BAD = 400;
    /** The call needs a user and the token is missing or unknown. */
    static final int NO_LOGIN = 401;
    /** The token was replaced by a login of the same account elsewhere. */
    static final int LOGGED_IN_ELSEWHERE = 930;

    final int code;

    ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    static ApiError bad(String msg) {
        return new ApiError(BAD, msg);
    }
}
