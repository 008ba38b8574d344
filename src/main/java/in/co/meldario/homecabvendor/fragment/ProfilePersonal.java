/*
 * Shows the logged-in vendor's saved profile, read from LoggedInUser, in text fields that stay
 * disabled until the user answers YES to an edit prompt; the update button posts the field values
 * with Volley, and on success writes the returned record back through LoggedInUser and opens
 * MainActivity. Tapping the round picture opens a chooser for camera, gallery, delete or cancel. A
 * picked or captured image is rotated, compressed to JPEG, Base64-encoded into encodedString and
 * uploaded with AndroidNetworking. The returned image address is stored as vendor_adhar, and
 * setValues redraws the picture from it, so encodedString and pref are the state these steps
 * share.
 */
package in.co.meldario.homecabvendor.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import androidx.exifinterface.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.helper.CustomLoader;
import in.co.meldario.homecabvendor.helper.Zooming;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.vendordocuments.Documents;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePersonal extends Fragment {


    /**
     * Hidden in onCreateView, and its click handler does nothing.
     */
    ImageView editProfile;
    /**
     * Root view inflated in onCreateView and returned from it; every field view below is looked up
     * through it.
     */
    View x;
    /**
     * Second LoggedInUser over the same context as loggedInUser; the picture code (setValues, the
     * upload and delete) reads and writes vendor_adhar through this one.
     */
    LoggedInUser pref;

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Set to "RESULT_OK" when the camera returns successfully; nothing in this class reads it
     * back.
     */
    private String Image_success_code = "";
    private static final String IMAGE_DIRECTORY_NAME = "Hello_Camera";
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private String selectedImagePath;
    /**
     * Request code for the gallery chooser, kept apart from the camera's 100 so onActivityResult
     * can tell the two results apart.
     */
    private static final int SELECT_PICTURE = 1;
    /**
     * Created in onCreateView and cancelled after each picked or captured image; the picture
     * chooser the user sees is a separate Dialog built in uploadPic.
     */
    Image_Dialog popup;
    /**
     * Last picked or captured image, replaced each time a result is handled.
     */
    Bitmap bitmap;
    /**
     * Written to the saved state under "file_uri"; the shown code never assigns it.
     */
    public Uri fileUri;

    String url;
    /**
     * Base64 JPEG of the current picture. It is filled before uploadProfilePicture runs, because
     * that method sends whatever this field holds.
     */
    private String encodedString = "";
    CircleImageView profile_iv;
    TextView profile_name;
    Button update_btn;
    EditText email_et, Phone_et, alt_Phone_et, owner_et,address_et,company_et,inc_et;
    /**
     * progressdialog is created anew on each profile update; loader is created once in
     * onCreateView and cancelled by the picture upload callbacks.
     */
    CustomLoader progressdialog,loader;
    LoggedInUser loggedInUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container (false), since the fragment system adds the
        // returned view itself.
        x=inflater.inflate(R.layout.fragment_profile_personal,container,false);

        loggedInUser=new LoggedInUser(getContext());
        profile_iv=(CircleImageView)x.findViewById(R.id.profile_iv);
        profile_name=(TextView)x.findViewById(R.id.profile_name);
        editProfile=(ImageView)x.findViewById(R.id.editProfile);
        // The pencil icon is hidden, so editing is only reached through the confirmation dialog
        // below.
        editProfile.setVisibility(View.GONE);
        update_btn=(Button)x.findViewById(R.id.update_btn);
        email_et=(EditText)x.findViewById(R.id.email_et);
        Phone_et=(EditText)x.findViewById(R.id.Phone_et);
        alt_Phone_et=(EditText)x.findViewById(R.id.alt_Phone_et);
        owner_et=(EditText)x.findViewById(R.id.owner_et);
        address_et=(EditText)x.findViewById(R.id.address_et);
        company_et=(EditText)x.findViewById(R.id.company_et);
        inc_et=(EditText)x.findViewById(R.id.inc_et);
        // All fields start read-only; only the YES button of the dialog below turns them on.
        email_et.setEnabled(false);
        Phone_et.setEnabled(false);
        alt_Phone_et.setEnabled(false);
        owner_et.setEnabled(false);
        address_et.setEnabled(false);
        company_et.setEnabled(false);
        inc_et.setEnabled(false);

        profile_name.setText(loggedInUser.getUser_name());
        // A stored email of "0" means no email is on record, so a placeholder hint is shown
        // instead (a hint, so that it is never read back as the email).
        if (loggedInUser.getUser_email().equals("0"))
        {
            email_et.setHint("No Mail Available");
        }
        else {
            email_et.setText(loggedInUser.getUser_email());
        }
        // Each field is filled from the stored login values, so the screen shows the last record
        // saved by a successful update.
        alt_Phone_et.setText(loggedInUser.getAlter_mobile());
        Phone_et.setText(loggedInUser.getUser_mobile());
        owner_et.setText(loggedInUser.getUser_name());
        company_et.setText(loggedInUser.getVendor_company());
        address_et.setText(loggedInUser.getUser_address());
        inc_et.setText(loggedInUser.getVendor_year());

        // popup, loader and pref must exist before setValues runs, because setValues reads pref.
        popup=new Image_Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        loader =new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        pref = new LoggedInUser(getContext());

        setValues();

        editProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


            }
        });

       // The prompt is shown on every creation of this view. YES makes all seven fields editable
       // and NO leaves them read-only; either way the dialog is then closed.
       AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Confirm Edit...");
        builder.setMessage("Are you sure you want edit this?");
        builder.setIcon(R.drawable.logo);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                email_et.setEnabled(true);
                Phone_et.setEnabled(true);
                alt_Phone_et.setEnabled(true);
                owner_et.setEnabled(true);
                address_et.setEnabled(true);
                company_et.setEnabled(true);
                inc_et.setEnabled(true);

                // These values are read into locals when YES is pressed and not passed anywhere.
                String owner = owner_et.getText().toString();
                String emailedit = email_et.getText().toString();
                String Phone_n = Phone_et.getText().toString();
                String alt_number = alt_Phone_et.getText().toString();
                String companyname = company_et.getText().toString();
                String years = inc_et.getText().toString();
                String addres = address_et.getText().toString();

                dialog.cancel();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                email_et.setEnabled(false);
                Phone_et.setEnabled(false);
                alt_Phone_et.setEnabled(false);
                owner_et.setEnabled(false);
                address_et.setEnabled(false);
                company_et.setEnabled(false);
                inc_et.setEnabled(false);
                dialog.cancel();
            }
        });
        builder.show();


        // Reads the current field text, which is the stored values when nothing was edited, and
        // sends it with the stored user id.
        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String owner = owner_et.getText().toString();
                String emailedit = email_et.getText().toString();
                String Phone_n = Phone_et.getText().toString();
                String alt_number = alt_Phone_et.getText().toString();
                String companyname = company_et.getText().toString();
                String years = inc_et.getText().toString();
                String addres = address_et.getText().toString();

                updateProfile(loggedInUser.getUser_id(),owner, emailedit, Phone_n, alt_number, addres, companyname, years);
            }
        });

        // Any tap on the round picture opens the camera, gallery and delete chooser.
        profile_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPic();
            }
        });
        return x;
    }


    /**
     * Posts the profile as {"vendorbid": {...}} under the keys the server expects. The retry
     * policy gives a 50 second timeout with 0 retries, so a slow POST is not sent twice, and
     * caching is off so each tap reaches the server. A new RequestQueue is made on each call.
     */
    private void updateProfile(String id, String fullname, String email, String mobile, String altmobile, String address,String  companyname,String years) {
        // The loader stays visible until either Volley listener dismisses it.
        progressdialog = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        progressdialog.show();
        JSONObject postData = new JSONObject();
        final JSONObject profile = new JSONObject();

        try {
            profile.put("uniqueid", id);
            profile.put("fullname", fullname);
            profile.put("emailid", email);
            profile.put("mobileno", mobile);
            profile.put("alternatemobile", altmobile);
            profile.put("address", address);
            profile.put("companyname", companyname);
            profile.put("incorporationyear", years);
            // If any put throws, the exception is ignored and postData goes out with whatever was
            // added before it.
            postData.put("vendorbid", profile);
        } catch (JSONException e) {
        }
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        String url = "https://vendorapi.example/websevices/vendorbid/vendor-bid-update-profile.php";

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, postData, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressdialog.dismiss();
                Log.v("m============", "Re " + response);

                try {
                    String status = response.getString("status");
                    // Status is compared as the string "true", so a JSON boolean true also passes
                    // (getString turns it into "true"), while any other value falls through to the
                    // message toast.
                    if (status.equals("true")) {
                        JSONObject data = response.getJSONObject("data");

                        Intent in = new Intent(getContext(), MainActivity.class);
                        // Every listed key must be present in data. If, say, "branch" is missing,
                        // getString throws after the id, name, contact and city values are already
                        // set; the catch then only logs, so no activity start and no toast follow.
                        LoggedInUser user = new LoggedInUser(getContext());
                        user.setUser_id(data.getString("uniqueid"));
                        user.setUser_name(data.getString("fullname"));
                        user.setUser_email(data.getString("emailid"));
                        user.setUser_mobile(data.getString("mobileno"));
                        user.setAlter_mobile(data.getString("alternatemobile"));
                        user.setUser_state(data.getString("stateid"));
                        user.setUser_city(data.getString("cityid"));

                        user.setBank_name(data.getString("bankname"));
                        user.setBranch(data.getString("branch"));
                        user.setAccount_holder(data.getString("accountholder"));
                        user.setAccount_no(data.getString("accountnumber"));
                        user.setIfsc(data.getString("ifsccode"));
                        user.setStatus(data.getString("documentverification"));
                        user.setVendor_company(data.getString("companyname"));
                        user.setUser_address(data.getString("address"));
                        user.setVendor_year(data.getString("incorporationyear"));

                        // MainActivity starts only after all values are stored, so it reads the
                        // updated record.
                        startActivity(in);

                        Toast.makeText(getActivity(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getActivity(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                // Every Volley failure, including a timeout or a server error code, shows this
                // same message.
                Toast.makeText(getActivity(), "No Internet Connection Found", Toast.LENGTH_SHORT).show();

            }
        }
        );
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsObjRequest.setShouldCache(false);
        requestQueue.add(jsObjRequest);

    }

    /**
     * Picture chooser dialog built on the choose_photo layout. Its view handles are static, so
     * each construction overwrites the ones held from the last instance. The three-argument
     * constructor sets no layout and leaves these fields as they were.
     */
    public static class Image_Dialog extends Dialog {
        public static RelativeLayout camera_click;

        public static RelativeLayout gallery_click;
        public static TextView cancel;
        public static RelativeLayout delete;

        public Image_Dialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        public Image_Dialog(Context context) {
            super(context);
            setContentView(R.layout.choose_photo);
            camera_click = (RelativeLayout) findViewById(R.id.rr_1);
            gallery_click = (RelativeLayout) findViewById(R.id.rr_2);
            delete = (RelativeLayout) findViewById(R.id.rr_3);
            cancel = (TextView) findViewById(R.id.tv_cancel);
        }

        /**
         * The constructor used by the fragment; themeResId sets the window style, here a
         * translucent one without a title bar.
         */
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
     * Opens the stored picture in a zoomable dialog, up to four times, falling back to the
     * built-in drawable when no address is stored; it uses the same check as setValues.
     */
    private void showImage() {
        final Dialog settingsDialog = new Dialog(getContext());
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setCancelable(true);
        settingsDialog.setContentView(R.layout.imagepopup);
        Zooming imageView=(Zooming)settingsDialog.findViewById(R.id.image);
        if (!pref.getVendor_adhar().isEmpty()
                && !pref.getVendor_adhar().equals(""))
        {
            Picasso.with(getContext())
                    .load(pref.getVendor_adhar())
                    .fit()
                    .into(imageView);
        } else  {

            imageView.setImageResource(R.drawable.carriage_image);
        }
        imageView.setMaxZoom(4f);
        settingsDialog.show();
    }

    /**
     * Builds a fresh chooser Dialog on each tap and wires its four actions; each action closes the
     * dialog itself.
     */
    public void uploadPic() {
        final Dialog dialog = new Dialog(getContext());
        //tells the Dialog to remove the default title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_photo);
        dialog.show();

        RelativeLayout camera_click = (RelativeLayout) dialog.findViewById(R.id.rr_1);
        RelativeLayout gallery_click = (RelativeLayout) dialog.findViewById(R.id.rr_2);
        RelativeLayout delete = (RelativeLayout) dialog.findViewById(R.id.rr_3);
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        camera_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The dialog is closed whether or not launching the camera throws.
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
                Intent photopicker = new Intent();

                photopicker.setType("image/*");

                photopicker.setAction(Intent.ACTION_GET_CONTENT);

                startActivityForResult(Intent.createChooser(photopicker, "Select Picture"),
                        SELECT_PICTURE);
                dialog.dismiss();
            }

        });


        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the stored address makes setValues show the built-in drawable, and the
                // document screen's static check image is set to a cross.
                pref.setVendor_adhar("");
                setValues();


                Documents.cbAdharCard.setImageResource(R.drawable.cross);

                // Downloads the default image on the calling thread and encodes it into
                // encodedString; nothing here uploads it. Any I/O failure, or
                // NetworkOnMainThreadException, is only logged and leaves encodedString as it was.
                URL myFileUrl = null;

                try {
                    myFileUrl = new URL("http://imagehost.example/assets/images/profile/default.png");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    InputStream is = myFileUrl.openConnection().getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    encodedString = getEncoded64ImageStringFromBitmap(bitmap);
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
     * Starts the camera without an output file, so the result holds only a small bitmap under the
     * "data" extra, which previewCapturedImage reads.
     */
    private void captureImage() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        startActivityForResult(takePictureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps fileUri across recreation under "file_uri"; nothing shown reads it back.
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Camera results are told apart by request code 100; a success, cancel or other result
        // code each gives its own outcome.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {

            if (resultCode == getActivity().RESULT_OK) {
                Image_success_code = "RESULT_OK";

                previewCapturedImage(data);

            } else if (resultCode == getActivity().RESULT_CANCELED) {

                Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();

            }

        } else {

            // Other request codes are handled only on RESULT_OK, and only SELECT_PICTURE does
            // anything.
            if (resultCode == getActivity().RESULT_OK) {

                if (requestCode == SELECT_PICTURE) {
                    selectedImagePath = data.getData().getPath();
                    Matrix matrix = new Matrix();
                    System.out
                            .println("Image Path : " + selectedImagePath);

                    try {
                        // A path containing "http" (which also covers "https") is taken as a
                        // remote image and rejected before any decoding.
                        if (selectedImagePath.contains("https")
                                || selectedImagePath.contains("http")) {

                            Toast.makeText(getActivity(),
                                    "Image Could not be uploaded",
                                    Toast.LENGTH_SHORT).show();
                            return;

                        } else {
                            bitmap = null;
                            Log.v("path", selectedImagePath.toString());
                            // The content is opened twice, once to decode pixels and once for
                            // ExifInterface, since decoding uses up the first stream.
                            InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                            bitmap = BitmapFactory.decodeStream(inputStream);
                            ExifInterface ex = null;
                            try {
                                ex = new ExifInterface(
                                        getActivity().getContentResolver().openInputStream(data.getData()));
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }

                            // The gallery image is turned upright by its own orientation data; an
                            // image without any is left as it is.
                            bitmap = rotate(bitmap, ex == null ? 0 : ex.getRotationDegrees());

                        }

                        // Order matters here. uploadProfilePicture sends encodedString, so
                        // the bitmap must be encoded before the upload call.
                        profile_iv.setImageBitmap(bitmap);
                        encodedString = getEncoded64ImageStringFromBitmap(bitmap);
                        popup.cancel();
                        uploadProfilePicture();


                    } catch (NullPointerException e) {
                        // A null intent, null data or an undecodable image (decodeStream returns
                        // null, then rotate calls getWidth on it) all end here with a toast and no
                        // upload.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "This Image Cant be loaded",
                                Toast.LENGTH_SHORT).show();

                    } catch (FileNotFoundException e1) {
                        // openInputStream throws this when the content can't be opened; it is only
                        // logged.
                        e1.printStackTrace();

                    }

                }
            }

        }
    }

    /**
     * Reads the camera thumbnail from the "data" extra and always turns it 90 degrees, whatever
     * its real orientation; a 160x120 thumbnail becomes 120x160. It then shows, encodes and
     * uploads it in the same order as the gallery path.
     */
    private void previewCapturedImage(Intent intent) {
        try {


            BitmapFactory.Options options = new BitmapFactory.Options();

            // These options are never passed to a decode call, so the thumbnail is used at full
            // size.
            options.inSampleSize = 3;

            bitmap = null;

            bitmap = (Bitmap) intent.getExtras().get("data");

            bitmap = rotateImage(bitmap, 90);

            profile_iv.setImageBitmap(bitmap);
            encodedString = getEncoded64ImageStringFromBitmap(bitmap);
            popup.cancel();
            uploadProfilePicture();

        } catch (NullPointerException e) {
            // A result with no extras, or no "data" bitmap, lands here and is only logged.
            e.printStackTrace();
        }
    }
    /**
     * Returns a rotated copy through a Matrix, with filtering on. On the starting identity matrix,
     * preRotate here and postRotate in rotate give the same result, and angle 0 keeps the original
     * size and orientation.
     */
    public static Bitmap rotateImage(final Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        if (angle != 0) {
            matrix.preRotate(angle);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Used for gallery images with the EXIF angle. A 4000x3000 image marked 90 degrees comes out
     * 3000x4000.
     */
    public static Bitmap rotate(Bitmap in, float angle) {
        Matrix mat = new Matrix();
        if (angle != 0) {
            mat.postRotate(angle);
        }
        return Bitmap.createBitmap(in, 0, 0, in.getWidth(), in.getHeight(), mat, true);
    }

    /**
     * Compresses at JPEG quality 70 and encodes with NO_WRAP so the string has no line breaks
     * inside the JSON body. A null bitmap gives a toast and returns "".
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {

        String encodedImage = "";

        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            byte[] byteFormat = stream.toByteArray();
            // get the base 64 string
            encodedImage = Base64.encodeToString(byteFormat, Base64.NO_WRAP);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), " This Image Cant be loaded ",
                    Toast.LENGTH_SHORT).show();
        }
        return encodedImage;
    }

    /**
     * Message from the last upload response, shown in the toast.
     */
    String res_msg;
    /**
     * Sends encodedString as {"vendorbidupload": {...}} with document name Vendor_PROFILE_PIC and
     * the stored user id. Tagging with this fragment lets the request be cancelled by that tag
     * through the library.
     */
    public void uploadProfilePicture() {

        Log.d("imgurl", "https://vendorapi.example/websevices/vendorbid/vendor-bid-upload-documents.php");
        JSONObject requestBody = new JSONObject();
        JSONObject uploadDetails = new JSONObject();

        try {
            uploadDetails.put("uniqueidvendordriver", pref.getUser_id());
            uploadDetails.put("documentname","Vendor_PROFILE_PIC");
            uploadDetails.put("usertype", "Vendor_Profile");
            uploadDetails.put("imagebase64", encodedString);

            requestBody.put("vendorbidupload", uploadDetails);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post("https://vendorapi.example/websevices/vendorbid/vendor-bid-upload-documents.php")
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
                        // Any failure cancels the loader and shows one message; the logs below
                        // tell a server reply (non-zero code, with body) from a failure where no
                        // response arrived (code 0).
                        loader.cancel();
                        Toast.makeText(getActivity(), "Image Could not be uploaded", Toast.LENGTH_SHORT).show();

                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        }
                    }
                });
    }

    /**
     * "message" is read first, so a response without it goes straight to the JSONException toast
     * even when status is true.
     */
    private void parseUploadResponse(JSONObject response) {
        Log.v("response", response.toString());
        try {
            res_msg = response.getString("message");
            Log.v("res_msg", res_msg);
            // Only a true "status" is taken as success. The response must then contain
            // data.documentimage, or the JSONException branch runs.
            if (response.optBoolean("status")) {

                JSONObject data = response.getJSONObject("data");

                // The stored address is replaced before setValues, so the picture reloads from the
                // uploaded image rather than from the local bitmap.
                pref.setVendor_adhar(data.getString("documentimage"));

                loader.cancel();
                setValues();

                Toast.makeText(getActivity(), res_msg, Toast.LENGTH_LONG)
                        .show();
                Log.d("fullurl", pref.getVendor_adhar());

            } else {
                Toast.makeText(getActivity(), res_msg, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
            loader.cancel();

        }
        // Reached on every path, so the loader is always closed, even after the earlier cancel
        // calls.
        loader.cancel();
    }


    /**
     * Shows the stored picture address in profile_iv through Picasso, with empty success and error
     * callbacks, so a failed load leaves the view as it was. An empty address shows the built-in
     * drawable; this runs on creation, after delete and after a successful upload.
     */
    public void setValues() {
        if (!pref.getVendor_adhar().isEmpty()
                && !pref.getVendor_adhar().equals(""))
        {
            Picasso.with(getContext())
                    .load(pref.getVendor_adhar())
                    .into(profile_iv, new Callback() {
                        @Override
                        public void onSuccess() {
                        }
                        @Override
                        public void onError() {
                        }
                    });
        } else {
            profile_iv.setImageResource(R.drawable.carriage_image);
        }
    }
}
