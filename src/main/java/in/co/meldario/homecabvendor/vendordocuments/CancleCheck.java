/*
 * Shows the logged-in vendor's stored cancelled-cheque image and lets them replace it by picking a
 * new picture and uploading it. Either rl_continue or rl_background2 opens the picker.
 * onPickResult turns the picked file into encodedString and calls uploadDocument, which posts it.
 * parseUploadResponse stores the returned image URL in the LoggedInUser preferences and calls
 * setValues, which redraws the image from that stored URL. The "key" extra decides which screen
 * the two back controls open.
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
 * Implements IPickResult so the PickImageDialog shown from this activity delivers its result to
 * onPickResult.
 */
public class CancleCheck extends AppCompatActivity implements IPickResult {

    RelativeLayout rl_back;
    RelativeLayout rlTakePhoto;
    /**
     * key is read from the launching intent and compared only against "1" and "0" by the back
     * controls.
     */
    String res_msg, key = "";
    ImageView imgDoc;
    LoggedInUser pref;
    private TextView tv_status;
    Bitmap bitmap;
    ProgressBar progressBar;
    CustomLoader loader;
    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public Uri fileUri;
    String url;
    private static final int SELECT_PICTURE = 1;
    private String selectedImagePath;
    /**
     * Holds the string made from the last picked file; it starts empty and is overwritten by each
     * successful pick before uploadDocument reads it.
     */
    private String encodedString = "";

    private RelativeLayout rl_backPress;
    private RelativeLayout rl_background2;
    private LinearLayout rl_backgroundVisble;
    private String Image_success_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancle_check);
        // The launching intent must carry extras, because getString is called on getExtras()
        // without a check.
        key = getIntent().getExtras().getString("key");

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rlTakePhoto = (RelativeLayout) findViewById(R.id.rl_continue);

        rl_backgroundVisble = (LinearLayout) findViewById(R.id.rl_backgroundVisble);
        // The success panel stays hidden until parseUploadResponse sees a true status.
        rl_backgroundVisble.setVisibility(View.GONE);

        rl_backPress = (RelativeLayout) findViewById(R.id.rl_backPress);
        rl_background2 = (RelativeLayout) findViewById(R.id.rl_background2);

        rl_backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" opens Documents and "0" opens ProfileActivity; any other key does nothing.
                // This activity is not finished in either case, so it stays on the back stack.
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

        rl_background2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same picker as rlTakePhoto, so both controls end in onPickResult.
                PickImageDialog.build(new PickSetup())
                        .show(CancleCheck.this);
            }
        });

        imgDoc = (ImageView) findViewById(R.id.image);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        tv_status = (TextView) findViewById(R.id.tv_status);
        pref = new LoggedInUser(CancleCheck.this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // The progress bar stays hidden until a pick starts an upload.
        progressBar.setVisibility(View.INVISIBLE);
        // Runs before any upload, so the screen first shows the previously stored cheque URL, or
        // the placeholder when none is stored.
        setValues();

        rlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickImageDialog.build(new PickSetup())
                        .show(CancleCheck.this);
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
        imgDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImage();
            }
        });
    }

    /**
     * Opens a full-size, zoomable copy of the document in a cancelable dialog. It uses the same
     * stored URL and placeholder rule as setValues and allows zoom up to 4x.
     */
    private void showImage() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.imagepopup);

        Zooming photoView = (Zooming) dialog.findViewById(R.id.image);

        if (pref.getVendor_cheque().isEmpty() || pref.getVendor_cheque().equals("")){
            photoView.setImageResource(R.drawable.carriage_image);
        }else{
            Picasso.with(this)
                    .load(pref.getVendor_cheque())
                    .fit()
                    .into(photoView);
        }

        photoView.setMaxZoom(4f);
        dialog.show();
    }

    /**
     * Handles a server reply to uploadDocument. A missing "message" or "data" throws
     * JSONException, which shows the error text instead. The progress bar is hidden and the loader
     * cancelled on every path.
     */
    private void parseUploadResponse(JSONObject response) {
        Log.v("response", response.toString());
        try {
            res_msg = response.getString("message");
            Log.v("res_msg", res_msg);
            // A true "status" decides success; a false or missing one shows the server's message.
            if (response.optBoolean("status")) {
                JSONObject jobj = response.getJSONObject("data");

                // The server's "documentimage" value becomes the stored cheque URL that setValues
                // and showImage both read.
                pref.setVendor_cheque(jobj.getString("documentimage"));
                loader.cancel();
                // Reloads the image view from the just-stored URL, so the screen shows the
                // uploaded document.
                setValues();
                rl_backgroundVisble.setVisibility(View.VISIBLE);
                // Shows the success panel and hides the take-photo control; rl_background2 keeps
                // its picker listener.
                rlTakePhoto.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
                Log.d("fullurl", pref.getVendor_cheque());
            } else {
                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            loader.cancel();
        }
        progressBar.setVisibility(View.INVISIBLE);
        loader.cancel();
    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Draws the stored cheque URL into imgDoc through Picasso, or the placeholder drawable when
     * the URL is empty. Only a successful load hides the progress bar and sets the status text. A
     * failed load leaves the view and progress bar as they were.
     */
    public void setValues() {

        if (pref.getVendor_cheque().isEmpty() || pref.getVendor_cheque().equals("")) {
            imgDoc.setImageResource(R.drawable.carriage_image);
        } else {

            Picasso.with(this)
                    .load(pref.getVendor_cheque())
                    .into(imgDoc, new Callback() {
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
     * Posts the picked image for this vendor as a JSON body shaped {"vendorbidupload":
     * {uniqueidvendordriver, documentname, usertype, imagebase64}}. The reply goes to
     * parseUploadResponse, or to onError on a network or HTTP failure.
     */
    public void uploadDocument() {

        Log.d("imgurl", "https://vendor-api.example/websevices/vendorbid/vendor-bid-upload-documents.php");
        JSONObject requestBody;
        JSONObject uploadDetails;
        requestBody = new JSONObject();
        uploadDetails = new JSONObject();
        try {
            uploadDetails.put("uniqueidvendordriver", pref.getUser_id());
            uploadDetails.put("documentname", "Vendor_CANCEL_CHEQUE_Certificate");
            uploadDetails.put("usertype", "Vendor");
            uploadDetails.put("imagebase64", encodedString);
            // If a put throws, the exception is only printed and the request is still sent with
            // whatever fields were added.
            requestBody.put("vendorbidupload", uploadDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post("https://vendor-api.example/websevices/vendorbid/vendor-bid-upload-documents.php")
                .addJSONObjectBody(requestBody)
                .setTag(this)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseUploadResponse(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        // On failure the progress bar and loader are cleared here, because
                        // parseUploadResponse is not reached.
                        progressBar.setVisibility(View.INVISIBLE);
                        loader.cancel();
                        Toast.makeText(getApplicationContext(), "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        // A non-zero code means the server answered with an error status, so its
                        // code and body are logged. A zero code means no response arrived, so only
                        // the detail is logged.
                        if (error.getErrorCode() != 0) {
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        }
                    }
                });
    }

    @Override
    public void onPickResult(PickResult r) {

        if (r.getError() == null) {
            encodedString = Utils.getFileToByte(r.getPath());
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            uploadDocument();


        } else {
            //Handle possible errors
            Toast.makeText(this, r.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
