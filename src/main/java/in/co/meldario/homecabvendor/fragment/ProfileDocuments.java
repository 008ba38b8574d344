/*
 * Shows the vendor's seven uploaded documents with their verification status, and lets the vendor
 * open a screen to replace each one. onCreateView inflates the layout and binds seven image views
 * and seven status labels. It gives each image a click handler that starts its document activity
 * with the extra "key" set to "0", then calls documentsCount with the stored user id.
 * documentsCount posts one JSON request. Its success listener scans the returned "data" array once
 * per document name to fill the matching label and image, and its error listener only shows a
 * toast.
 */
package in.co.meldario.homecabvendor.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.helper.CustomLoader;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.vendordocuments.AdharCard;
import in.co.meldario.homecabvendor.vendordocuments.CancleCheck;
import in.co.meldario.homecabvendor.vendordocuments.GSTCertificate;
import in.co.meldario.homecabvendor.vendordocuments.IDProof;
import in.co.meldario.homecabvendor.vendordocuments.IDProofBack;
import in.co.meldario.homecabvendor.vendordocuments.PanCard;
import in.co.meldario.homecabvendor.vendordocuments.VendorAdharBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileDocuments extends Fragment {

    /**
     * Root view built in onCreateView; every image view and label is looked up from it, so those
     * fields hold views only after onCreateView has run.
     */
    View x;
    /**
     * Each image view is both a thumbnail target in documentsCount and a button that opens an
     * upload screen, e.g. dl_front_iv shows the Vendor_GST_Certificate entry and opens
     * GSTCertificate.
     */
    ImageView voter_fornt_iv, voter_bak_iv, adhar_front_iv, adhar_back_iv, pan_fornt_iv, company_doc_iv,dl_front_iv;


    private String encodedString = "";
    private String Image_success_code = "";
    // Activity request codes
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

    private static final String IMAGE_DIRECTORY_NAME = "Hello_Camera";

    private static final int SELECT_PICTURE = 1;
    CustomLoader progressdialog;
    /**
     * Created anew on each documentsCount call and shared by both listeners, each of which
     * dismisses it once.
     */
    CustomLoader loader;
    /**
     * Built from the fragment's context in onCreateView; only its user id is read here, as the key
     * sent with the request.
     */
    LoggedInUser pref;
    /**
     * One label per document, set to Pending or Approved by the success listener; the digit in
     * each name does not follow image order, e.g. status7_tv pairs with dl_front_iv and status8_tv
     * with company_doc_iv.
     */
    TextView status1_tv, status2_tv, status3_tv, status4_tv, status5_tv, status7_tv, status8_tv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing the container still lets the root's layout params be resolved.
        x = inflater.inflate(R.layout.fragment_profile_documents, container, false);

        voter_fornt_iv = x.findViewById(R.id.voter_fornt_iv);
        voter_bak_iv = x.findViewById(R.id.voter_bak_iv);
        adhar_front_iv = x.findViewById(R.id.adhar_front_iv);
        adhar_back_iv = x.findViewById(R.id.adhar_back_iv);
        pan_fornt_iv = x.findViewById(R.id.pan_fornt_iv);
        company_doc_iv = x.findViewById(R.id.company_doc_iv);
        dl_front_iv = x.findViewById(R.id.dl_front_iv);
        status1_tv = x.findViewById(R.id.status1_tv);
        status2_tv = x.findViewById(R.id.status2_tv);
        status3_tv = x.findViewById(R.id.status3_tv);
        status4_tv = x.findViewById(R.id.status4_tv);
        status5_tv = x.findViewById(R.id.status5_tv);
        status7_tv = x.findViewById(R.id.status7_tv);
        status8_tv = x.findViewById(R.id.status8_tv);

        // getContext() is non-null while the view is being created, which LoggedInUser needs.
        pref = new LoggedInUser(getContext());

        // Every handler below sends "key" = "0"; what that value selects is read by the opened
        // activity, not by this fragment.
        voter_fornt_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), IDProof.class);
                intent.putExtra("key", "0");
                startActivity(intent);
            }
        });

        voter_bak_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), IDProofBack.class);
                intent.putExtra("key", "0");
                startActivity(intent);
            }
        });

        adhar_front_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AdharCard.class);
                intent.putExtra("key", "0");
                startActivity(intent);
            }
        });

        adhar_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VendorAdharBack.class);
                intent.putExtra("key", "0");
                startActivity(intent);
            }
        });

        // The view name and the document differ here: this image opens GSTCertificate and shows
        // the Vendor_GST_Certificate entry.
        dl_front_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GSTCertificate.class);
                intent.putExtra("key", "0");
                startActivity(intent);
            }
        });

        // Pairs with CancleCheck here and with the Vendor_CANCEL_CHEQUE_Certificate entry in
        // documentsCount.
        company_doc_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CancleCheck.class);
                intent.putExtra("key", "0");
                startActivity(intent);
            }
        });

        pan_fornt_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PanCard.class);
                intent.putExtra("key", "0");
                startActivity(intent);
            }
        });

        // Runs on every onCreateView, so each time the view is recreated the statuses are fetched
        // again; nothing from an earlier reply is kept.
        documentsCount(pref.getUser_id());

        return x;
    }

    Bitmap bitmap;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public Uri fileUri;
    private String selectedImagePath;


    /**
     * Builds the body {"vendorbidupload": {"uniqueidvendordriver": uid, "usertype": "vendor"}},
     * shows the loader and queues a POST. With org.json, putting a null uid removes the key, so
     * the body then carries only "usertype".
     */
    private void documentsCount(String uid) {

        // The loader is shown before the request is queued, and every reply path dismisses it
        // first, so it is hidden once per call.
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        loader.show();

        JSONObject jsonObjectfinal = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("uniqueidvendordriver", uid);
            jsonObject.put("usertype", "vendor");

            jsonObjectfinal.put("vendorbidupload", jsonObject);

        } catch (JSONException e) {
        }

        // Volley.newRequestQueue starts a fresh queue with its own dispatcher threads on every
        // call.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        // Volley delivers both listeners on the main thread, which is why they update views
        // directly.
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, "https://api.example/websevices/vendorbid/vendor-bid-document-records.php", jsonObjectfinal, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Dismissed before the attachment check so the loader never stays on screen after
                // the fragment has gone.
                loader.dismiss();
                Log.v("m============", "Re " + response);
                // A reply that comes after the user left the tab has no views or context to fill.
                if (!isAdded()) {
                    return;
                }
                try {
                    // getBoolean throws if "status" is missing or not boolean-like; the catch
                    // below then ends the handler with no toast, the loader already dismissed.
                    boolean b = response.getBoolean("status");
                    if (b) {
                        JSONArray ja = response.getJSONArray("data");
                        // Seven passes scan the same array, one per document name. Within a pass
                        // every matching entry updates the views, so if a name repeats the last
                        // entry wins. A name that never appears leaves its label and image as the
                        // layout set them. With n entries this makes 7 × n name checks.
                        for (int i = 0; i < ja.length(); i++) {

                            JSONObject jsonObject1 = ja.getJSONObject(i);
                            // If any entry lacks "documentname", getString throws; the catch then
                            // skips every later pass and the success toast, so some views stay
                            // unfilled.
                            String name = jsonObject1.getString("documentname");
                            if (name.equals("Vendor_GST_Certificate")) {

                                // Only the exact string "no" counts as pending; any other
                                // verifystatus, including an empty string, shows Approved.
                                if (jsonObject1.getString("verifystatus").equals("no")) {

                                    status7_tv.setText("Pending");
                                    // The Approved branch does not set a color.
                                    status7_tv.setTextColor(Color.RED);
                                } else {
                                    status7_tv.setText("Approved");
                                }

                                // The logo is shown as a thumbnail while loading and the launcher
                                // icon on failure. Disk and memory caching are both off, so an
                                // image at an unchanged URL is downloaded again each time.
                                // getContext() is non-null here because of the isAdded check
                                // above.
                                Glide.with(getContext())
                                        .load(jsonObject1.getString("documenturl"))
                                        .thumbnail(Glide.with(getContext()).load(R.drawable.logo))
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .error(R.mipmap.ic_launcher)
                                        .into(dl_front_iv);
                            }
                        }

                        for (int i = 0; i < ja.length(); i++) {

                            JSONObject jsonObject1 = ja.getJSONObject(i);
                            String name = jsonObject1.getString("documentname");
                            // PAN entry fills status5_tv and pan_fornt_iv, which opens PanCard.
                            if (name.equals("Vendor_PAN_Certificate")) {

                                if (jsonObject1.getString("verifystatus").equals("no")) {

                                    status5_tv.setText("Pending");
                                    status5_tv.setTextColor(Color.RED);
                                } else {
                                    status5_tv.setText("Approved");
                                }

                                Glide.with(getContext())
                                        .load(jsonObject1.getString("documenturl"))
                                        .thumbnail(Glide.with(getContext()).load(R.drawable.logo))
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .error(R.mipmap.ic_launcher)
                                        .into(pan_fornt_iv);
                            }
                        }

                        for (int i = 0; i < ja.length(); i++) {

                            JSONObject jsonObject1 = ja.getJSONObject(i);
                            String name = jsonObject1.getString("documentname");
                            // Cancel-cheque entry fills status8_tv and company_doc_iv.
                            if (name.equals("Vendor_CANCEL_CHEQUE_Certificate")) {

                                if (jsonObject1.getString("verifystatus").equals("no")) {

                                    status8_tv.setText("Pending");
                                    status8_tv.setTextColor(Color.RED);
                                } else {
                                    status8_tv.setText("Approved");
                                }

                                // The builder calls come in a different order than the other
                                // loads, but Glide applies these options the same way regardless
                                // of order.
                                Glide.with(getContext())
                                        .load(jsonObject1.getString("documenturl"))
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .thumbnail(Glide.with(getContext()).load(R.drawable.logo))
                                        .error(R.mipmap.ic_launcher)
                                        .into(company_doc_iv);
                            }
                        }

                        for (int i = 0; i < ja.length(); i++) {

                            JSONObject jsonObject1 = ja.getJSONObject(i);
                            String name = jsonObject1.getString("documentname");
                            // Aadhaar front entry fills status3_tv and adhar_front_iv, which opens
                            // AdharCard.
                            if (name.equals("Vendor_AADHAAR_Certificate")) {

                                if (jsonObject1.getString("verifystatus").equals("no")) {

                                    status3_tv.setText("Pending");
                                    status3_tv.setTextColor(Color.RED);
                                } else {
                                    status3_tv.setText("Approved");
                                }

                                Glide.with(getContext())
                                        .load(jsonObject1.getString("documenturl"))
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .thumbnail(Glide.with(getContext()).load(R.drawable.logo))

                                        .error(R.mipmap.ic_launcher)
                                        .into(adhar_front_iv);
                            }
                        }

                        for (int i = 0; i < ja.length(); i++) {

                            JSONObject jsonObject1 = ja.getJSONObject(i);
                            String name = jsonObject1.getString("documentname");
                            // Aadhaar back entry fills status4_tv and adhar_back_iv, which opens
                            // VendorAdharBack.
                            if (name.equals("Vendor_AADHAAR_Back_Certificate")) {

                                if (jsonObject1.getString("verifystatus").equals("no")) {

                                    status4_tv.setText("Pending");
                                    status4_tv.setTextColor(Color.RED);

                                } else {

                                    status4_tv.setText("Approved");

                                }

                                Glide.with(getContext())
                                        .load(jsonObject1.getString("documenturl"))
                                        .thumbnail(Glide.with(getContext()).load(R.drawable.logo))
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .error(R.mipmap.ic_launcher)
                                        .into(adhar_back_iv);
                            }
                        }

                        for (int i = 0; i < ja.length(); i++) {

                            JSONObject jsonObject1 = ja.getJSONObject(i);
                            String name = jsonObject1.getString("documentname");
                            // ID-proof front entry fills status1_tv and voter_fornt_iv, which
                            // opens IDProof; the name must match the server's spelling exactly.
                            if (name.equals("Vendor_ID_prooof_Certificate")) {

                                if (jsonObject1.getString("verifystatus").equals("no")) {

                                    status1_tv.setText("Pending");
                                    status1_tv.setTextColor(Color.RED);
                                } else {
                                    status1_tv.setText("Approved");
                                }
                                Glide.with(getContext())
                                        .load(jsonObject1.getString("documenturl"))
                                        .thumbnail(Glide.with(getContext()).load(R.drawable.logo))
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .error(R.mipmap.ic_launcher)
                                        .into(voter_fornt_iv);
                            }
                        }

                        for (int i = 0; i < ja.length(); i++) {

                            JSONObject jsonObject1 = ja.getJSONObject(i);
                            String name = jsonObject1.getString("documentname");
                            // ID-proof back entry fills status2_tv and voter_bak_iv, which opens
                            // IDProofBack.
                            if (name.equals("Vendor_ID_prooof_Back_Certificate")) {

                                if (jsonObject1.getString("verifystatus").equals("no")) {

                                    status2_tv.setText("Pending");
                                    status2_tv.setTextColor(Color.RED);
                                } else {
                                    status2_tv.setText("Approved");
                                }
                                Glide.with(getContext())
                                        .load(jsonObject1.getString("documenturl"))
                                        .thumbnail(Glide.with(getContext()).load(R.drawable.logo))
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .error(R.mipmap.ic_launcher)
                                        .into(voter_bak_iv);
                            }
                        }
                        // Shown only after all seven passes finish; the server's "message" is also
                        // toasted when status is false, so the vendor sees its reason. A missing
                        // "message" throws and is caught below.
                        Toast.makeText(getActivity(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; the views filled before it keep their new
                    // values.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {

                // Every VolleyError, whether timeout, no connection or a non-2xx HTTP status, ends
                // here and shows the same toast.
                loader.dismiss();
                if (!isAdded()) {
                    return;
                }

                Toast.makeText(getActivity(), "No Internet Connection Found", Toast.LENGTH_SHORT).show();

            }
        });

            /* Setting Retry Policy for Volley */
        jr.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy just above gives one attempt with a 50,000 ms timeout and zero retries,
        // so the loader can stay up for about 50 seconds on a silent network; with caching off,
        // each call reaches the server.
        jr.setShouldCache(false);
        // Queuing starts the request asynchronously; documentsCount returns at once and all view
        // updates happen in the listeners.
        requestQueue.add(jr);
    }

}
