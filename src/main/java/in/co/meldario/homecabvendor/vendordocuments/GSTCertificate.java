/*
 * Lets the vendor view and replace the GST certificate image. Tapping either photo area opens the
 * image picker; onPickResult turns the chosen file into a string and calls uploadDocument, which
 * posts it and hands the reply to parseUploadResponse. A successful reply stores the returned
 * image URL in LoggedInUser, the same value Documents checks to tick the GST row, and setValues
 * reloads the preview from it. The launching intent must carry a "key" extra: "1" sends the
 * on-screen back buttons to Documents and "0" sends them to ProfileActivity.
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

public class GSTCertificate extends AppCompatActivity implements IPickResult {
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
    private static final int SELECT_PICTURE = 1;
    LoggedInUser pref;
    RelativeLayout rl_back;
    RelativeLayout rlTakePhoto;
    ImageView imgDoc;
    CustomLoader loader;
    String res_msg;
    String key = "";
    String url;
    String imgurl = "https://api.example/websevices/vendorbid/vendor-bid-upload-documents.php";
    public Uri fileUri;
    Bitmap bitmap;
    ProgressBar progressBar;
    private String selectedImagePath;
    /**
     * Filled by onPickResult and read by uploadDocument; stays "" until an image is picked.
     */
    private String encodedString = "";
    private String Image_success_code = "";
    private LinearLayout rl_backgroundVisble;
    private RelativeLayout rl_background2;
    private TextView tv_status;
    private RelativeLayout rl_backPress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gstcertificate);
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, so this screen must be started
        // with the "key" extra, as Documents does.
        key = extras.getString("key");

        rl_back = findViewById(R.id.rl_back);

        rlTakePhoto = findViewById(R.id.rl_continue);

        rl_backgroundVisble = findViewById(R.id.rl_backgroundVisble);
        // Hidden until a successful upload shows it in parseUploadResponse.
        rl_backgroundVisble.setVisibility(View.GONE);


        rl_backPress = findViewById(R.id.rl_backPress);
        rl_background2 = findViewById(R.id.rl_background2);


        rl_backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the chosen screen as a new activity without finishing this one; a key
                // other than "1" or "0" makes the button do nothing.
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

        // Both this area and rlTakePhoto open the same picker, whose result comes back to
        // onPickResult.
        rl_background2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickImageDialog.build(new PickSetup()).show(GSTCertificate.this);

            }
        });

        imgDoc = findViewById(R.id.image);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        tv_status = (TextView) findViewById(R.id.tv_status);
        pref = new LoggedInUser(this);
        progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.INVISIBLE);

        // Must follow the lookups of imgDoc, tv_status and progressBar and the creation of pref,
        // since setValues uses all four.
        setValues();


        rlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickImageDialog.build(new PickSetup()).show(GSTCertificate.this);
            }
        });


        // Routes exactly like rl_backPress above.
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


        imgDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage();
            }
        });
    }

    /**
     * Opens the stored image in a dialog with a zoomable view capped at 4x; the placeholder shows
     * when nothing is stored, and fit() scales the download to the view.
     */
    private void showImage() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.imagepopup);
        Zooming imageView = dialog.findViewById(R.id.image);
        if ((pref.getVendor_gst().isEmpty()) || (pref.getVendor_gst().equals(""))) {
            imageView.setImageResource(R.drawable.carriage_image);

        } else {
            Picasso.with(GSTCertificate.this).load(pref.getVendor_gst()).fit().into(imageView);
        }
        imageView.setMaxZoom(4f);
        dialog.show();
    }

    private void parseUploadResponse(JSONObject response) {
        Log.v("response", response.toString());
        JSONObject jsonObject;
        try {
            // Read before the status check, so a reply without "message" fails even on success and
            // goes to the catch.
            res_msg = response.getString("message");
            Log.v("res_msg", res_msg);
            // This branch is taken only when "status" is true. A missing "data" or "documentimage"
            // throws into the catch below, which shows the exception message.
            if (response.optBoolean("status")) {
                jsonObject = response.getJSONObject("data");
                // This stored URL is what Documents.setValues later tests to tick and lock the GST
                // row.
                pref.setVendor_gst(jsonObject.getString("documentimage"));

                loader.cancel();
                setValues();
                rl_backgroundVisble.setVisibility(View.VISIBLE);
                rlTakePhoto.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
                Log.d("fullurl", pref.getVendor_gst());
            } else {
                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            loader.cancel();
        }
        // Runs after both branches and after the catch, so the progress bar shown in onPickResult
        // is hidden once any reply has been parsed.
        progressBar.setVisibility(View.INVISIBLE);
        loader.cancel();
    }

    /**
     * System back only finishes this screen, unlike the on-screen buttons, which start another
     * activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The isEmpty and equals("") tests are the same check. When the image loads, the callback
     * hides the progress bar and sets the status text, so opening the screen with a stored URL
     * also shows that text; a failed load leaves the view as it was.
     */
    public void setValues() {
        if ((pref.getVendor_gst().isEmpty()) || (pref.getVendor_gst().equals(""))) {
            imgDoc.setImageResource(R.drawable.carriage_image);

        } else {
            Picasso.with(GSTCertificate.this).load(pref.getVendor_gst()).into(imgDoc, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                    tv_status.setText("Document Updated SuccessFully!");

                }

                @Override
                public void onError() {

                }


            });
        }
    }

    /**
     * Posts {"vendorbidupload":{"uniqueidvendordriver", "documentname":"Vendor_GST_Certificate",
     * "usertype":"Vendor", "imagebase64"}} using the string left in encodedString by onPickResult;
     * setTag(this) tags the request with this activity.
     */
    public void uploadDocument() {
        Log.d("imgurl", imgurl);
        JSONObject requestBody = new JSONObject();
        JSONObject uploadDetails = new JSONObject();

        try {
            uploadDetails.put("uniqueidvendordriver", pref.getUser_id());
            uploadDetails.put("documentname", "Vendor_GST_Certificate");
            uploadDetails.put("usertype", "Vendor");
            uploadDetails.put("imagebase64", encodedString);
            requestBody.put("vendorbidupload", uploadDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(imgurl)
                .addJSONObjectBody(requestBody)
                .setTag(this)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseUploadResponse(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the bar and loader are hidden and the same toast shows; an
                        // error code of 0 means no HTTP reply was received, so only the detail is
                        // logged.
                        progressBar.setVisibility(View.INVISIBLE);
                        loader.cancel();
                        Toast.makeText(getApplicationContext(), "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        }
                    }
                });
    }

    @Override
    public void onPickResult(PickResult r) {
        // A null error means the pick succeeded and getPath names the chosen file; otherwise the
        // picker's error message is shown and nothing is sent.
        if (r.getError() == null) {

            //Image path
            encodedString = Utils.getFileToByte(r.getPath());
            // The progress bar is indeterminate because the upload gives no progress updates.
            // parseUploadResponse hides it again when a response arrives.
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            // Called only after encodedString is set, since uploadDocument reads it to build the
            // request.
            uploadDocument();


        } else {
            //Handle possible errors
            Toast.makeText(GSTCertificate.this, r.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
