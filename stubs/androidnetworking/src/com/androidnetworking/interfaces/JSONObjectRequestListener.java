// Stand-in for the outside library Fast Android Networking (package com.androidnetworking), written
// for this project: the callback of AndroidNetworking's getAsJSONObject, called on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError error);
}
