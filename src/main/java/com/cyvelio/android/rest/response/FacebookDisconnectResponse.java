/*
 * Empty response type with no mapped fields, so any body content is discarded.
 */
package com.cyvelio.android.rest.response;

public class FacebookDisconnectResponse implements BaseResponse {
}
