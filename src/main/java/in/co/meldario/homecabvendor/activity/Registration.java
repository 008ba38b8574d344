/*
 * Collects name, mobile, email and password, and checks that all four are present and that the
 * email matches emailPattern. RegistrationAPI then posts them in the body built by postjson. A
 * successful reply stores only the returned uniqueid in LoggedInUser, then moves on to
 * GetOTPActivity and closes this screen. A failure shows the server's message and leaves the form
 * as typed.
 */
package in.co.meldario.homecabvendor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.helper.CustomLoader;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vendor sign-up. The server answers with the new vendor's uniqueid, which is stored as the user
 * id so GetOTPActivity can verify the OTP sent to the mobile number.
 */
public class Registration extends AppCompatActivity {

    EditText et_name, et_mobile, et_email, et_password;
    Button btn_register;
    ImageView registerback;
    CustomLoader progressdialog;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_email = (EditText) findViewById(R.id.et_email);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_register = (Button) findViewById(R.id.btn_register);
        registerback = (ImageView) findViewById(R.id.registerback);

        registerback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the driver form, email is required here, and whitespace-only input counts
                // as empty.
                if (et_name.getText().toString().trim().isEmpty() || et_mobile.getText().toString().trim().isEmpty()
                        || et_email.getText().toString().trim().isEmpty() || et_password.getText().toString().trim().isEmpty()) {
                    Toast.makeText(Registration.this, "Please Enter required Field", Toast.LENGTH_SHORT).show();
                } else if (!et_email.getText().toString().trim().matches(emailPattern)) {
                    Toast.makeText(Registration.this, "Please, Enter a valid mail id", Toast.LENGTH_SHORT).show();
                } else {
                    RegistrationAPI();
                }
            }
        });
    }

    private void RegistrationAPI() {
        progressdialog = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        progressdialog.show();
        RequestQueue queue = Volley.newRequestQueue(Registration.this);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                "https://vendor-api.example/websevices/vendorbid/vendor-bid-registration.php", postjson(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing, so the loader closes even when a missing key
                        // sends control to the catch.
                        progressdialog.dismiss();
                        try {
                            // The string comparison accepts both a JSON true and the string
                            // "true".
                            if (response.getString("status").equals("true")) {
                                JSONObject data = response.getJSONObject("data");
                                // A fresh LoggedInUser is made for this one write, since the
                                // activity keeps none as a field.
                                new LoggedInUser(Registration.this).setUser_id(data.getString("uniqueid"));

                                Toast.makeText(Registration.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(Registration.this, GetOTPActivity.class));
                                // finish() takes registration off the stack, so Back from the OTP
                                // screen returns to the screen beneath it.
                                finish();
                            } else {
                                Toast.makeText(Registration.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                // Every Volley error, including a timeout, shows this same message.
                Toast.makeText(Registration.this, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });
        // 50000 ms timeout and 0 retries: a single attempt of up to 50 seconds.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Turns off Volley's response cache for this request.
        jsObjRequest.setShouldCache(false);
        queue.add(jsObjRequest);
    }

    /**
     * Builds {"vendorbidregistration": {"fullname", "mobileno", "emailid", "password"}}, each trimmed.
     */
    private JSONObject postjson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            // All four values are trimmed, so the server receives a password without leading or
            // trailing spaces.
            dataObj.put("fullname", et_name.getText().toString().trim());
            dataObj.put("mobileno", et_mobile.getText().toString().trim());
            dataObj.put("emailid", et_email.getText().toString().trim());
            dataObj.put("password", et_password.getText().toString().trim());
            jsonObject.put("vendorbidregistration", dataObj);
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}
