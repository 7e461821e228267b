package com.evtetec.android.memories.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a Server response Object.
 */
public final class ServerResponse {

    /**
     * Represents a successful server response code.
     */
    public static final int RESPONSE_OK = 1;

    /**
     * The class name.
     */
    private static final String TAG = ServerResponse.class.getName();

    /**
     * This is the success code.
     */
    private int success;

    /**
     * This is the response JSON.
     */
    private JSONObject res;

    /**
     * This JSONArray contains errors if they exist.
     */
    private JSONArray errors;

    /**
     * This converts a JSONObject into a ServerResponse object.
     * 
     * @param json
     *            The json object.
     */
    public ServerResponse(final JSONObject json) {
        try {
            success = json.getInt("success");
            res = json.optJSONObject("res");
            errors = json.optJSONArray("errors");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ServerResponse{" +
                "success='" + success + '\'' +
                ", res='" + res + '\'' +
                ", errors='" + errors + '\'' +
                '}';
    }

    /**
     * Returns a success code from the response.
     * 
     * @return success The success code from the response
     */
    public int getSuccessCode() {
        return success;
    }

    /**
     * Returns the response JSONObject.
     * 
     * @return res The response JSONObject
     */
    public JSONObject getResponse() {
        return res;
    }

    /**
     * Returns server errors.
     * 
     * @return errors The errors from the server if they exist.
     */
    public JSONArray getErrors() {
        return errors;
    }
}
