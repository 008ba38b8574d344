/*
 * Gives the vendor a screen to pick an image for the back of the ID proof, upload it, and show the
 * URL the server returns. It follows the same flow as IDProof: onPickResult encodes the file and
 * shows the progress bar, uploadDocument posts it, and parseUploadResponse stores the returned URL
 * through the _back preference accessors. Two things differ: the body's "documentname", and the
 * success branch, which draws the thumbnail only through setValues. showImage and setValues read
 * the URL from preferences, not from the reply, and the "key" extra decides where both back views
 * lead.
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
 * Implements IPickResult so the dialog shown with IDProofBack.this returns its pick to
 * onPickResult.
 */
public class IDProofBack extends AppCompatActivity implements IPickResult{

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
     * Read and written here only through the _back accessors, so this screen does not use the URL
     * IDProof stores through its own accessor.
     */
    LoggedInUser pref;
    private RelativeLayout rl_background2;
    private LinearLayout rl_backgroundVisble;
    private RelativeLayout rl_backPress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before setContentView. The Intent needs extras holding "key": getExtras() is null
        // when none were set, and a null key would make both back handlers' equals calls throw.
        key = getIntent().getExtras().getString("key");

        setContentView(R.layout.activity_idproof_back);
        rl_back =  findViewById(R.id.rl_back);
        rlTakePhoto =  findViewById(R.id.rl_continue);
        rl_backgroundVisble =  findViewById(R.id.rl_backgroundVisble);
        // Stays hidden until parseUploadResponse handles a response whose "status" is true.
        rl_backgroundVisble.setVisibility(View.GONE);
        rl_backPress =  findViewById(R.id.rl_backPress);
        rl_background2 =  findViewById(R.id.rl_background2);
        // "1" opens Documents, "0" opens ProfileActivity, and any other value does nothing.
        // rl_back repeats the same checks. This activity is not finished.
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

        // Both pick views open the same dialog, and the result comes back to onPickResult.
        rl_background2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickImageDialog.build(new PickSetup()).show(IDProofBack.this);
            }
        });

        imgDoc =  findViewById(R.id.image);
        // Cancelled by parseUploadResponse and by the upload's onError.
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        tv_status =  findViewById(R.id.tv_status);
        pref = new LoggedInUser(this);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        // Invisible, still holding its space, until onPickResult shows it for an upload.
        progressBar.setVisibility(View.INVISIBLE);
        rlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickImageDialog.build(new PickSetup()).show(IDProofBack.this);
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

        // Opens the popup for the stored back-side URL, not whatever imgDoc shows at that moment.
        imgDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showImage();

            }
        });

    }

    /**
     * Builds a new cancelable imagepopup dialog on each call and loads the stored back-side URL
     * into its Zooming view, fitted to the view's size.
     */
    private void showImage(){
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.imagepopup);


        Zooming imageView = (Zooming) dialog.findViewById(R.id.image);

        // An empty stored URL shows the bundled carriage_image drawable instead.
        if (!pref.getVendor_idPfoof_back().isEmpty() && !pref.getVendor_idPfoof_back().equals("")) {
            Picasso.with(this).
                    load(pref.getVendor_idPfoof_back()).
                    fit().
                    into(imageView);
        } else {
            imageView.setImageResource(R.drawable.carriage_image);
        }

        imageView.setMaxZoom(4f);

        dialog.show();

    }

    private String selectedImagePath;
    /**
     * Declared below onCreate but assigned at its start. Only "1" and "0" lead anywhere.
     */
    String key ="";
    private static final int SELECT_PICTURE = 1;

    /**
     * The last reply's "message", read before "status" so both branches can toast it.
     */
    String res_msg;

    /**
     * The success branch runs only when "status" is true. "message" and
     * "data.documentimage" are required there. A missing one throws, lands in the catch, and shows
     * the exception text.
     */
    private void parseUploadResponse(JSONObject jObj) {


        Log.v("response", jObj.toString());

        try {
            res_msg = jObj.getString("message");

            Log.v("res_msg", res_msg);

            // A missing "status" reads as false here, so the reply only produces a toast of its
            // message.
            if (jObj.optBoolean("status")) {

                JSONObject jsonObject = jObj.getJSONObject("data");

                // Stored first, so setValues two lines down reads the URL just returned.
                pref.setVendor_idPfoof_back(jsonObject.getString("documentimage"));
                loader.cancel();

                // Unlike IDProof, imgDoc is drawn only here. On a successful load the Picasso
                // callback hides the progress bar and sets the success text.
                setValues();
                // Shows the success panel and hides the pick button. This class never shows the
                // button again.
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
        // Runs after every path through the try, including the catch, so a parsed reply always
        // hides the bar.
        progressBar.setVisibility(View.INVISIBLE);

        // hiding the progress bar
        loader.cancel();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Loads the stored back-side URL into imgDoc, or the placeholder when it is empty. A failed
     * load does nothing, because onError is empty.
     */
    public void setValues(){
        if (!pref.getVendor_idPfoof_back().isEmpty() && !pref.getVendor_idPfoof_back().equals("")) {
            Picasso.with(this).
                    load(pref.getVendor_idPfoof_back()).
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
 * Same endpoint IDProof posts to. The two uploads differ only in "documentname".
 */
String imgurl = "https://cabvendor.example/websevices/vendorbid/vendor-bid-upload-documents.php";
    /**
     * Set by onPickResult immediately before uploadDocument reads it into "imagebase64".
     */
    private String encodedString = "";
    private String Image_success_code = "";

    /**
     * Wraps the user id, document name, user type and encoded image in a "vendorbidupload" object.
     * A JSON reply goes to parseUploadResponse, and any failure goes to the inline onError.
     */
    public void uploadDocument() {

        Log.d("imgurl", imgurl);

        JSONObject requestBody = new JSONObject();

        JSONObject uploadDetails = new JSONObject();
        try {

            uploadDetails.put("uniqueidvendordriver", pref.getUser_id());
            // The only body value that differs from IDProof's upload.
            uploadDetails.put("documentname", "Vendor_ID_prooof_Back_Certificate");
            uploadDetails.put("usertype", "Vendor");
            uploadDetails.put("imagebase64", encodedString);

            requestBody.put("vendorbidupload", uploadDetails);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // setTag(this) lets AndroidNetworking cancel this request by the activity's tag.
        AndroidNetworking.post(imgurl)
                .addJSONObjectBody(requestBody)
                .setTag(this)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only a JSON reply gets here. Failures end in onError and do not reach
                        // parseUploadResponse.
                        parseUploadResponse(response);
                    }
                    @Override
                    public void onError(ANError error) {
                        // Hides the bar and cancels the loader, as parseUploadResponse does, then
                        // toasts a fixed failure message and logs the details.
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
     * The picker calls this for both outcomes. Only an error-free result is encoded and uploaded.
     */
    @Override
    public void onPickResult(PickResult r) {
        // With an error, its message is toasted, and neither encodedString nor the progress bar
        // changes.
        if (r.getError() == null) {
            encodedString = Utils.getFileToByte(r.getPath());
            // Cleared in parseUploadResponse once a JSON reply arrives.
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            uploadDocument();
        } else {
            //Handle possible errors
            Toast.makeText(this, r.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
