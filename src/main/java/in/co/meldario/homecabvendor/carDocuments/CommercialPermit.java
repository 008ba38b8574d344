/*
 * Lets the user view, replace or clear the commercial permit image for the car whose id is stored
 * in LoggedInUser preferences. A chooser dialog offers the camera or the gallery. Each source
 * arrives in onActivityResult, which rotates the bitmap and JPEG/Base64-encodes it into the
 * encodedString field. It then shows the image and calls uploadDocument, which posts JSON and
 * hands the reply to parseUploadResponse. A successful reply stores the returned image URL in
 * preferences, and showImage and setValues later read it from there. The "key" intent extra
 * decides which documents screen the back controls open.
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

public class CommercialPermit extends AppCompatActivity {
    RelativeLayout rl_back,rlTakePhoto;
    private LinearLayout rl_backgroundVisble;
    private RelativeLayout rl_backPress, rl_background2;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private static final int SELECT_PICTURE = 1;
    String url;
    /**
     * Endpoint for every upload; the image travels inside a JSON body as a Base64 string, not as a
     * multipart file.
     */
    String imgurl = "https://api.example/websevices/vendorbid/vendor-bid-upload-documents.php";
    String res_msg;
    LoggedInUser pref;
    Bitmap bitmap;
    ProgressBar progressBar;
    ImageView imgDoc;
    /**
     * Built in onCreate with its own copy of the choose_photo layout; the result handlers cancel
     * it before uploading, while the chooser the user taps is a separate Dialog built in
     * uploadPic.
     */
    Image_Dialog popup;
    CustomLoader loader;
    private TextView tv_status;
    /**
     * Copied from the "key" intent extra. "1" and "0" pick the back destination, and "1" also lets
     * delete change CarDocuments' static checkbox image; any other value makes the back controls
     * do nothing.
     */
    String key="";
    /**
     * Read from preferences in onCreate, not from the intent; it is sent as the upload's owner id
     * and passed on as "carid" when navigating back.
     */
    String car_id="";
    private String selectedImagePath;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
    public Uri fileUri;
    /**
     * Base64 JPEG of the most recent image, empty until one is encoded; the delete action also
     * overwrites it.
     */
    private String encodedString = "";
    private String Image_success_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commercial_permit);
        pref = new LoggedInUser(this);
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        rlTakePhoto=(RelativeLayout) findViewById(R.id.rl_continue);
        rl_backgroundVisble=(LinearLayout) findViewById(R.id.rl_backgroundVisble);
        // Starts hidden and is shown only after a successful upload reply, which hides the
        // take-photo button in its place.
        rl_backgroundVisble.setVisibility(View.GONE);
        Bundle bundle = getIntent().getExtras();
        car_id=pref.getCar_id();
      key= bundle.getString("key");

        rl_backPress=(RelativeLayout) findViewById(R.id.rl_backPress);
        rl_background2=(RelativeLayout) findViewById(R.id.rl_background2);

        // Both back controls follow the same rule: key "1" opens CarDocuments and "0" opens
        // CarEditDocuments, each with the car id as "carid". finish is never called, so this
        // activity stays on the back stack.
        rl_backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(key.equals("1")){
                    Intent f=new Intent(getApplicationContext(), CarDocuments.class);
                    f.putExtra("carid", car_id);
                    startActivity(f);
                }
                if(key.equals("0")){
                    Intent f=new Intent(getApplicationContext(), CarEditDocuments.class);
                    f.putExtra("carid", car_id);
                    startActivity(f);
                }

            }
        });

        // This view and the continue button both open the same photo chooser.
        rl_background2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPic();
            }
        });
        imgDoc=(ImageView) findViewById(R.id.image);
        popup = new Image_Dialog( CommercialPermit.this,  android.R.style.Theme_Translucent_NoTitleBar);
        loader = new CustomLoader( CommercialPermit.this,  android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        tv_status = (TextView) findViewById  (R.id.tv_status);
        progressBar = (ProgressBar)findViewById(R.id.progress) ;
        // Stays invisible until an image has been encoded and its upload starts.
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
                if(key.equals("1")){
                    Intent f=new Intent(getApplicationContext(), CarDocuments.class);
                    f.putExtra("carid", car_id);
                    startActivity(f);
                }
                if(key.equals("0")){
                    Intent f=new Intent(getApplicationContext(), CarEditDocuments.class);
                    f.putExtra("carid", car_id);
                    startActivity(f);
                }
            }
        });


        // Tapping opens a zoomable view of the stored URL rather than of the local bitmap.
        imgDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage();
            }
        });

    }

    /**
     * Reads the permit URL from preferences, so it shows the last uploaded image and not one still
     * being sent. An empty string falls back to the bundled placeholder, and Picasso's fit()
     * scales the download to the view's measured size.
     */
    private void showImage() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.imagepopup);
        Zooming imageView = (Zooming) dialog.findViewById(R.id.image);
        if(pref.getCar_commercial().equals(""))
        {
            imageView.setImageResource(R.drawable.carriage_image);
        }
        else{

            Picasso.with(this).load(pref.getCar_commercial()).fit().into(imageView);
        }
        imageView.setMaxZoom(4f);
        dialog.show();
    }
    /* update the document photo using the dialog */
    public void uploadPic() {

        // A new Dialog is built on each call, so every open gets fresh listeners bound to this
        // instance.
        final Dialog dialog = new Dialog( CommercialPermit.this);
        dialog.requestWindowFeature(Window. FEATURE_NO_TITLE);
        dialog.setContentView( R.layout.choose_photo);
        dialog.show();

        RelativeLayout camera_click=(RelativeLayout) dialog .findViewById(R.id.rr_1);
        RelativeLayout gallery_click=(RelativeLayout) dialog .findViewById(R.id.rr_2);
        RelativeLayout delete=(RelativeLayout) dialog .findViewById(R.id.rr_3);
        TextView cancel=(TextView) dialog .findViewById(R.id.tv_cancel);
        progressBar.setVisibility(View.INVISIBLE);

        camera_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


                // captureImage declares IOException; here it is only logged, and the dialog closes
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
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setType( "image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
                dialog.dismiss();

            }
        });

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clearing the stored URL first sends setValues into its empty branch, which shows
                // the placeholder drawable. Nothing is uploaded from this handler.
                pref.setCar_commercial("");
                setValues();


                // Only when this screen came from CarDocuments (key "1") is that screen's static
                // checkbox set to the cross image, marking the permit as missing.
                if(key.equals("1")){
                    CarDocuments.checkBox_commercial_permits.setImageResource(R.drawable.cross);
                }
                URL url = null;
                try {
                    url = new URL("http://images.example/assets/images/profile/default.png");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // Loads the default image on the main thread; fails with NetworkOnMainThreadException
                try {
                    Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                    encodedString = getEncoded64ImageStringFromBitmap(bmp);
                    Log.d("encoded", encodedString);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NetworkOnMainThreadException e){
                    e.printStackTrace();
                }



                // cancel, unlike dismiss, also fires a cancel listener, but none is set on this
                // dialog.
                dialog.cancel();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Capturing Camera Image will lauch camera app requrest image capture
     */
    private void captureImage() throws IOException {

        // Without EXTRA_OUTPUT the camera app returns only a small thumbnail in the result's
        // "data" extra, which previewCapturedImage reads.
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

        // Camera results are matched by request code 100 and answered for every result code.
        // Gallery results (request code 1) are handled only on RESULT_OK, so a cancelled pick does
        // nothing.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Image_success_code="RESULT_OK";
                // successfully captured the image
                // display it in image view
                previewCapturedImage(data);

            }

            else if(resultCode == RESULT_CANCELED){
                // user cancelled Image capture
                Toast.makeText( CommercialPermit.this,
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            }else {
                // failed to capture image
                Toast.makeText( CommercialPermit.this,
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }else  if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {


            Matrix matrix = new Matrix();
            // Only the URI's path string is kept, for the http check; the pixels and their
            // orientation are read from the full URI via the content resolver.
            selectedImagePath = data.getData().getPath();

            System.out.println("Image Path : " + selectedImagePath);

            try {
                // Any path containing "http" (which also covers "https") is neither decoded nor
                // uploaded; only other paths go through the content resolver.
                if (selectedImagePath.contains("https") || selectedImagePath.contains("http")){
                    Toast.makeText(CommercialPermit.this,"Image Could not be uploaded",Toast.LENGTH_SHORT).show();
                    return;
                }
                else {
                    bitmap=null;
                    Log.v("path", selectedImagePath.toString());
                    // If decodeStream cannot read the data it returns null; rotate then throws
                    // NullPointerException, which the catch below turns into the "cannot be
                    // loaded" toast.
                    bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                    ExifInterface exif=null;
                    try {
                        // A second stream is opened because decodeStream has already consumed the
                        // first one.
                        exif = new ExifInterface(getContentResolver().openInputStream(data.getData()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Gallery images are turned by the orientation the file itself records (0
                    // when none could be read).
                    bitmap= rotate(bitmap, exif == null ? 0 : exif.getRotationDegrees());


                }

                // encodedString must be set before uploadDocument, because the
                // request body reads that field rather than taking a parameter.
                imgDoc.setImageBitmap(bitmap);
                encodedString=getEncoded64ImageStringFromBitmap(bitmap);
                popup.cancel();
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
                uploadDocument();
            }catch (NullPointerException e){
                e.printStackTrace();
                Toast.makeText(CommercialPermit.this,"This Image Cant be loaded",Toast.LENGTH_SHORT).show();
            }catch (FileNotFoundException e){
                e.printStackTrace();
            }


        }
    }

    /**
     * Display Image in Image View
     */
    private void previewCapturedImage(Intent data) {
        try {
            // bitmap factory options, not passed to any decoder
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inSampleSize = 3;
            bitmap = null;

            // The thumbnail comes from the "data" extra; if the extras are missing, the
            // NullPointerException is caught below and nothing is shown or uploaded.
            Bundle extras = data.getExtras();
            bitmap = (Bitmap) extras.get("data");
            // Camera thumbnails are always turned a fixed 90 degrees, unlike gallery images, which
            // use their own recorded orientation.
            bitmap = rotateImage(bitmap, 90);
            imgDoc.setImageBitmap(bitmap);
            encodedString =getEncoded64ImageStringFromBitmap(bitmap);
            popup.cancel();
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            uploadDocument();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Copies source through a matrix, which stays the identity when angle is 0; filter=true
     * smooths the resampled pixels. A 90-degree turn swaps the sides, so a 160x120 bitmap becomes
     * 120x160.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        if (angle != 0f)
            matrix.preRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    /**
     * Gives the same result as rotateImage: preRotate and postRotate differ only when the matrix
     * already holds a transform, and here it starts as the identity.
     */
    public static Bitmap rotate(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        if (angle != 0f)
            matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Compresses to JPEG at quality 70, then Base64-encodes with NO_WRAP so the string has no line
     * breaks inside its JSON value. A null bitmap triggers the caught NullPointerException and a
     * toast, and the method returns "", so callers always get a non-null string.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        String encodedImage = "";
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            byte[] byte_arr = stream.toByteArray();
            encodedImage = Base64.encodeToString(byte_arr, Base64.NO_WRAP);

        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), " This Image Cant be loaded ", Toast.LENGTH_SHORT).show();

        }
        return encodedImage;


    }

    /**
     * A Dialog that inflates choose_photo and exposes its four controls through static fields.
     * Each construction overwrites those fields, so they refer to the views of the most recently
     * built instance. The three-argument constructor sets no layout and leaves the fields
     * unchanged.
     */
    public static class Image_Dialog extends Dialog {
        public static RelativeLayout camera_click;
        public static RelativeLayout gallery_click;
        public static RelativeLayout delete;
        public static TextView cancel;

        public Image_Dialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        public Image_Dialog(Context context, int style) {
            super(context, style);
            setContentView(R.layout.choose_photo);

            camera_click = (RelativeLayout) findViewById(R.id.rr_1);
            gallery_click = (RelativeLayout) findViewById(R.id.rr_2);
            delete = (RelativeLayout) findViewById(R.id.rr_3);
            cancel = (TextView) findViewById(R.id.tv_cancel);
        }

        public Image_Dialog(Context context) {
            super(context);
            setContentView(R.layout.choose_photo);

            camera_click = (RelativeLayout) findViewById(R.id.rr_1);
            gallery_click = (RelativeLayout) findViewById(R.id.rr_2);
            delete = (RelativeLayout) findViewById(R.id.rr_3);
            cancel = (TextView) findViewById(R.id.tv_cancel);
        }
    }
    /**
     * "message" is read with getString, so a reply without it throws JSONException and ends in the
     * error toast. "status" is read with optBoolean, so a missing or non-boolean value counts as
     * failure. Only a true status whose "data" object holds "documentimage" updates preferences
     * and the screen.
     */
    private void parseUploadResponse(JSONObject response) {
        Log.v("response", response.toString());
        try {

            res_msg = response.getString("message");
            Log.v("res_msg", res_msg);
            // Check for a true status node in json
            if (response.optBoolean("status")) {
                JSONObject jsonObject =response.getJSONObject("data");

                // The URL is stored before the image loads, so showImage and setValues use the new
                // URL even if Picasso fails.
                pref.setCar_commercial(jsonObject.getString("documentimage"));
                loader.cancel();
                // The progress bar and status text change only in Picasso's success callback; a
                // failed load leaves them as they are.
                Picasso.with(CommercialPermit.this).load(jsonObject.getString("documentimage")).into(imgDoc, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                        tv_status.setText("Document Updated SuccessFully!");
                    }

                    @Override
                    public void onError() {
                    }
                });
                // Swaps the take-photo button for the success area, so a further upload starts
                // from rl_background2.
                rl_backgroundVisble.setVisibility(View.VISIBLE);
                rlTakePhoto.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();

                Log.d("fullurl", pref.getCar_commercial());
            } else {
                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            loader.cancel();

        }

        // Runs on every path, success included, so on success the bar is hidden here first and
        // then set to GONE when Picasso finishes.
        progressBar.setVisibility(View.INVISIBLE);
        loader.cancel();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Does for the inline view what showImage does for the popup: the placeholder for an empty
     * URL, otherwise a Picasso load whose success also sets the status text. The delete action
     * calls it after clearing the URL.
     */
    public void setValues() {

        if(pref.getCar_commercial().equals(""))
        {
            imgDoc.setImageResource(R.drawable.carriage_image);
        }
        else{

            Picasso.with(this).load(pref.getCar_commercial()).into(imgDoc, new Callback() {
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
     * Builds {"vendorbidupload": {...}} from the car id, the fixed document name
     * "CarCommercialPermit", user type "car" and the encodedString field. A JSONException while
     * building is only logged, and the request is still sent with whatever was put so far.
     */
    public void uploadDocument () {
        Log.d("imgurl", imgurl);

        JSONObject requestBody = new JSONObject();
        JSONObject uploadDetails = new JSONObject();

        try {
            uploadDetails.put("uniqueidvendordriver", car_id);
            uploadDetails.put("documentname", "CarCommercialPermit");
            uploadDetails.put("usertype", "car");
            uploadDetails.put("imagebase64", encodedString);

            requestBody.put("vendorbidupload", uploadDetails);


        } catch (JSONException e) {

            e.printStackTrace();

        }

        // Sent asynchronously; AndroidNetworking delivers both callbacks on the main thread, so
        // they can change views directly. Tagging with this activity lets
        // AndroidNetworking.cancel(this) drop the pending request.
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
                        // Every failure, whether a server error code or a connection or parse
                        // error, first hides the progress and shows the same toast; only then are
                        // the details logged.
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

}
