/*
 * Empty response type that maps no fields, so Gson ignores any returned JSON body.
 */
package com.cyvelio.android.rest.response;

public class LikeResponse implements BaseResponse {
}
