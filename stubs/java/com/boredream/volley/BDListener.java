/*
 * Stand-in for the BDListener helper of a Volley wrapper library, which no registry serves: one
 * listener for both outcomes of a Volley request (B2CHttpRequest.requestPayMock).
 */
package com.boredream.volley;

import com.android.volley.Response;

public interface BDListener<T> extends Response.Listener<T>, Response.ErrorListener {
}
