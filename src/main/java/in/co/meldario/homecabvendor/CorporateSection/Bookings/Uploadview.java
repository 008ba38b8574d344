/*
 * Lets the user pick an image for a booking's document, sends it to the server, and shows the
 * result. onCreate reads the booking id and document type from the launching intent and wires up
 * the buttons. Both the continue button and the update-again button open the image picker. The
 * picker hands its result to onPickResult, which turns the picked file into a string and calls
 * uploadDocument with the logged-in user's id. That method sends one JSON POST, and only a true
 * status reveals the success panel; back and OK both start the documents screen.
 */
package in.co.meldario.homecabvendor.CorporateSection.Bookings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.diverDocuments.DriverAdhar;
import in.co.meldario.homecabvendor.helper.CustomLoader;
import in.co.meldario.homecabvendor.helper.Utils;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the picker's result listener, so each picker dialog shown
 * with this activity reports back to onPickResult here.
 */
public class Uploadview extends AppCompatActivity implements View.OnClickListener, IPickResult {

    RelativeLayout rl_back, rl_continue;
    ProgressBar progress;
    LinearLayout rl_backgroundVisble;
    ImageView imgDoc;
    RelativeLayout rl_updateagain, rl_ok;
    TextView tv_status;
    Bitmap bitmap;
    DriverAdhar.Image_Dialog popup;
    CustomLoader loader;
    String res_msg,bookid,documenttype;
    LoggedInUser loggedInUser;
    String url, car_id = "";

    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
    public Uri fileUri;
    private static final int SELECT_PICTURE = 1;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uploadview_list);
        Bundle bundle = getIntent().getExtras();
        // Without extras, bookid and documenttype stay null and are sent to the server as they
        // are.
        if(bundle!=null){

            bookid = bundle.getString("bookid");
            documenttype = bundle.getString("typename");

        }
        // Built once per activity; onPickResult cancels it after every successful pick.
        popup = new DriverAdhar.Image_Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        loader = new CustomLoader(Uploadview.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        loggedInUser = new LoggedInUser(Uploadview.this);
        rl_backgroundVisble = findViewById(R.id.rl_backgroundVisble);
        // The success panel stays hidden until a response with a true status makes it visible.
        rl_backgroundVisble.setVisibility(View.GONE);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        rl_ok = findViewById(R.id.rl_ok);
        rl_ok.setOnClickListener(this);
        rl_updateagain = findViewById(R.id.rl_updateagain);
        rl_updateagain.setOnClickListener(this);
        tv_status = findViewById(R.id.tv_status);
        imgDoc = findViewById(R.id.image);
        progress = findViewById(R.id.progress);
        rl_continue = findViewById(R.id.rl_continue);
        rl_continue.setVisibility(View.VISIBLE);
        rl_continue.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids that match no case do nothing.
        switch (v.getId()) {

            case R.id.rl_back:

                // Starts a new documents screen without calling finish, so this screen stays on
                // the back stack; rl_ok below does the same.
                Intent back = new Intent(Uploadview.this, UploadDcuments.class);
                startActivity(back);

                break;

            case R.id.rl_ok:

                Intent ok = new Intent(Uploadview.this, UploadDcuments.class);
                startActivity(ok);

                break;

            case R.id.rl_continue:
                // Opens the picker with default settings; the choice arrives asynchronously in
                // onPickResult, not here.
                PickSetup setup = new PickSetup();
                PickImageDialog.build(setup)
                        .show(this);
                break;

            case R.id.rl_updateagain:
                // Same picker as continue, so picking again repeats the whole upload with the new
                // image.
                PickSetup setup1 = new PickSetup();
                PickImageDialog.build(setup1)
                        .show(this);
                break;

        }
    }


    /**
     * Builds a body of the form {"corpo":{"uniqueid","id","documenttype","imgbase64"}}. If a put
     * fails, the exception is swallowed and the request still goes out with whatever fields were
     * already added.
     */
    private void uploadDocument(String uniqueid, String id, String documenttype, String imageBase64) {


        final ProgressDialog m_Dialog = new ProgressDialog(this);
        m_Dialog.setTitle("Wait...");
        m_Dialog.setMessage("Getting your documents");
        m_Dialog.show();
        JSONObject jsonObject = new JSONObject();
        JSONObject corpo = new JSONObject();
        try {
            corpo.put("uniqueid", uniqueid);
            corpo.put("id", id);
            corpo.put("documenttype", documenttype);
            corpo.put("imgbase64", imageBase64);

            jsonObject.put("corpo", corpo);

            Log.v("request", jsonObject.toString());

        } catch (JSONException e) {
        }

        // A fresh request queue is created for each upload call.
        RequestQueue queue = Volley.newRequestQueue(Uploadview.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.POST, "https://api.example/corpopanel/api/employee/Uploaddocs", jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Volley delivers this callback on the main thread, so the views can be
                        // changed directly.
                        m_Dialog.dismiss();
                        Log.v("m============", "Re " + response);
                        try {
                            // If "status" or "message" is missing or has the wrong type, the catch
                            // block below only dismisses the dialog, so the progress bar stays
                            // visible.
                            boolean status = response.getBoolean("status");
                            // The server's "message" is shown either way; on false, the spinner
                            // stops and no success view appears.
                            if (status) {
                                Utils.showToast(Uploadview.this, response.getString("message"), 5);
                                progress.setVisibility(View.GONE);
                                tv_status.setText("Document Updated SuccessFully!");
                                rl_backgroundVisble.setVisibility(View.VISIBLE);
                            } else {
                                Log.d("If", "case");
                                m_Dialog.dismiss();
                                progress.setVisibility(View.GONE);
                                Utils.showToast(Uploadview.this, response.getString("message"), 5);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            m_Dialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        m_Dialog.dismiss();
                        progress.setVisibility(View.GONE);
                        // The toast shows the VolleyError's string form, for example its class
                        // name for a timeout.
                        Toast.makeText(Uploadview.this, ""+error, Toast.LENGTH_SHORT).show();
                    }
                });
        // Uses a 50000 ms timeout and 0 retries, so a slow upload is attempted only once and never
        // resent; with no retries, the backoff multiplier has no effect.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);
    }


    @Override
    public void onPickResult(PickResult r) {
        // A null error means the pick succeeded and r.getPath() points at the chosen file.
        if (r.getError() == null) {

            // The string from Utils.getFileToByte is kept in a field and is replaced on each later
            // pick.
            encodedString = Utils.getFileToByte(r.getPath());
            popup.cancel();
            // The indeterminate spinner runs until a response or error handler hides it.
            progress.setIndeterminate(true);
            progress.setVisibility(View.VISIBLE);
            // The user id goes out as "uniqueid" and the booking id as "id".
            uploadDocument(loggedInUser.getUser_id(),bookid, documenttype, encodedString);

        } else {
            Toast.makeText(this, r.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private String selectedImagePath;
    private String encodedString = "";
    private String Image_success_code = "";
}
