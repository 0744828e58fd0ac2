/*
 * Receives one JSONObject as the result of an operation.
 */
package com.games.caps.bedam.util;

import org.json.JSONObject;

public interface JsonCallback {

    void onResult(JSONObject jsonObject);
}
