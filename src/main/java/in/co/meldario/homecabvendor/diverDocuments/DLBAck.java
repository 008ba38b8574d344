/*
 * Lets a driver capture or pick a photo of the back of a driving licence, shows it, and uploads it
 * as a Base64 JPEG. A tap on either upload view opens the chooser in uploadPic; camera and gallery
 * results return through onActivityResult, which decodes and rotates the bitmap, stores its Base64
 * text in encodedString and calls uploadDocument. uploadDocument posts that text as JSON, and
 * parseUploadResponse handles the reply. On success it saves the returned image URL through
 * LoggedInUser.setCar_rear and marks DriverDocuments.checkBox_back_license with a tick.
 * encodedString is shared state: every path that calls uploadDocument sets it first, and the
 * delete action overwrites it without uploading.
 */
package in.co.meldario.homecabvendor.diverDocuments;

import android.app.Activity;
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

/**
 * Screen for the licence-back document, started with a "carid" extra that identifies the driver in
 * the upload request.
 */
public class DLBAck extends AppCompatActivity{
    Bitmap bitmap;
    ImageView imgDoc;
    LoggedInUser pref;
    CustomLoader loader;
    Image_Dialog popup;
    ProgressBar progressBar;
    RelativeLayout rl_back,rlTakePhoto;
    /**
     * Endpoint that uploadDocument posts the JSON body to.
     */
    String imgurl= "https://vendor-portal.example/websevices/vendorbid/vendor-bid-upload-documents.php";
    /**
     * Filled from the "carid" extra in onCreate and sent as uniqueidvendordriver.
     */
    String driver_id="";
    private LinearLayout rl_backgroundVisble;
    private RelativeLayout  rl_backPress,rl_background2;
    String url,res_msg;
    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
    /**
     * Request code for the camera intent; onActivityResult tests it before the gallery code.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Written into saved state under "file_uri"; the camera path in this class reads the image
     * from the result intent instead.
     */
    public Uri fileUri; // file url to store image/video
    private String selectedImagePath;
    /**
     * Request code for the gallery chooser; it has the same value as MEDIA_TYPE_IMAGE.
     */
    private static final int SELECT_PICTURE = 1;
    private TextView tv_status;
    /**
     * Base64 JPEG of the most recent image, or of the default picture after delete; uploadDocument
     * sends whatever it holds.
     */
    private String encodedString="";
    /**
     * Set to "RESULT_OK" after a successful camera capture.
     */
    private String Image_success_code="";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlback);
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        rlTakePhoto=(RelativeLayout)findViewById(R.id.rl_continue);
        rl_backgroundVisble=(LinearLayout)findViewById(R.id.rl_backgroundVisble);
        // The success panel stays hidden until parseUploadResponse shows it after an accepted
        // upload.
        rl_backgroundVisble.setVisibility(View.GONE);
        // getExtras is used without a null check, so the starting intent must carry extras.
        Bundle bundle = getIntent().getExtras();
        driver_id = bundle.getString("carid");
        rl_backPress=(RelativeLayout)findViewById(R.id.rl_backPress);
        rl_background2=(RelativeLayout)findViewById(R.id.rl_background2);
        rl_backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
        });

        // rl_background2 and rl_continue both open the same chooser dialog.
        rl_background2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPic();
            }
        });
        imgDoc=(ImageView)findViewById(R.id.image);
        // Built with the choose_photo layout; the class only ever calls cancel() on it, once an
        // image has been chosen.
        popup=new Image_Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        loader=new CustomLoader(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        tv_status=(TextView)findViewById(R.id.tv_status);
        pref=new LoggedInUser(this);
        progressBar=(ProgressBar)findViewById(R.id.progress);
        // Stays hidden until an image is encoded and the upload begins.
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
     * Opens a cancellable dialog with a Zooming view that shows the stored back-licence URL, or a
     * placeholder drawable when none is stored.
     */
    private void showImage() {
        Dialog d_alert=new Dialog(this);
        d_alert.setCancelable(true);
        d_alert.setContentView(R.layout.imagepopup);
        Zooming zoomImage = (Zooming)d_alert.findViewById(R.id.image);
        // An empty stored URL means no back image is on record, for example right after the delete
        // action cleared it.
        if (pref.getCar_rear().equals("")) {
            zoomImage.setImageResource(R.drawable.carriage_image);
        }else {
            Picasso.with(this).load(pref.getCar_rear()).fit().into(zoomImage);
        }
        // The dialog's image can be zoomed up to four times its fitted size.
        zoomImage.setMaxZoom(4f);
        d_alert.show();
    }

    /**
     * Builds a new chooser dialog on each call, wiring rr_1 to the camera, rr_2 to the gallery,
     * rr_3 to delete and tv_cancel to dismiss.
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
        // Hides any spinner left from an earlier upload before the user picks again.
        progressBar.setVisibility(View.INVISIBLE);
        camera_click.setOnClickListener(new View.OnClickListener() {
            //open camera for taking picture
            @Override
            public void onClick(View v) {
                try {
                    // captureImage declares IOException; if it is thrown, it is printed and the
                    // dialog is still dismissed.
                    captureImage();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        gallery_click.setOnClickListener(new View.OnClickListener() {
            //open gallery for choose picture from gallery
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The picked image comes back to onActivityResult under SELECT_PICTURE.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
                dialog.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            //reset the document and encode the default image
            @Override
            public void onClick(View v) {

                // Clears the stored driving licence back picture and shows a cross on
                // DriverDocuments.checkBox_back_license. This handler only replaces encodedString;
                // it sends no upload.
                pref.setCar_rear("");
                DriverDocuments.checkBox_back_license.setImageResource(R.drawable.cross);
                URL url = null;
                try {
                    // If this URL cannot be built, url stays null and the following try only
                    // catches IOException and NetworkOnMainThreadException.
                    url = new URL("http://images.example/assets/images/profile/default.png");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                Bitmap bmp = null;
                try {
                    // The default picture is fetched on the calling thread; if either exception is
                    // caught, encodedString keeps its previous value.
                    bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                    encodedString = getEncoded64ImageStringFromBitmap(bmp);
                    Log.d("encoded", encodedString);
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (NetworkOnMainThreadException e){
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
     * Starts ACTION_IMAGE_CAPTURE without an output URI, so the camera returns only a small
     * thumbnail in the result's "data" extra, which previewCapturedImage reads.
     */
    private void captureImage() throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves fileUri so that it is kept in the saved state across recreation.
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Image_success_code="RESULT_OK";
                previewCapturedImage(data);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(this,
                        "User cancelled image capture",
                        Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(this,
                        "Sorry! Failed to capture image",
                        Toast.LENGTH_SHORT)
                        .show();
            }
        }else
        if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
            // data is dereferenced directly, so a RESULT_OK gallery reply with no intent would
            // throw before the try block.
            Uri selectedImageUri = data.getData();
            selectedImagePath = selectedImageUri.getPath();
            System.out.println("Image Path : " + selectedImagePath);
            try {
                // A path that contains "http" is rejected with a toast and no upload, and "https"
                // also contains "http". A local path such as "/document/image:42" passes this
                // test.
                if (!selectedImagePath.contains("https")&&!selectedImagePath.contains("http")) {
                    bitmap = null;
                    Log.v("path", selectedImagePath.toString());
                    // The image is decoded from the content URI through the ContentResolver, not
                    // from the path string.
                    bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                    ExifInterface exif = null;
                    try {
                        // A second stream is opened because decodeStream has already consumed the
                        // first one.
                        exif = new ExifInterface(getContentResolver().openInputStream(data.getData()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The gallery image is turned by the orientation its Exif data records (not at
                    // all when it could not be read).
                    bitmap = rotate(bitmap, exif == null ? 0 : exif.getRotationDegrees());
                }
                else {
                    Toast.makeText(DLBAck.this, "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                    return;
                }
                // These steps match the camera path: display the image, encode it, show an
                // indeterminate spinner, then upload.
                imgDoc.setImageBitmap(bitmap);
                encodedString=getEncoded64ImageStringFromBitmap(bitmap);
                popup.cancel();
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
                uploadDocument();
            } catch (NullPointerException e) {
                e.printStackTrace();
                Toast.makeText(DLBAck.this, "This Image Cant be loaded", Toast.LENGTH_SHORT).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the camera thumbnail, turns it a fixed 90 degrees without checking Exif data, then
     * displays, encodes and uploads it. For example, a 120x160 thumbnail becomes 160x120.
     */
    private void previewCapturedImage(Intent data) {
        try {
            bitmap = null;
            // If the result has no extras, the NullPointerException is caught below; it is only
            // printed and nothing is uploaded.
            bitmap = (Bitmap) data.getExtras().get("data");
            bitmap = rotateImage(bitmap,90);
            imgDoc.setImageBitmap(bitmap);
            encodedString=getEncoded64ImageStringFromBitmap(bitmap);
            popup.cancel();
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            uploadDocument();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the rotation to an identity matrix and copies the bitmap through it with filtering.
     * With angle 0, the copy keeps the same size and orientation.
     */
    public static Bitmap rotateImage(Bitmap img, float angle) {
        Matrix matrix = new Matrix();
        if (angle != 0f)
            matrix.preRotate(angle);
        return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
    }

    /**
     * Works like rotateImage; on an identity matrix, postRotate and preRotate give the same
     * result.
     */
    public static Bitmap rotate(Bitmap bm, float rotation) {
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /*
     * Function for Image to 64 based String...
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        // Returns "" when bitmap is null, after showing a toast, so an upload that follows would
        // send an empty imagebase64.
        String encodedImage = "";
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Encodes as JPEG at quality 70. NO_WRAP keeps the Base64 text on one line with no
            // newlines inside the JSON string.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            byte[] byteFormat = stream.toByteArray();

            encodedImage = Base64.encodeToString(byteFormat, Base64.NO_WRAP);
        }catch (NullPointerException e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), " This Image Cant be loaded ", Toast.LENGTH_SHORT).show();
        }
        return encodedImage;
    }

    /**
     * Reads "message" first; if it is missing, getString throws and the catch below shows the
     * exception text instead.
     */
    private void parseUploadResponse(JSONObject data) {

        Log.v("response", data.toString());
        try {
            res_msg = data.getString("message");
            Log.v("res_msg", res_msg);
            // Only a true "status" selects this branch; a false or missing one shows the
            // server's message.
            if (data.optBoolean("status")) {
                // When status is true, "data.documentimage" must be present, or the catch block
                // handles the response as an error.
                JSONObject ResData = data.getJSONObject("data");
                // The returned URL becomes the stored back image that showImage later displays.
                pref.setCar_rear(ResData.getString("documentimage"));
                loader.cancel();

                // The spinner and the success text change only when Picasso finishes loading the
                // returned image into imgDoc.
                Picasso.with(this).load(ResData.getString("documentimage")).into(imgDoc, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                        tv_status.setText("Document Updated SuccessFully!");
                    }

                    @Override
                    public void onError() {

                    }
                });

                // checkBox_back_license is a static view on DriverDocuments, so that screen must
                // have set it before this line runs.
                DriverDocuments.checkBox_back_license.setImageResource(R.drawable.tick);

                        rl_backgroundVisble.setVisibility(View.VISIBLE);
                        // After a successful upload, the success panel replaces the upload button.
                        rlTakePhoto.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
                Log.d("fullurl",pref.getCar_rear());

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
        // Runs on every path, so the spinner is hidden here even before the Picasso callback
        // fires.
        progressBar.setVisibility(View.INVISIBLE);
        loader.cancel();
    }

    @Override
    public void onBackPressed() {
        // Both back views call this method, and it only applies the default back behaviour.
        super.onBackPressed();
    }

    /**
     * Dialog that inflates choose_photo. The two-argument and one-argument constructors store its
     * rows in static fields, and the three-argument constructor sets no content.
     */
    public static class Image_Dialog extends Dialog{
        /**
         * These static fields are shared by all instances, so each instance created with a layout
         * overwrites them.
         */
        public static RelativeLayout camera_click,gallery_click,delete;
        public static TextView cancel;
        public Image_Dialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        public Image_Dialog(Context context, int themeResId) {
            super(context, themeResId);
            setContentView(R.layout.choose_photo);
            camera_click = (RelativeLayout) findViewById(R.id.rr_1);
            gallery_click = (RelativeLayout) findViewById(R.id.rr_2);
            delete = (RelativeLayout) findViewById(R.id.rr_3);
            cancel=(TextView)findViewById(R.id.tv_cancel);
        }

        public Image_Dialog(Context context) {
            super(context);
            setContentView(R.layout.choose_photo);
            camera_click = (RelativeLayout) findViewById(R.id.rr_1);
            gallery_click = (RelativeLayout) findViewById(R.id.rr_2);
            delete = (RelativeLayout) findViewById(R.id.rr_3);
            cancel=(TextView)findViewById(R.id.tv_cancel);
        }
    }

    /**
     * Wraps encodedString and driver_id in a JSON body and posts it. Replies go to
     * parseUploadResponse, and failures are handled in the error callback.
     */
    public void uploadDocument(){
        Log.d("imgurl", imgurl);
        JSONObject requestBody= new JSONObject();
        JSONObject uploadDetails= new JSONObject();
        try {
            // Request body:
            // {"vendorbidupload":{"uniqueidvendordriver":driver_id,"documentname":"DLBACK","usertype":"driver","imagebase64":...}}.
            uploadDetails.put("uniqueidvendordriver",driver_id);
            // "DLBACK" identifies this document type to the server, and "driver" is sent as the
            // user type.
            uploadDetails.put("documentname","DLBACK");
            uploadDetails.put("usertype","driver");
            uploadDetails.put("imagebase64",encodedString);
            requestBody.put("vendorbidupload", uploadDetails);

        } catch (JSONException e) {
            // A failed put is only printed, and the request is still sent with whatever fields
            // were added.
            e.printStackTrace();
        }
        // Tagging the request with this activity lets the networking library find or cancel it by
        // that tag.
        AndroidNetworking.post(imgurl)
                .addJSONObjectBody(requestBody)
                .setTag(this)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Every reply the library delivers as JSON, accepted or rejected, is
                        // handled in parseUploadResponse.
                        parseUploadResponse(response);
                    }
                    // Errors hide the progress bar and loader, are told in a toast, and logged.
                    @Override
                    public void onError(ANError error) {
                        progressBar.setVisibility(View.INVISIBLE);
                        loader.cancel();
                        Toast.makeText(getApplicationContext(), "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        // handle error
                        if (error.getErrorCode() != 0) {
                            // received error from server
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            // These log lines run only when the error carries a non-zero code;
                            // otherwise only the detail is logged.
                            Log.d("onError errorBody","onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail","onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("onError errorDetail","onError errorDetail : " + error.getErrorDetail());
                        }
                    }
                });
    }

}
