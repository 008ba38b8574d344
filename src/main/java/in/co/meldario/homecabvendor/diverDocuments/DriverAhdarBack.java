/*
 * Lets the user pick a document photo from the camera or the gallery, shows it, encodes it as
 * Base64 JPEG and posts it to an upload endpoint. A successful upload stores the returned image
 * URL in LoggedInUser's car-rear field and sets the tick on DriverDocuments.checkBox_adharback.
 * Control runs from the click handlers set in onCreate to the uploadPic chooser, then through
 * onActivityResult to previewCapturedImage or the gallery branch, to
 * getEncoded64ImageStringFromBitmap, uploadDocument and parseUploadResponse. These steps share the
 * bitmap, encodedString and driver_id fields, so encodedString must be filled before
 * uploadDocument builds its request.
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
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverAhdarBack extends AppCompatActivity {
    /**
     * Request code for camera results; onActivityResult checks it before any other code, so camera
     * results are handled whatever their result code.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Request code for gallery results; it has the same value 1 as MEDIA_TYPE_IMAGE, but only
     * requestCode is ever compared with it.
     */
    private static final int SELECT_PICTURE = 1;
    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
    String url, res_msg;
    RelativeLayout rl_back;
    public Uri fileUri;
    ImageView imgDoc;
    Image_Dialog popup;
    /**
     * Latest picked image; each camera or gallery result replaces it before it is encoded.
     */
    Bitmap bitmap;
    CustomLoader loader;
    private TextView tv_status;
    LoggedInUser pref;
    ProgressBar progressBar;
    RelativeLayout rlTakePhoto;
    private RelativeLayout rl_backPress, rl_background2;
    private LinearLayout rl_backgroundVisble;
    String imgurl = "https://api.example/websevices/vendorbid/vendor-bid-upload-documents.php";
    private String selectedImagePath;
    /**
     * Filled from the "carid" extra in onCreate and sent as uniqueidvendordriver in every upload.
     */
    String driver_id = "";
    /**
     * encodedString holds the Base64 JPEG of the last image and stays empty until one is encoded;
     * it is "" again when encoding failed. Image_success_code is set to "RESULT_OK" after a
     * successful camera capture.
     */
    private String encodedString = "", Image_success_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_ahdar_back);
        rl_back = findViewById(R.id.rl_back);
        rlTakePhoto = findViewById(R.id.rl_continue);
        rl_backgroundVisble = findViewById(R.id.rl_backgroundVisble);
        // Stays hidden until parseUploadResponse shows it and hides rlTakePhoto after a successful
        // upload.
        rl_backgroundVisble.setVisibility(View.GONE);
        // The launching intent must carry extras; driver_id is null if the "carid" key is absent.
        driver_id = getIntent().getExtras().getString("carid");
        rl_backPress = findViewById(R.id.rl_backPress);
        rl_background2 = findViewById(R.id.rl_background2);
        rl_backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // rl_background2 and rlTakePhoto both open the same chooser, and rl_backPress and rl_back
        // both go back.
        rl_background2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPic();
            }
        });
        imgDoc = findViewById(R.id.image);
        // popup is built here and cancelled after each picked image; the chooser the user sees is
        // built separately in uploadPic.
        popup = new Image_Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        tv_status = findViewById(R.id.tv_status);
        pref = new LoggedInUser(this);
        progressBar = findViewById(R.id.progress);
        // The spinner stays hidden until an image is encoded and the upload starts.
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
                onBackPressed();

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
     * Opens a cancelable zoom dialog showing the stored document URL, or the placeholder drawable
     * when none is stored. Zoom is capped at four times.
     */
    private void showImage() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.imagepopup);
        Zooming image = (Zooming) dialog.findViewById(R.id.image);
        // getCar_rear must not return null here, since equals is called on its result.
        if (pref.getCar_rear().equals("")) {
            image.setImageResource(R.drawable.carriage_image);
        } else {
            Picasso.with(this).load(pref.getCar_rear()).fit().into(image);

        }
        image.setMaxZoom(4f);


        dialog.show();
    }

    /**
     * Builds a new chooser dialog from choose_photo on every call, with camera, gallery, delete
     * and cancel actions. Each action closes the dialog.
     */
    public void uploadPic() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_photo);
        dialog.show();
        RelativeLayout camera_click = (RelativeLayout) dialog.findViewById(R.id.rr_1);
        RelativeLayout gallery_click = (RelativeLayout) dialog.findViewById(R.id.rr_2);
        RelativeLayout delete = (RelativeLayout) dialog.findViewById(R.id.rr_3);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        progressBar.setVisibility(View.INVISIBLE);
        // Starts the camera and then closes the chooser; the IOException that captureImage
        // declares is only printed.
        camera_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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
            public void onClick(View view) {

                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);

                startActivityForResult(Intent.createChooser(i, "Select Picture"), SELECT_PICTURE);
                dialog.dismiss();
            }
        });
        // Clears the stored URL and puts the cross on the checklist icon. It then downloads the
        // default picture into encodedString without uploading it. IOException and
        // NetworkOnMainThreadException are caught, so a failed download leaves encodedString
        // unchanged and the dialog still closes.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pref.setCar_rear("");
                DriverDocuments.checkBox_adharback.setImageResource(R.drawable.cross);
                URL url = null;
                try {
                    url = new URL("http://images.example/assets/images/profile/default.png");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                try {
                    Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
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
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * No EXTRA_OUTPUT is passed, so the camera app returns only a small thumbnail in the "data"
     * extra, which previewCapturedImage reads.
     */
    private void captureImage() throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores fileUri under the "file_uri" key.
        outState.putParcelable("file_uri", fileUri);
    }

    /**
     * Camera results give a toast for cancel or failure. Any other request code is handled only
     * for RESULT_OK and SELECT_PICTURE; everything else is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Image_success_code = "RESULT_OK";
                previewCapturedImage(data);

            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                // A null Uri or a null path causes a NullPointerException that the catch below
                // turns into a toast, and no upload is sent.
                Uri uri = data.getData();
                selectedImagePath = uri.getPath();
                System.out.println("Image Path : " + selectedImagePath);
                try {
                    // Any path containing "http" is refused with a toast and nothing is uploaded;
                    // this also covers "https". For example, "/document/image:42" passes the
                    // check.
                    if (!selectedImagePath.contains("https") && !selectedImagePath.contains("http")) {
                        bitmap = null;
                        Log.v("path", selectedImagePath.toString());
                        // The Uri is opened twice, once to decode the pixels and once for Exif,
                        // because decoding consumes the first stream.
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(
                                data.getData()));
                        ExifInterface ei = null;
                        try {
                            ei = new ExifInterface(getContentResolver().openInputStream(data.getData()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Gallery images are turned by the orientation their Exif data records (not
                        // at all when it could not be read) before they are shown and encoded.
                        bitmap = rotate(bitmap, ei == null ? 0 : ei.getRotationDegrees());
                    } else {
                        Toast.makeText(this, "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        return;
                    }


                    // The order is show, encode, upload, because uploadDocument reads
                    // encodedString from the field.
                    imgDoc.setImageBitmap(bitmap);


                    encodedString = getEncoded64ImageStringFromBitmap(bitmap);

                    popup.cancel();
                    progressBar.setIndeterminate(true);
                    progressBar.setVisibility(View.VISIBLE);
                    uploadDocument();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "This Image Cant be loaded", Toast.LENGTH_SHORT).show();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                }

            }
        }
    }

    /**
     * Reads the camera thumbnail and always turns it 90 degrees, whatever its actual orientation.
     * For example, a 160x120 thumbnail becomes 120x160. It is then shown, encoded and uploaded.
     * Missing extras only print a stack trace.
     */
    private void previewCapturedImage(Intent data) {
        try {

            bitmap = null;
            bitmap = (Bitmap) data.getExtras().get("data");
            bitmap = rotateImage(bitmap, 90);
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
     * Applies the angle to an identity matrix, so preRotate here gives the same result as
     * postRotate in rotate. createBitmap with filtering on builds the turned copy; for example, 90
     * degrees on 400x300 gives 300x400.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        if (angle != 0f)
            matrix.preRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * An angle of 0 leaves the matrix at identity, as used when Exif could not be read.
     */
    public static Bitmap rotate(Bitmap bitmapSrc, float degree) {
        Matrix matrix = new Matrix();
        if (degree != 0f)
            matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmapSrc, 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight(), matrix, true);
    }

    /**
     * Compresses the bitmap to JPEG at quality 70 and Base64-encodes it with NO_WRAP, so the
     * string has no line breaks inside the JSON value. A null bitmap shows a toast and returns "",
     * and the upload then sends that empty string.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {

        try {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            byte[] byteFormat = stream.toByteArray();
            return Base64.encodeToString(byteFormat, Base64.NO_WRAP);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), " This Image Cant be loaded ", Toast.LENGTH_SHORT).show();
            return "";

        }

    }

    /**
     * Reads "message" first; if it is missing, getString throws and the catch shows the error.
     * optBoolean treats a missing or non-boolean "status" as failure. On success,
     * data.documentimage is stored in pref and loaded into imgDoc, and the Picasso success
     * callback updates the status text.
     */
    private void parseUploadResponse(JSONObject response) {
        Log.v("response", response.toString());
        try {
            res_msg = response.getString("message");
            Log.v("res_msg", res_msg);
            if (response.optBoolean("status")) {
                JSONObject data = response.getJSONObject("data");
                pref.setCar_rear(data.getString("documentimage"));
                loader.cancel();
                Picasso.with(this).load(data.getString("documentimage")).into(imgDoc, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                        tv_status.setText("Document Updated SuccessFully!");
                    }

                    @Override
                    public void onError() {

                    }
                });
                // Marks the document done on the checklist and swaps the upload button for the
                // uploaded state.
                DriverDocuments.checkBox_adharback.setImageResource(R.drawable.tick);
                rl_backgroundVisble.setVisibility(View.VISIBLE);
                rlTakePhoto.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
                Log.d("fullurl", pref.getCar_rear());
            } else {
                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            loader.cancel();
        }
        // Runs after success, failure and JSONException alike, so the spinner and loader are
        // always stopped once a response arrives.
        progressBar.setVisibility(View.INVISIBLE);
        loader.cancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Its fields are static, so every Image_Dialog shares one set of views, and the latest
     * two-argument or three-argument-free constructor call overwrites them. The constructor with a
     * cancel listener sets no layout and leaves the fields as they were.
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

        public Image_Dialog(Context context, int theme) {
            super(context, theme);
            setContentView(R.layout.choose_photo);

            camera_click = (RelativeLayout) findViewById(R.id.rr_1);
            gallery_click = (RelativeLayout) findViewById(R.id.rr_2);
            delete = (RelativeLayout) findViewById(R.id.rr_3);
            cancel = (TextView) findViewById(R.id.tv_cancel);

        }

        public Image_Dialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);

        }
    }

    /**
     * Renders the stored URL the way a successful upload does, with the placeholder when the URL
     * is empty. The tick is set only when a URL is present.
     */
    public void setValues() {
        if (pref.getCar_rear().equals("")) {
            imgDoc.setImageResource(R.drawable.carriage_image);
        } else {

            Picasso.with(this).load(pref.getCar_rear()).into(imgDoc, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                    tv_status.setText("Document Updated SuccessFully!");
                }

                @Override
                public void onError() {

                }
            });
            DriverDocuments.checkBox_adharback.setImageResource(R.drawable.tick);
        }
    }

    /**
     * Posts {"vendorbidupload":{uniqueidvendordriver, documentname "AHDARBACK", usertype "driver",
     * imagebase64}} as the JSON body. Callers make the spinner visible before calling it.
     */
    public void uploadDocument() {
        //Hitting The API Call
        Log.d("imgurl", imgurl);
        JSONObject requestBody = new JSONObject();
        JSONObject uploadDetails = new JSONObject();
        try {

            uploadDetails.put("uniqueidvendordriver", driver_id);
            uploadDetails.put("documentname", "AHDARBACK");
            uploadDetails.put("usertype", "driver");
            uploadDetails.put("imagebase64", encodedString);
            requestBody.put("vendorbidupload", uploadDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The tag ties the request to this activity, so it can be cancelled by tag. parseUploadResponse
        // changes views directly, so it relies on the listener running on the main thread.
        AndroidNetworking.post(imgurl)
                .addJSONObjectBody(requestBody)
                .setTag(this)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        parseUploadResponse(response);

                    }

                    // Any failure stops the spinner and loader and shows a toast. A non-zero code
                    // means the server answered with an HTTP error; zero means no usable response,
                    // and the detail names the kind.
                    @Override
                    public void onError(ANError anError) {
                        progressBar.setVisibility(View.INVISIBLE);
                        loader.cancel();
                        Toast.makeText(getApplicationContext(), "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        }
                    }
                });
    }


}
