/*
 * Lets the user photograph or pick a picture of the car's insurance document, shows it, and
 * uploads it as a base64 JPEG inside a JSON body. Both action buttons open the chooser in
 * uploadPic. The camera or gallery result comes back through onActivityResult, where a bitmap is
 * built, rotated and encoded into encodedString. uploadDocument then posts that string, and
 * parseUploadResponse saves the returned image URL in LoggedInUser. The back buttons return to one
 * of two document screens, chosen by the "key" extra and passing car_id.
 */
package in.co.meldario.homecabvendor.carDocuments;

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

public class CarInsurance extends AppCompatActivity {

    /**
     * Request code for the camera intent; onActivityResult tests it before any other case,
     * whatever the result code.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Request code for the gallery chooser; it is acted on only when the result is RESULT_OK.
     */
    private static final int SELECT_PICTURE = 1;
    private static final String IMAGE_DIRECTORY_NAME = "HomeCabVendor";
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    ImageView imgDoc;
    RelativeLayout rlTakePhoto, rl_back;
    CustomLoader loader;
    String res_msg;
    private RelativeLayout rl_backPress, rl_background2;
    private String selectedImagePath;
    LoggedInUser pref;
    private LinearLayout rl_backgroundVisble;
    private TextView tv_status;
    Bitmap bitmap;
    /**
     * Built once in onCreate; after each picked image, cancel() is called on it before the upload
     * starts.
     */
    Image_Dialog popup;
    public Uri fileUri;
    ProgressBar progressBar;
    /**
     * key comes from the "key" extra, and its values "1" and "0" choose where the back buttons go.
     * car_id comes from LoggedInUser and is sent both as uniqueidvendordriver and as the "carid"
     * extra.
     */
    String url, imgurl = "https://vendor-portal.example/websevices/vendorbid/vendor-bid-upload-documents.php", key = "", car_id="";
    /**
     * Holds the most recent base64 encoding. uploadDocument reads this field rather than a
     * parameter, so it must be set before each upload.
     */
    private String encodedString = "";
    private String Image_success_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_insurance);
        pref = new LoggedInUser(this);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rlTakePhoto = (RelativeLayout) findViewById(R.id.rl_continue);

        // The launching intent must carry extras with a "key" string: a null bundle fails on the
        // next getString call, and a null key fails in the back handlers.
        final Bundle extras = getIntent().getExtras();
        car_id = pref.getCar_id();
        key = extras.getString("key");
        rl_backgroundVisble = (LinearLayout) findViewById(R.id.rl_backgroundVisble);
        // The success panel stays hidden until parseUploadResponse gets a true status.
        rl_backgroundVisble.setVisibility(View.GONE);
        rl_backPress = (RelativeLayout) findViewById(R.id.rl_backPress);
        rl_background2 = (RelativeLayout) findViewById(R.id.rl_background2);
        // Starts CarDocuments when key is "1" and CarEditDocuments when it is "0", passing car_id
        // as "carid". Any other key value does nothing.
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

        // This view and rlTakePhoto both open the same chooser.
        rl_background2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPic();
            }
        });

        imgDoc = (ImageView) findViewById(R.id.image);
        popup = new Image_Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        tv_status = (TextView) findViewById(R.id.tv_status);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // Shown only while an image is being uploaded; parseUploadResponse and the network error
        // path hide it again.
        progressBar.setVisibility(View.INVISIBLE);
        rlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPic();
            }
        });
        // Same routing as the rl_backPress handler.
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
        imgDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage();
            }
        });

    }

    /**
     * Opens a cancelable dialog holding a zoomable view of the stored insurance image, with zoom
     * capped at 4x. An empty stored URL means no document, so the carriage_image placeholder is
     * shown instead. Picasso's fit() scales the download to the view's size.
     */
    private void showImage() {
        final Dialog d = new Dialog(CarInsurance.this);
        d.setCancelable(true);
        d.setContentView(R.layout.imagepopup);
        Zooming img = (Zooming) d.findViewById(R.id.image);
        if (pref.getCar_insurance().equals("")) {
            img.setImageResource(R.drawable.carriage_image);
        } else {
            Picasso.with(CarInsurance.this).load(pref.getCar_insurance()).fit().into(img);
        }
        img.setMaxZoom(4f);
        d.show();
    }

    /**
     * Each call inflates a new choose_photo dialog with camera, gallery, delete and cancel rows;
     * the activity's popup field is not used here.
     */
    public void uploadPic() {

        final Dialog dialog = new Dialog(CarInsurance.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_photo);
        dialog.show();

        final RelativeLayout camera_click = (RelativeLayout) dialog.findViewById(R.id.rr_1);
        final RelativeLayout gallery_click = (RelativeLayout) dialog.findViewById(R.id.rr_2);
        final RelativeLayout delete = (RelativeLayout) dialog.findViewById(R.id.rr_3);
        final TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        // Hides a spinner left over from an earlier upload before a new choice is made.
        progressBar.setVisibility(View.INVISIBLE);
        // The dialog is dismissed even when captureImage throws, which only logs the exception.
        camera_click.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    //use standard intent to capture an image
                    captureImage();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                //we will handle the returned data in onActivityResult
                dialog.dismiss();

            }
        });
        // Any app that returns image content can answer; the chosen Uri comes back tagged with
        // SELECT_PICTURE.
        gallery_click.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
                dialog.dismiss();
            }
        });
        // This clears the stored URL first, so setValues falls back to the placeholder and, when
        // opened from CarDocuments, its insurance check mark turns to a cross.
        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //default image
                pref.setCar_insurance("");
                setValues();
                if (key.equals("1")) {
                    CarDocuments.checkBox_insurance.setImageResource(R.drawable.cross);
                }
                // A default picture is downloaded and encoded into encodedString, but this handler
                // never calls uploadDocument; a later pick overwrites the value.
                URL imageUrl = null;
                try {
                    imageUrl = new URL("http://images.example/assets/images/profile/default.png");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    Bitmap bmp = BitmapFactory.decodeStream(imageUrl.openConnection().getInputStream());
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
        tvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * No output Uri is given, so the camera app returns only a small thumbnail in the "data"
     * extra, which previewCapturedImage reads.
     */
    private void captureImage() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only fileUri is saved here; the bitmap and encodedString are not.
        outState.putParcelable("file_uri", fileUri);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results are handled whatever their result code: OK previews and uploads, CANCELED
        // and any other code only show a toast.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Image_success_code = "RESULT_OK";
                previewCapturedImage(data);


            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK ) {
            if (requestCode == SELECT_PICTURE) {
                Uri selectedImageUri = data.getData();
                // The Uri's path is used only for logging and for the "http" test below. The
                // pixels are read through the content resolver.
                selectedImagePath = selectedImageUri.getPath();
                Matrix matrix = new Matrix();
                System.out.println("Image Path : " + selectedImagePath);

                try {
                    // Only local paths are decoded. A path containing "http" gets a toast instead
                    // of a new decode, and nothing is uploaded.
                    if (!selectedImagePath.contains("https") && !selectedImagePath.contains("http")) {

                        bitmap = null;
                        Log.v("path", selectedImagePath.toString());
                        // The stream is opened twice, once for the pixels and once for EXIF,
                        // because decoding uses up the first stream.
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));

                        ExifInterface exif = null;
                        try {
                            exif = new ExifInterface(getContentResolver().openInputStream(data.getData()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The picture is turned by the orientation it records (0 when none could
                        // be read). For example, an upright 400x300 stays 400x300.
                        bitmap = rotate(bitmap, exif == null ? 0 : exif.getRotationDegrees());
                    } else {
                        Toast.makeText(CarInsurance.this, "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        return;

                    }
                    // Show, encode, start the spinner, then upload, in that order, because
                    // uploadDocument sends whatever encodedString holds when it is called.
                    imgDoc.setImageBitmap(bitmap);
                    encodedString = getEncoded64ImageStringFromBitmap(bitmap);
                    popup.cancel();
                    progressBar.setIndeterminate(true);
                    progressBar.setVisibility(View.VISIBLE);
                    uploadDocument();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(CarInsurance.this, "This Image Cant be loaded", Toast.LENGTH_SHORT).show();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Reads the camera thumbnail, turns it, shows it and uploads it. If the "data" extra is
     * missing, the NullPointerException is logged and nothing is uploaded.
     */
    private void previewCapturedImage(Intent data) {
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inSampleSize = 3;
            bitmap = null;
            bitmap = (Bitmap) data.getExtras().get("data");

            // The thumbnail is always turned 90 degrees, whatever its EXIF says; for example, a
            // 160x120 thumbnail becomes 120x160.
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
     * With an identity matrix, preRotate and postRotate give the same turn, so this returns the
     * same result as rotate. At 0 degrees the matrix stays identity, and createBitmap may hand
     * back the source itself.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();

        if (angle != 0f) {
            matrix.preRotate(angle);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Turns the whole bitmap about the origin; createBitmap re-fits the bounds, so a 400x300 image
     * turned by 90 comes out 300x400. The true flag filters pixels when angles are not multiples
     * of 90.
     */
    public static Bitmap rotate(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        if (angle != 0f) {
            matrix.postRotate(angle);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Compresses to JPEG at quality 70 and encodes with NO_WRAP, so the string has no line breaks
     * inside the JSON value. A null bitmap shows a toast and returns "", which the caller still
     * uploads.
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
     * Handles the upload reply. A missing "message" throws JSONException, which shows the error
     * text and skips the status check.
     */
    private void parseUploadResponse(JSONObject response) {
        Log.v("response", response.toString());
        try {
            res_msg = response.getString("message");
            Log.v("res_msg", res_msg);
            // The branch is taken only when "status" is true; otherwise the server's message is
            // shown.
            if (response.optBoolean("status")) {
                // The returned URL is saved in LoggedInUser, so showImage and setValues show the
                // uploaded document from now on.
                JSONObject jobj = response.getJSONObject("data");
                pref.setCar_insurance(jobj.getString("documentimage"));

                loader.cancel();
                // Only a successful image load sets the success text; a failed load leaves the
                // text as it was.
                Picasso.with(this).load(jobj.getString("documentimage")).into(imgDoc, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                        tv_status.setText("Document Updated SuccessFully!");
                    }

                    @Override
                    public void onError() {
                    }
                });

                // Shows the success panel and hides the take-photo button, though rl_background2
                // still opens the chooser.
                rl_backgroundVisble.setVisibility(View.VISIBLE);
                rlTakePhoto.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
                Log.d("fullurl", pref.getCar_insurance());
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
        // Runs on every path, including after a JSONException, so the spinner is hidden straight
        // away, before Picasso's callback fires.
        progressBar.setVisibility(View.INVISIBLE);
        loader.cancel();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Shows the placeholder when the stored URL is empty, as it is after delete, and otherwise
     * loads the stored URL into imgDoc.
     */
    public void setValues() {

        if (pref.getCar_insurance().equals("")) {
            imgDoc.setImageResource(R.drawable.carriage_image);
        } else {
            Picasso.with(this).load(pref.getCar_insurance()).into(imgDoc, new Callback() {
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
     * The body is {"vendorbidupload": {uniqueidvendordriver, documentname "CarInsurance", usertype
     * "car", imagebase64}}. An empty encodedString is still sent.
     */
    public void uploadDocument() {
        Log.d("imgurl", imgurl);
        JSONObject requestBody = new JSONObject(),
                uploadDetails = new JSONObject();
        try {
            uploadDetails.put("uniqueidvendordriver", car_id);
            uploadDetails.put("documentname", "CarInsurance");
            uploadDetails.put("usertype", "car");
            uploadDetails.put("imagebase64", encodedString);

            requestBody.put("vendorbidupload", uploadDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts to the same address that imgurl holds, but as a separate literal, so changing
        // imgurl alone does not change the target. Tagging with this activity lets these requests
        // be cancelled by tag.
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
                        // Any failure clears the spinner and loader and shows one toast; the
                        // branches below differ only in what they log.
                        progressBar.setVisibility(View.INVISIBLE);
                        loader.cancel();
                        Toast.makeText(getApplicationContext(), "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        if (error.getErrorCode() != 0) {
                            // received ANError from server
                            // error.getErrorCode() - the ANError code from server
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            // error.getErrorBody() - the ANError body from server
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
     * A Dialog that inflates choose_photo and stores its four views in static fields, so each new
     * instance overwrites the views of the one before. The three-argument constructor inflates
     * nothing and leaves those fields unchanged.
     */
    public static class Image_Dialog extends Dialog {

        /**
         * Shared by every instance, so these always point at the views of the most recently built
         * dialog.
         */
        public static RelativeLayout camera_click, delete, gallery_click;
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

        public Image_Dialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }
    }


}
