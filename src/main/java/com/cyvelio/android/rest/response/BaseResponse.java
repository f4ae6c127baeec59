/*
 * Marker interface with no methods that makes every implementing response Serializable.
 */
package com.cyvelio.android.rest.response;

import java.io.Serializable;

public interface BaseResponse extends Serializable {
}
