/*
 * Generic server reply envelope holding a status code, a message and a payload whose type T the
 * caller chooses, for example ResultResponse<User> for the profile call.
 */
package com.pellevo.masterworker.bean;

public class ResultResponse<T> {

    /**
     * status : 200
     * message : 成功
     * data : {...}
     */

    int status;
    String message;
    T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
