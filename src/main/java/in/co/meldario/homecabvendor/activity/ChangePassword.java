/*
 * Lets the logged-in vendor set a new password by typing it twice. The submit handler checks that
 * both fields are filled and identical, then ChangepasswordAPI posts them with the stored user id.
 * On a true status the new password is saved locally and the app restarts at MainActivity with a
 * cleared task. Otherwise the server message is shown and both fields are cleared.
 */
package in.co.meldario.homecabvendor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.helper.CustomLoader;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {

    ImageView changedpassword;
    LoggedInUser loggedInUser;
    CustomLoader progressdialog;
    /**
     * Tapping this text view submits the form.
     */
    TextView getforgetpasswordotp;

    EditText signup_input_newpassword,signup_input_reenteredpassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        getforgetpasswordotp = (TextView) findViewById(R.id.getforgetpasswordotp);
        signup_input_newpassword = (EditText) findViewById(R.id.signup_input_newpassword);
        signup_input_reenteredpassword = (EditText) findViewById(R.id.signup_input_reenteredpassword);
        changedpassword = (ImageView) findViewById(R.id.changedpassword);

        // Starts MainActivity without finishing, so this screen remains beneath it on the back
        // stack.
        changedpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        getforgetpasswordotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String newPassword = signup_input_newpassword.getText().toString();
                String reenteredPassword = signup_input_reenteredpassword.getText().toString();

                // The empty checks run on the raw text, so a field holding only spaces passes here
                // and is later sent trimmed to an empty string.
                if(newPassword.isEmpty() || reenteredPassword.isEmpty())
                {
                    Toast.makeText(ChangePassword.this, "Please Enter required Field", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The comparison is exact and case-sensitive on the untrimmed text: "abc " and
                    // "abc" are rejected even though both would be sent as "abc".
                    if (newPassword.equals(reenteredPassword)) {

                        ChangepasswordAPI();
                    }
                    else
                    {
                        Toast.makeText(ChangePassword.this, "Your Current Password is Not Match !!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Reads both fields again when called, so it relies on the click handler having just validated
     * them.
     */
    private void ChangepasswordAPI()
    {
        progressdialog = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        progressdialog.show();

        JSONObject jsonObjectbasic = new JSONObject();
        JSONObject passwordData = new JSONObject();

        LoggedInUser user = new LoggedInUser(this);
        try {

            passwordData.put("confirmpassword", signup_input_newpassword.getText().toString().trim());
            passwordData.put("password", signup_input_reenteredpassword.getText().toString().trim());
            // Body shape:
            // {"vendorbidforgot":{"confirmpassword":...,"password":...,"uniqueid":<stored user
            // id>}}.
            passwordData.put("uniqueid", user.getUser_id());

            jsonObjectbasic.put("vendorbidforgot", passwordData);

        } catch (JSONException e) {

        }

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.POST,
                "https://taxi-vendor.example/websevices/vendorbid/vendor-bid-forgot-password.php", jsonObjectbasic,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        // Dismissed before parsing, so the loader closes even when the reply
                        // cannot be read.
                        progressdialog.dismiss();
                        Log.v("m============", "Re " + response);

                        try {
                            if (response.getBoolean("status")) {

                                LoggedInUser pref = new LoggedInUser(ChangePassword.this);

                                // The stored password changes only after the server reports
                                // success, so the local copy follows the account.
                                pref.setUser_pass(signup_input_newpassword.getText().toString().trim());

                                Intent intent=new Intent(ChangePassword.this,MainActivity.class);
                                // NEW_TASK with CLEAR_TASK removes every existing activity in the
                                // task, so pressing back from MainActivity cannot return here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();

                                Toast.makeText(ChangePassword.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                signup_input_newpassword.setText("");
                                signup_input_reenteredpassword.setText("");
                            } else {

                                // On a false status the user stays on this screen with both fields
                                // emptied to retype.
                                Toast.makeText(ChangePassword.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                signup_input_newpassword.setText("");
                                signup_input_reenteredpassword.setText("");
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }



                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Every Volley error, such as a timeout or an HTTP error status, is reported with
                // this one message.
                progressdialog.dismiss();
                Toast.makeText(ChangePassword.this, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });

        int socketTimeout = 50000;// 50 seconds, no retries
        // One attempt of up to 50000 ms; with caching disabled, the result of this POST is never
        // reused.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonobj.setRetryPolicy(policy);
        jsonobj.setShouldCache(false);

        requestQueue.add(jsonobj);

    }
}
