/*
 * Lets a driver pick a photo from the camera or gallery, send it as a Base64 JPEG in a JSON POST,
 * and record the result. Clicks in onCreate open the chooser dialog in uploadPic. That starts the
 * camera or gallery. Each result returns through onActivityResult, is turned into a bitmap,
 * encoded into encodedString and sent by uploadDocument, whose reply goes to parseUploadResponse.
 * On success the returned image URL is stored through LoggedInUser's car_rear field and a static
 * checkbox on DriverDocuments gets a tick. encodedString, bitmap and pref are shared across these
 * steps, so encoding must finish before uploadDocument is called.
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

public class DriverImage extends AppCompatActivity {
    LoggedInUser pref;
    /**
     * Endpoint that uploadDocument posts every request to.
     */
    String imgurl = "https://vendorportal.example/websevices/vendorbid/vendor-bid-upload-documents.php";
    RelativeLayout rlTakePhoto, rl_back;
    Bitmap bitmap;
    CustomLoader loader;
    String url;
    ImageView imgDoc;
    ProgressBar progressBar;
    String res_msg;
    public Uri fileUri; // file url to store image/video
    /**
     * Built once in onCreate; the result handlers only cancel it before an upload starts, and the
     * chooser the user sees comes from uploadPic.
     */
    Image_Dialog popup;
    private LinearLayout rl_backgroundVisble;
    private RelativeLayout  rl_backPress,rl_background2;
    private String selectedImagePath;
    /**
     * Set from the "carid" launch extra and sent as "uniqueidvendordriver" in every upload.
     */
    String driver_id ="";
    // Activity request codes
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
    /**
     * Same value as MEDIA_TYPE_IMAGE but only used as the gallery request code.
     */
    private static final int SELECT_PICTURE = 1;
    /**
     * Holds the Base64 JPEG of the latest picture; empty until a picture is encoded, and reset to
     * empty if encoding fails.
     */
    private String encodedString = "";
    private TextView tv_status;
    /**
     * Set to "RESULT_OK" after each successful camera capture.
     */
    private String Image_success_code = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_image);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rlTakePhoto = (RelativeLayout) findViewById(R.id.rl_continue);
        rl_backgroundVisble = (LinearLayout) findViewById(R.id.rl_backgroundVisble);
        // Hidden until parseUploadResponse shows it after a successful upload.
        rl_backgroundVisble.setVisibility(View.GONE);
        Bundle extras = getIntent().getExtras();
        // The activity must be started with extras holding "carid"; getExtras() returns null when
        // the intent has no extras.
        driver_id = extras.getString("carid");

        rl_backPress =(RelativeLayout) findViewById(R.id.rl_backPress);
        rl_background2 =(RelativeLayout) findViewById(R.id.rl_background2);

        rl_backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // This view and rl_continue both open the same photo chooser.
        rl_background2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPic();
            }
        });

        imgDoc = (ImageView) findViewById(R.id.image);
        popup = new Image_Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        tv_status = (TextView) findViewById(R.id.tv_status);
        pref = new LoggedInUser(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // Kept invisible until a result handler starts an upload.
        progressBar.setVisibility(View.INVISIBLE);


        rlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPic();
            }
        });
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Tapping the thumbnail opens a zoomable full-size view of the stored image.
        imgDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImage();
            }
        });

    }

    private void showImage() {
        final Dialog dialog = new Dialog(DriverImage.this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.imagepopup);
        Zooming imageView = (Zooming) dialog.findViewById(R.id.image);

        // An empty stored URL means no driver image is on record, so the bundled placeholder is
        // shown instead.
        if (pref.getCar_rear().equals("")) {
            imageView.setImageResource(R.drawable.carriage_image);
        } else {
            Picasso.with(DriverImage.this).load(pref.getCar_rear()).fit().into(imageView);
        }
        // Lets the user zoom up to four times the fitted size.
        imageView.setMaxZoom(4f);
        dialog.show();
    }

    public void uploadPic() {
        // A new chooser dialog is built on every call from the same choose_photo layout that popup
        // uses.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_photo);
        dialog.show();

        final RelativeLayout cameraClick = (RelativeLayout) dialog.findViewById(R.id.rr_1);
        final RelativeLayout gallery = (RelativeLayout) dialog.findViewById(R.id.rr_2);
        final RelativeLayout delete = (RelativeLayout) dialog.findViewById(R.id.rr_3);
        final TextView cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        // Clears any progress bar left from an earlier upload before a new choice is made.
        progressBar.setVisibility(View.INVISIBLE);
        cameraClick.setOnClickListener(new View.OnClickListener() {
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

        // Asks any app that can return an image; the pick comes back to onActivityResult as
        // SELECT_PICTURE.
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
                dialog.dismiss();
            }

        });

        // Delete clears the stored driver picture and marks its DriverDocuments checkbox with a
        // cross. It then fetches a default image into encodedString but starts no upload.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pref.setCar_rear("");
                DriverDocuments.checkBox_driver_image.setImageResource(R.drawable.cross);

                URL mUrl = null;
                try {
                    mUrl = new URL("http://imagehost.example/assets/images/profile/default.png");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                Bitmap bmp = null;

                try {
                    bmp = BitmapFactory.decodeStream(mUrl.openConnection().getInputStream());
                    encodedString = getEncoded64ImageStringFromBitmap(bmp);
                    Log.d("encoded", encodedString);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NetworkOnMainThreadException ex) {
                    ex.printStackTrace();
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
     * Capturing Camera Image will lauch camera app requrest image capture
     */
    private void captureImage() throws IOException {
        // No EXTRA_OUTPUT is given, so the camera app returns only a small thumbnail Bitmap in the
        // "data" extra, which previewCapturedImage reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Here we store the file url as it will be null after returning from camera
     * app
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save file url in bundle as it will be null on scren orientation
        // changes
        outState.putParcelable("file_uri", fileUri);
    }


    /**
     * Receiving activity result method will be called after closing the camera
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image

        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // Only RESULT_OK leads to an upload; a cancel or any other result only shows a toast.
            if (resultCode == RESULT_OK) {
                Image_success_code = "RESULT_OK";

                // successfully captured the image
                // display it in image view
                previewCapturedImage(data);
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(this, "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                // failed to capture image
                Toast.makeText(this, "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        } else if(resultCode == RESULT_OK && requestCode ==SELECT_PICTURE) {
            // The URI path is used only for logging and for the http check below; the image itself
            // is read through the content resolver.
            selectedImagePath = data.getData().getPath();
            System.out.println("Image Path : " + selectedImagePath);
            // MEDIA GALLERY
            try {
                // A path containing "http" (which also covers "https") is rejected with a toast
                // and nothing is uploaded.
                if(!selectedImagePath.contains("https") && !selectedImagePath.contains("http")){

                    bitmap = null;
                    Log.v("path", selectedImagePath.toString());
                    // The stream is used up by decoding, so the Exif reader below opens a second
                    // stream on the same URI.
                    bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                    ExifInterface exif = null;
                    try {
                        exif = new ExifInterface(getContentResolver().openInputStream(data.getData()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The image is turned by the orientation its Exif data records (not at all
                    // when it could not be read).
                    bitmap = rotate(bitmap, exif == null ? 0 : exif.getRotationDegrees());
                }
                else {
                    Toast.makeText(DriverImage.this,"Image Could not be uploaded",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Shared tail for gallery picks: show the bitmap, encode it, then start the upload
                // with an indeterminate spinner.
                imgDoc.setImageBitmap(bitmap);
                encodedString = getEncoded64ImageStringFromBitmap(bitmap);
                popup.cancel();
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
                uploadDocument();
            } catch (NullPointerException e) {
                e.printStackTrace();
                Toast.makeText(DriverImage.this, "This Image Cant be loaded", Toast.LENGTH_SHORT).show();
            }catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Display the captured image from the intent extras and upload it
     */
    private void previewCapturedImage(Intent data) {
        try {
            bitmap = null;
            // A missing extras bundle throws NullPointerException here, which the catch below
            // logs, and no upload takes place.
            bitmap = (Bitmap) data.getExtras().get("data");
            // Camera thumbnails are always turned 90 degrees whatever their true orientation, so a
            // 160x120 thumbnail becomes 120x160.
            bitmap =rotateImage(bitmap,90);
            imgDoc.setImageBitmap(bitmap);
            encodedString = getEncoded64ImageStringFromBitmap(bitmap);
            // Hides popup before the upload starts; the progress bar stays up until parseUploadResponse
            // runs.
            popup.cancel();
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);

            uploadDocument();
        } catch (NullPointerException e) {
            e.printStackTrace();

        }
    }


    /**
     * Rotates about the origin and lets createBitmap shift the result into bounds, so a 4000x3000
     * image at 90 degrees comes back 3000x4000; at 0 degrees the matrix stays identity and the
     * size is unchanged.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        if(degree != 0f){
            matrix.preRotate(degree);
        }

        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
    /**
     * Works like rotateImage; on a fresh identity matrix postRotate and preRotate give the same
     * rotation, so both return equal results for the same angle.
     */
    public static Bitmap rotate(Bitmap bitmap, float rotationAngleDegree) {

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        if(rotationAngleDegree!=0){
            mtx.postRotate(rotationAngleDegree);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        String encodedImage = "";
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 70 keeps the Base64 payload smaller than a lossless format would be.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            byte[] byteFormat = stream.toByteArray();
            // get the base 64 string
            encodedImage = Base64.encodeToString(byteFormat, Base64.NO_WRAP);
        }catch (NullPointerException e)
        {
            // A null bitmap lands here, and the method returns an empty string, which a later
            // uploadDocument call would send as-is.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), " This Image Cant be loaded ", Toast.LENGTH_SHORT).show();
        }
        return encodedImage;
    }

    /**
     * Handles the upload reply. "message" is required; if it is missing, the JSONException branch
     * shows the error text. The success branch is chosen only by a true "status", and it then
     * needs "data.documentimage".
     */
    private void parseUploadResponse(JSONObject response) {
        Log.v("response", response.toString());
        try {
            res_msg = response.getString("message");
            Log.v("res_msg", res_msg);
            // A missing "status" counts as false, so the reply is then treated as a failure and
            // only the message is shown.
            if (response.optBoolean("status")) {
                JSONObject data = response.getJSONObject("data");
                // The URL is stored before the image loads, so a later showImage uses it even if
                // the Picasso load below fails.
                pref.setCar_rear(data.getString("documentimage"));
                loader.cancel();

                // On success the callback hides the spinner and sets the status text; onError is
                // empty, and the spinner is hidden at the end of this method in any case.
                Picasso.with(DriverImage.this)
                        .load(data.getString("documentimage"))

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

                // Writes to a static view held by DriverDocuments, so that screen must have set
                // checkBox_driver_image before a reply arrives.
                DriverDocuments.checkBox_driver_image.setImageResource(R.drawable.tick);
                // Swaps the take-photo button for the success layout, so a second upload from this
                // screen is only reachable through rl_background2.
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
        // Runs after both branches and after a JSON error, so the spinner and loader are cleared
        // whatever the reply held.
        progressBar.setVisibility(View.INVISIBLE);
        loader.cancel();
    }


    /**
     * Only passes the call to the default back handling, which the back buttons in onCreate also
     * rely on.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Its static fields point to the views of the most recently built instance, since each
     * layout-setting constructor overwrites them.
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

        /**
         * Sets no layout and finds no views, so the static fields keep whatever an earlier
         * instance stored.
         */
        public Image_Dialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);

        }

        public Image_Dialog(Context context, int themeResId) {
            super(context, themeResId);
            setContentView(R.layout.choose_photo);
            camera_click = (RelativeLayout) findViewById(R.id.rr_1);
            gallery_click = (RelativeLayout) findViewById(R.id.rr_2);
            delete = (RelativeLayout) findViewById(R.id.rr_3);
            cancel = (TextView) findViewById(R.id.tv_cancel);
        }
    }
    /**
     * Fills the inline image view from the stored URL the same way showImage fills its dialog:
     * placeholder when empty, otherwise a Picasso load.
     */
    public void setValues() {

        if (pref.getCar_rear().equals("")) {
            imgDoc.setImageResource(R.drawable.carriage_image);
        } else {
            Picasso.with(DriverImage.this)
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


            // The tick is set as soon as a stored URL exists, before Picasso reports whether the
            // image loaded.
            DriverDocuments.checkBox_driver_image.setImageResource(R.drawable.tick);
        }
    }

    /**
     * Sends
     * {"vendorbidupload":{"uniqueidvendordriver":driver_id,"documentname":"DRIVERIMAGE","usertype":"driver","imagebase64":encodedString}}.
     * It uses whatever encodedString holds at call time, so callers set it first.
     */
    public void uploadDocument() {
        Log.d("imgurl", imgurl);

        JSONObject requestBody = new JSONObject();
        JSONObject uploadDetails = new JSONObject();
        // Every value put here is a string or a JSONObject, and any JSONException is only logged,
        // so a request body is always sent.
        try {
            uploadDetails.put("uniqueidvendordriver", driver_id);
            uploadDetails.put("documentname", "DRIVERIMAGE");
            uploadDetails.put("usertype", "driver");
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
                    public void onError(ANError error) {
                        // Any failure clears the spinner and loader and shows a toast before the
                        // details are logged.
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
                            // With a zero error code there is no server body to log, so only the
                            // error detail is written.
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        }
                    }
                });
    }

}
