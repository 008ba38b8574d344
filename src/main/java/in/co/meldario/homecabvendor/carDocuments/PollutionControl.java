/*
 * Lets a vendor view, replace or reset the pollution-control document image for the car whose id
 * is kept in LoggedInUser. Either take-photo area opens a chooser dialog. A camera or gallery
 * result comes back through onActivityResult, where it is rotated, shown in the preview,
 * JPEG-compressed into the Base64 field encodedString and posted by uploadDocument.
 * parseUploadResponse stores the returned image URL in the car_pollution preference, which
 * setValues and showImage read to draw the preview. The key extra decides which screen the back
 * controls open.
 */
package in.co.meldario.homecabvendor.carDocuments;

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
import in.co.meldario.homecabvendor.activity.CarEditDocuments;
import in.co.meldario.homecabvendor.helper.CustomLoader;
import in.co.meldario.homecabvendor.helper.Zooming;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.vendordocuments.CarDocuments;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PollutionControl extends AppCompatActivity {


    RelativeLayout rl_back;
    LoggedInUser pref;
    CustomLoader loader;
    ProgressBar progressBar;
    private TextView tv_status;
    private RelativeLayout rl_background2;
    /**
     * Starts empty and is set to RESULT_OK once a camera capture comes back successfully.
     */
    private String Image_success_code = "";
    ImageView imgDoc;
    RelativeLayout rlTakePhoto;
    String res_msg;
    private String selectedImagePath;
    Bitmap bitmap;

    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * These two request codes let onActivityResult tell a camera result (100) from a gallery pick
     * (1).
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int SELECT_PICTURE = 1;

    public Uri fileUri;
    /**
     * Holds the Base64 JPEG of the latest captured, picked or default image. uploadDocument sends
     * whatever this holds at the moment it is called, so it must be filled before that call.
     */
    private String encodedString = "";
    private RelativeLayout rl_backPress;
    /**
     * Filled from the LoggedInUser preference in onCreate, not from the intent. It serves both as
     * the upload id and as the carid extra passed to the back screens.
     */
    String car_id = "";
    /**
     * Read from the intent extra "key". A value of "1" returns to CarDocuments and "0" to
     * CarEditDocuments; any other value makes both back controls do nothing.
     */
    String key = "";
    private LinearLayout rl_backgroundVisble;
    String url, imgurl = "https://vendor-portal.example/websevices/vendorbid/vendor-bid-upload-documents.php";
    /**
     * Built in onCreate and cancelled after each image is handled. The chooser the user actually
     * taps is the separate dialog that uploadPic creates.
     */
    Image_Dialog popup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pollution_control);
        pref = new LoggedInUser(this);

        rl_back = findViewById(R.id.rl_back);
        rlTakePhoto = findViewById(R.id.rl_continue);
        rl_backgroundVisble = findViewById(R.id.rl_backgroundVisble);
        rl_backgroundVisble.setVisibility(View.GONE);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        car_id = pref.getCar_id();
        // The launching intent must carry extras with a "key" entry, because the bundle and key
        // are used without a null check here and in the click handlers.
        key = bundle.getString("key");
        rl_backPress = findViewById(R.id.rl_backPress);
        rl_background2 = findViewById(R.id.rl_background2);

        rl_backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both back controls share this routing. The current activity is not finished, so
                // it stays on the back stack beneath the screen it opens.
                if (key.equals("1")) {
                    Intent intent = new Intent(getApplicationContext(), CarDocuments.class);
                    intent.putExtra("carid", car_id);
                    startActivity(intent);
                }
                if (key.equals("0")) {
                    Intent intent = new Intent(getApplicationContext(), CarEditDocuments.class);
                    intent.putExtra("carid", car_id);
                    startActivity(intent);
                }

            }
        });

        // Tapping this second background area opens the same chooser as the take-photo area.
        rl_background2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPic();
            }
        });

        imgDoc = findViewById(R.id.image);

        popup = new Image_Dialog(PollutionControl.this, android.R.style.Theme_Translucent_NoTitleBar);
        loader = new CustomLoader(PollutionControl.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        tv_status = (TextView) findViewById(R.id.tv_status);
        progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.INVISIBLE);
        rlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                uploadPic();
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (key.equals("1")) {
                    Intent intent = new Intent(getApplicationContext(), CarDocuments.class);
                    intent.putExtra("carid", car_id);
                    startActivity(intent);
                }
                if (key.equals("0")) {
                    Intent intent = new Intent(getApplicationContext(), CarEditDocuments.class);
                    intent.putExtra("carid", car_id);
                    startActivity(intent);
                }

            }
        });

        // Tapping the preview opens a zoomable full-size view of the stored document.
        imgDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImage();
            }
        });


    }

    /**
     * Shows the stored document in a cancelable dialog whose Zooming view allows up to 4x zoom. It
     * reads the image URL from the preference rather than from the preview, so it reflects the
     * last successful upload.
     */
    private void showImage() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.imagepopup);

        Zooming zooming = (Zooming) dialog.findViewById(R.id.image);
        // An empty preference means no document has been uploaded, so the bundled placeholder is
        // shown instead of loading a URL.
        if (pref.getCar_pollution().equals("")) {
            zooming.setImageResource(R.drawable.carriage_image);
        }
        else {
            Picasso.with(this).load(pref.getCar_pollution()).fit().into(zooming);//onlyloads the url
        }
        zooming.setMaxZoom(4f);
        dialog.show();
    }

    /**
     * Builds a fresh chooser dialog on every call. rr_1 opens the camera, rr_2 the gallery, rr_3
     * resets to the default image, and tv_cancel closes the dialog; results of the first two
     * arrive later in onActivityResult.
     */
    public void uploadPic() {
        final Dialog dialog = new Dialog(PollutionControl.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_photo);
        dialog.show();

        RelativeLayout rr_1 = (RelativeLayout) dialog.findViewById(R.id.rr_1);
        RelativeLayout rr_2 = (RelativeLayout) dialog.findViewById(R.id.rr_2);
        RelativeLayout rr_3 = (RelativeLayout) dialog.findViewById(R.id.rr_3);

        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);


        // Hides any spinner left over from an earlier upload while the user chooses.
        progressBar.setVisibility(View.INVISIBLE);
        rr_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    captureImage();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();

            }
        });

        rr_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Sets the type as image/*. This ensures only components of type image are selected
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // SELECT_PICTURE is the request code that onActivityResult matches for gallery
                // picks.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
                dialog.dismiss();
            }
        });


        rr_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the pollution preference, refreshes the preview, marks the
                // pollution row of CarDocuments (when opened from it) as a cross and encodes a
                // default image. It sends no upload.
                pref.setCar_pollution("");
                setValues();
                if (key.equals("1")) {
                    CarDocuments.checkBox_pollution.setImageResource(R.drawable.cross);
                }

                URL newurl = null;
                try {
                    newurl = new URL("http://images-host.example/assets/images/profile/default.png");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                try {
                    // This fetch runs on the calling thread, which is the UI thread here, so
                    // Android can raise NetworkOnMainThreadException. That and IOException are
                    // only logged, and encodedString then keeps its earlier value.
                    Bitmap bmp = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());
                    encodedString = getEncoded64ImageStringFromBitmap(bmp);
                    Log.d("encoded", encodedString);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NetworkOnMainThreadException e) {
                    e.printStackTrace();
                }

                dialog.cancel();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Starts the camera with no output file, so the result arrives as a small bitmap in the "data"
     * extra of the result intent, which previewCapturedImage reads.
     */
    private void captureImage() throws IOException {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps fileUri across activity recreation under the key file_uri.
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // successfully captured the image
                // display it in image view
                Image_success_code = "RESULT_OK";
                previewCapturedImage(data);
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(this,
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(this,
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {

            // The path of the picked URI is used only for the http check and for logging; the
            // image itself is read through the content resolver.
            selectedImagePath = data.getData().getPath();

            Matrix matrix = new Matrix();

            System.out.println("Image Path : " + selectedImagePath);
            try {
                // URIs whose path mentions http or https are turned away before any decoding or
                // upload.
                if (selectedImagePath.contains("https") || selectedImagePath.contains("http")) {
                    Toast.makeText(this, "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    bitmap = null;
                    Log.v("path", selectedImagePath.toString());

                    // Decoding consumes this stream, so a second stream on the same URI is opened
                    // for the EXIF read below.
                    InputStream imageStream = getContentResolver().openInputStream(data.getData());
                    bitmap = BitmapFactory.decodeStream(imageStream);

                    ExifInterface exif = null;
                    try {
                        exif = new ExifInterface(getContentResolver().openInputStream(data.getData()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Every gallery image is turned by its EXIF orientation (0 when none could be
                    // read), so an upright 1200x800 bitmap stays 1200x800.
                    bitmap = rotate(bitmap, exif == null ? 0 : exif.getRotationDegrees());

                }

                // Reached only with a decoded bitmap. A null one has already made rotate throw
                // NullPointerException, which is handled below with a toast and no upload.
                imgDoc.setImageBitmap(bitmap);
                encodedString = getEncoded64ImageStringFromBitmap(bitmap);
                popup.cancel();
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
                uploadDocument();
            } catch (NullPointerException e) {
                e.printStackTrace();
                Toast.makeText(this, "This Image Cant be loaded", Toast.LENGTH_SHORT).show();
            } catch (FileNotFoundException e1) {
                // A URI the resolver cannot open is only logged, so no preview or upload follows.
                e1.printStackTrace();
            }
        }


    }


    /**
     * Takes the camera thumbnail from the result extras, turns it, previews it, encodes it and
     * starts the upload. Missing extras or a missing bitmap throw NullPointerException, which is
     * only logged, so nothing is shown or uploaded.
     */
    private void previewCapturedImage(Intent data) {
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 3;

            bitmap = null;

            bitmap = (Bitmap) data.getExtras().get("data");
            // Camera images get a fixed 90-degree turn.
            bitmap = rotateImage(bitmap, 90);
            // The turn swaps width and height, so a 160x120 thumbnail is shown and uploaded as
            // 120x160.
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
     * A dialog preset with the choose_photo layout. Its view fields are static, so each
     * construction that sets the layout replaces the views seen through the class.
     */
    public static class Image_Dialog extends Dialog {

        public static TextView cancel;
        public static RelativeLayout camera_click, gallery_click, delete;

        public Image_Dialog(Context context) {
            super(context);
            setContentView(R.layout.choose_photo);
            camera_click = (RelativeLayout) findViewById(R.id.rr_1);
            gallery_click = (RelativeLayout) findViewById(R.id.rr_2);
            delete = (RelativeLayout) findViewById(R.id.rr_3);
            cancel = (TextView) findViewById(R.id.tv_cancel);

        }

        /**
         * This constructor sets no layout and leaves the static views as the previous construction
         * set them.
         */
        public Image_Dialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);

        }

        public Image_Dialog(Context context, int theme) {
            super(context, theme);
            setContentView(R.layout.choose_photo);
            camera_click = (RelativeLayout) findViewById(R.id.rr_1);
            gallery_click = (RelativeLayout) findViewById(R.id.rr_2);
            delete = (RelativeLayout) findViewById(R.id.rr_3);
            cancel = (TextView) findViewById(R.id.tv_cancel);
        }
    }

    /**
     * Returns a filtered copy drawn through a rotation matrix; an angle of 0 leaves the matrix as
     * identity. Starting from an identity matrix, preRotate and postRotate give the same result,
     * so this behaves like rotate.
     */
    public static Bitmap rotateImage(final Bitmap currentImg, final float angle) {
        final Matrix matrix = new Matrix();
        if (angle != 0f) {
            matrix.preRotate(angle);
        }
        // createBitmap sizes the result to the rotated bounds, so 90 or 270 degrees swap width and
        // height.
        return Bitmap.createBitmap(currentImg, 0, 0, currentImg.getWidth(),
                currentImg.getHeight(), matrix, true);
    }

    /**
     * Used for gallery images with their EXIF angle; for example, 90 turns an 800x1200 bitmap into
     * 1200x800.
     */
    public static Bitmap rotate(Bitmap bitmap, float angle) {
        Matrix mat = new Matrix();
        if (angle != 0) {
            mat.postRotate(angle);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
    }

    /**
     * Compresses the bitmap to JPEG and returns it as Base64. A null bitmap raises
     * NullPointerException, which shows a toast and makes the method return an empty string.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        String encodedImage = "";
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // Quality 70 trades size for detail, and the JPEG format drops any alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            byte[] byte_arr = stream.toByteArray();
            // NO_WRAP keeps the Base64 on one line with no newline characters, so it can go into
            // the JSON string as it is.
            encodedImage = Base64.encodeToString(byte_arr, Base64.NO_WRAP);

        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), " This Image Cant be loaded ", Toast.LENGTH_SHORT).show();
        }
        return encodedImage;
    }

    /**
     * Handles the server's JSON reply. On a true status it saves and shows the returned image URL
     * and switches the screen to its uploaded state; otherwise it only toasts the server message.
     */
    private void parseUploadResponse(JSONObject response) {

        Log.v("response", response.toString());

        try {
            // "message" is read before "status", so a response without it goes to the catch path
            // even when the status is true.
            res_msg = response.getString("message");

            Log.v("res_msg", res_msg);

            // Only a true "status" takes this branch. The response must then also carry a "data"
            // object with "documentimage", or the catch path runs.
            if (response.optBoolean("status")) {


                JSONObject dataObj = response.getJSONObject("data");

                // The URL is saved before display so that setValues and showImage find the new
                // image later.
                pref.setCar_pollution(dataObj.getString("documentimage"));

                loader.cancel();

                Picasso.with(this).load(dataObj.getString("documentimage")).into(imgDoc, new Callback() {
                    @Override
                    public void onSuccess() {

                        progressBar.setVisibility(View.GONE);
                        tv_status.setText("Document Updated SuccessFully!");

                    }

                    @Override
                    public void onError() {

                    }
                });


                // After success the confirmation area is shown and the take-photo control hidden;
                // rl_background2 can still open the chooser.
                rl_backgroundVisble.setVisibility(View.VISIBLE);
                rlTakePhoto.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();

                Log.d("fullurl", pref.getCar_pollution());

            } else {

                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();

            }

        } catch (JSONException e) {

            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            loader.cancel();
        }

        // This runs after both branches and after a JSON error, so the spinner and loader are
        // hidden here in every case. Picasso's success callback may later also set the bar to
        // GONE.
        progressBar.setVisibility(View.INVISIBLE);
        loader.cancel();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Redraws the preview from the preference: the placeholder when it is empty, otherwise the URL
     * through Picasso, whose success callback hides the bar and shows the updated text.
     */
    public void setValues() {
        if (pref.getCar_pollution().equals("")) {
            imgDoc.setImageResource(R.drawable.carriage_image);
        } else {
            Picasso.with(this).load(pref.getCar_pollution()).into(imgDoc, new Callback() {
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
     * Posts encodedString for car_id as a CarPollution document of user type car. The reply goes
     * to parseUploadResponse, and network or HTTP failures go to onError.
     */
    public void uploadDocument() {

        String imgurl = "https://vendor-portal.example/websevices/vendorbid/vendor-bid-upload-documents.php";
        Log.d("imgurl", imgurl);

        // The body has the shape {"vendorbidupload": {uniqueidvendordriver, documentname,
        // usertype, imagebase64}}. If a put fails, the partly filled body is still sent.
        JSONObject requestBody = new JSONObject();
        JSONObject uploadDetails = new JSONObject();
        try {
            uploadDetails.put("uniqueidvendordriver", car_id);
            uploadDetails.put("documentname", "CarPollution");
            uploadDetails.put("usertype", "car");
            uploadDetails.put("imagebase64", encodedString);

            requestBody.put("vendorbidupload", uploadDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request is tagged with this activity so it can be cancelled by that tag. The
        // listener then runs parseUploadResponse with the reply.
        AndroidNetworking.post("https://vendor-portal.example/websevices/vendorbid/vendor-bid-upload-documents.php")
                .addJSONObjectBody(requestBody) // posting json
                .setTag(this)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        parseUploadResponse(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        // The failure path clears the spinner and loader the same way
                        // parseUploadResponse does at its end, then tells the user the upload
                        // failed.
                        progressBar.setVisibility(View.INVISIBLE);
                        loader.cancel();
                        Toast.makeText(getApplicationContext(), "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        // A nonzero code means the server answered. Zero means there was no usable
                        // HTTP response. Both cases are logged after the user is told.
                        if (error.getErrorCode() != 0) {
                            // received ANError from server
                            // error.getErrorCode() - the ANError code from server
                            // error.getErrorBody() - the ANError body from server
                            // error.getErrorDetail() - just an ANError detail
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
}
