/*
 * Lets the vendor view, replace or clear the image of a car's registration certificate and upload
 * it for the logged-in car. A photo from the camera or gallery is rotated and shown in imgDoc. It
 * is then JPEG-compressed into the Base64 field encodedString and posted as JSON by
 * uploadDocument. On success parseUploadResponse stores the returned image URL in LoggedInUser and
 * setValues reloads it, so the stored URL is the state every display path reads. The "key" extra
 * records which document screen opened this one, and both back buttons use it to choose where to
 * return.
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

public class RegistrationCertificate extends AppCompatActivity {
    RelativeLayout rlTakePhoto;
    ImageView imgDoc;
    RelativeLayout rl_back;
    private RelativeLayout rl_backPress;
    private RelativeLayout rl_background2;
    private LinearLayout rl_backgroundVisble;
    private TextView tv_status;
    ProgressBar progressBar;
    /**
     * Base64 of the most recent JPEG. It is written by previewCapturedImage, the gallery branch
     * and the delete handler, and read only by uploadDocument, which sends whatever value it holds
     * at call time.
     */
    private String encodedString = "";
    LoggedInUser pref;
    /**
     * From the "key" intent extra. "1" sends the back buttons to CarDocuments and "0" to
     * CarEditDocuments; any other value makes them do nothing.
     */
    String key = "";
    Bitmap bitmap;
    private String Image_success_code = "";
    private String selectedImagePath;
    /**
     * Request code for the gallery chooser. It is acted on only when the result is RESULT_OK,
     * unlike the camera code, which also handles cancel and failure.
     */
    private static final int SELECT_PICTURE = 1;
    // Camera activity request codes
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
    public Uri fileUri;
    /**
     * Loaded from LoggedInUser in onCreate. It is sent as uniqueidvendordriver in the upload and
     * passed back as the "carid" extra when leaving.
     */
    String car_id = "";
    String res_msg;
    Image_Dialog popup;
    CustomLoader loader;
    /**
     * Endpoint that uploadDocument posts the JSON body to.
     */
    String imgurl = "https://vendor-api.example/websevices/vendorbid/vendor-bid-upload-documents.php";

    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_certificate);
        pref = new LoggedInUser(this);

        rl_back = findViewById(R.id.rl_back);
        rlTakePhoto = findViewById(R.id.rl_continue);
        rl_backgroundVisble = findViewById(R.id.rl_backgroundVisble);
        rl_backgroundVisble.setVisibility(View.GONE);

        // The starting intent must carry extras with a "key" entry, because both getExtras() and
        // key are dereferenced later without null checks.
        Bundle extras = getIntent().getExtras();

        car_id = pref.getCar_id();
        key = extras.getString("key");

        rl_backPress = findViewById(R.id.rl_backPress);
        rl_background2 = findViewById(R.id.rl_background2);
        // Both back controls share this logic. They start the previous screen as a new activity
        // instead of finishing this one.
        rl_backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (key.equals("1")) {
                    Intent i = new Intent(getApplicationContext(), CarDocuments.class);
                    i.putExtra("carid", car_id);
                    startActivity(i);
                }
                if (key.equals("0")) {
                    Intent i = new Intent(getApplicationContext(), CarEditDocuments.class);
                    i.putExtra("carid", car_id);
                    startActivity(i);
                }

            }
        });

        // This control and rlTakePhoto both open the same photo chooser.
        rl_background2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPic();
            }
        });

        imgDoc = findViewById(R.id.image);
        // popup is only cancelled before each upload; the chooser the user sees is built fresh in
        // uploadPic.
        popup = new Image_Dialog(RegistrationCertificate.this, android.R.style.Theme_Translucent_NoTitleBar);
        loader = new CustomLoader(RegistrationCertificate.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        tv_status = findViewById(R.id.tv_status);
        progressBar = findViewById(R.id.progress);
        // Kept invisible until an upload starts; the capture paths make it visible and
        // indeterminate.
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
                    Intent i = new Intent(getApplicationContext(), CarDocuments.class);
                    i.putExtra("carid", car_id);
                    startActivity(i);
                }
                if (key.equals("0")) {
                    Intent i = new Intent(getApplicationContext(), CarEditDocuments.class);
                    i.putExtra("carid", car_id);
                    startActivity(i);
                }
            }
        });

        // Tapping the document opens a zoomable full view of the stored image, not of a bitmap not
        // yet uploaded.
        imgDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage();
            }
        });
    }

    /**
     * Builds a new cancelable dialog on every tap. It shows the placeholder when no registration
     * URL is stored, otherwise Picasso loads the URL fitted to the view, with zoom capped at 4×.
     */
    private void showImage() {
        Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.imagepopup);
        Zooming image = dialog.findViewById(R.id.image);
        if (pref.getCar_registration().equals("")) {
            image.setImageResource(R.drawable.carriage_image);
        } else {
            Picasso.with(this).load(pref.getCar_registration()).fit().into(image);
        }
        image.setMaxZoom(4f);
        dialog.show();
    }

    /**
     * Builds a new choose_photo dialog on every call. Camera and gallery hand off to other
     * activities whose results arrive in onActivityResult. Delete changes only the stored URL, the
     * image view and encodedString, and sends no request itself.
     */
    public void uploadPic() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_photo);
        dialog.show();
        RelativeLayout camera_click = dialog.findViewById(R.id.rr_1);
        RelativeLayout gallery_click = dialog.findViewById(R.id.rr_2);
        RelativeLayout delete = dialog.findViewById(R.id.rr_3);
        TextView cancel = dialog.findViewById(R.id.tv_cancel);

        // Any spinner left from an earlier upload is hidden whenever the chooser opens.
        progressBar.setVisibility(View.INVISIBLE);

        camera_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An IOException from captureImage is only logged, and the dialog is dismissed
                // either way.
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
                // Clearing the stored URL first makes setValues show the placeholder. When opened
                // from CarDocuments, its registration row is also marked with a cross.
                pref.setCar_registration("");
                setValues();
                if (key.equals("1")) {
                    CarDocuments.checkBox_registration.setImageResource(R.drawable.cross);
                }
                // Encode the default placeholder image in place of the removed document
                URL url = null;
                try {
                    url = new URL("http://images.example/assets/images/profile/default.png");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {

                    // The default image is fetched and decoded synchronously inside the click
                    // handler. If an IOException or NetworkOnMainThreadException occurs, it is
                    // logged and encodedString keeps its previous value.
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

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * No output URI is passed, so the camera app returns a small bitmap under the "data" extra,
     * which previewCapturedImage reads.
     */
    private void captureImage() throws IOException {
        // create Intent to take a picture and return control to the calling
        // application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }

    /**
     * Camera results are handled for every result code, with a toast for cancel and for failure.
     * Other requests are handled only on RESULT_OK, and of those only SELECT_PICTURE does
     * anything.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // successfully captured the image
                Image_success_code = "RESULT_OK";
                previewCapturedImage(data);
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(this, "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                // failed to capture image
                Toast.makeText(this, "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                // The URI's path is used only for the http check and for logging. The image itself
                // is read through the content resolver from the URI.
                selectedImagePath = data.getData().getPath();


                Matrix matrix = new Matrix();
                System.out.println("Image Path : " + selectedImagePath);

                try {
                    // A path containing "http" (which also matches "https") is treated as remote
                    // and is neither decoded nor uploaded.
                    if (selectedImagePath.contains("https") || selectedImagePath.contains("http")) {
                        Toast.makeText(this, "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        return;

                    } else {
                        bitmap = null;
                        Log.v("path", selectedImagePath.toString());
                        // The URI is opened twice because decodeStream consumes the first stream,
                        // and ExifInterface needs its own stream from the start.
                        InputStream ims = getContentResolver().openInputStream(data.getData());
                        bitmap = BitmapFactory.decodeStream(ims);

                        ExifInterface exif = null;
                        try {
                            exif = new ExifInterface(getContentResolver().openInputStream(data.getData()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Every gallery image is turned by the orientation it records (0 when none
                        // could be read), so an upright 400×300 image stays 400×300.
                        bitmap = rotate(bitmap, exif == null ? 0 : exif.getRotationDegrees());
                    }
                    // Shared tail for gallery images: display, encode, then show the spinner and
                    // start the upload.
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
     * Reads the camera thumbnail from the "data" extra and always rotates it by a fixed 90°
     * without reading EXIF, so a 160×120 thumbnail becomes 120×160. It then follows the same
     * display, encode and upload steps as the gallery path. A missing extra ends in a logged
     * NullPointerException with no upload.
     */
    private void previewCapturedImage(Intent data) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 3;
            bitmap = null;

            bitmap = (Bitmap) data.getExtras().get("data");
            bitmap = rotateImage(bitmap, 90.0f);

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
     * On a fresh identity matrix, preRotate here and postRotate in rotate give the same result.
     * With filtering on, 90° turns a 400×300 source into 300×400. A degree of 0 leaves the matrix
     * as identity, so the size is unchanged.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        if (degree != 0) {
            matrix.preRotate(degree);
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true); //rotating bitmap
    }

    public static Bitmap rotate(Bitmap bitmap, float degree) {
        Matrix matrix = new Matrix();
        if (degree != 0) {
            matrix.postRotate(degree);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Compresses to JPEG at quality 70 and encodes with NO_WRAP, so the Base64 has no line breaks
     * inside the JSON string. A null bitmap is caught, shows a toast and returns "", so the upload
     * would send an empty image.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        String encodedImage = "";
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            int quality = 70;

            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            byte[] byteFormat = stream.toByteArray();
            encodedImage = Base64.encodeToString(byteFormat, Base64.NO_WRAP);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), " This Image Cant be loaded ", Toast.LENGTH_SHORT).show();
        }
        return encodedImage;
    }

    /**
     * "message" is required: if it is missing, a JSONException toast is shown. When "status" is
     * true, data.documentimage becomes the stored URL and is displayed. Otherwise only the
     * message is shown. On every path the spinner is hidden and the loader cancelled at the end.
     */
    private void parseUploadResponse(JSONObject object) {
        Log.v("response", object.toString());
        try {
            res_msg = object.getString("message");
            Log.v("res_msg", res_msg);
            // optBoolean returns false when "status" is missing or not a boolean-like value, so
            // such responses take the failure branch and only toast the message.
            if (object.optBoolean("status")) {
                JSONObject datapart = object.getJSONObject("data");
                // The URL is stored before setValues, so setValues loads the new image. Picasso
                // then loads the same URL again, and both callbacks set the same status text.
                pref.setCar_registration(datapart.getString("documentimage"));
                loader.cancel();
                setValues();
                Picasso.with(RegistrationCertificate.this).load(datapart.getString("documentimage")).into(imgDoc, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                        tv_status.setText("Document Updated SuccessFully!");
                    }

                    @Override
                    public void onError() {
                    }
                });
                // After a successful upload the take-photo button is replaced by the confirmation
                // area.
                rl_backgroundVisble.setVisibility(View.VISIBLE);
                rlTakePhoto.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
                Log.d("fullurl", pref.getCar_registration());
            } else {
                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // JSON error
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            loader.cancel();
        }
        // Runs after the success branch, the failure branch and the JSON error alike, so the
        // spinner is never left visible by this method.
        progressBar.setVisibility(View.INVISIBLE);
        loader.cancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows the placeholder when the stored URL is empty, otherwise loads it with Picasso. Only a
     * successful load hides the spinner and sets the status text; a load error leaves both as they
     * were.
     */
    public void setValues() {
        {
            if (pref.getCar_registration().equals("")) {
                imgDoc.setImageResource(R.drawable.carriage_image);
            } else {
                Picasso.with(RegistrationCertificate.this).load(pref.getCar_registration()).into(imgDoc, new Callback() {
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
    }

    /**
     * Both inflating constructors write the views into static fields, so those fields always refer
     * to the most recently built dialog. The three-argument constructor inflates nothing and
     * leaves them unchanged.
     */
    public static class Image_Dialog extends Dialog {
        public static RelativeLayout camera_click;
        public static RelativeLayout gallery_click;
        public static RelativeLayout delete;
        public static TextView cancel;

        public Image_Dialog(Context context) {
            super(context);
            setContentView(R.layout.choose_photo);
            camera_click = (RelativeLayout) findViewById(R.id.rr_1);
            gallery_click = (RelativeLayout) findViewById(R.id.rr_2);
            delete = (RelativeLayout) findViewById(R.id.rr_3);
            cancel = (TextView) findViewById(R.id.tv_cancel);
        }

        public Image_Dialog(Context context, int themeResId) {
            super(context, themeResId);
            setContentView(R.layout.choose_photo);
            camera_click = (RelativeLayout) findViewById(R.id.rr_1);
            gallery_click = (RelativeLayout) findViewById(R.id.rr_2);
            delete = (RelativeLayout) findViewById(R.id.rr_3);
            cancel = (TextView) findViewById(R.id.tv_cancel);
        }

        public Image_Dialog(Context context, boolean b, DialogInterface.OnCancelListener onCancelListener) {
            super(context, b, onCancelListener);
        }
    }

    /**
     * Posts {"vendorbidupload": {uniqueidvendordriver, documentname "CarRegistration", usertype
     * "car", imagebase64}} and returns at once. The response arrives later through the listener,
     * and the callers show the spinner before calling it.
     */
    public void uploadDocument() {
        Log.d("imgurl", imgurl);
        JSONObject requestBody = new JSONObject();
        JSONObject uploadDetails = new JSONObject();
        try {
            uploadDetails.put("uniqueidvendordriver", car_id);
            uploadDetails.put("documentname", "CarRegistration");
            uploadDetails.put("usertype", "car");
            uploadDetails.put("imagebase64", encodedString);
            requestBody.put("vendorbidupload", uploadDetails);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(imgurl)
                .addJSONObjectBody(requestBody) // posting json
                .setTag(this)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Every JSON response, successful or not, is interpreted by
                        // parseUploadResponse, which also clears the spinner and loader.
                        parseUploadResponse(response);

                    }

                    @Override
                    public void onError(ANError error) {
                        // Spinner and loader are cleared first, so the screen is usable again
                        // whatever the cause of the error.
                        progressBar.setVisibility(View.INVISIBLE);
                        loader.cancel();
                        Toast.makeText(getApplicationContext(), "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        // A non-zero code carries an HTTP status and body. A zero code means no
                        // server response came back, so only the detail is logged.
                        if (error.getErrorCode() != 0) {
                            // received error from server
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
