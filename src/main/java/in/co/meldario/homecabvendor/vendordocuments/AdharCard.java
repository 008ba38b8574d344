/*
 * A picked file is read into Base64 text, posted as JSON, and on success the returned image URL is
 * saved in LoggedInUser and loaded back into the screen. encodedString carries the picture from
 * onPickResult to uploadDocument. The stored URL in pref is what setValues and showImage both
 * read. The order is pick result, upload, reply parse, then setValues. Two views open the picker
 * and two lead back.
 */
package in.co.meldario.homecabvendor.vendordocuments;

import android.app.Dialog;
import android.content.Intent;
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
 * Screen for the front side of the vendor's Aadhaar card, the twin of VendorAdharBack. It shows
 * the image URL stored in LoggedInUser and uploads a replacement picked through PickImageDialog.
 * The launching Intent carries "key": "1" returns to Documents, "0" to ProfileActivity.
 */
public class AdharCard extends AppCompatActivity implements IPickResult {
    RelativeLayout rl_back, rlTakePhoto;
    String res_msg;
    ImageView imgDoc;
    String key = "";
    CustomLoader loader;
    private TextView tv_status;
    LoggedInUser pref;
    ProgressBar progressBar;
    private RelativeLayout rl_backPress, rl_background2;
    private LinearLayout rl_backgroundVisble;
    private String encodedString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adhar_card);
        // The launching Intent must carry extras with a "key" string, because goBack calls equals
        // on it.
        key = getIntent().getExtras().getString("key");
        rl_back = findViewById(R.id.rl_back);
        rlTakePhoto = findViewById(R.id.rl_continue);
        rl_backgroundVisble = findViewById(R.id.rl_backgroundVisble);
        // The uploaded-state panel stays hidden until an upload succeeds.
        rl_backgroundVisble.setVisibility(View.GONE);
        rl_backPress = findViewById(R.id.rl_backPress);
        rl_background2 = findViewById(R.id.rl_background2);
        rl_backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        rl_background2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickSetup setup = new PickSetup();
                PickImageDialog.build(setup).show(AdharCard.this);
            }
        });
        imgDoc = (ImageView) findViewById(R.id.image);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        tv_status = (TextView) findViewById(R.id.tv_status);

        pref = new LoggedInUser(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // The bar shows only while an upload is running: onPickResult shows it and each reply path
        // hides it again.
        progressBar.setVisibility(View.INVISIBLE);

        setValues();
        rlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickSetup setup = new PickSetup();
                PickImageDialog.build(setup).show(AdharCard.this);
            }
        });
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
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
     * "key" picks the screen to go back to: "1" Documents, "0" profile.
     */
    private void goBack() {
        // With any other key no screen starts. This activity is not finished here, so it stays
        // below the screen it starts.
        if (key.equals("1")) {
            Intent i = new Intent(getApplicationContext(), Documents.class);
            startActivity(i);
        }

        if (key.equals("0")) {
            Intent i = new Intent(getApplicationContext(), ProfileActivity.class);
            startActivity(i);
        }
    }

    /**
     * Zoomable preview of the stored Aadhaar front image, up to 4x.
     */
    private void showImage() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.imagepopup);
        final Zooming photoView = (Zooming) dialog.findViewById(R.id.image);
        // An empty stored URL shows the bundled placeholder, as setValues does.
        if (pref.getVendor_adhar().isEmpty()) {
            photoView.setImageResource(R.drawable.carriage_image);
        } else {
            // fit() waits until the view is measured and sizes the decoded image to it.
            Picasso.with(this).load(pref.getVendor_adhar()).fit().into(photoView);
        }
        // Set before showing; Zooming reads the limit on each pinch.
        photoView.setMaxZoom(4f);
        dialog.show();
    }

    /**
     * Handles the upload reply: stores data.documentimage as the Aadhaar front URL and shows it.
     */
    private void parseUploadResponse(JSONObject response) {
        Log.v("response", response.toString());
        try {
            // message is read before status, so a reply without message goes to the catch path
            // even when status is true.
            res_msg = response.getString("message");
            // optBoolean gives false when status is missing or not a boolean, so that reply counts
            // as a failure and shows the server's message.
            if (response.optBoolean("status")) {
                JSONObject data = response.getJSONObject("data");
                // Saved before setValues, which reads the URL back from pref to load the new
                // image.
                pref.setVendor_adhar(data.getString("documentimage"));
                loader.cancel();
                setValues();
                rl_backgroundVisble.setVisibility(View.VISIBLE);
                rlTakePhoto.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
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
        // Runs after each of the three paths above (success, failure or parse error), so the bar
        // and loader end in every one of them.
        progressBar.setVisibility(View.INVISIBLE);
        loader.cancel();
    }

    /**
     * Shows the stored Aadhaar front image, or the placeholder when the stored URL is empty.
     */
    public void setValues() {
        // Picasso's success callback hides the bar and sets the status text. onError does nothing,
        // so the status text stays as it was.
        if (pref.getVendor_adhar().isEmpty()) {
            imgDoc.setImageResource(R.drawable.carriage_image);
        } else {
            Picasso.with(this).load(pref.getVendor_adhar()).into(imgDoc, new Callback() {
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
     * Uploads encodedString as {"vendorbidupload": {uniqueidvendordriver, documentname
     * "Vendor_AADHAAR_Certificate", usertype "Vendor", imagebase64}}.
     */
    public void uploadDocument() {
        JSONObject requestBody = new JSONObject();
        JSONObject uploadDetails = new JSONObject();
        try {
            uploadDetails.put("uniqueidvendordriver", pref.getUser_id());
            uploadDetails.put("documentname", "Vendor_AADHAAR_Certificate");
            uploadDetails.put("usertype", "Vendor");
            // Whatever onPickResult last set; if the file could not be read, getFileToByte
            // returned "" and that empty value is sent.
            uploadDetails.put("imagebase64", encodedString);
            requestBody.put("vendorbidupload", uploadDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // setTag(this) tags the request with this activity, and AndroidNetworking can cancel
        // requests by that tag.
        AndroidNetworking.post("https://vendor-portal.example/websevices/vendorbid/vendor-bid-upload-documents.php")
                .addJSONObjectBody(requestBody)
                .setTag(this)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // AndroidNetworking delivers replies on the main thread, so
                        // parseUploadResponse can touch views directly.
                        parseUploadResponse(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network or HTTP failure gets the same cleanup as a parsed reply, with
                        // a fixed message; the error detail goes only to the log.
                        progressBar.setVisibility(View.INVISIBLE);
                        loader.cancel();
                        Toast.makeText(getApplicationContext(), "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                    }
                });
    }

    @Override
    public void onPickResult(PickResult result) {
        if (result.getError() == null) {
            // A pick error only shows its message and uploads nothing. getFileToByte reads the
            // whole file here, on the main thread, before the request starts.
            encodedString = Utils.getFileToByte(result.getPath());
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            uploadDocument();
        } else {
            Toast.makeText(this, result.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
