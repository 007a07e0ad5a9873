// Stand-in for the OK (Odnoklassniki) SDK's OkListener (no OK server here): a request's answer.
package ru.ok.android.sdk;

import org.json.JSONObject;

public interface OkListener {
    void onSuccess(JSONObject json);
    void onError(String error);
}
