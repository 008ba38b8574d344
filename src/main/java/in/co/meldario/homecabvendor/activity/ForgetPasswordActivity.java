/*
 * Screen where a vendor asks for a password reset by typing an identifier. Tapping the OTP text
 * view runs ForgetpasswordAPI. That method shows a full-screen loader, builds the body with
 * postjson from the current input and posts it through a new Volley queue. When status is "true"
 * the response listener opens LoginActivity and closes this screen; otherwise it shows the server
 * message and clears the field. The back image opens LoginActivity without finishing this
 * activity.
 */
package in.co.meldario.homecabvendor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    EditText forget_input_forgetpassword;
    CustomLoader progressdialog;
    TextView getforgetpasswordotp;
    ImageView forgetback;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        getforgetpasswordotp=(TextView)findViewById(R.id.getforgetpasswordotp);
        forget_input_forgetpassword=(EditText)findViewById(R.id.forget_input_forgetpassword);
        forgetback=(ImageView) findViewById(R.id.forgetback);
        // Only the OTP view routes through the activity's onClick; the back image below has its
        // own listener.
        getforgetpasswordotp.setOnClickListener(this);
        /*
         * On backbutton click open LoginActivity
         * */
        forgetback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);

            }
        });
    }
    @Override
    public void onClick(View view) {
        // The request body does not use this value; postjson reads the field again when
        // ForgetpasswordAPI builds the request.
        forget_input_forgetpassword.getText().toString();
        ForgetpasswordAPI();
    }
    private void ForgetpasswordAPI(){
        // A new loader is stored in the field on every call, and both listeners dismiss whichever
        // loader the field holds when the reply arrives.
        progressdialog = new CustomLoader(ForgetPasswordActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        progressdialog.show();
        RequestQueue queue = Volley.newRequestQueue(ForgetPasswordActivity.this);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                "https://vendor-portal.example/websevices/vendorbid/vendor-bid-forgot-password.php", postjson(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressdialog.dismiss();
                        try {
                            // getString turns a JSON boolean true into "true", so a string or
                            // boolean status both match. A missing status or message key throws
                            // JSONException, which is only logged after the loader is already
                            // gone.
                            if (response.getString("status").equals("true")){
                                Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                                startActivity(intent);
                                // Once finished, Back from the login screen does not return here;
                                // the field clear and toast below still run, using this activity
                                // as context.
                                finish();
                                forget_input_forgetpassword.setText("");
                                Toast.makeText(ForgetPasswordActivity.this, ""+response.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ForgetPasswordActivity.this, ""+response.getString("message"), Toast.LENGTH_SHORT).show();
                                forget_input_forgetpassword.setText("");
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                // Every Volley failure, including a timeout or an HTTP error status, shows this
                // same text.
                Toast.makeText(ForgetPasswordActivity.this, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });
        // 50 000 ms timeout with 0 retries, so the POST is sent once and the error listener fires
        // after at most about 50 s. The backoff multiplier has no effect without retries.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsObjRequest.setShouldCache(false);
        queue.add(jsObjRequest);
    }
    /**
     * Produces {"vendorbidforgot":{"password":"","confirmpassword":"","uniqueid":<trimmed
     * input>}}, with both password keys sent as empty strings.
     */
    private JSONObject postjson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("password", "");
            dataObj.put("confirmpassword", "");
            dataObj.put("uniqueid", forget_input_forgetpassword.getText().toString().trim());
            jsonObject.put("vendorbidforgot", dataObj);
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}
