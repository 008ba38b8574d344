/*
 * Displays and replaces one driver document image, starting from the choose_photo dialog that
 * uploadPic opens. The camera returns a thumbnail, which is turned 90 degrees. A gallery image is
 * turned by its Exif orientation instead. Both end up in imgDoc and are encoded into the shared
 * encodedString field, which uploadDocument then sends. The server reply goes through
 * parseUploadResponse, which saves the returned URL in LoggedInUser and sets the tick on
 * DriverDocuments.checkBox_front_adhar. encodedString must be filled before uploadDocument runs,
 * because uploadDocument only reads the field and sends whatever it currently holds.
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

/**
 * Lets the user capture or pick one image, JPEG/Base64-encode it and post it as document
 * "ADHARFRONT" for driver_id. On success the returned image URL is stored through pref.setCar_rear,
 * which showImage and setValues read back.
 */
public class DriverAdhar extends AppCompatActivity {

    /**
     * uploadDocument posts to imgurl. onCreate overwrites driver_id from the "carid" extra, and
     * uploadDocument sends it as uniqueidvendordriver.
     */
    String imgurl = "https://ridevendor.example/websevices/vendorbid/vendor-bid-upload-documents.php"
            , driver_id = "";
    ProgressBar progressBar;
    private TextView tv_status;
    private RelativeLayout rl_background2
            , rl_backPress;
    private LinearLayout rl_backgroundVisble;
    /**
     * Request code for the gallery chooser. It must differ from CAMERA_CAPTURE_IMAGE_REQUEST_CODE
     * (100) so onActivityResult can tell the two results apart.
     */
    private static final int SELECT_PICTURE = 1;
    Bitmap bitmap;
    CustomLoader loader;
    String url;
    public Uri fileUri;
    String res_msg;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    RelativeLayout rl_back,
            rlTakePhoto;
    /**
     * Created in onCreate and only ever cancelled after an image arrives. The chooser the user
     * actually sees is a separate Dialog built in uploadPic.
     */
    Image_Dialog popup;
    private String selectedImagePath;
    ImageView imgDoc;
    LoggedInUser pref;
    /**
     * encodedString holds the Base64 JPEG of the latest image. It stays empty until the first
     * encode, and getEncoded64ImageStringFromBitmap sets it back to empty when encoding fails.
     */
    private String encodedString = "", Image_success_code = "";
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_adhar);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rlTakePhoto = (RelativeLayout) findViewById(R.id.rl_continue);
        rl_backgroundVisble = (LinearLayout) findViewById(R.id.rl_backgroundVisble);
        rl_backgroundVisble.setVisibility(View.GONE);
        // getExtras() returns null when the starting Intent carries no extras, so this line throws
        // NullPointerException unless the caller supplies "carid".
        driver_id = getIntent().getExtras().getString("carid");
        rl_backPress = (RelativeLayout) findViewById(R.id.rl_backPress);
        rl_background2 = (RelativeLayout) findViewById(R.id.rl_background2);
        rl_backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // rl_background2 and rl_continue both open the same chooser, so a new image can still be
        // picked after a successful upload hides rl_continue.
        rl_background2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPic();
            }
        });

        imgDoc = (ImageView) findViewById(R.id.image);
        // The Image_Dialog constructor inflates choose_photo straight away and replaces the static
        // view references held in Image_Dialog.
        popup = new Image_Dialog(DriverAdhar.this, android.R.style.Theme_Translucent_NoTitleBar);
        loader = new CustomLoader(DriverAdhar.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        tv_status = (TextView) findViewById(R.id.tv_status);
        pref = new LoggedInUser(DriverAdhar.this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // The spinner stays hidden until an image has been chosen and its upload has started.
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
        // Tapping the preview opens the zoomable copy of the stored image; it does not open the
        // picker.
        imgDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage();
            }
        });
    }

    /**
     * Shows the saved document in a cancelable dialog. An empty stored URL falls back to the
     * carriage_image drawable. Otherwise Picasso loads the URL scaled with fit() to the view
     * bounds, and zoom is capped at four times.
     */
    private void showImage() {

        final Dialog dialog = new Dialog(DriverAdhar.this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.imagepopup);
        Zooming image = (Zooming) dialog.findViewById(R.id.image);
        if (pref.getCar_rear().equals("")) {
            image.setImageResource(R.drawable.carriage_image);
        } else {
            Picasso.with(DriverAdhar.this).load(pref.getCar_rear()).fit().into(image);
        }
        image.setMaxZoom(4f);
        dialog.show();
    }

    /**
     * Builds a new choose_photo dialog on every call. rr_1 opens the camera, rr_2 the gallery,
     * rr_3 resets to a placeholder, and tv_cancel closes the dialog.
     */
    public void uploadPic()
    {

        final Dialog dialog = new Dialog(DriverAdhar.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_photo);

        dialog.show();

        RelativeLayout rr_1 = (RelativeLayout) dialog
                .findViewById(R.id.rr_1);
        RelativeLayout rr_2 = (RelativeLayout) dialog
                .findViewById(R.id.rr_2);
        RelativeLayout rr_3 = (RelativeLayout) dialog
                .findViewById(R.id.rr_3);
        TextView tv_cancel = (TextView) dialog
                .findViewById(R.id.tv_cancel);
        // Hides any spinner left from an earlier upload while the user is choosing.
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
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"),
                        SELECT_PICTURE);
                dialog.dismiss();
            }
        });

        rr_3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                URL im = null;
                // Clearing the stored URL makes showImage and setValues fall back to the drawable,
                // and the shared checkbox is switched to the cross icon.
                pref.setCar_rear("");
                DriverDocuments.checkBox_front_adhar.setImageResource(R.drawable.cross);
                try {
                    im = new URL("http://images.example/assets/images/profile/default.png");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // Replace the document with the default placeholder image
                try {
                    // An IOException or NetworkOnMainThreadException thrown here is only logged,
                    // and encodedString keeps its previous value. This branch never calls
                    // uploadDocument, so the new string is only stored.
                    Bitmap mIcon_val = BitmapFactory.decodeStream(im.openConnection().getInputStream());
                    encodedString = getEncoded64ImageStringFromBitmap(mIcon_val);
                    Log.d("encoded", encodedString);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NetworkOnMainThreadException nb) {
                    nb.printStackTrace();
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
     * The intent sets no EXTRA_OUTPUT, so the camera app returns just a small bitmap in the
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
        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // The camera branch handles every result code. The gallery branch below runs only on
            // RESULT_OK, so a cancelled gallery pick does nothing and shows no message.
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
        } else if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {

                // The path is taken from the returned Uri. Any path containing the text "http" is
                // rejected with a toast before decoding starts.
                selectedImagePath = data.getData().getPath();
                System.out.println("Image Path : " + selectedImagePath);
                try {
                    if (selectedImagePath.contains("https") || selectedImagePath.contains("http")) {
                        Toast.makeText(DriverAdhar.this, "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        bitmap = null;
                        Log.v("path", selectedImagePath.toString());
                        // The content stream is opened twice because decodeStream consumes the
                        // first one, and ExifInterface needs a fresh stream to read the
                        // orientation tag.
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                        ExifInterface exif = null;
                        try {
                            exif = new ExifInterface(getContentResolver().openInputStream(data.getData()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Every gallery image is turned by the orientation its Exif data records
                        // (not at all when it could not be read).
                        bitmap = rotate(bitmap, exif == null ? 0 : exif.getRotationDegrees());
                    }
                    // Preview, encoding and upload follow straight after decoding, with no
                    // confirmation step in between.
                    imgDoc.setImageBitmap(bitmap);
                    encodedString = getEncoded64ImageStringFromBitmap(bitmap);
                    popup.cancel();
                    progressBar.setIndeterminate(true);
                    progressBar.setVisibility(View.VISIBLE);
                    uploadDocument();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(DriverAdhar.this, "This Image Cant be loaded", Toast.LENGTH_SHORT).show();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Display the captured camera thumbnail and upload it
     */
    private void previewCapturedImage(Intent data) {
        // The thumbnail is always turned 90 degrees, whatever its orientation, and is then encoded
        // and uploaded the same way as a gallery pick.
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
     * Starting from an identity matrix, preRotate gives the same transform as postRotate in
     * rotate. For 90 degrees, a 160x120 bitmap comes back as 120x160, and the true flag filters
     * pixels while it is resampled.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        if (degree != 0) {
            matrix.preRotate(degree);
        }
        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src
                .getHeight(), matrix, true);
    }

    /**
     * With degree 0 the matrix stays identity and the pixels are not turned. The gallery path
     * passes 0 whenever Exif could not be read.
     */
    public static Bitmap rotate(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        if (degree != 0) {
            matrix.postRotate(degree);
        }
        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src
                .getHeight(), matrix, true);
    }

    /**
     * Compresses to JPEG at quality 70 and Base64-encodes the bytes with NO_WRAP, so the string
     * has no line breaks inside the JSON value. Every 3 bytes become 4 characters, so a 3000-byte
     * JPEG yields 4000 characters. A null bitmap shows a toast and returns an empty string.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {

        String encodedImage = "";
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            encodedImage = Base64.encodeToString(byteArray, Base64.NO_WRAP);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), " This Image Cant be loaded ", Toast.LENGTH_SHORT).show();
        }

        return encodedImage;
    }

    private void parseUploadResponse(JSONObject response) {

        Log.v("response", response.toString());

        try {
            // "message" is read before "status" is checked, so a reply without a message throws
            // JSONException and takes the error-toast branch even when the upload succeeded.
            res_msg = response.getString("message");
            Log.v("res_msg", res_msg);
            // A missing or false status only shows the server message; the stored URL and the
            // checkbox are left as they were.
            if (response.has("status") && response.getBoolean("status")) {
                JSONObject data = response.getJSONObject("data");

                String url = data.getString("documentimage");
                // The stored URL is what showImage and setValues read later, so it persists past
                // this activity.
                pref.setCar_rear(url);
                loader.cancel();
                // Picasso loads asynchronously. onSuccess sets the success text later, and a
                // failed load changes nothing because onError is empty.
                Picasso.with(DriverAdhar.this).load(url).into(imgDoc, new Callback() {
                    @Override
                    public void onSuccess() {

                        progressBar.setVisibility(View.GONE);
                        tv_status.setText("Document Updated SuccessFully!");
                    }

                    @Override
                    public void onError() {

                    }
                });
                // checkBox_front_adhar is a static view in DriverDocuments, so that screen's
                // indicator is updated directly from here.
                DriverDocuments.checkBox_front_adhar.setImageResource(R.drawable.tick);
                // On success the confirmation layout is shown and rl_continue is hidden.
                // rl_background2 stays as the way to pick another image.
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
                    "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            loader.cancel();
        }
        // Runs on every path, so the spinner is hidden as soon as the reply is parsed, even before
        // Picasso has finished loading.
        progressBar.setVisibility(View.INVISIBLE);
        loader.cancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each constructor that takes a theme, or only a context, inflates choose_photo and stores its
     * four views in static fields. The newest instance therefore replaces the references for every
     * instance. The constructor with a cancel listener sets no layout and leaves the fields
     * untouched.
     */
    public static class Image_Dialog extends Dialog {

        public static RelativeLayout camera_click, gallery_click, delete;
        public static TextView cancel;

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
     * Restores the success state from the stored URL without uploading anything: the drawable when
     * the URL is empty, otherwise the remote image plus the tick on the shared checkbox.
     */
    public void setValues()
    {
        if(pref.getCar_rear().equals(""))
        {
            imgDoc.setImageResource(R.drawable.carriage_image);
        }
        else
        {
            Picasso.with(DriverAdhar.this).load(pref.getCar_rear()).into(imgDoc, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                    tv_status.setText("Document Updated SuccessFully!");
                }

                @Override
                public void onError() {
                }
            });
            DriverDocuments.checkBox_front_adhar.setImageResource(R.drawable.tick);
        }
    }

    /**
     * Only reads driver_id and encodedString, so whichever image was encoded last is what gets
     * sent.
     */
    public void uploadDocument() {
        Log.d("imgurl", imgurl);
        JSONObject requestBody, uploadDetails;
        requestBody = new JSONObject();
        uploadDetails = new JSONObject();

        try {
            // Body sent:
            // {"vendorbidupload":{"uniqueidvendordriver":driver_id,"documentname":"ADHARFRONT","usertype":"driver","imagebase64":encodedString}}.
            uploadDetails.put("uniqueidvendordriver", driver_id);
            uploadDetails.put("documentname", "ADHARFRONT");
            uploadDetails.put("usertype", "driver");
            uploadDetails.put("imagebase64", encodedString);
            requestBody.put("vendorbidupload", uploadDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Tagging the request with the activity lets AndroidNetworking cancel it by that tag.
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
                        // On failure the spinner and loader are cleared and a toast is shown.
                        // encodedString is kept, so calling uploadDocument again resends the same
                        // image.
                        progressBar.setVisibility(View.INVISIBLE);
                        loader.cancel();
                        Toast.makeText(getApplicationContext(), "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        // A zero code means no HTTP response was received.
                        if (error.getErrorCode() != 0) {
                            // received ANError from server
                            // error.getErrorCode() - the ANError code from server
                            // error.getErrorBody() - the ANError body from server
                            // error.getErrorDetail() - just a ANError detail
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
