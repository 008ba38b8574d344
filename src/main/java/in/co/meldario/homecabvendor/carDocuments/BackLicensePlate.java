/*
 * Lets the user capture or pick a photo of a car's rear plate, shows it, and uploads it as a
 * Base64 JPEG inside a JSON body, then keeps the returned image address in LoggedInUser. The photo
 * controls open the chooser dialog in uploadPic. Camera results go through previewCapturedImage
 * and gallery results through onActivityResult. Both paths set bitmap and encodedString before
 * calling uploadDocument, whose response goes to parseUploadResponse. The "key" extra decides
 * which document screen the back controls open, and car_id from preferences identifies the car
 * both there and in the upload.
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
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class BackLicensePlate extends AppCompatActivity {
    LoggedInUser pref;
    RelativeLayout rl_back;
    RelativeLayout rlTakePhoto;
    /**
     * Request code for the gallery chooser. onActivityResult tests the camera code first and only
     * reaches this code when the result is RESULT_OK.
     */
    private static final int SELECT_PICTURE = 1;
    private String selectedImagePath;
    ImageView imgDoc;
    private TextView tv_status;
    private RelativeLayout rl_background2;
    /**
     * Built in onCreate, but uploadPic shows its own Dialog. This instance is only cancelled after
     * an image has been decoded.
     */
    Image_Dialog popup;
    ProgressBar progressBar;
    String res_msg;
    /**
     * Cancelled on every upload outcome: success, a JSON parse error and a network error.
     */
    CustomLoader loader;
    Bitmap bitmap;
    private RelativeLayout rl_backPress;
    private LinearLayout rl_backgroundVisble;
    // Activity request codes
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";

    public Uri fileUri;
    String imgurl = "https://vendorportal.example/websevices/vendorbid/vendor-bid-upload-documents.php";
    /**
     * Overwritten in onCreate from preferences. It is sent as "uniqueidvendordriver" in the upload
     * and as the "carid" extra when navigating back.
     */
    String car_id= "";
    /**
     * Expected to be "1" or "0". Any other value makes both back controls do nothing.
     */
    String key= "";

    /**
     * Base64 text of the most recent image. It stays empty until an image has been encoded, and
     * uploadDocument sends whatever it holds at call time.
     */
    private String encodedString = "";
    private String Image_success_code = "";
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_license_plate);
        pref = new LoggedInUser(this);
        rl_back = findViewById(R.id.rl_back);
        rlTakePhoto = findViewById(R.id.rl_continue);
        // The starting Intent must carry extras with a "key" string. Missing extras throw here,
        // and a null key makes the click handlers throw on equals.
        Bundle extras = getIntent().getExtras();
        car_id = pref.getCar_id();
        key=extras.getString("key");
        rl_backgroundVisble = findViewById(R.id.rl_backgroundVisble);
        // Stays hidden until parseUploadResponse reveals it after a successful upload.
        rl_backgroundVisble.setVisibility(View.GONE);
        rl_backPress = findViewById(R.id.rl_backPress);
        rl_background2 = findViewById(R.id.rl_background2);

        rl_backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Key "1" opens CarDocuments and key "0" opens CarEditDocuments, each with car_id
                // as "carid". Neither path finishes this activity, so it stays on the back stack.
                if (key.equals("1")) {
                    Intent intent = new Intent(getApplicationContext(), CarDocuments.class);
                    intent.putExtra("carid",car_id);
                    startActivity(intent);
                }
                if (key.equals("0")) {
                    Intent intent = new Intent(getApplicationContext(), CarEditDocuments.class);
                    intent.putExtra("carid",car_id);
                    startActivity(intent);
                }

            }
        });

        // This area and rlTakePhoto open the same chooser dialog.
        rl_background2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPic();
            }
        });
        imgDoc = findViewById(R.id.image);
        popup = new Image_Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        tv_status = findViewById(R.id.tv_status);
        progressBar = findViewById(R.id.progress);
        // Kept invisible until an upload begins, so it only spins while a request is in flight.
        progressBar.setVisibility(View.INVISIBLE);
        rlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                uploadPic();

            }
        });

        // Same routing as rl_backPress: the key value picks the target screen.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (key.equals("1")) {
                    Intent intent = new Intent(getApplicationContext(), CarDocuments.class);
                    intent.putExtra("carid",car_id);
                    startActivity(intent);
                }
                if (key.equals("0")) {
                    Intent intent = new Intent(getApplicationContext(), CarEditDocuments.class);
                    intent.putExtra("carid",car_id);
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
     * Shows the stored upload address rather than the local bitmap, so an image that has not been
     * uploaded successfully does not appear here. An empty stored address falls back to the
     * placeholder drawable.
     */
    private void showImage() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.imagepopup);
        Zooming photoView = dialog.findViewById(R.id.image);
        if (pref.getCar_rear().equals("")) {
            photoView.setImageResource(R.drawable.carriage_image);
        } else {
            Picasso.with(this)
                    .load(pref.getCar_rear())
                    .fit()
                    .into(photoView);
        }
        // Lets the zoomable view scale up to four times the fitted size.
        photoView.setMaxZoom(4f);
        dialog.show();
    }

    /**
     * Builds a new chooser dialog from choose_photo on each call, with camera, gallery, delete and
     * cancel rows. The matching rows of the popup field are not used for this.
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
        progressBar.setVisibility(View.INVISIBLE);
        camera_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // captureImage declares IOException, which is only logged. The dialog is dismissed
                // whether or not the camera starts.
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

                Intent intent = new Intent();

                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);

                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
                dialog.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the stored address makes setValues show the placeholder. When key is
                // "1", the rear-plate check on CarDocuments is also set to the cross icon.
                pref.setCar_rear("");
                setValues();
                if (key.equals("1")) {
                    CarDocuments.checkBox_rear_plate.setImageResource(R.drawable.cross);
                }

                // Decodes a default picture from a fixed address into encodedString. The stream is
                // read inside the click handler, and any IOException or
                // NetworkOnMainThreadException is only logged, leaving encodedString unchanged.
                // Nothing is uploaded here.
                URL url = null;
                try {
                    url = new URL("http://imagehost.example/assets/images/profile/default.png");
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
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * No output URI is given, so the camera returns only a small thumbnail in the result's "data"
     * extra. previewCapturedImage reads that thumbnail.
     */
    private void captureImage() throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  // on result of intent
        // The camera code is checked before resultCode, so camera cancels and failures get their
        // own toasts. Other request codes are handled only on RESULT_OK.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // if the result is capturing Image
            if (resultCode == RESULT_OK) {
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
                // The path of the returned URI is used only for logging and for the substring test
                // below. Decoding reads through the content resolver instead.
                Uri selectedImageUri = data.getData();
                selectedImagePath = selectedImageUri.getPath();
                Matrix matrix = new Matrix();

                System.out.println("Image Path : " + selectedImagePath);
                try {

                    // The check on "http" already covers "https". Any path containing either
                    // substring is neither decoded nor uploaded.
                    if (selectedImagePath.contains("https") || selectedImagePath.contains("http")) {
                        Toast.makeText(BackLicensePlate.this, "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        bitmap = null;
                        Log.v("path", selectedImagePath.toString());
                        // Decoding consumes the stream, so a second stream is opened for the EXIF
                        // reader. If EXIF cannot be read, the rotation is 0.
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                        ExifInterface exif = null;
                        try {
                            exif = new ExifInterface(getContentResolver().openInputStream(data.getData()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The picked image is turned by the orientation its own data records (0
                        // when none could be read).
                        bitmap = rotate(bitmap, exif == null ? 0 : exif.getRotationDegrees());
                    }
                    // Encoding must finish before uploadDocument, which reads encodedString. For
                    // an unreadable image, decodeStream yields null, rotate throws a
                    // NullPointerException on getWidth, and the catch below shows a toast instead
                    // of uploading.
                    imgDoc.setImageBitmap(bitmap);
                    encodedString = getEncoded64ImageStringFromBitmap(bitmap);
                    popup.cancel();
                    progressBar.setIndeterminate(true);
                    progressBar.setVisibility(View.VISIBLE);
                    // The upload starts as soon as an image is chosen. The indeterminate bar shown
                    // above is hidden again in parseUploadResponse once a response arrives.
                    uploadDocument();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(BackLicensePlate.this, "This Image Cant be loaded", Toast.LENGTH_SHORT).show();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Shows the camera thumbnail from the result intent and uploads it
     */
    private void previewCapturedImage(Intent data) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inSampleSize = 3;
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
     * With an angle of 0 the matrix stays identity. Otherwise createBitmap sizes the output to the
     * rotated bounds, so a 200x100 thumbnail turned 90 degrees becomes 100x200. Filtering is on to
     * smooth the resampling.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        if (angle != 0f)
            matrix.preRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * On a fresh identity matrix, postRotate gives the same result as preRotate in rotateImage.
     * This variant takes the EXIF angle for gallery images.
     */
    public static Bitmap rotate(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        if (angle != 0f)
            matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }


    /**
     * Compresses to JPEG at quality 70 and encodes with NO_WRAP, so the string has no line breaks
     * inside the JSON value. A null bitmap throws inside the try, shows a toast and returns "".
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        String encodedImage = "";
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);

            byte[] byteFormat = stream.toByteArray();

            encodedImage = Base64.encodeToString(byteFormat, Base64.NO_WRAP);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), " This Image Cant be loaded ", Toast.LENGTH_SHORT).show();
        }

        return encodedImage;
    }

    /**
     * Each instance built with the one-argument or themed constructor overwrites the four static
     * row fields, so they always point at the newest dialog. The cancelable constructor sets no
     * layout and leaves them as they were.
     */
    public static class Image_Dialog extends Dialog {
        public static RelativeLayout camera_click;
        public static RelativeLayout gallery_click;
        public static RelativeLayout delete;
        public static TextView cancel;

        public Image_Dialog(Context context) {
            super(context);
            setContentView(R.layout.choose_photo);
            camera_click = findViewById(R.id.rr_1);
            gallery_click = findViewById(R.id.rr_2);
            delete = findViewById(R.id.rr_3);
            cancel = findViewById(R.id.tv_cancel);
        }

        public Image_Dialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        public Image_Dialog(Context context, int theme) {
            super(context, theme);
            setContentView(R.layout.choose_photo);
            camera_click = findViewById(R.id.rr_1);
            gallery_click = findViewById(R.id.rr_2);
            delete = findViewById(R.id.rr_3);
            cancel = findViewById(R.id.tv_cancel);
        }


    }

    /**
     * "message" is required: if it is missing, a JSONException is caught, shown as a toast, and
     * the loader is cancelled. optBoolean gives false when "status" is absent or not a boolean, so
     * that case falls to the failure toast.
     */
    private void parseUploadResponse(JSONObject response) {

        Log.v("response", response.toString());
        try {
            res_msg = response.getString("message");
            Log.v("res_msg", res_msg);


            // a response whose status is true is handled as success
            if (response.optBoolean("status"))
            {

                // On success, "data.documentimage" is stored as the rear image address and loaded
                // into imgDoc. The success text appears only when that image load succeeds.
                JSONObject object = response.getJSONObject("data");
                pref.setCar_rear(object.getString("documentimage"));
                loader.cancel();
                Picasso.with(this)
                        .load(object.getString("documentimage"))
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
                // Reveals the completed-state layout and hides the take-photo control, so a
                // finished upload cannot be started again from that control.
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
        // Runs after the success branch, the failure branch and the catch, so the bar hides on
        // every outcome. A later Picasso success setting GONE does not conflict with this.
        progressBar.setVisibility(View.INVISIBLE);
        loader.cancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Repaints imgDoc from the stored address: empty shows the placeholder, and otherwise the
     * image is fetched and the status text is updated on success.
     */
    public void setValues() {
        if (pref.getCar_rear().equals("")) {
            imgDoc.setImageResource(R.drawable.carriage_image);
        } else {
            Picasso.with(this)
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
        }
    }


    /**
     * Posts {"vendorbidupload": {"uniqueidvendordriver": car_id, "documentname": "CarRear",
     * "usertype": "car", "imagebase64": encodedString}}. The document name and user type are
     * fixed, so every upload from this screen targets the car's rear document.
     */
    public void uploadDocument() {

        Log.d("imgurl", "https://vendorportal.example/websevices/vendorbid/vendor-bid-upload-documents.php");

        JSONObject requestBody = new JSONObject();
        JSONObject uploadDetails = new JSONObject();
        try {

            uploadDetails.put("uniqueidvendordriver", car_id);
            uploadDetails.put("documentname", "CarRear");
            uploadDetails.put("usertype","car");
            uploadDetails.put("imagebase64", encodedString);
            requestBody.put("vendorbidupload", uploadDetails);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        // hitting the api
        AndroidNetworking.post("https://vendorportal.example/websevices/vendorbid/vendor-bid-upload-documents.php")
                .addJSONObjectBody(requestBody)
                .setTag(this)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    // The library delivers this callback on the main thread, so
                    // parseUploadResponse can update views directly.
                    @Override
                    public void onResponse(JSONObject response) {
                        // The library delivers this callback on the main thread, so parseUploadResponse may
                        // touch views directly.
                        parseUploadResponse(response);  // send response to parse function to handle response

                    }

                    @Override
                    public void onError(ANError error) {
                        // Every error hides the bar, cancels the loader and shows the same toast.
                        // A non-zero error code means the server answered with an HTTP error, so
                        // its body and detail are logged. Zero means no response arrived, so only
                        // the detail is logged.
                        progressBar.setVisibility(View.INVISIBLE);
                        loader.cancel();
                        Toast.makeText(getApplicationContext(), "Image Could not be uploaded", Toast.LENGTH_SHORT).show();

                        // handle error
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
