/*
 * Lets a vendor set the front photo of a car, taken with the camera or picked from the gallery,
 * and uploads it to the vendor server. Each picked image is turned upright, compressed to JPEG and
 * Base64-encoded into encodedString, and then uploadDocument posts it. parseUploadResponse stores
 * the returned image URL in LoggedInUser through setCar_front, and showImage and setValues read
 * that stored URL back, showing a placeholder when it is empty. The "key" extra decides where both
 * back buttons lead: "1" goes to CarDocuments and "0" goes to CarEditDocuments. encodedString must
 * be filled before uploadDocument runs, because the upload reads the field and takes no argument.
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

public class FrontLicensePlate extends AppCompatActivity {

    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
    /**
     * Request code for camera results. It differs from SELECT_PICTURE (1), so onActivityResult can
     * tell the two pickers apart; the camera code is checked first.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    RelativeLayout rlTakePhoto, rl_back;
    private static final int SELECT_PICTURE = 1;
    LoggedInUser pref;
    /**
     * Holds the same address that uploadDocument builds as its own local string.
     */
    String imgurl = "https://vendor.example/websevices/vendorbid/vendor-bid-upload-documents.php";
    /**
     * Only ever cancelled after an image is encoded. The chooser the user actually sees is a
     * separate Dialog built in uploadPic.
     */
    Image_Dialog popup;
    ImageView imgDoc;
    /**
     * Holds the most recent image, whether from the camera or the gallery, after it has been
     * rotated; it is overwritten on each pick.
     */
    Bitmap bitmap;
    private TextView tv_status;
    ProgressBar progressBar;
    public Uri fileUri;
    private LinearLayout rl_backgroundVisble;
    CustomLoader loader;
    private RelativeLayout rl_backPress, rl_background2;
    String url;

    /**
     * Taken from the launching intent's "key" extra. Only "1" and "0" lead anywhere, so any other
     * value leaves both back buttons doing nothing. The value "1" also updates the CarDocuments
     * checkbox on delete.
     */
    String key = "";
    String car_id = "";
    /**
     * The Base64 JPEG that uploadDocument sends. It starts empty and is replaced by every camera,
     * gallery or delete action.
     */
    private String encodedString = "";
    /**
     * Set to "RESULT_OK" only when the camera returns successfully.
     */
    private String Image_success_code = "";
    private String selectedImagePath;
    String res_msg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front_license_plate);

        // LoggedInUser holds the car id and the stored front-photo URL for this screen.
        pref = new LoggedInUser(this);
        rl_back = findViewById(R.id.rl_back);
        rlTakePhoto = findViewById(R.id.rl_continue);
        rl_backgroundVisble = findViewById(R.id.rl_backgroundVisble);
        // The success panel stays hidden until a response with a true "status" arrives.
        rl_backgroundVisble.setVisibility(View.GONE);
        Bundle extras = getIntent().getExtras();
        // The car id comes from the stored preferences, not from the intent. The intent must still
        // carry a "key" extra, because the click listeners call key.equals.
        car_id = pref.getCar_id();
        key = extras.getString("key");

        rl_backPress = findViewById(R.id.rl_backPress);
        rl_background2 = findViewById(R.id.rl_background2);
        // Same routing as rl_back below: it starts CarDocuments or CarEditDocuments with "carid"
        // set to the stored car id.
        rl_backPress.setOnClickListener(new View.OnClickListener() {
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
        // Both this view and rlTakePhoto open the same photo chooser.
        rl_background2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPic();
            }
        });


        imgDoc = findViewById(R.id.image);
        popup = new Image_Dialog(FrontLicensePlate.this, android.R.style.Theme_Translucent_NoTitleBar);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        tv_status = findViewById(R.id.tv_status);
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

        // Tapping the document image opens a zoomable preview of the stored photo.
        imgDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage();
            }
        });
    }

    /**
     * Shows the stored front-photo URL in a cancelable dialog, zoomable up to 4x. It falls back to
     * the carriage_image drawable when the stored URL is the empty string.
     */
    private void showImage() {
        final Dialog dialog = new Dialog(FrontLicensePlate.this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.imagepopup);
        Zooming imgpopup = (Zooming) dialog.findViewById(R.id.image);
        if (pref.getCar_front().equals("")) {
            imgpopup.setImageResource(R.drawable.carriage_image);
        } else {
            Picasso.with(FrontLicensePlate.this).load(pref.getCar_front()).fit().into(imgpopup);
        }
        imgpopup.setMaxZoom(4f);
        dialog.show();
    }

    /**
     * Builds a fresh chooser dialog on each call. Camera and gallery lead back into
     * onActivityResult, delete clears the stored photo, and cancel just closes the dialog.
     */
    public void uploadPic() {
        final Dialog dialog = new Dialog(FrontLicensePlate.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_photo);
        dialog.show();

        final RelativeLayout cameraClick = (RelativeLayout) dialog.findViewById(R.id.rr_1);
        final RelativeLayout gallery_click = (RelativeLayout) dialog.findViewById(R.id.rr_2);
        final RelativeLayout delete = (RelativeLayout) dialog.findViewById(R.id.rr_3);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        // Hides any spinner left over from an earlier upload before a new choice is made.
        progressBar.setVisibility(View.INVISIBLE);

        cameraClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // An IOException from launching the camera is only logged, and the dialog is
                    // dismissed either way.
                    captureImage();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();

            }
        });


        gallery_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,
                        "Select Picture"), SELECT_PICTURE);

                dialog.dismiss();
            }
        });

        // Clears the stored URL, so setValues falls back to the placeholder, and marks the
        // CarDocuments checkbox with a cross when key is "1". It then fetches a default image and
        // encodes it into encodedString without calling uploadDocument.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pref.setCar_front("");
                setValues();
                if (key.equals("1")) {
                    CarDocuments.checkBox_front_plate.setImageResource(R.drawable.cross);
                }
                URL newurl = null;
                try {
                    newurl = new URL("http://images.example/assets/images/profile/default.png");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    // An IOException or NetworkOnMainThreadException here is only logged, and
                    // encodedString keeps its previous value.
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
     * Capturing Camera Image will lauch camera app requrest image capture
     */
    private void captureImage() throws IOException {
        // No EXTRA_OUTPUT is given, so the camera app returns a small bitmap in the "data" extra,
        // which previewCapturedImage reads.
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }



    /*
     * Store the file uri in the saved state bundle
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves fileUri under "file_uri" so it travels with the saved instance state.
        outState.putParcelable("file_uri", fileUri);
    }



    /**
     * Receiving activity result method will be called after closing the camera or the gallery picker
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image

        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // Only a successful capture is previewed and uploaded; a cancel or a failure just
            // shows a toast.
            if (resultCode == RESULT_OK) {

                Image_success_code = "RESULT_OK";

                // successfully captured the image
                // display it in image view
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
        } else if (resultCode == RESULT_OK) {


            // Gallery results are handled only when resultCode is RESULT_OK, so a cancelled
            // gallery pick does nothing and shows no toast.
            if (requestCode == SELECT_PICTURE) {
                Uri selectedImageUri = data.getData();
                // Only the URI's path is checked for "http". Decoding below uses the full URI
                // through the content resolver.
                selectedImagePath = selectedImageUri.getPath();
                Matrix matrix = new Matrix();

                System.out.println("Image Path : " + selectedImagePath);
                // MEDIA GALLERY
                try {

                    // Paths containing "http" are neither decoded nor uploaded; this check also
                    // covers "https".
                    if (selectedImagePath.contains("https") || selectedImagePath.contains("http")) {
                        Toast.makeText(FrontLicensePlate.this, "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        return;

                    } else {
                        bitmap = null;
                        Log.v("path", selectedImagePath.toString());

                        // Two separate streams are opened, because decodeStream consumes the first
                        // one and ExifInterface needs to read the file from the start.
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                        ExifInterface exif = null;
                        try {
                            exif = new ExifInterface(getContentResolver().openInputStream(data.getData()));
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        // Every gallery image is turned by the orientation recorded when it was
                        // shot (0 when none could be read).
                        bitmap = rotate(bitmap, exif == null ? 0 : exif.getRotationDegrees());
                    }

                    // If decoding failed, bitmap is null and the rotate call above has already
                    // thrown a NullPointerException, so this line is skipped and the catch below
                    // shows a toast.
                    imgDoc.setImageBitmap(bitmap);

                    // The encoded string must be stored before the upload call, because
                    // uploadDocument reads encodedString rather than taking it as an
                    // argument.
                    encodedString = getEncoded64ImageStringFromBitmap(bitmap);
                    // Shows a spinning indeterminate progress bar until the upload callbacks hide
                    // it.
                    popup.cancel();
                    progressBar.setIndeterminate(true);
                    progressBar.setVisibility(View.VISIBLE);

                    // The upload starts as soon as the preview is set; parseUploadResponse handles the
                    // reply.
                    uploadDocument();


                } catch (NullPointerException e) {
                    // Covers missing result data or an image that could not be decoded: nothing is
                    // uploaded and the user sees a toast.
                    e.printStackTrace();
                    Toast.makeText(FrontLicensePlate.this, "This Image Cant be loaded", Toast.LENGTH_SHORT).show();

                } catch (FileNotFoundException e) {
                    // Thrown by openInputStream when the URI can't be opened; it is only logged,
                    // with no toast and no upload.
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Display the captured thumbnail in the ImageView and upload it
     */
    private void previewCapturedImage(Intent data) {
        // Follows the same steps as the gallery path, except the rotation is fixed at 90 degrees
        // instead of being read from EXIF.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 3;

            bitmap = null;


            // The bitmap comes straight from the "data" extra of the camera result.
            bitmap = (Bitmap) data.getExtras().get("data");

            // rotate by 90 degrees
            bitmap = rotateImage(bitmap, 90);


            imgDoc.setImageBitmap(bitmap);
            encodedString = getEncoded64ImageStringFromBitmap(bitmap);
            popup.cancel();
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);

            uploadDocument();

        } catch (NullPointerException e) {
            // A result without extras ends here: it is logged, and no preview or upload happens.
            e.printStackTrace();
        }
    }


    /**
     * Returns a rotated copy scaled to the full source size, with filtering on. For example, a
     * 640x480 source turned 90 degrees gives a 480x640 bitmap; a degree of 0 leaves the matrix as
     * identity.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        if (degree != 0)
            matrix.preRotate(degree);
        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Works like rotateImage but uses postRotate; on a fresh identity matrix the result is the
     * same. It is used for EXIF angles such as 0, 90, 180 or 270.
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Compresses at JPEG quality 70 and encodes with NO_WRAP, so the string has no line breaks
     * inside the JSON body. A null bitmap is caught, shows a toast, and makes the method return
     * "".
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {

        String encodedImage = "";
        try {
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteOutputStream);
            encodedImage = Base64.encodeToString(byteOutputStream.toByteArray(), Base64.NO_WRAP);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), " This Image Cant be loaded ", Toast.LENGTH_SHORT).show();
        }

        return encodedImage;
    }


    /**
     * Only a response whose "status" is true is handled as a success; any other shows the server's
     * message. "message" is read first, so a response without it goes straight
     * to the JSONException branch, as does a success without "data" or "documentimage".
     */
    private void parseUploadResponse(JSONObject response) {
        Log.v("response", response.toString());
        try {
            res_msg = response.getString("message");
            Log.v("res_msg", res_msg);
            if (response.optBoolean("status")) {
                JSONObject data = response.getJSONObject("data");
                // The URL is stored before the image loads, so later setValues or showImage calls
                // show the new photo even if this load fails.
                pref.setCar_front(data.getString("documentimage"));
                loader.cancel();
                // Picasso fetches the returned URL into imgDoc; only a successful load hides the
                // progress bar and updates the status text.
                Picasso.with(FrontLicensePlate.this).load(data.getString("documentimage")).into(imgDoc, new Callback() {


                    @Override
                    public void onSuccess() {

                        progressBar.setVisibility(View.GONE);
                        tv_status.setText("Document Updated SuccessFully!");

                    }

                    @Override
                    public void onError() {
                    }

                });

                // Shows the success panel and hides the take-photo button once the server accepts
                // the image.
                rl_backgroundVisble.setVisibility(View.VISIBLE);

                rlTakePhoto.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();

                Log.d("fullurl", pref.getCar_front());
            } else {
                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            loader.cancel();
        }
        // Runs after every outcome, including the JSONException branch, so the spinner and loader
        // never stay up after a response.
        progressBar.setVisibility(View.INVISIBLE);
        loader.cancel();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Shows the stored front-photo URL in imgDoc, or the carriage_image placeholder when it is the
     * empty string. A successful load also updates the status text.
     */
    public void setValues() {

        if (pref.getCar_front().equals("")) {
            imgDoc.setImageResource(R.drawable.carriage_image);
        } else {
            Picasso.with(FrontLicensePlate.this).load(pref.getCar_front()).into(imgDoc, new Callback() {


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
     * The view fields are static, so they hold the views of whichever Image_Dialog was built most
     * recently and are shared by all instances. The third constructor sets no layout and leaves
     * them unchanged.
     */
    public static class Image_Dialog extends Dialog {
        public static RelativeLayout camera_click, gallery_click, delete;
        public static TextView cancel;


        /**
         * Inflates choose_photo and binds the four chooser views, the same as the themed
         * constructor below.
         */
        public Image_Dialog(Context context) {
            super(context);
            this.setContentView(R.layout.choose_photo);

            camera_click = (RelativeLayout) this.findViewById(R.id.rr_1);
            gallery_click = (RelativeLayout) this.findViewById(R.id.rr_2);
            delete = (RelativeLayout) this.findViewById(R.id.rr_3);
            cancel = (TextView) this.findViewById(R.id.tv_cancel);


        }

        public Image_Dialog(Context context, int theme) {
            super(context, theme);
            this.setContentView(R.layout.choose_photo);

            camera_click = (RelativeLayout) this.findViewById(R.id.rr_1);
            gallery_click = (RelativeLayout) this.findViewById(R.id.rr_2);
            delete = (RelativeLayout) this.findViewById(R.id.rr_3);
            cancel = (TextView) this.findViewById(R.id.tv_cancel);

        }

        public Image_Dialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }


    }

    /**
     * Sends {"vendorbidupload": {"uniqueidvendordriver": car_id, "documentname": "CarFront",
     * "usertype": "car", "imagebase64": encodedString}}. The request is tagged with this activity,
     * and parseUploadResponse handles the reply.
     */
    public void uploadDocument() {

        String uploadUrl = "https://vendor.example/websevices/vendorbid/vendor-bid-upload-documents.php";

        Log.d("imgurl", uploadUrl);
        JSONObject requestBody = new JSONObject();
        JSONObject uploadDetails = new JSONObject();
        try {
            uploadDetails.put("uniqueidvendordriver", car_id);
            uploadDetails.put("documentname", "CarFront");
            uploadDetails.put("usertype", "car");
            uploadDetails.put("imagebase64", encodedString);
            requestBody.put("vendorbidupload", uploadDetails);
        } catch (JSONException e) {
            // If building the JSON fails, the exception is only logged and the request is still
            // sent with whatever fields were added.
            e.printStackTrace();
        }

        AndroidNetworking.post(uploadUrl)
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
                        // Any network or HTTP failure hides the spinner, cancels the loader and
                        // shows a toast before the details are logged.
                        progressBar.setVisibility(View.INVISIBLE);
                        loader.cancel();
                        Toast.makeText(getApplicationContext(), "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        // A non-zero code comes with a server reply, so its body is logged as
                        // well; with code 0 only the error detail is logged.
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


}
