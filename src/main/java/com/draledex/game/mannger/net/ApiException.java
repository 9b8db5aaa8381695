/*
 * Unchecked, so convert can throw it without declaring it. It keeps both the code and the whole
 * ErrResponseEntity, while getMessage gives the server's message.
 */
package com.draledex.game.mannger.net;

import com.draledex.game.base.entity.ErrResponseEntity;

/**
 * A reply whose result_code is not a success. ApiManager throws it while reading the reply, and
 * BaseRequest hands it to onServerError. The code is the server's result_code string as sent
 * (for example "-53", "-901", "default"), the message is the server's message.
 */
public class ApiException extends RuntimeException {

    private final String code;
    private final ErrResponseEntity errResponse;

    public ApiException(ErrResponseEntity errResponse) {
        // A null server message gives a null exception message.
        super(errResponse.message);
        this.code = errResponse.result_code;
        this.errResponse = errResponse;
    }

    public String getCode() {
        return code;
    }

    /** The whole failed reply, its result_json both parsed and as raw text. */
    public ErrResponseEntity getErrResponse() {
        return errResponse;
    }
}
