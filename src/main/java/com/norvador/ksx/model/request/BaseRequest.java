/*
 * Request base; its isMissing hook reports nothing missing unless overridden.
 */
package com.norvador.ksx.model.request;

public abstract class BaseRequest {

    protected boolean isMissing(String field) {
        return false;
    }
}
