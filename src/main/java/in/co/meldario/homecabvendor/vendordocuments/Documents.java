/*
 * Shows the vendor's document checklist: seven rows, each marked with a tick or a cross from the
 * document values saved in LoggedInUser, and each opening its own upload screen with the extra key
 * "1". onCreate finds the views, paints the marks through setValues, then calls documentsCount.
 * documentsCount posts the user id to the server and saves the returned record count back into
 * LoggedInUser. A count of "7", whether already saved or just returned, sends the vendor on to
 * MainActivity. GSTCertificate writes the saved GST value that this screen reads to mark the GST
 * row.
 */
package in.co.meldario.homecabvendor.vendordocuments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Documents extends Activity {


    RelativeLayout rlIdProof, rlGstCertificate, rlPanCard, rlAdharCard, rlCancelCheque,rlIdProofBack,rlAdharBack;
    /**
     * Tick or cross markers, one per row; setValues chooses which image each shows.
     */
    public static ImageView cbIdProof, cbGstCertificate, cbPanCard, cbAdharCard, cbCancelCheque,cbIdProofBack,cbAdharBack;
    ImageView iv_logout;
    public static int count = 1;
    RelativeLayout rlBack ;
    public static boolean docVerifyForNextPage;


    ArrayList<HashMap<String, String>> imageData = new ArrayList<HashMap<String, String>>();

    LoggedInUser pref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);

        pref = new LoggedInUser(this);
        // A saved count of "7" means all seven documents are on record, so MainActivity is started
        // at once; onCreate still goes on to build this screen, and nothing here finishes it.
        if (pref.getDocuments_count().equals("7")){
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }


        // The layout ids do not match the field names (the GST row is rl_police_verify, the PAN
        // row rl_driver_certificate, and so on); these lookups are what tie each row to the screen
        // its click handler opens.
        rlIdProof = (RelativeLayout) findViewById(R.id.rl_contract);
        rlIdProofBack = (RelativeLayout) findViewById(R.id.rl_contract1);
        rlGstCertificate = (RelativeLayout) findViewById(R.id.rl_police_verify);
        rlPanCard = (RelativeLayout) findViewById(R.id.rl_driver_certificate);
        rlCancelCheque = (RelativeLayout) findViewById(R.id.rl_motor);
        rlAdharCard = (RelativeLayout) findViewById(R.id.rl_pollution);
        rlAdharBack = (RelativeLayout) findViewById(R.id.rl_pollution1);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        iv_logout = (ImageView)findViewById(R.id.logout);
        cbIdProof = (ImageView) findViewById(R.id.checkBox_contract);
        cbIdProofBack = (ImageView) findViewById(R.id.checkBox_contract1);
        cbGstCertificate = (ImageView) findViewById(R.id.checkBox_police);
        cbPanCard = (ImageView) findViewById(R.id.checkBox_register);
        cbAdharCard = (ImageView) findViewById(R.id.checkBox_pollution);
        cbAdharBack = (ImageView) findViewById(R.id.checkBox_pollution1);
        cbCancelCheque = (ImageView) findViewById(R.id.checkBox_motor);


        // Must run after every view lookup above, since it touches both the rows and the markers.
        setValues();


        iv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same count check as in onCreate: with all seven documents on record the icon
                // leads to MainActivity; otherwise it only shows a dialog whose close text
                // dismisses it.
                if (pref.getDocuments_count().equals("7")){
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);

                }else {

                    // custom dialog logoutDialog
                    final Dialog logoutDialog = new Dialog(Documents.this);
                    logoutDialog.setContentView(R.layout.alert_dialog);

                    TextView logoutDialogOk = (TextView) logoutDialog.findViewById(R.id.dialog_close);


                    // if button is clicked, close the custom dialog
                    logoutDialogOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logoutDialog.dismiss();
                        }
                    });


                    logoutDialog.show();
                }

            }
        });

        // Each row passes key "1"; GSTCertificate reads this key to send its back buttons to this
        // activity rather than to ProfileActivity.
        rlIdProof.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Documents.this, IDProof.class);
                intent.putExtra("key", "1");
                startActivity(intent);
            }
        });
        rlIdProofBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Documents.this, IDProofBack.class);
                intent.putExtra("key", "1");
                startActivity(intent);
            }
        });

        rlGstCertificate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Documents.this, GSTCertificate.class);
                intent.putExtra("key", "1");
                startActivity(intent);
            }
        });
        rlPanCard.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Documents.this, PanCard.class);
                intent.putExtra("key", "1");
                startActivity(intent);
            }
        });
        rlAdharCard.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Documents.this, AdharCard.class);
                intent.putExtra("key", "1");
                startActivity(intent);
            }
        });
        rlAdharBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Documents.this, VendorAdharBack.class);
                intent.putExtra("key", "1");
                startActivity(intent);
            }
        });
        rlCancelCheque.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Documents.this, CancleCheck.class);
                intent.putExtra("key", "1");
                startActivity(intent);
            }
        });
        // The on-screen back goes through onBackPressed, so it too needs two presses to exit.
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs after all listeners are set; its reply arrives later on the main thread and may
        // replace this screen.
        documentsCount(pref.getUser_id());



    }

    /**
     * An empty saved string means the document is missing and gets a cross; any other value gets a
     * tick and disables its row, so an uploaded document cannot be opened again from here. Rows
     * are never re-enabled, because this runs only from onCreate.
     */
    public void setValues() {
        if (pref.getVendor_gst().equals("")) {
            cbGstCertificate.setImageResource(R.drawable.cross);
        }else {
            rlGstCertificate.setEnabled(false);
            cbGstCertificate.setImageResource(R.drawable.tick);
        }
        if (pref.getVendor_adhar().equals("")) {
            cbAdharCard.setImageResource(R.drawable.cross);
        }else {
            rlAdharCard.setEnabled(false);
            cbAdharCard.setImageResource(R.drawable.tick);
        }
        if (pref.getVendor_adhar_back().equals("")) {
            cbAdharBack.setImageResource(R.drawable.cross);
        }else {
            rlAdharBack.setEnabled(false);
            cbAdharBack.setImageResource(R.drawable.tick);
        }
        if (pref.getVendor_idPfoof().equals(""))
            cbIdProof.setImageResource(R.drawable.cross);
        else{
            rlIdProof.setEnabled(false);
            cbIdProof.setImageResource(R.drawable.tick);
        }
        if (pref.getVendor_idPfoof_back().equals(""))
            cbIdProofBack.setImageResource(R.drawable.cross);
        else{
            rlIdProofBack.setEnabled(false);
            cbIdProofBack.setImageResource(R.drawable.tick);
        }
        if (pref.getVendor_cheque().equals("")) {
            cbCancelCheque.setImageResource(R.drawable.cross);
        }else {
            rlCancelCheque.setEnabled(false);
            cbCancelCheque.setImageResource(R.drawable.tick);
        }
        if (pref.getVendor_pan().equals("")) {
            cbPanCard.setImageResource(R.drawable.cross);
        }else {
            rlPanCard.setEnabled(false);
            cbPanCard.setImageResource(R.drawable.tick);
        }
    }

    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // A first press sets the flag and shows a hint; a second press within 2000 ms calls
        // finishAffinity, which finishes this activity and those below it in the task. Example:
        // presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms only show the hint twice,
        // because the delayed runnable cleared the flag at 2000 ms.
        if (doubleBackToExitPressedOnce) {
            finishAffinity();
            finish();
            return;
        } else {
            doubleBackToExitPressedOnce = true;
        }
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);

    }

    public JSONObject createJsonObejct() {
        JSONObject jsonObjectInput = new JSONObject();
        JSONObject jsonObjectOutput = new JSONObject();
        return null;
    }

    /**
     * Sends {"vendorbidupload":{"uniqueidvendordriver":id,"usertype":"vendor"}} and acts on the
     * reply: a true "status" saves "records" as the new document count, and a count of 7 opens
     * MainActivity in a cleared task. A new request queue is created on each call.
     */
    private void documentsCount(String user_id) {
        JSONObject requestBody = new JSONObject();
        JSONObject vendorDetails = new JSONObject();

        try {
            vendorDetails.put("uniqueidvendordriver", user_id);
            vendorDetails.put("usertype", "vendor");
        } catch (JSONException e) {
        }

        try {
            requestBody.put("vendorbidupload", vendorDetails);
        } catch (JSONException e) {
        }

        RequestQueue mRequestQueue = Volley.newRequestQueue(this);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/websevices/vendorbid/vendor-bid-document-records.php", requestBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("m============", "Re " + response);
                        try {
                            if (response.getBoolean("status")) {

                                LoggedInUser pref = new LoggedInUser(getApplicationContext());
                                // getInt followed by + "" stores the number as text, e.g. 5
                                // becomes "5", which is the form the "7" checks in onCreate and in
                                // the logout handler compare against.
                                pref.setDocuments_count((response.getInt("records") + ""));

                                // NEW_TASK with CLEAR_TASK removes this screen and everything
                                // under it, so back from MainActivity does not return here.
                                if (response.getString("records").equals("7")){
                                    Intent intent = new Intent(Documents.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                }

                                // The server's message is shown whether or not the count reached
                                // 7.
                                Toast.makeText(getApplicationContext(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();


                            } else {
                                Toast.makeText(getApplicationContext(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            // A reply missing "status", "records" or "message" lands here and is
                            // only logged.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including a timeout or a server error code, is reported with
                // this same text.
                Toast.makeText(getApplicationContext(), "No Internet Connection Found", Toast.LENGTH_SHORT).show();

            }
        });
        // A 50000 ms timeout with 0 retries: the request is sent once and fails if no reply
        // arrives within 50 seconds.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The reply is never served from cache, so each visit reads the current count.
        jsonObjectRequest.setShouldCache(false);
        mRequestQueue.add(jsonObjectRequest);

    }
}
