/*
 * Shows a vendor's stored bank and profile details from LoggedInUser, lets the vendor unlock and
 * resend them, and lists, adds and updates the vendor's car category entries through a shared
 * dialog layout. onCreateView binds the views and fills them from stored values, then starts two
 * independent requests: loadCityList for the city autocomplete and getCarCategories for the car
 * list. Several fields are shared between click handlers and the request methods. The radio
 * handlers write status and acc_type, and the spinner listeners write cate_id. These values are
 * only read later, when updateProfile or saveCarCategory builds its request. Both of those methods
 * store their loader in progressdialog, and their callbacks dismiss it.
 */
package in.co.meldario.homecabvendor.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.activity.ProfileActivity;
import in.co.meldario.homecabvendor.adapter.ModelCarProfileAdapter;
import in.co.meldario.homecabvendor.helper.CustomLoader;
import in.co.meldario.homecabvendor.helper.RecyclerItemClickListener;
import in.co.meldario.homecabvendor.helper.RegionList;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.model.ModelCarProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileCommon extends Fragment {

    /**
     * Only the bank, branch, account, IFSC, beneficiary, PAN and note fields are bound in
     * onCreateView; the submit handler reads those seven plus select_city_et.
     */
    EditText pan_et,beni_et,et_hatch,et_hatchrate,et_sedan,et_sedanrate,et_suv,et_suvrate,account_et,ifsc_et,bank_et,branch_et,note_et;
    AutoCompleteTextView select_city_et;
    ImageView addCar,other_edit_iv;
    /**
     * Reassigned for every row parsed in getCarCategories, so after a load it holds only the last
     * row's model.
     */
    ModelCarProfile listModel;
    ModelCarProfileAdapter mAdapter;
    List<String> cityList;
    /**
     * Backs the car RecyclerView adapter. getCarCategories clears and refills it, and the row
     * click handler indexes into it by adapter position.
     */
    List<ModelCarProfile> listModels;
    LoggedInUser loggedInUser;
    RecyclerView recyclerView;
    TextView msg_no_data,submit_common;
    /**
     * Shared by saveCarCategory and updateProfile. Each call replaces it, and the response
     * callbacks dismiss whatever loader the field holds when they run.
     */
    CustomLoader progressdialog;
    RadioButton savingRadio,currentRadio,maleRadio,femaleRadio;
    /**
     * GET endpoint for the city names used only by loadCityList; the two POST endpoints are
     * written inline in the other request methods.
     */
    private static final String JSON_URL = "https://vendor-api.example/websevices/vendorbid/vendor-all-city.php";
    /**
     * cate_id stays null until one of the two spinner listeners runs; status and acc_type start as
     * "" and are sent as they are if never set.
     */
    String status = "",cate_id,acc_type="";
    View x;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,


                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        x = inflater.inflate(R.layout.fragment_profile_common, container, false);

        // Supplies both the prefill values below and the user id sent with every request from this
        // fragment.
        loggedInUser = new LoggedInUser(getContext());

        // Both lists must exist before loadCityList and getCarCategories run, since those methods
        // clear them first and fill them from callbacks.
        cityList = new ArrayList<>();

        listModels = new ArrayList<>();

        beni_et = x.findViewById(R.id.beni_et);
        pan_et = x.findViewById(R.id.pan_et);
        note_et = x.findViewById(R.id.note_et);
        bank_et = x.findViewById(R.id.bank_et);
        branch_et = x.findViewById(R.id.branch_et);
        account_et = x.findViewById(R.id.account_et);
        ifsc_et = x.findViewById(R.id.ifsc_et);
        other_edit_iv = x.findViewById(R.id.other_edit_iv);
        submit_common = x.findViewById(R.id.submit_common);

        select_city_et = x.findViewById(R.id.select_city_et);
        savingRadio = x.findViewById(R.id.savingRadio);
        currentRadio = x.findViewById(R.id.currentRadio);
        maleRadio = x.findViewById(R.id.maleRadio);
        femaleRadio = x.findViewById(R.id.femaleRadio);
        // acc_type is sent as accounttype by updateProfile. Only the two account-type handlers write
        // it, so it stays "" until one is tapped.
        savingRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each branch sets both buttons explicitly, so after this handler exactly one of
                // the pair is checked. acc_type always matches the button left checked.
                if (!savingRadio.isChecked()){
                    savingRadio.setChecked(false);
                    currentRadio.setChecked(true);
                    acc_type="current";
                }else{
                    acc_type="saving";
                    savingRadio.setChecked(true);
                    currentRadio.setChecked(false);
                }

            }
        });

        currentRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mirror of the saving handler. Whichever branch runs, acc_type ends up naming the
                // button left checked.
                if (!currentRadio.isChecked()){
                    currentRadio.setChecked(false);
                    savingRadio.setChecked(true);
                    acc_type="saving";
                }else{
                    currentRadio.setChecked(true);
                    savingRadio.setChecked(false);
                    acc_type="current";
                }
            }
        });

        // In these two handlers maleRadio maps to "no" and femaleRadio to "yes". Each clears the
        // other button so the pair stays exclusive.
        maleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // status is sent as onewaystatus by updateProfile. These two handlers are its only
                // writers, so it stays "" until one is tapped.
                status="no";
                maleRadio.setChecked(true);
                femaleRadio.setChecked(false);
            }
        });

        femaleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maleRadio.setChecked(false);
                femaleRadio.setChecked(true);
                status="yes";
            }
        });

        msg_no_data = x.findViewById(R.id.msg_no_data);

        addCar =  x.findViewById(R.id.addCar);

        submit_common.setClickable(false);

        // The seven detail fields start read-only until other_edit_iv is tapped. select_city_et is
        // not disabled, so it stays editable throughout.
        beni_et.setEnabled(false);
        pan_et.setEnabled(false);
        note_et.setEnabled(false);
        bank_et.setEnabled(false);
        branch_et.setEnabled(false);
        ifsc_et.setEnabled(false);
        account_et.setEnabled(false);

        // Prefilling from stored values means a submit without edits resends what LoggedInUser
        // already holds for these fields.
        bank_et.setText(loggedInUser.getBank_name());
        beni_et.setText(loggedInUser.getAccount_holder());
        pan_et.setText(loggedInUser.getPan());
        branch_et.setText(loggedInUser.getBranch());
        ifsc_et.setText(loggedInUser.getIfsc());
        account_et.setText(loggedInUser.getAccount_no());
        select_city_et.setText(loggedInUser.getUser_city());
        note_et.setText(loggedInUser.getNote());

        recyclerView =  x.findViewById(R.id.recycler_car);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Fires an asynchronous GET. The autocomplete adapter is attached only when a successful
        // response arrives, so suggestions are unavailable until then.
        loadCityList();

        // Unlocks the detail fields. Nothing in this fragment locks them again afterwards.
        other_edit_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beni_et.setEnabled(true);
                pan_et.setEnabled(true);
                note_et.setEnabled(true);
                bank_et.setEnabled(true);
                branch_et.setEnabled(true);
                ifsc_et.setEnabled(true);
                account_et.setEnabled(true);
                submit_common.setClickable(true);
            }
        });

        submit_common.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Text is captured when submit is tapped. City and holder name are sent untrimmed,
                // while the other six fields are trimmed.
                final String city = select_city_et.getText().toString();
                final String note = note_et.getText().toString().trim();
                final String bank_name = bank_et.getText().toString().trim();
                final String branch = branch_et.getText().toString().trim();
                final String account_no = account_et.getText().toString().trim();
                final String ifsc = ifsc_et.getText().toString().trim();
                final String holder_name = beni_et.getText().toString();
                final String pancard = pan_et.getText().toString().trim();

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Confirm Update...");
                builder.setMessage("Are you sure you want update these details?");
                builder.setIcon(R.drawable.logo);
                builder.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // status and acc_type are read from the fields when YES is
                                // pressed, not when submit was tapped. With no radio tapped, both
                                // go out as "".
                                updateProfile(account_no,loggedInUser.getUser_id(),city,status,note,bank_name,branch,ifsc,holder_name,pancard,acc_type);

                            }
                        });
                builder.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di,
                                                int which) {
                                // Closes the confirmation without sending anything, leaving the
                                // fields enabled for further edits.
                                di.cancel();
                            }
                        });
                builder.show();


            }
        });

        addCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds a fresh dialog on every tap, so spinner selection and text fields never
                // carry over from a previous add.
                final Dialog openDialog = new Dialog(getContext());
                openDialog.setContentView(R.layout.dialog_add_car);

                final Spinner spinner = openDialog.findViewById(R.id.spinner);
                final EditText editText1 = openDialog.findViewById(R.id.editText1);
                final EditText editText2 = openDialog.findViewById(R.id.editText2);
                // The window background is made transparent so only the layout's own drawing shows
                // around the dialog content.
                openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ImageView close = openDialog.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDialog.dismiss();
                    }
                });

                // Spinner position i is mapped to RegionList.carCategoryId[i], so carCategoryName
                // and carCategoryId must be parallel arrays in the same order and length.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),android.R.layout.simple_spinner_item, RegionList.carCategoryName);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(dataAdapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        // Writes the fragment-wide cate_id field, which saveCarCategory receives
                        // as the category when the dialog is submitted.
                        cate_id = RegionList.carCategoryId[i];

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {


                    }
                });



                Button button = openDialog.findViewById(R.id.submitbutton1);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The check compares the raw text with "". Whitespace-only input passes,
                        // and trim then sends it as an empty string.
                        if (editText1.getText().toString().equals("") || editText2.getText().toString().equals("")){
                            Toast.makeText(getActivity(),"Enter All Fields",Toast.LENGTH_SHORT).show();
                        }else {
                            // New entries go out with an empty tableid and action "add". editText1
                            // is sent as the car count and editText2 as the price.
                            openDialog.dismiss();
                            saveCarCategory(loggedInUser.getUser_id(),cate_id,"",editText1.getText().toString().trim(),editText2.getText().toString().trim(),"add");
                        }



                    }
                });

                openDialog.show();

            }
        });

        // Runs alongside loadCityList; neither request waits on the other, and their responses may
        // arrive in either order.
        getCarCategories();

        return x;
    }

    /**
     * Fills cityList from a GET whose JSON has status and a data array of objects carrying
     * cityname. A status of "true" matches whether the server sends a string or a boolean, because
     * getString converts non-string values to text.
     */
    public void loadCityList() {
        // Clearing first keeps repeated calls from appending duplicate city names.
        cityList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                JSON_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject j = new JSONObject(response);
                            Log.v("m============", "Re " + response);

                            // Any status other than "true" leaves the autocomplete without an
                            // adapter and shows no message.
                            if (j.getString("status").equals("true")){
                                JSONArray jsonArray = j.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    cityList.add(jsonObject.getString("cityname"));

                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),R.layout.spinner_textview,cityList);
                                // Threshold 1 makes suggestions appear after the first typed
                                // character, for example "M" lists every city starting with M.
                                select_city_et.setThreshold(1);
                                select_city_et.setAdapter(adapter);
                                select_city_et.setTextColor(Color.BLACK);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.v("m============", "Re " + response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

        // A new request queue is created per call rather than reused across requests.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the same vendorbid envelope that saveCarCategory uses, with action "view" and the
     * other fields empty, and rebuilds the car list from the returned rows.
     */
    private void getCarCategories() {
        listModels.clear();
        JSONObject jsonobj = new JSONObject();

        JSONObject carCategory = new JSONObject();
        try {

            carCategory.put("uniqueid",loggedInUser.getUser_id());
            carCategory.put("tableid","");
            carCategory.put("carcategoryname","");
            carCategory.put("categoryprice","");
            carCategory.put("action","view");
            carCategory.put("carcount","");
            // The server expects the payload wrapped as {"vendorbid": {...}}; the other two POST
            // methods use the same envelope.
            jsonobj.put("vendorbid", carCategory);

        }catch (JSONException ex){

        }

        // Local to this call. The callbacks dismiss it on every path: success with rows, success
        // with none, non-"true" status, parse error and network error.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Wait...");
        progressDialog.setMessage("Getting your profile");
        progressDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://vendor-api.example/websevices/vendorbid/vendor-bid-add-category-price.php ",
                jsonobj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("m============", "Re " + response);


                try {
                    if (response.getString("status").equals("true")) {
                        progressDialog.dismiss();

                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // The local status here shadows the fragment field, so reading
                            // adminpermission does not touch the one-way value that updateProfile
                            // sends.
                            String carName = jsonObject.getString("carcategoryname");
                            String carno = jsonObject.getString("noofcarsforthiscategory");
                            String status = jsonObject.getString("adminpermission");
                            String price = jsonObject.getString("categoryprice");
                            String car_id = jsonObject.getString("tableid");

                            listModel = new ModelCarProfile(car_id,carName,carno,status,price);
                            listModels.add(listModel);
                        }

                        // An empty data array hides the list and turns the prompt red. A non-empty
                        // one sets grey text and rebuilds the adapter.
                        if (listModels.isEmpty()){
                            msg_no_data.setText("No Car Available,Wanna Add?");
                            msg_no_data.setTextColor(Color.RED);
                            recyclerView.setVisibility(View.GONE);
                        }else{
                            Log.d("List", String.valueOf(listModels.size()));
                            msg_no_data.setText("Want to add more car");
                            msg_no_data.setTextColor(Color.DKGRAY);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setItemViewCacheSize(20);
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            // A new adapter is built over listModels on each successful load
                            // rather than refreshing an existing one.
                            mAdapter = new ModelCarProfileAdapter(getContext(), listModels);
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();

                            // Tapping a car opens the same dialog to update its entry
                            recyclerView.addOnItemTouchListener(
                                    new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {

                                            // Captured so the update request can send this row's
                                            // id as tableid.
                                            final ModelCarProfile data = listModels.get(position);

                                            final Dialog openDialog = new Dialog(getContext());
                                            openDialog.setContentView(R.layout.dialog_add_car);

                                            final Spinner spinner = openDialog.findViewById(R.id.spinner);
                                            final EditText editText1 = openDialog.findViewById(R.id.editText1);
                                            final EditText editText2 = openDialog.findViewById(R.id.editText2);
                                            openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            ImageView close = openDialog.findViewById(R.id.close);
                                            close.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    openDialog.dismiss();
                                                }
                                            });

                                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),android.R.layout.simple_spinner_item, RegionList.carCategoryName);
                                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spinner.setAdapter(dataAdapter);
                                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                                    // Shares cate_id with the add dialog. Whichever
                                                    // spinner fired last decides the category that is
                                                    // sent.
                                                    cate_id = RegionList.carCategoryId[i];

                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> adapterView) {


                                                }
                                            });



                                            Button button = openDialog.findViewById(R.id.submitbutton1);
                                            button.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    if (editText1.getText().toString().equals("") || editText2.getText().toString().equals("")){
                                                        Toast.makeText(getActivity(),"Enter All Fields",Toast.LENGTH_SHORT).show();
                                                    }else {
                                                        // Sends the tapped row's id with action "update".
                                                        // This dialog stays open while the request runs, and
                                                        // success then starts ProfileActivity.
                                                        saveCarCategory(loggedInUser.getUser_id(),cate_id,data.getId(),editText1.getText().toString().trim(),editText2.getText().toString().trim(),"update");
                                                    }



                                                }
                                            });

                                            openDialog.show();

                                        }
                                    })
                            );
                            progressDialog.dismiss();
                        }


                    } else {
                        // Hides the list but leaves msg_no_data unchanged, so the vendor sees no
                        // message for a non-"true" status.
                        recyclerView.setVisibility(View.GONE);
                        Log.d("If", "case");
                        progressDialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Shows the VolleyError's string form, which includes its class name, rather than
                // a fixed message.
                Toast.makeText(getContext(), ""+error, Toast.LENGTH_SHORT).show();
            }
        });
        // Sets a 50-second timeout with zero retries, so each request is tried once and a POST
        // that times out is not resent.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsObjRequest.setShouldCache(false);
        requestQueue.add(jsObjRequest);
    }

    /**
     * Sends one car category entry. tableid is "" for a new entry and the row id for an update,
     * and action is "add" or "update".
     */
    private void saveCarCategory(final String userId, String category, String tableid, String car_count, String category_price,String action) {
        // Created before the request is queued, so the full-screen loader covers the screen until
        // a response or error dismisses it.
        progressdialog = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        progressdialog.show();
        final JSONObject jsonobj = new JSONObject();

        JSONObject carCategory = new JSONObject();
        try {

            carCategory.put("uniqueid",userId);
            carCategory.put("tableid",tableid);
            // Despite the key name, this carries the id from RegionList.carCategoryId chosen in
            // the spinner, not the display name.
            carCategory.put("carcategoryname",category);
            carCategory.put("categoryprice",category_price);
            carCategory.put("action",action);
            carCategory.put("carcount",car_count);
            jsonobj.put("vendorbid", carCategory);

        }catch (JSONException ex){

        }

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://vendor-api.example/websevices/vendorbid/vendor-bid-add-category-price.php",
                jsonobj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressdialog.dismiss();
                Log.v("m============", "Re " + response);
                try {
                    // On success ProfileActivity is started before the toast. If message is
                    // missing, the exception is caught after the activity has already started.
                    if (response.getString("status").equals("true")) {

                        Intent intent = new Intent(getActivity(), ProfileActivity.class);
                        startActivity(intent);
                        Toast.makeText(getActivity(), ""+response.getString("message"), Toast.LENGTH_SHORT).show();

                    }else{
                        Toast.makeText(getActivity(), ""+response.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                // Every Volley failure, including timeouts and server errors, shows this same
                // text.
                Toast.makeText(getActivity(), "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsObjRequest.setShouldCache(false);
        requestQueue.add(jsObjRequest);
    }

    /**
     * Posts the profile fields under vendorbid. On success, the full profile the server returns in
     * data is written into LoggedInUser, so the next prefill shows server values, and MainActivity
     * is then opened.
     */
    private void updateProfile(final String account_no,String userId,String city,String status,String note,String bank_name,String branch, String ifsc, String holder_name, String pancard,String acc_type) {
        progressdialog = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        progressdialog.show();
        final JSONObject jsonobj = new JSONObject();

        JSONObject profile = new JSONObject();
        try {

            profile.put("uniqueid",userId);
            // The typed or picked city name text is sent under cityid, not a numeric id.
            profile.put("cityid",city);
            profile.put("onewaystatus",status);
            profile.put("notw",note);
            profile.put("bankname",bank_name);
            profile.put("branch",branch);
            profile.put("ifsccode",ifsc);
            profile.put("accountholder",holder_name);
            profile.put("accountnumber",account_no);
            profile.put("pan",pancard);
            profile.put("accounttype",acc_type);
            jsonobj.put("vendorbid", profile);

        }catch (JSONException ex){

        }

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://vendor-api.example/websevices/vendorbid/vendor-bid-update-profile.php",
                jsonobj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressdialog.dismiss();
                Log.v("m============", "Re " + response);
                try {
                    // Only a "true" status triggers the write-back. Otherwise the server's message
                    // is shown and nothing stored changes.
                    if (response.getString("status").equals("true")) {

                        JSONObject jsonObject = response.getJSONObject("data");

                        Intent intent = new Intent(getContext(), MainActivity.class);
                        // A new local instance that shadows the loggedInUser field; the setters
                        // below act through this object.
                        LoggedInUser loggedInUser = new LoggedInUser(getContext());
                        // If any key is missing, getString throws and the remaining setters are
                        // skipped. Setters already run stay applied, and MainActivity is not
                        // started.
                        loggedInUser.setUser_id(jsonObject.getString("uniqueid"));
                        loggedInUser.setUser_name(jsonObject.getString("fullname"));
                        loggedInUser.setUser_email(jsonObject.getString("emailid"));
                        loggedInUser.setUser_mobile(jsonObject.getString("mobileno"));
                        loggedInUser.setAlter_mobile(jsonObject.getString("alternatemobile"));
                        loggedInUser.setUser_state(jsonObject.getString("stateid"));
                        loggedInUser.setUser_city(jsonObject.getString("cityid"));
                        loggedInUser.setBank_name(jsonObject.getString("bankname"));
                        loggedInUser.setBranch(jsonObject.getString("branch"));
                        loggedInUser.setAccount_holder(jsonObject.getString("accountholder"));
                        loggedInUser.setAccount_no(jsonObject.getString("accountnumber"));
                        loggedInUser.setIfsc(jsonObject.getString("ifsccode"));
                        loggedInUser.setStatus(jsonObject.getString("documentverification"));
                        loggedInUser.setVendor_company(jsonObject.getString("companyname"));
                        loggedInUser.setUser_address(jsonObject.getString("address"));
                        loggedInUser.setVendor_year(jsonObject.getString("incorporationyear"));
                        loggedInUser.setPan(jsonObject.getString("pan"));
                        loggedInUser.setNote(jsonObject.getString("note"));
                        loggedInUser.setAccount_type(jsonObject.getString("accounttype"));
                        loggedInUser.setOneway(jsonObject.getString("onewaystatus"));

                        // The intent is built earlier but started only after every setter has
                        // succeeded, so navigation implies the full write-back finished.
                        startActivity(intent);
                        Toast.makeText(getActivity(), ""+response.getString("message"), Toast.LENGTH_SHORT).show();

                    }else{
                        Toast.makeText(getActivity(), ""+response.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                // Any network or server failure on the update path shows this fixed text, and the
                // fields keep their edited values.
                Toast.makeText(getActivity(), "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsObjRequest.setShouldCache(false);
        requestQueue.add(jsObjRequest);
    }
}
