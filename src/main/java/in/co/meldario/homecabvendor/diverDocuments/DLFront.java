/*
 * Lets a driver attach a front driving-licence image, taken with the camera or picked from the
 * gallery, and uploads it as Base64 JPEG inside a JSON request. The flow is: a tap opens the
 * chooser in uploadPic, the result arrives in onActivityResult or previewCapturedImage, the image
 * becomes a rotated bitmap, then encodedString, then uploadDocument, then parseUploadResponse. The
 * bitmap and encodedString fields are shared along this path, so encodedString must be assigned
 * before uploadDocument runs. On success, the returned image URL is stored through
 * LoggedInUser.setCar_rear, which showImage and setValues read back, and the checkbox in
 * DriverDocuments is set to a tick.
 */
package in.co.meldario.homecabvendor.diverDocuments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.provider.MediaStore;
import android.util.Base64;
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
import androidx.exifinterface.media.ExifInterface;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.helper.CustomLoader;
import in.co.meldario.homecabvendor.helper.Zooming;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each new pick overwrites bitmap and encodedString, so only the most recent image is ever sent;
 * pref carries the uploaded image URL between uploads and the preview methods.
 */
public class DLFront extends AppCompatActivity {

    private RelativeLayout rl_backPress, rl_back,rl_background2;
    ImageView imgDoc;
    Image_Dialog popup;
    CustomLoader loader;
    public Uri fileUri;
    RelativeLayout rlTakePhoto;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private LinearLayout rl_backgroundVisble;

    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";

    /**
     * Only imgurl gets the initializer; url is declared in the same statement and stays null.
     */
    String url,imgurl = "https://vendorapi.example/websevices/vendorbid/vendor-bid-upload-documents.php";
    private TextView tv_status;
    LoggedInUser pref;
    Bitmap bitmap;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    String driver_id = "", res_msg;
    ProgressBar progressBar;
    /**
     * Request code for the gallery chooser; onActivityResult tests the camera code 100 first, so
     * the two results are told apart.
     */
    private static final int SELECT_PICTURE = 1;
    private String selectedImagePath;
    /**
     * uploadDocument sends whatever encodedString holds at the moment it is called, so an empty
     * string is sent if no image was encoded.
     */
    private String encodedString = "", Image_success_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dlfront);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rlTakePhoto = (RelativeLayout) findViewById(R.id.rl_continue);

        rl_backgroundVisble = (LinearLayout) findViewById(R.id.rl_backgroundVisble);

        // This layout stays hidden until parseUploadResponse sees a successful upload and shows
        // it.
        rl_backgroundVisble.setVisibility(View.GONE);

        Bundle b = getIntent().getExtras();

        // The launching intent must carry extras, or b is null and this line throws; driver_id is
        // sent as uniqueidvendordriver in every upload.
        driver_id = b.getString("carid");
        rl_backPress =(RelativeLayout) findViewById(R.id.rl_backPress);
        rl_background2 =(RelativeLayout) findViewById(R.id.rl_background2);
        rl_backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // rl_background2 and rl_continue both open the same chooser, so either control starts an
        // upload.
        rl_background2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPic();
            }
        });

        imgDoc = (ImageView) findViewById(R.id.image);

        popup = new Image_Dialog(DLFront.this, android.R.style.Theme_Translucent_NoTitleBar);
        loader = new CustomLoader(DLFront.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        tv_status = (TextView) findViewById(R.id.tv_status);
        pref = new LoggedInUser(DLFront.this);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        // The progress bar stays invisible until an image has been decoded and its upload is
        // starting.
        progressBar.setVisibility(View.INVISIBLE);

        rlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPic();
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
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
     * Opens a fresh zoomable dialog showing the last uploaded image URL from pref, or the
     * placeholder drawable when that value is empty, allowing up to 4x zoom.
     */
    private void showImage() {

        Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.imagepopup);

        Zooming imgzoomed = (Zooming) dialog.findViewById(R.id.image);
        if (pref.getCar_rear().equals(""))
            imgzoomed.setImageResource(R.drawable.carriage_image);


        else {
            Picasso.with(DLFront.this)
                    .load(pref.getCar_rear())
                    .fit()
                    .into(imgzoomed);
        }
        imgzoomed.setMaxZoom(4);
        dialog.show();
    }

    /**
     * Builds a new choose_photo dialog on every call and wires its four rows: camera, gallery,
     * delete and cancel.
     */
    public void uploadPic() {

        final Dialog dialog = new Dialog(DLFront.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_photo);
        dialog.show();

        RelativeLayout camera_click, gallery_click, delete;
        TextView cancel;

        camera_click = (RelativeLayout) dialog.findViewById(R.id.rr_1);
        gallery_click = (RelativeLayout) dialog.findViewById(R.id.rr_2);
        delete = (RelativeLayout) dialog.findViewById(R.id.rr_3);
        cancel = (TextView) dialog.findViewById(R.id.tv_cancel);

        progressBar.setVisibility(View.INVISIBLE);

        camera_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // captureImage is declared to throw IOException, which is only printed here; the
                // dialog is dismissed in either case.
                try {
                    captureImage();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        gallery_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
                dialog.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete clears the stored value and marks the front-licence box with a cross. It
                // does not call the upload API; it only replaces encodedString.
                pref.setCar_rear("");
                DriverDocuments.checkBox_front_license.setImageResource(R.drawable.cross);

                URL newurl = null;
                try {
                    newurl = new URL("http://images.example/assets/images/profile/default.png");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                Bitmap mIcon_val = null;

                try {
                    // If either exception below is thrown, encodedString keeps its earlier value,
                    // because it is assigned only after the decode succeeds.
                    mIcon_val = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());
                    encodedString = getEncoded64ImageStringFromBitmap(mIcon_val);
                    Log.d("encoded", encodedString);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NetworkOnMainThreadException e) {
                    e.printStackTrace();
                }

                dialog.cancel();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * No EXTRA_OUTPUT is supplied, so the camera returns only a small thumbnail bitmap in the
     * result's "data" extra, which previewCapturedImage reads.
     */
    private void captureImage() throws IOException {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every camera result code is handled here, whereas gallery results are acted on only when
        // they are RESULT_OK; other gallery outcomes are ignored.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {

            if (resultCode == RESULT_OK) {
                Image_success_code = "RESULT_OK";
                previewCapturedImage(data);
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(DLFront.this, "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DLFront.this, "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {

            // The "http" test already matches any path that contains "https", so any path
            // containing either text is rejected before decoding.
            selectedImagePath = data.getData().getPath();
            System.out.println("Image Path : " + selectedImagePath);
            try {
                if (selectedImagePath.contains("https") || selectedImagePath.contains("http")) {
                    Toast.makeText(DLFront.this, "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    bitmap = null;
                    Log.v("path", selectedImagePath.toString());
                    ExifInterface exif = null;
                    // The content stream is opened a second time for EXIF reading because
                    // decodeStream has already consumed this first stream.
                    final InputStream imageStream = getContentResolver().openInputStream(data.getData());
                    bitmap = BitmapFactory.decodeStream(imageStream);
                    try {
                        exif = new ExifInterface(getContentResolver().openInputStream(data.getData()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Gallery images are turned by the orientation their EXIF data records (not at
                    // all when it could not be read).
                    bitmap = DLFront.rotate(bitmap, exif == null ? 0 : exif.getRotationDegrees());

                }
                // Only the local-path branch reaches this point, since the web-path branch returns
                // early.
                imgDoc.setImageBitmap(bitmap);
                encodedString = getEncoded64ImageStringFromBitmap(bitmap);
                popup.cancel();

                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);

                // Called after encodedString is set, because uploadDocument reads that field when
                // it builds the request.
                uploadDocument();
            } catch (NullPointerException e) {
                e.printStackTrace();
                Toast.makeText(DLFront.this, "This Image Cant be loaded",
                        Toast.LENGTH_SHORT).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Takes the camera thumbnail from the "data" extra, turns it 90 degrees whatever its
     * orientation, shows it, encodes it and uploads it; a missing extra raises a
     * NullPointerException that is only printed.
     */
    private void previewCapturedImage(Intent data) {
        try {
            bitmap = null;
            bitmap = (Bitmap) data.getExtras().get("data");

            bitmap = DLFront.rotateImage(bitmap, 90);
            imgDoc.setImageBitmap(bitmap);

            encodedString = getEncoded64ImageStringFromBitmap(bitmap);

            popup.cancel();

            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            uploadDocument();


        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * With a fresh identity matrix, preRotate and postRotate give the same transform, so this
     * method and rotate return the same result for the same angle; for example, a 160x120
     * thumbnail turned 90 degrees becomes 120x160.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        if (angle != 0f) {
            matrix.preRotate(angle);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static Bitmap rotate(Bitmap bitmap, float degree) {
        Matrix matrix = new Matrix();

        // An angle of 0 leaves the identity matrix, so the bitmap is copied at its original
        // orientation and size.
        if (degree != 0f) {
            matrix.postRotate(degree);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Compresses the bitmap to JPEG at quality 70 and encodes it with Base64 NO_WRAP, so the JSON
     * string has no line breaks; the length is 4 * ceil(n / 3), so a 30,000-byte JPEG gives 40,000
     * characters.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {

        String encodedImage = "";

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);

            byte[] byteArrayImage = byteArrayOutputStream.toByteArray();
            encodedImage = Base64.encodeToString(byteArrayImage, Base64.NO_WRAP);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    " This Image Cant be loaded ", Toast.LENGTH_SHORT).show();
        }
        return encodedImage;
    }

    private void parseUploadResponse(JSONObject response) {

        Log.v("response", response.toString());
        try {

            // A missing "message" throws a JSONException that jumps straight to the catch block;
            // optBoolean treats a missing or unreadable "status" as false.
            res_msg = response.getString("message");
            Log.v("res_msg", res_msg);
            // Only a true "status" selects this branch. Inside it, "data" and
            // "data.documentimage" must both exist, or the catch below runs.
            if (response.optBoolean("status")) {
                JSONObject data = response.getJSONObject("data");
                // The URL is stored before the image is loaded, so showImage and setValues can
                // display it even if the Picasso load below fails.
                pref.setCar_rear(data.getString("documentimage"));
                loader.cancel();


                // Picasso loads the image asynchronously; only onSuccess changes the status text,
                // while onError leaves the screen as it is.
                Picasso.with(DLFront.this).load(data.getString("documentimage")).into(imgDoc, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                        tv_status.setText("Document Updated SuccessFully!");
                    }

                    @Override
                    public void onError() {

                    }
                });

                // This writes directly to a static view held by DriverDocuments, which must
                // already have assigned that field.
                DriverDocuments.checkBox_front_license.setImageResource(R.drawable.tick);

                rl_backgroundVisble.setVisibility(View.VISIBLE);

                rlTakePhoto.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
                Log.d("fullurl", pref.getCar_rear());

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

        // This runs after the success branch, the failure branch and the catch block alike, so the
        // spinner and loader are always cleared once a response arrives.
        progressBar.setVisibility(View.INVISIBLE);

        loader.cancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Both full constructors inflate choose_photo and store its rows in static fields, so each new
     * instance overwrites the references held from the previous one; the three-argument
     * constructor sets no content view and assigns none of these fields.
     */
    public static class Image_Dialog extends Dialog {
        public static RelativeLayout camera_click, gallery_click, delete;
        public static TextView cancel;

        public Image_Dialog(Context context) {
            super(context);

            setContentView(R.layout.choose_photo);

            camera_click = (RelativeLayout) findViewById(R.id.rr_1);
            gallery_click = (RelativeLayout) findViewById(R.id.rr_2);
            delete = (RelativeLayout) findViewById(R.id.rr_3);
            cancel = (TextView) findViewById(R.id.tv_cancel);
        }

        public Image_Dialog(Context context, int theme) {
            super(context, theme);
            setContentView(R.layout.choose_photo);

            camera_click = (RelativeLayout) findViewById(R.id.rr_1);
            gallery_click = (RelativeLayout) findViewById(R.id.rr_2);
            delete = (RelativeLayout) findViewById(R.id.rr_3);
            cancel = (TextView) findViewById(R.id.tv_cancel);
        }

        public Image_Dialog(Context context, boolean cancelable, DialogInterface.OnCancelListener listener) {
            super(context, cancelable, listener);
        }
    }

    /**
     * Shows the stored image URL in imgDoc and ticks the front-licence checkbox, or shows the
     * placeholder when the stored value is empty; the checkbox is left unchanged in that case.
     */
    public void setValues() {
        if (pref.getCar_rear().equals(""))
            imgDoc.setImageResource(R.drawable.carriage_image);

        else {
            Picasso.with(DLFront.this)
                    .load(pref.getCar_rear())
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
            DriverDocuments.checkBox_front_license.setImageResource(R.drawable.tick);

        }
    }

    /**
     * Sends {"vendorbidupload": {uniqueidvendordriver, documentname "DLFRONT", usertype "driver",
     * imagebase64}} as a JSON POST; the result goes to parseUploadResponse, and any failure goes
     * to onError below.
     */
    public void uploadDocument() {

        Log.d("imgurl", imgurl);

        JSONObject requestBody = new JSONObject();
        final JSONObject uploadDetails = new JSONObject();

        try {

            uploadDetails.put("uniqueidvendordriver", driver_id);
            uploadDetails.put("documentname", "DLFRONT");
            uploadDetails.put("usertype", "driver");
            uploadDetails.put("imagebase64", encodedString);

            requestBody.put("vendorbidupload", uploadDetails);


        } catch (JSONException e) {
            e.printStackTrace();

        }

        // The request is tagged with this activity, so it can be identified by that tag through
        // the networking library.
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
                    public void onError(ANError error) {
                        // This mirrors the cleanup in parseUploadResponse, so a failed request
                        // also clears the spinner and loader before the toast is shown.
                        progressBar.setVisibility(View.INVISIBLE);
                        loader.cancel();
                        Toast.makeText(getApplicationContext(), "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        // In this networking library, error code 0 means no HTTP response was
                        // received, so there is no code or body to log.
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
}
