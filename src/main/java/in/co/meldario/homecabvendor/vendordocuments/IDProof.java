/*
 * Lets the logged-in vendor pick an image through PickImageDialog, upload it as the ID proof
 * document, and show the image URL the server returns. A pick goes from onPickResult, which
 * encodes the file into encodedString and shows the progress bar, to uploadDocument, which posts
 * it as JSON, to parseUploadResponse, which on success stores the returned URL in LoggedInUser and
 * redraws the thumbnail. That stored URL is the shared state: setValues and showImage read it back
 * from preferences rather than from the reply. The "key" extra read in onCreate decides where both
 * back views lead.
 */
package in.co.meldario.homecabvendor.vendordocuments;

import android.app.Dialog;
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

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.activity.ProfileActivity;
import in.co.meldario.homecabvendor.helper.CustomLoader;
import in.co.meldario.homecabvendor.helper.Utils;
import in.co.meldario.homecabvendor.helper.Zooming;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IPickResult because the pick dialog is shown with IDProof.this, so its result comes
 * back to onPickResult.
 */
public class IDProof extends AppCompatActivity implements IPickResult{

    private TextView tv_status;
    RelativeLayout rl_back;
    RelativeLayout rlTakePhoto;
    CustomLoader loader;
    String url;
    ImageView imgDoc;
    public Uri fileUri;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    Bitmap bitmap;
    ProgressBar progressBar;
    /**
     * Session preferences: they supply the user id sent with each upload and keep the ID proof URL
     * that setValues and showImage load.
     */
    LoggedInUser pref;
    private RelativeLayout rl_background2;
    private LinearLayout rl_backgroundVisble;
    private RelativeLayout rl_backPress;
    /**
     * Empty until onCreate replaces it with the launch extra. Only "1" and "0" make the back views
     * do anything.
     */
    String key ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idproof);
        // The launching Intent must carry extras, because getExtras() returns null when none were
        // set. It must also carry "key", since getString gives null for an absent key and both
        // back handlers call key.equals on it.
        key = getIntent().getExtras().getString("key");

        rl_back =  findViewById(R.id.rl_back);
        rlTakePhoto =  findViewById(R.id.rl_continue);

        rl_backgroundVisble =  findViewById(R.id.rl_backgroundVisble);
        // Hidden until parseUploadResponse handles a response whose "status" is true. At that point it is shown
        // and the pick button is hidden.
        rl_backgroundVisble.setVisibility(View.GONE);

        rl_backPress =  findViewById(R.id.rl_backPress);
        rl_background2 =  findViewById(R.id.rl_background2);

        // Both back views run the same two checks: "1" opens Documents, "0" opens ProfileActivity,
        // and any other value does nothing. This activity is not finished here.
        rl_backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (key.equals("1")) {
                    Intent intent = new Intent(getApplicationContext(), Documents.class);
                    startActivity(intent);
                }

                if (key.equals("0")) {
                    Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                    startActivity(intent);
                }
            }
        });

        // rl_background2 and rl_continue open the same picker, and both deliver to onPickResult.
        rl_background2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickImageDialog.build(new PickSetup()).show(IDProof.this);
            }
        });

        imgDoc =  findViewById(R.id.image);
        // Full-screen translucent loader. parseUploadResponse and the upload's onError both cancel
        // it.
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        tv_status =  findViewById(R.id.tv_status);
        pref = new LoggedInUser(this);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        // Kept invisible, still holding its layout space, until onPickResult shows it for an
        // upload.
        progressBar.setVisibility(View.INVISIBLE);

        rlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickImageDialog.build(new PickSetup()).show(IDProof.this);
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (key.equals("1")) {
                    Intent intent = new Intent(getApplicationContext(), Documents.class);
                    startActivity(intent);
                }

                if (key.equals("0")) {
                    Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The popup shows the URL stored in preferences, which can differ from what imgDoc
        // currently shows.
        imgDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showImage();

            }
        });
    }

    /**
     * Builds a new cancelable dialog on each tap from the imagepopup layout and fills its Zooming
     * view from the stored ID proof URL.
     */
    private void showImage(){
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.imagepopup);


        Zooming imageView = (Zooming) dialog.findViewById(R.id.image);

        // An empty stored URL falls back to the bundled carriage_image drawable. fit() makes
        // Picasso scale the download to the view's measured size.
        if (!pref.getVendor_idPfoof().isEmpty() && !pref.getVendor_idPfoof().equals("")) {
            Picasso.with(this).
                    load(pref.getVendor_idPfoof()).
                    fit().
                    into(imageView);
        } else {
            imageView.setImageResource(R.drawable.carriage_image);
        }

        // Passes 4 as the Zooming view's maximum zoom.
        imageView.setMaxZoom(4f);

        dialog.show();

    }

    private String selectedImagePath;
    private static final int SELECT_PICTURE = 1;

    /**
     * Holds the last "message" from a reply. It is read before "status" is checked, so both
     * branches can toast it.
     */
    String res_msg;

    /**
     * Handles the upload reply. The success branch runs only when "status" is true, and then
     * needs "data.documentimage". A missing "message", "data" or
     * "documentimage" throws JSONException, whose text is shown in a toast.
     */
    private void parseUploadResponse(JSONObject jObj) {


        Log.v("response", jObj.toString());

        try {
            res_msg = jObj.getString("message");

            Log.v("res_msg", res_msg);

            // optBoolean gives false when "status" is missing, so such a reply takes the else
            // branch and only toasts the message.
            if (jObj.optBoolean("status")) {

                JSONObject jsonObject = jObj.getJSONObject("data");
                // The URL is saved before anything is drawn, so showImage and setValues get the
                // new URL even if the Picasso load below fails.
                pref.setVendor_idPfoof(jsonObject.getString("documentimage"));
                loader.cancel();

                // Loads the returned URL straight into imgDoc. setValues then loads the same
                // stored URL into the same view. Picasso's onSuccess can run after the INVISIBLE
                // set at the end of this method, which leaves the bar GONE and sets the status
                // text.
                Picasso.with(this).
                        load(jsonObject.getString("documentimage")).
                        into(imgDoc, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                                tv_status.setText("Document Updated SuccessFully!");
                            }

                            @Override
                            public void onError() {

                            }
                        });

                setValues();
                // Shows the success panel and hides the pick button. Nothing in this class makes
                // the button visible again.
                rl_backgroundVisble.setVisibility(View.VISIBLE);
                rlTakePhoto.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(),
                        res_msg, Toast.LENGTH_LONG).show();
                Log.d("fullurl", pref.getVendor_gst());

            } else {
                Toast.makeText(getApplicationContext(),
                        res_msg, Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            // hiding the progress bar
            loader.cancel();
        }
        // Runs after the success branch, the else branch and the catch, so the bar is hidden
        // however the reply parsed.
        progressBar.setVisibility(View.INVISIBLE);
        // hiding the progress bar
        loader.cancel();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Loads the stored URL into imgDoc, or the placeholder drawable when it is empty. A successful
     * load hides the progress bar and sets the success text. A failed load changes nothing,
     * because onError is empty.
     */
    public void setValues(){
        if (!pref.getVendor_idPfoof().isEmpty() && !pref.getVendor_idPfoof().equals("")) {
            Picasso.with(this).
                    load(pref.getVendor_idPfoof()).
                    into(imgDoc, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                            tv_status.setText("Document Updated SuccessFully!");
                        }

                        @Override
                        public void onError() {

                        }
                    });
        } else {
            imgDoc.setImageResource(R.drawable.carriage_image);
        }
    }

/**
 * Endpoint that uploadDocument posts to. The kind of document is sent in the body's
 * "documentname", not in this address.
 */
String imgurl = "https://cabvendor.example/websevices/vendorbid/vendor-bid-upload-documents.php";
    /**
     * Written by onPickResult just before it calls uploadDocument, which reads it as
     * "imagebase64".
     */
    private String encodedString = "";
    private String Image_success_code = "";

    /**
     * Posts one body shaped as {"vendorbidupload": {uniqueidvendordriver, documentname, usertype,
     * imagebase64}}. A JSON reply goes to parseUploadResponse and a failure goes to the inline
     * onError; both hide the progress bar and cancel the loader.
     */
    public void uploadDocument() {

        Log.d("imgurl", imgurl);

        JSONObject requestBody = new JSONObject();

        JSONObject uploadDetails = new JSONObject();
        try {

            uploadDetails.put("uniqueidvendordriver", pref.getUser_id());
            uploadDetails.put("documentname", "Vendor_ID_prooof_Certificate");
            uploadDetails.put("usertype", "Vendor");
            uploadDetails.put("imagebase64", encodedString);

            requestBody.put("vendorbidupload", uploadDetails);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // setTag(this) ties the request to this activity, so AndroidNetworking can cancel it by
        // that tag.
        AndroidNetworking.post(imgurl)
                .addJSONObjectBody(requestBody)
                .setTag(this)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only a parsed JSON reply reaches parseUploadResponse. Network, HTTP and parse
                        // failures go to onError below.
                        parseUploadResponse(response);
                    }
                    @Override
                    public void onError(ANError error) {
                        // Does the same cleanup as parseUploadResponse, so a failed request leaves
                        // no spinner, before the generic toast and the logging.
                        progressBar.setVisibility(View.INVISIBLE);
                        loader.cancel();
                        Toast.makeText(getApplicationContext(), "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        if (error.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        }
                    }
                });
    }

    /**
     * The picker calls this for both outcomes. Only a result without an error starts an upload.
     */
    @Override
    public void onPickResult(PickResult r) {
        // With an error, only its message is toasted. encodedString and the progress bar stay as
        // they were.
        if (r.getError() == null) {
            // Encoding comes first because uploadDocument reads this field rather
            // than taking a parameter.
            encodedString = Utils.getFileToByte(r.getPath());
            progressBar.setIndeterminate(true);
            // Indeterminate because the upload reports no progress. parseUploadResponse hides it again.
            progressBar.setVisibility(View.VISIBLE);
            uploadDocument();
        } else {
            //Handle possible errors
            Toast.makeText(this, r.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
