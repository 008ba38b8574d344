/*
 * Starts the vendor's session. onCreate first checks LoggedInUser and, when both a user id and a
 * mobile number are stored, forwards to Documents before any layout is set. Otherwise it shows the
 * login form, where the login button requires both fields. LoginAPI then posts the body built by
 * postjson, and a successful reply copies the whole vendor profile into LoggedInUser before
 * Documents opens in a cleared task. Two text links lead to password recovery and to registration.
 */
package in.co.meldario.homecabvendor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import in.co.meldario.homecabvendor.vendordocuments.Documents;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher. A vendor already stored in LoggedInUser goes straight on to Documents; otherwise the
 * mobile number and password are posted to the login endpoint and the returned profile is stored.
 */
public class LoginActivity extends AppCompatActivity {

    EditText et_mobile, et_password;
    Button btn_login;
    TextView tv_forget, tv_register;
    LoggedInUser loggedInUser;
    CustomLoader progressdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loggedInUser = new LoggedInUser(this);
        // Registration stores only the user id; the mobile number is stored once the OTP or a
        // login has returned the whole profile.
        if (!loggedInUser.getUser_id().equals("") && !loggedInUser.getUser_mobile().equals("")) {
            // finish() and return stop the rest of onCreate, so the login layout is never inflated
            // and the view fields stay null for this instance.
            startActivity(new Intent(this, Documents.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);

        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        tv_register = (TextView) findViewById(R.id.tv_register);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty, in line with the trimming in postjson.
                if (et_mobile.getText().toString().trim().isEmpty() || et_password.getText().toString().trim().isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Please Enter required Field", Toast.LENGTH_SHORT).show();
                } else {
                    LoginAPI();
                }
            }
        });
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            }
        });
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, Registration.class));
            }
        });
    }

    private void LoginAPI() {
        progressdialog = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        progressdialog.show();
        RequestQueue queue = Volley.newRequestQueue(LoginActivity.this);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                "https://vendor-api.example/websevices/vendorbid/vendor-bid-login.php", postjson(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing, so the loader closes even when the
                        // JSONException branch runs.
                        progressdialog.dismiss();
                        try {
                            // status is read with getString and compared to "true", so both a JSON
                            // true and the string "true" pass.
                            if (response.getString("status").equals("true")) {
                                JSONObject data = response.getJSONObject("data");

                                // Each getString throws if its key is missing. Values stored
                                // before the failing key stay in LoggedInUser, and the exception
                                // skips to the catch, so no screen change happens.
                                loggedInUser.setUser_id(data.getString("uniqueid"));
                                loggedInUser.setUser_name(data.getString("fullname"));
                                loggedInUser.setUser_email(data.getString("emailid"));
                                // Storing mobileno is what lets the check at the top of onCreate
                                // skip this screen on the next launch.
                                loggedInUser.setUser_mobile(data.getString("mobileno"));
                                loggedInUser.setAlter_mobile(data.getString("alternatemobile"));
                                loggedInUser.setUser_state(data.getString("stateid"));
                                loggedInUser.setUser_city(data.getString("cityid"));
                                loggedInUser.setBank_name(data.getString("bankname"));
                                loggedInUser.setBranch(data.getString("branch"));
                                loggedInUser.setAccount_holder(data.getString("accountholder"));
                                loggedInUser.setAccount_no(data.getString("accountnumber"));
                                loggedInUser.setIfsc(data.getString("ifsccode"));
                                loggedInUser.setStatus(data.getString("documentverification"));
                                loggedInUser.setVendor_company(data.getString("companyname"));
                                loggedInUser.setUser_address(data.getString("address"));
                                loggedInUser.setVendor_year(data.getString("incorporationyear"));
                                loggedInUser.setPan(data.getString("pan"));
                                loggedInUser.setNote(data.getString("note"));
                                loggedInUser.setAccount_type(data.getString("accounttype"));
                                loggedInUser.setOneway(data.getString("onewaystatus"));

                                Intent intent = new Intent(LoginActivity.this, Documents.class);
                                // Clearing the task removes this screen and everything beneath it,
                                // so Back from Documents cannot return to the login form.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(LoginActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                // Only the password is cleared, so the vendor can try again
                                // without retyping the mobile number.
                                et_password.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                // Shown for every Volley error, including a timeout or a server error status, not
                // only a lost connection.
                Toast.makeText(LoginActivity.this, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });
        // 50000 ms timeout and 0 retries: one attempt that may wait up to 50 seconds.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Turns off Volley's response cache for this request.
        jsObjRequest.setShouldCache(false);
        queue.add(jsObjRequest);
    }

    /**
     * Builds {"vendorbidlogin": {"mobileno": <trimmed mobile>, "password": <trimmed password>}}.
     */
    private JSONObject postjson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            // Field values are read when LoginAPI builds the request. Trimming means a password
            // typed with a trailing space is sent without it.
            dataObj.put("mobileno", et_mobile.getText().toString().trim());
            dataObj.put("password", et_password.getText().toString().trim());
            jsonObject.put("vendorbidlogin", dataObj);
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}
