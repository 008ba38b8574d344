/*
 * Lets a vendor photograph or pick an image of a car's fitness certificate, upload it and show the
 * stored copy. A tap on either action view opens the choose_photo dialog in uploadPic, and the
 * camera or gallery result returns through onActivityResult. The picture then passes through a
 * rotate step and is encoded into the shared encodedString field, which uploadDocument posts as
 * JSON with car_id. parseUploadResponse saves the returned image URL through LoggedInUser, where
 * showImage and setValues read it back. Both back controls choose the next screen from the "key"
 * extra: "1" goes to CarDocuments and "0" goes to CarEditDocuments.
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

/**
 * The fields below hold the view references and the upload state that the callbacks share: bitmap
 * and encodedString carry the latest picture from the decode step to uploadDocument.
 */
public class FitnessCertificate extends AppCompatActivity {
    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * The camera request code must differ from SELECT_PICTURE, because onActivityResult tests for
     * 100 first and sends every other code to the gallery branch.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    RelativeLayout rlTakePhoto, rl_back;
    private String selectedImagePath;
    private static final int SELECT_PICTURE = 1;
    public Uri fileUri;
    LinearLayout rl_backgroundVisble;
    ImageView imgDoc;
    Image_Dialog popup;
    String res_msg;
    private TextView tv_status;
    CustomLoader loader;
    LoggedInUser pref;
    ProgressBar progressBar;
    Bitmap bitmap;
    private RelativeLayout rl_backPress, rl_background2;
    /**
     * imgurl is the endpoint that uploadDocument posts to.
     */
    String url, imgurl = "https://vendor-api.example/websevices/vendorbid/vendor-bid-upload-documents.php";
    /**
     * Both values are replaced in onCreate: car_id comes from the LoggedInUser preferences and key
     * from the launching intent.
     */
    String key = "", car_id = "";
    /**
     * Each camera or gallery result overwrites this, and so does the delete path when its fetch
     * succeeds; the next upload sends whatever it holds then.
     */
    private String encodedString = "";
    /**
     * Set to "RESULT_OK" only after a successful camera capture; gallery picks leave it unchanged.
     */
    private String Image_success_code = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitness_certificate);
        pref = new LoggedInUser(this);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rlTakePhoto = (RelativeLayout) findViewById(R.id.rl_continue);
        rl_backgroundVisble = (LinearLayout) findViewById(R.id.rl_backgroundVisble);
        rl_backgroundVisble.setVisibility(View.GONE);
        // getExtras() returns null when the intent has no extras, so the launching intent must
        // carry a "key" extra. The back listeners call key.equals, which needs key to be non-null.
        Bundle bundle = getIntent().getExtras();
        car_id = pref.getCar_id();
        key = bundle.getString("key");
        rl_backPress = findViewById(R.id.rl_backPress);
        rl_background2 = findViewById(R.id.rl_background2);
        // A key other than "1" or "0" starts nothing. Either target receives the car id under
        // "carid".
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
        // rl_background2 and rl_continue both open the same chooser through uploadPic.
        rl_background2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPic();
            }
        });

        imgDoc = (ImageView) findViewById(R.id.image);
        // The themed Image_Dialog is created once here and cancelled after each camera or gallery
        // image, just before the upload starts.
        popup = new Image_Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // The loader is cancelled on both the success path and the error path of an upload.
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        tv_status = (TextView) findViewById(R.id.tv_status);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // The progress bar stays hidden until an image has been chosen and an upload is running.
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

        // Tapping the document image opens a zoomable preview of the stored copy.
        imgDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage();
            }
        });


    }


    /**
     * Builds a new cancelable dialog on each call. It shows the URL saved in preferences, or the
     * carriage_image placeholder when that URL is empty, and limits zoom to 4x.
     */
    private void showImage() {

        Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.imagepopup);
        Zooming ivPreview =  (Zooming)dialog.findViewById(R.id.image);
        if (pref.getCar_fitness().equals("")) {
            ivPreview.setImageResource(R.drawable.carriage_image);
        } else {
            Picasso.with(FitnessCertificate.this)
                    .load(pref.getCar_fitness())
                    .fit()
                    .into(ivPreview);
        }
        ivPreview.setMaxZoom(4f);
        dialog.show();
    }


    /**
     * Builds a fresh choose_photo dialog on each call instead of reusing popup. In that layout
     * rr_1 is camera, rr_2 is gallery, rr_3 is delete and tv_cancel is cancel.
     */
    public void uploadPic() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_photo);
        dialog.show();
        RelativeLayout camera_click, gallery_click, delete;
        TextView tv_cancel;
        camera_click = (RelativeLayout) dialog.findViewById(R.id.rr_1);
        gallery_click = (RelativeLayout) dialog.findViewById(R.id.rr_2);
        delete = (RelativeLayout) dialog.findViewById(R.id.rr_3);
        tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        // Clears any progress left showing from an earlier attempt before a new choice is made.
        progressBar.setVisibility(View.INVISIBLE);

        camera_click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //ImageCapture
                try {
                    captureImage();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The dialog closes right after the camera intent starts; the photo comes back
                // later through onActivityResult with code 100.
                dialog.dismiss();
            }
        });

        gallery_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Select Picture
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
                // Delete clears the stored URL, resets the preview and, when opened from
                // CarDocuments, marks its fitness row with a cross.
                pref.setCar_fitness("");
                setValues();
                if (key.equals("1")) {
                    CarDocuments.checkBox_fittness_certificate.setImageResource(R.drawable.cross);
                }
                // Fetches a default picture from a fixed address and encodes it into
                // encodedString. If the connection or the decode throws, the exception is only
                // logged and encodedString keeps its earlier value.
                URL newurl = null;
                try {
                    newurl = new URL("http://images.example/assets/images/profile/default.png");
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }
                Bitmap bmp = null;

                try {
                    bmp = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());
                    encodedString = getEncoded64ImageStringFromBitmap(bmp);
                    Log.d("encoded", encodedString);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NetworkOnMainThreadException e) {
                    e.printStackTrace();
                }

                // The dialog is cancelled whether or not the fetch worked; no upload is started
                // from this path.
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
     * No EXTRA_OUTPUT is set, so the camera app returns only a small thumbnail in the result's
     * "data" extra, and previewCapturedImage reads it from there.
     */
    private void captureImage() throws IOException {
        // create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

    }

    /**
     * fileUri is stored in the saved state under "file_uri".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save file url in bundle as it will be null on screen orientation
        // changes
        outState.putParcelable("file_uri", fileUri);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Handles the camera result: success leads to preview and upload, while a cancel or
        // failure only shows a toast.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {

            // if the result is capturing Image
            if (resultCode == RESULT_OK) {
                // successfully captured the image
                Image_success_code = "RESULT_OK";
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

        } else {
            // A gallery result that is not RESULT_OK, such as the user backing out, is ignored
            // without a message.
            if (resultCode == RESULT_OK) {
                if (requestCode == SELECT_PICTURE) {
                    // The path string is used only for logging and the "http" check. The pixels
                    // are read through the content Uri itself.
                    selectedImagePath = data.getData().getPath();
                    Matrix matrix = new Matrix();

                    System.out.println("Image Path : " + selectedImagePath);
                    try {

                        // Paths containing "http" are rejected with a toast, neither decoded nor
                        // uploaded.
                        if (selectedImagePath.contains("https") || selectedImagePath.contains("http")) {
                            Toast.makeText(FitnessCertificate.this, "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                            return;
                        } else {

                            bitmap = null;
                            Log.v("path", selectedImagePath.toString());
                            // The stream is opened twice because decodeStream consumes it, so
                            // ExifInterface needs a fresh one. If decoding yields null, rotate
                            // throws NullPointerException on getWidth, and the catch below shows
                            // "This Image Cant be loaded" with no upload.
                            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                            ExifInterface exif = null;
                            try {
                                exif = new ExifInterface(getContentResolver().openInputStream(data.getData()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // Turns the picture by the orientation the file records (0 when none
                            // could be read), so it is uploaded upright.
                            bitmap = rotate(bitmap, exif == null ? 0 : exif.getRotationDegrees());
                        }

                        // The order matters: the bitmap is shown, encoded into encodedString, the
                        // popup closed and the progress shown, and only then does uploadDocument
                        // read encodedString. A FileNotFoundException from openInputStream skips
                        // all of these steps.
                        imgDoc.setImageBitmap(bitmap);
                        encodedString = getEncoded64ImageStringFromBitmap(bitmap);

                        popup.cancel();

                        progressBar.setIndeterminate(true);
                        progressBar.setVisibility(View.VISIBLE);

                        uploadDocument();
                    }catch(NullPointerException e){
                        e.printStackTrace();
                        Toast.makeText(FitnessCertificate.this,"This Image Cant be loaded",Toast.LENGTH_SHORT).show();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }


                }
            }
        }
    }


    //Image Capture function
    private void previewCapturedImage(Intent data) {
        // The thumbnail comes from the "data" extra; a null intent or extras throws
        // NullPointerException, which is only logged, so nothing is shown or uploaded.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 3;
            bitmap = null;
            bitmap = (Bitmap) data.getExtras().get("data");

            // Camera thumbnails are always turned a fixed 90 degrees, whatever orientation the
            // device recorded; for example, a 160x120 thumbnail becomes 120x160.
            bitmap = rotateImage(bitmap, 90f);


            imgDoc.setImageBitmap(bitmap);
            encodedString = getEncoded64ImageStringFromBitmap(bitmap);

            popup.cancel();
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            uploadDocument();
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }




    /**
     * Starts from an identity matrix, so preRotate here and postRotate in rotate give the same
     * result. A zero angle leaves the matrix as identity and returns an unrotated bitmap.
     * Filtering is on to smooth the resampled pixels.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        if (degree != 0) {
            matrix.preRotate(degree);
        }
        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }


    /**
     * Used for gallery images with the EXIF angle. A 90 degree angle on a 4000x3000 image produces
     * a 3000x4000 bitmap.
     */
    public static Bitmap rotate(Bitmap in, float angle) {
        Matrix mat = new Matrix();
        if (angle != 0) {
            mat.postRotate(angle);
        }
        return Bitmap.createBitmap(in, 0, 0, in.getWidth(), in.getHeight(), mat, true);
    }



    /**
     * Compresses to JPEG at quality 70 and Base64-encodes the bytes with NO_WRAP, so the string
     * has no line breaks inside the JSON body. A null bitmap throws inside compress, shows a toast
     * and returns the empty string.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        String encodedImage = "";
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70,
                    stream);
            byte[] byteFormat = stream.toByteArray();
            // get the base 64 string
            encodedImage = Base64.encodeToString(byteFormat, Base64.NO_WRAP);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext()," This Image Cant be loaded ",Toast.LENGTH_SHORT).show();
        }
        return encodedImage;
    }

    /**
     * Expects a body like {"status":true,"message":"...","data":{"documentimage":"<url>"}}. A
     * missing "message" throws JSONException at once, and optBoolean treats a missing "status" as
     * false.
     */
    private void parseUploadResponse(JSONObject response) {
        Log.v("response", response.toString());
        try {

            res_msg = response.getString("message");

            Log.v("res_msg", res_msg);

            // The success branch is taken only when "status" is true. A missing
            // "data.documentimage" then throws and lands in the catch below.
            if (response.optBoolean("status")) {
                JSONObject data = response.getJSONObject("data");

                // The URL saved here is what showImage and setValues later load, so it outlives
                // this screen.
                pref.setCar_fitness(data.getString("documentimage"));
                loader.cancel();
                // The status text changes only once Picasso has loaded the returned image; a load
                // error leaves the text and progress as they were.
                Picasso.with(FitnessCertificate.this).load(data.getString("documentimage")).into(imgDoc, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                        tv_status.setText("Document Updated SuccessFully!");
                    }

                    @Override
                    public void onError() {

                    }
                });
                // On success the confirmation layout appears and the take-photo button is hidden.
                rl_backgroundVisble.setVisibility(View.VISIBLE);
                rlTakePhoto.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();

                Log.d("fullurl", pref.getCar_fitness());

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

        // Runs after both the success branch and the catch, so the progress bar and loader always
        // close once a response has been parsed.
        progressBar.setVisibility(View.INVISIBLE);
        loader.cancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows the placeholder when no URL is stored; otherwise it loads the URL and, once loaded,
     * hides the progress bar and sets the success text.
     */
    public void setValues() {
        if (pref.getCar_fitness().equals("")) {
            imgDoc.setImageResource(R.drawable.carriage_image);
        } else {
            Picasso.with(FitnessCertificate.this)
                    .load(pref.getCar_fitness())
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
     * Sends
     * {"vendorbidupload":{"uniqueidvendordriver":car_id,"documentname":"CarFitness","usertype":"car","imagebase64":encodedString}}.
     * A JSONException while building the body is only logged, and the request is still sent with
     * whatever was added.
     */
    public void uploadDocument() {
        Log.d("imgurl", imgurl);

        JSONObject requestBody = new JSONObject();
        JSONObject uploadDetails = new JSONObject();
        try {
            uploadDetails.put("uniqueidvendordriver", car_id);
            uploadDetails.put("documentname", "CarFitness");
            uploadDetails.put("usertype", "car");
            uploadDetails.put("imagebase64", encodedString);

            requestBody.put("vendorbidupload", uploadDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tagging the request with the activity lets AndroidNetworking cancel it by tag. Its
        // listener callbacks are delivered on the main thread, where they update views directly.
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
                        // Any failure clears the progress and loader and shows a toast. A nonzero
                        // error code means the server answered, and its body is logged; zero means
                        // a connection, parse or cancel error, and only the detail is logged.
                        progressBar.setVisibility(View.INVISIBLE);
                        loader.cancel();
                        Toast.makeText(getApplicationContext(), "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        // handle error
                        if (error.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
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

    /**
     * The view fields are static, so each construction through the first two constructors
     * overwrites them with the newest dialog's views. The three-argument constructor sets no
     * content view and leaves them as they were.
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

        public Image_Dialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }
    }

}
