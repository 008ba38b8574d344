/*
 * Lists five documents of one driver, each with a status image, and opens a separate screen for
 * each document. onCreate reads the driver id from the launching intent and wires each row to its
 * screen. It then posts the logged-in vendor's user id and the driver id to the server through
 * getDocumentStatus. Volley runs the response callback on the main thread, where it switches each
 * status image to a tick or a cross by the document names returned. Back, from the device or the
 * on-screen row, needs two presses within two seconds before it finishes this and the activities
 * below it in the task.
 */
package in.co.meldario.homecabvendor.diverDocuments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.helper.CustomLoader;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverDocuments extends AppCompatActivity {
    RelativeLayout rl_driver_image,rlBack,rl_front_license,rl_back_license, rl_front_adhar, rl_adhar_back;
    ImageView iv_logout;
    /**
     * Static, so these point at the views of the most recently created instance; onCreate assigns
     * them and the network callback later writes to them.
     */
    public static ImageView checkBox_front_adhar,checkBox_adharback,checkBox_driver_image,checkBox_front_license,checkBox_back_license;
    public static boolean docVerifyForNextPage;
    String driver_id ="";
    public  static  int count =1;
    LoggedInUser pref;
    CustomLoader loader;
    ArrayList<HashMap<String, String>> imageData = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_documents);

        pref = new LoggedInUser(this);
        loader = new CustomLoader(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        // Precondition: the launching intent must carry extras, or getExtras() returns null and
        // this throws; if the "driverid" key is absent, driver_id becomes null rather than the
        // empty default.
        driver_id = getIntent().getExtras().getString("driverid");

        rl_driver_image = findViewById(R.id.rl_driver_image);
        rl_front_license = findViewById(R.id.rl_front_license);
        rl_back_license = findViewById(R.id.rl_back_license);
        rl_front_adhar = findViewById(R.id.rl_front_adhar);
        rl_adhar_back = findViewById(R.id.rl_adhar_back);
        rlBack = findViewById(R.id.rl_back);
        iv_logout = findViewById(R.id.logout);
        checkBox_driver_image = findViewById(R.id.checkBox_driver_image);
        checkBox_front_license = findViewById(R.id.checkBox_front_license);
        checkBox_back_license = findViewById(R.id.checkBox_back_license);
        checkBox_front_adhar = findViewById(R.id.checkBox_front_adhar);
        checkBox_adharback = findViewById(R.id.checkBox_adharback);

        iv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each row opens its own document screen and passes the driver id under the key "carid".
        rl_driver_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DriverImage.class);
                intent.putExtra("carid",driver_id);
                startActivity(intent);
            }
        });
        rl_front_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DLFront.class);
                intent.putExtra("carid",driver_id );
                startActivity(intent);
            }
        });
        rl_back_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DLBAck.class);
                intent.putExtra("carid",driver_id);
                startActivity(intent);
            }
        });
        rl_front_adhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DriverAdhar.class);
                intent.putExtra("carid",driver_id);
                startActivity(intent);
            }
        });
        rl_adhar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DriverAhdarBack.class);
                intent.putExtra("carid",driver_id);
                startActivity(intent);
            }
        });
        // Called last so that all five status image fields are assigned before the response
        // callback can touch them.
        getDocumentStatus(pref.getUser_id(),driver_id);
    }

    /**
     * Set by the first back press and cleared by a delayed runnable; it is the only state behind
     * the two-press exit.
     */
    boolean doubleBackToExitPressedOnce=false;
    @Override
    public void onBackPressed() {
        // A second press while the flag is still set closes everything instead of showing the
        // toast again.
        if (doubleBackToExitPressedOnce) {
            finishAffinity();
            finish();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The no-argument Handler posts to the main looper here; presses at 0 s and 2.5 s each
        // only show the toast, because the flag was cleared at 2 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    // Fetches the uploaded documents of the driver and marks each one as present or missing
    private void getDocumentStatus(String vendoruniqueid,String tableid) {
        // Builds a body of the form {"vendorbid":{"vendoruniqueid":userId,"tableid":driverId}}; a
        // JSONException here would leave the body partly built, and the request is sent anyway.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonBidObject =new JSONObject();
        try{
            jsonBidObject.put("vendoruniqueid",vendoruniqueid);
            jsonBidObject.put("tableid",tableid);
            jsonObject.put("vendorbid",jsonBidObject);
        }catch (JSONException e){}
        // The dialog is dismissed on every outcome: true status, false status, JSON parse failure
        // and network error.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("Wait...");
        dialog.setMessage("Getting your Documents Status");
        dialog.show();
        // A new queue is created for each call rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://vendor-api.example/websevices/vendorbid/vendor-bid-driver-details.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                Log.v("m============","Re "+response);
                try {
                    // A false status only logs, leaving every status image as the layout defines
                    // it.
                    if (response.getBoolean("status")) {
                        dialog.dismiss();
                        JSONArray drivers =response.getJSONArray("data");
                        // Each entry in "data" is handled in turn, so with several entries a later
                        // empty list would turn all five images to crosses after earlier ticks.
                        for (int i=0;i<drivers.length();i++){
                            JSONObject driver =drivers.getJSONObject(i);
                            // The value is discarded, but a missing "documentrecords" key throws
                            // here and jumps to the catch, skipping every image update for this
                            // and later entries.
                            driver.getString("documentrecords");
                                JSONArray documentList = driver.getJSONArray("documentlist");
                                // An empty document list is the only case that sets crosses; all
                                // five are marked missing together.
                                if (documentList.length()<1){
                                    checkBox_driver_image.setImageResource(R.drawable.cross);
                                    checkBox_front_license.setImageResource(R.drawable.cross);
                                    checkBox_back_license.setImageResource(R.drawable.cross);
                                    checkBox_front_adhar.setImageResource(R.drawable.cross);
                                    checkBox_adharback.setImageResource(R.drawable.cross);
                                }
                                else {
                                    // Five passes over the same list, each looking for one exact,
                                    // case-sensitive name; a name that is not found leaves that
                                    // image unchanged, not crossed. For example, a list holding
                                    // only "DLFRONT" and "ADHARFRONT" ticks the front license and
                                    // front adhar images and leaves the other three as they were.
                                    for (int ii=0;ii<documentList.length();ii++){
                                        JSONObject document = documentList.getJSONObject(ii);
                                        String documentname = document.getString("documentname");
                                        if (documentname.equals("DRIVERIMAGE")){
                                            checkBox_driver_image.setImageResource(R.drawable.tick);
                                        }

                                    }
                                    for (int ii=0;ii<documentList.length();ii++){
                                        JSONObject document = documentList.getJSONObject(ii);
                                        String documentname = document.getString("documentname");
                                        if (documentname.equals("DLFRONT")){
                                            checkBox_front_license.setImageResource(R.drawable.tick);
                                        }

                                    }
                                    for (int ii=0;ii<documentList.length();ii++){
                                        JSONObject document = documentList.getJSONObject(ii);
                                        String documentname = document.getString("documentname");
                                        if (documentname.equals("DLBACK")){
                                            checkBox_back_license.setImageResource(R.drawable.tick);
                                        }

                                    }
                                    for (int ii=0;ii<documentList.length();ii++){
                                        JSONObject document = documentList.getJSONObject(ii);
                                        String documentname = document.getString("documentname");
                                        if (documentname.equals("ADHARFRONT")){
                                            checkBox_front_adhar.setImageResource(R.drawable.tick);
                                        }

                                    }
                                    for (int ii=0;ii<documentList.length();ii++){
                                        JSONObject document = documentList.getJSONObject(ii);
                                        String documentname = document.getString("documentname");
                                        // Compared against the string "AHDARBACK" exactly as
                                        // written; any other spelling in the response leaves the
                                        // adhar back image untouched.
                                        if (documentname.equals("AHDARBACK")){
                                            checkBox_adharback.setImageResource(R.drawable.tick);
                                        }

                                    }
                                }
                            dialog.dismiss();
                        }
                    }
                    else {
                        dialog.dismiss();
                        Log.d("If", "case");
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    // Any missing key or wrong type stops parsing at that point; ticks already set
                    // stay on screen.
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the error's string form, which includes its class name, for every network
                // or server failure.
                Toast.makeText(getApplicationContext(),""+error,Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        // Waits up to 50000 ms with zero retries, so only one attempt is made and the backoff
        // multiplier never applies.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so each call of getDocumentStatus fetches the status from the server
        // again.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }}
