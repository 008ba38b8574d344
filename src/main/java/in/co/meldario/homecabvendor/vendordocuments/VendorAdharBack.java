/*
 * Lets a logged-in vendor pick the back side of an Aadhaar card, upload it, and view the stored
 * copy. Tapping rlTakePhoto or rl_background2 opens PickImageDialog. onPickResult encodes the file
 * into encodedString, shows the progress bar and calls uploadDocument. parseUploadResponse stores
 * the returned image address under the Aadhaar back preference, then calls setValues to show it in
 * imgDoc. showImage and setValues both read that preference, so a successful upload changes what
 * both display.
 */
package in.co.meldario.homecabvendor.vendordocuments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
 * Implementing IPickResult is what lets PickImageDialog.show(this) deliver the pick outcome to
 * onPickResult.
 */
public class VendorAdharBack extends AppCompatActivity implements IPickResult {
    RelativeLayout rl_back,rlTakePhoto;
    String res_msg,url;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private static final int SELECT_PICTURE = 1;
    private String selectedImagePath;
    private static final String IMAGE_DIRECTORY_NAME = "Hello_Camera";
    ImageView imgDoc;
    String imgurl="https://vendor-portal.example/websevices/vendorbid/vendor-bid-upload-documents.php";
    /**
     * Filled from the "key" extra in onCreate. The back handlers start Documents for "1" and
     * ProfileActivity for "0", and do nothing for any other value.
     */
    String key = "";
    Bitmap bitmap;
    CustomLoader loader;
    private TextView tv_status;
    LoggedInUser pref;
    public Uri fileUri;
    ProgressBar progressBar;
    private RelativeLayout rl_backPress, rl_background2;
    private LinearLayout rl_backgroundVisble;
    /**
     * Set by onPickResult from Utils.getFileToByte and read by uploadDocument at call time. It
     * starts empty.
     */
    private String encodedString = "";

    private String Image_success_code = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_adhar_back);
        // Read first in onCreate and dereferenced without a check, so the launching Intent must
        // carry extras containing "key".
        key = getIntent().getExtras().getString("key");
        rl_back = findViewById(R.id.rl_back);
        rlTakePhoto = findViewById(R.id.rl_continue);
        rl_backgroundVisble = findViewById(R.id.rl_backgroundVisble);
        // Hidden until an upload reply is parsed. parseUploadResponse then shows it and hides rlTakePhoto.
        rl_backgroundVisble.setVisibility(View.GONE);
        rl_backPress = findViewById(R.id.rl_backPress);
        rl_background2 = findViewById(R.id.rl_background2);
        // "key" picks the screen to go back to: "1" Documents, "0" profile
        rl_backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (key.equals("1")) {
                    Intent i = new Intent(getApplicationContext(), Documents.class);
                    startActivity(i);
                }

                if (key.equals("0")) {
                    Intent i = new Intent(getApplicationContext(), ProfileActivity.class);
                    startActivity(i);
                }
            }
        });
        // Shares the picker setup with rlTakePhoto. Whichever is tapped, the result comes back
        // through onPickResult.
        rl_background2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickSetup setup = new PickSetup();
                PickImageDialog.build(setup).show(VendorAdharBack.this);
            }
        });
        imgDoc = (ImageView)findViewById(R.id.image);
        loader = new CustomLoader(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        tv_status =  (TextView)findViewById(R.id.tv_status);

        pref = new LoggedInUser(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // Starts INVISIBLE so it reserves its space and appears without shifting the layout when
        // an upload begins.
        progressBar.setVisibility(View.INVISIBLE);

        // Runs once pref, imgDoc, progressBar and tv_status exist, because it reads the preference
        // and its callback updates the bar and the status text.
        setValues();
        rlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickSetup setup = new PickSetup();
                PickImageDialog.build(setup).show(VendorAdharBack.this);
            }
        });
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (key.equals("1")) {
                    Intent i = new Intent(getApplicationContext(), Documents.class);
                    startActivity(i);
                }

                if (key.equals("0")) {
                    Intent i = new Intent(getApplicationContext(), ProfileActivity.class);
                    startActivity(i);
                }
            }
        });
        imgDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImage();
            }
        });
    }
    /**
     * Shows the stored Aadhaar back image enlarged in a cancelable, title-less dialog, up to 4x
     * zoom. An empty stored address falls back to carriage_image, and fit() sizes the download to
     * the Zooming view.
     */
    private void showImage() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.imagepopup);
        final Zooming photoView = (Zooming) dialog.findViewById(R.id.image);
        if (pref.getVendor_adhar_back().isEmpty() || pref.getVendor_adhar_back().equals("")) {
            photoView.setImageResource(R.drawable.carriage_image);
        }
        else {
            Picasso.with(this).load(pref.getVendor_adhar_back()).fit().into(photoView);
        }
        photoView.setMaxZoom(4f);
        dialog.show();
    }


    /**
     * Parses the upload reply. The "message" text is toasted whether "status" is true or false,
     * and a missing "status" reads as false. If "message" or the success branch's nested field is
     * missing, JSONException is caught, its text is toasted, and the preference keeps its old
     * value.
     */
    private void parseUploadResponse(JSONObject response) {
        Log.v("response", response.toString());
        try {

            res_msg = response.getString("message");
            Log.v("res_msg", res_msg);
            // The branch is taken only when "status" is true, and "data.documentimage" must then
            // be present.
            if (response.optBoolean("status")) {
                JSONObject data = response.getJSONObject("data");
                // The preference must hold the new address before setValues, which loads from it.
                // Otherwise the previous image would be shown.
                pref.setVendor_adhar_back(data.getString("documentimage"));
                loader.cancel();
                setValues();
                rl_backgroundVisble.setVisibility(View.VISIBLE);
                rlTakePhoto.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
                Log.d("fullurl", pref.getVendor_adhar_back());
            } else {
                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
            loader.cancel();
        }
        // Runs after both the normal path and the catch, so no parsed reply leaves the bar
        // showing.
        progressBar.setVisibility(View.INVISIBLE);
        loader.cancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Loads the stored Aadhaar back address into imgDoc, or shows the placeholder when it is
     * empty. Only a successful Picasso load hides the bar and writes the success text. onError is
     * empty, so a failed load leaves both as they were.
     */
    public void setValues() {
        if (pref.getVendor_adhar_back().isEmpty() || pref.getVendor_adhar_back().equals("")) {
            imgDoc.setImageResource(R.drawable.carriage_image);
        }
        else {
            Picasso.with(this).load(pref.getVendor_adhar_back()).into(imgDoc, new Callback() {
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
     * Uploads encodedString as the Aadhaar back image, in the shape {"vendorbidupload":
     * {uniqueidvendordriver, documentname, usertype, imagebase64}}. "documentname" selects which
     * document the server stores. The reply goes to parseUploadResponse, which writes the Aadhaar back
     * preference.
     */
    public void uploadDocument() {
        Log.d("imgurl", "https://vendor-portal.example/websevices/vendorbid/vendor-bid-upload-documents.php");
        // The body nests the fields under "vendorbidupload". A JSONException while building it is
        // only printed, and the post below still runs with the fields added so far.
        JSONObject requestBody = new JSONObject();
        JSONObject uploadDetails = new JSONObject();
        try {
            uploadDetails.put("uniqueidvendordriver", pref.getUser_id());
            uploadDetails.put("documentname", "Vendor_AADHAAR_Back_Certificate");
            uploadDetails.put("usertype", "Vendor");
            uploadDetails.put("imagebase64", encodedString);
            requestBody.put("vendorbidupload", uploadDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tagging the request with this activity lets AndroidNetworking cancel it by tag. The JSON
        // reply is passed to parseUploadResponse unchanged.
        AndroidNetworking.post("https://vendor-portal.example/websevices/vendorbid/vendor-bid-upload-documents.php")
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
                        // On a failed request the bar and loader are cleared and a generic toast
                        // shown. The stored Aadhaar back address and imgDoc are not touched.
                        progressBar.setVisibility(View.INVISIBLE);
                        loader.cancel();
                        Toast.makeText(getApplicationContext(), "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        // A nonzero code means the server responded, so its code and body are
                        // logged. With code 0 there is no response, and only the detail is logged.
                        if (anError.getErrorCode() != 0) {
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        }
                    }
                });
    }
    /**
     * PickImageDialog calls this for each pick. When getError() is non-null, the picker's message
     * is toasted and no upload starts.
     */
    @Override
    public void onPickResult(PickResult result) {
        if (result.getError() == null) {
            // encodedString is filled before uploadDocument runs, because that method reads the
            // field rather than taking a parameter.
            encodedString = Utils.getFileToByte(result.getPath());
            // Indeterminate because upload progress is not reported. parseUploadResponse hides the bar once
            // a reply is parsed.
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            uploadDocument();
        } else {
            Toast.makeText(this, result.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
