/*
 * Screen where a vendor types, or receives by SMS, a one-time code that the server then checks.
 * OtpverifyAPI posts the code with the user id stored in LoggedInUser. On success it opens
 * Documents, saves the profile and bank fields from the reply, and closes this screen.
 * OtpverifyAPIResend posts an empty code and only shows the reply. A 30-second countdown on the
 * resend view restarts on each tap. While the activity is resumed, a local broadcast receiver for
 * the "otp" action pulls the code out of a matching message and fills the input.
 */
package in.co.meldario.homecabvendor.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOTPActivity extends AppCompatActivity {
    TextView otpverify, resend, msgresend;
    /**
     * Static, so the receiver and listeners write to whatever view the latest onCreate stored
     * here.
     */
    static EditText otpnumber_input_otpcode;
    ImageView otpreciveback;

    LoggedInUser loggedInUser;
    CustomLoader progressdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_receive);
        otpverify = (TextView) findViewById(R.id.otpverify);
        otpnumber_input_otpcode = (EditText) findViewById(R.id.otpnumber_input_otpcode);
        otpreciveback = (ImageView) findViewById(R.id.otpreciveback);
        resend = (TextView) findViewById(R.id.resend);
        msgresend = (TextView) findViewById(R.id.msgresend);


        // Must exist before any listener fires, because postjson and postjsonresend read the user
        // id from it.
        loggedInUser = new LoggedInUser(GetOTPActivity.this);   //Pass Activity context

        // Counts 30 s in 1 s ticks with truncating division. At 12 400 ms left, for example, the
        // label reads "seconds remaining: 12". The resend listener stays attached during the
        // count, so taps work before it ends.
        new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                resend.setText("seconds remaining: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                resend.setText("resend");
                msgresend.setVisibility(View.GONE);
            }
        }.start();

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The resend request goes out first, then a fresh timer starts. Earlier timers are
                // not cancelled, so overlapping timers all update the same label until each
                // finishes.
                OtpverifyAPIResend();
                msgresend.setVisibility(View.VISIBLE);

                new CountDownTimer(30000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        resend.setText("seconds remaining: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        resend.setText("resend");
                        msgresend.setVisibility(View.GONE);
                    }
                }.start();
            }
        });

        otpreciveback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Registration.class);
                // Clears the stored status before going back to Registration.
                loggedInUser.setStatus("");
                startActivity(intent);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();

            }
        });
        otpverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                OtpverifyAPI();
            }
        });
        // The returned boolean is not used here; the request only prompts for permissions still
        // missing.
        checkAndRequestPermissions();

    }

    /**
     * Collects only the SMS permissions not yet granted, in receive, read, send order, and asks
     * for them together with request code 1. Returns true only when all three were already
     * granted.
     */
    private boolean checkAndRequestPermissions() {
        int sendsms = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
        int receiveSMS = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
        int readSMS = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (receiveSMS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }

        if (readSMS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }
        if (sendsms != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }

        return true;
    }

    private void OtpverifyAPI() {
        progressdialog = new CustomLoader(GetOTPActivity.this);
        progressdialog.show();
        RequestQueue queue = Volley.newRequestQueue(GetOTPActivity.this);
        // postjson() runs while the request is built, so the body holds the field text and user id
        // as they were at tap time.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                "https://vendor-portal.example/websevices/vendorbid/vendor-bid-otp.php  ", postjson(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressdialog.dismiss();
                        try {
                            Log.v("m============", "Re " + response);
                            // Documents is started before the profile is saved. If any key in data
                            // is missing, getString throws and the remaining setters and finish
                            // are skipped, leaving a partial save and this screen open.
                            if (response.getString("status").equals("true")) {
                                JSONObject data = response.getJSONObject("data");
                                Intent intent = new Intent(GetOTPActivity.this, Documents.class);
                                startActivity(intent);
                                // A second LoggedInUser is built here; the one created in onCreate
                                // is not used for this save.
                                LoggedInUser loggedInUser = new LoggedInUser(GetOTPActivity.this);

                                loggedInUser.setUser_id(data.getString("uniqueid"));
                                loggedInUser.setUser_name(data.getString("fullname"));
                                loggedInUser.setUser_email(data.getString("emailid"));
                                loggedInUser.setUser_mobile(data.getString("mobileno"));
                                loggedInUser.setUser_state(data.getString("stateid"));
                                loggedInUser.setUser_city(data.getString("cityid"));
                                loggedInUser.setBank_name(data.getString("bankname"));
                                loggedInUser.setBranch(data.getString("branch"));
                                loggedInUser.setAccount_holder(data.getString("accountholder"));
                                loggedInUser.setAccount_no(data.getString("accountnumber"));
                                loggedInUser.setIfsc(data.getString("ifsccode"));
                                // documentverification is kept as the status, the same value the
                                // back button clears.
                                loggedInUser.setStatus(data.getString("documentverification"));

                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                finish();
                                otpnumber_input_otpcode.setText("");
                            } else {
                                Toast.makeText(GetOTPActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                otpnumber_input_otpcode.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                Toast.makeText(GetOTPActivity.this, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });
        // Same single-attempt, 50 s, uncached policy as the other requests.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsObjRequest.setShouldCache(false);
        queue.add(jsObjRequest);
    }

    private JSONObject postjson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("uniqueid", loggedInUser.getUser_id());
            dataObj.put("sendotp", otpnumber_input_otpcode.getText().toString().trim());
            jsonObject.put("vendorotp", dataObj);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Hits the same endpoint and payload key as verification but with an empty code. Both branches
     * act alike: they toast the server message and clear the field.
     */
    private void OtpverifyAPIResend() {
        progressdialog = new CustomLoader(GetOTPActivity.this);
        progressdialog.show();
        RequestQueue queue = Volley.newRequestQueue(GetOTPActivity.this);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                "https://vendor-portal.example/websevices/vendorbid/vendor-bid-otp.php  ", postjsonresend(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressdialog.dismiss();
                        try {
                            if (response.getString("status").equals("true")) {
                                Toast.makeText(GetOTPActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                otpnumber_input_otpcode.setText("");
                            } else {
                                Toast.makeText(GetOTPActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                otpnumber_input_otpcode.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                Toast.makeText(GetOTPActivity.this, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsObjRequest.setShouldCache(false);
        queue.add(jsObjRequest);
    }

    /**
     * Produces {"vendorotp":{"uniqueid":<stored id>,"sendotp":""}}, differing from postjson only
     * in the empty code.
     */
    private JSONObject postjsonresend() {
        JSONObject jsonObject = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("uniqueid", loggedInUser.getUser_id());
            dataObj.put("sendotp", "");
            jsonObject.put("vendorotp", dataObj);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Receives the code only through LocalBroadcastManager, so it sees broadcasts sent inside this
     * app while registered.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The IntentFilter from onResume already limits actions to "otp"; this check compares
            // again ignoring case.
            if (intent.getAction().equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("message");
                // Parses only messages that contain both marker strings.
                if (message.contains("HOMECB!") && message.contains("OTP")) {

                    Log.v("BroadcastReceiver", "" + message);
                    // The code is the first word after the first ':'
                    String[] messageArray = message.split(":");
                    // Index 1 is the text between the first and second ':'. For a message ending
                    // in ": 4821 valid for 10 min", this is " 4821 valid for 10 min", and trimming
                    // and splitting on spaces gives "4821". A message with no ':' throws
                    // ArrayIndexOutOfBoundsException here.
                    String actual_otp = messageArray[1];
                    actual_otp = actual_otp.trim();
                    String[] otp_array = actual_otp.split(" ");
                    String otpNo = otp_array[0];

                    // Only fills the field; the user must still tap verify to send it.
                    otpnumber_input_otpcode.setText(otpNo);
                }
            }
        }
    };

    @Override
    public void onResume() {

        // Registered on every resume and removed in onPause, so codes are filled in only while
        // this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("otp"));
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; broadcasts sent while paused do not reach this
        // receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
