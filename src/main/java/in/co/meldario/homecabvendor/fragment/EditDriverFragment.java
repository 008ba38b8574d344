/*
 * Shows an existing driver's details in a form filled from the fragment arguments, keeps most
 * inputs locked until the user agrees to edit, and sends the changed details to the server.
 * onCreateView reads the arguments into the string fields, copies them into the views, disables
 * inputs and at once shows a confirm dialog. YES or the edit icon unlocks the inputs; NO replaces
 * the fragment with OurDriver. Meanwhile loadCityList fetches city names for the city
 * autocomplete. The continue button reads the views back into the same string fields, checks them
 * in order and passes them to updateDriver, which posts them and on success opens the document
 * screen for the driver.
 */
package in.co.meldario.homecabvendor.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.diverDocuments.DriverDocuments;
import in.co.meldario.homecabvendor.helper.CustomLoader;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditDriverFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; every findViewById call goes through it.
     */
    View x;
    RelativeLayout rl_license_exp, rl_dl_no,rl_continue;
    EditText et_fname, et_email, et_mobile, et_password, et_license_exp, et_adhar, et_address, et_pincode, et_dl_no,et_password1;
    AutoCompleteTextView et_city;
    /**
     * mYear, mMonth and mDay hold today's date, refreshed on each tap of the expiry date and used
     * as the picker's starting day.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    ImageView imageView4,imageView5;
    List<String> cityList;
    /**
     * Endpoint that loadCityList fetches with GET; the reply is read as an object with a "status"
     * string and a "data" array of objects holding "cityname".
     */
    private static final String JSON_URL = "https://api.example/websevices/vendorbid/vendor-all-city.php";
    String emailPattern = "[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    CustomLoader progressdialog;
    /**
     * Supplies the vendor id sent as vendoruniqueid with each update.
     */
    LoggedInUser loggedInUser;

    /**
     * These start empty but are overwritten from the arguments in onCreateView (Bundle.getString
     * gives null for a missing key) and again from the views when continue is tapped, then passed
     * to updateDriver.
     */
    String name = "";
    String mobile = "";
    String email = "";
    String city = "";
    String alternate_mobile = "";
    String license_exp = "";
    String adhar = "";
    String dl_no = "";
    String address = "";
    String pincode = "";
    String password = "";
    /**
     * Row id received as "tableid"; it is never read from a view, so it is sent unchanged to
     * identify the driver record.
     */
    String table_id = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        x = inflater.inflate(R.layout.fragment_edit_driver, container, false);

        cityList = new ArrayList<>();
        loggedInUser = new LoggedInUser(getContext());
        // Started before the views are looked up; its callbacks run later on the main thread,
        // after et_city has been assigned.
        loadCityList();

        imageView4 = x.findViewById(R.id.imageView4);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Replaces this fragment in the frame container with OurDriver and keeps the
                // transaction on the back stack, so Back returns here.
                OurDriver driver = new OurDriver();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, driver);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        imageView5 = x.findViewById(R.id.imageView5);
        et_password1 =(EditText) x.findViewById(R.id.et_password1);
        et_fname = (EditText) x.findViewById(R.id.et_fname);
        et_email = (EditText) x.findViewById(R.id.et_email);
        et_mobile = (EditText) x.findViewById(R.id.et_mobile);
        et_password = (EditText) x.findViewById(R.id.et_password);
        et_license_exp = (EditText) x.findViewById(R.id.et_license_exp);
        // Not focusable, so the keyboard does not open for it and the date is set through the
        // picker attached to it and to its row.
        et_license_exp.setFocusable(false);
        et_adhar = (EditText) x.findViewById(R.id.et_adhar);
        et_address = (EditText) x.findViewById(R.id.et_address);
        et_pincode = (EditText) x.findViewById(R.id.et_pincode);
        rl_continue = (RelativeLayout) x.findViewById(R.id.rl_continue);
        et_dl_no = (EditText) x.findViewById(R.id.et_dl_no);
        et_city = (AutoCompleteTextView) x.findViewById(R.id.et_city);
        rl_dl_no = (RelativeLayout) x.findViewById(R.id.rl_dl_no);
        rl_license_exp = (RelativeLayout) x.findViewById(R.id.rl_license_exp);


        // Requires arguments to be set before the view is created, as getArguments is used without
        // a check.
        name = getArguments().getString("name");
        mobile = getArguments().getString("mobile");
        email = getArguments().getString("email");
        // The argument key is spelled "altranate_mobile"; the sender must use the same spelling or
        // this value is null.
        alternate_mobile = getArguments().getString("altranate_mobile");
        license_exp = getArguments().getString("dl_expire");
        adhar = getArguments().getString("adhar");
        dl_no = getArguments().getString("dl_no");
        address = getArguments().getString("address");
        pincode = getArguments().getString("pincode");
        city = getArguments().getString("city");

        table_id = getArguments().getString("tableid");
        password = getArguments().getString("password");
        et_fname.setText(name);
        et_mobile.setText(mobile);
        // The value "0" marks a driver with no email: the field stays empty with a hint, so on
        // continue the empty text skips the pattern check and updateDriver gets an empty email.
        // The email argument must not be null, as equals is called on it.
        if (email.equals("0")) {
            et_email.setHint("No Mail Available");
        } else {
            et_email.setText(email);
        }

        // et_password holds the alternate mobile number and et_password1 the password; only the
        // alternate number is read back and sent.
        et_password.setText(alternate_mobile);
        et_dl_no.setText(dl_no);
        et_license_exp.setText(license_exp);
        et_city.setText(city);
        et_password1.setText(password);
        et_address.setText(address);
        et_pincode.setText(pincode);
        et_adhar.setText(adhar);


        // Locks the form until the user confirms; et_city and et_pincode are not disabled here,
        // and et_password1 stays disabled after unlocking too.
        et_fname.setEnabled(false);
        et_email.setEnabled(false);
        et_mobile.setEnabled(false);
        et_password.setEnabled(false);
        et_license_exp.setEnabled(false);
        et_adhar.setEnabled(false);
        et_address.setEnabled(false);
        et_dl_no.setEnabled(false);
        et_password1.setEnabled(false);
        rl_continue.setClickable(false);


        rl_license_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker on today's date. DatePicker months are zero-based, so the
                // listener adds one: picking day 5 of month index 2 writes "5-3-" plus the year,
                // with no zero padding.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                et_license_exp.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        // Same picker as the row listener, so a tap on the field itself also opens it.
        et_license_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                et_license_exp.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        // Unlocks the same inputs as the YES button, without asking.
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_fname.setEnabled(true);
                et_email.setEnabled(true);
                et_mobile.setEnabled(true);
                et_password.setEnabled(true);
                et_license_exp.setEnabled(true);
                et_adhar.setEnabled(true);
                et_address.setEnabled(true);
                et_dl_no.setEnabled(true);
                rl_continue.setClickable(true);
            }
        });

        // Shown each time the view is created, so the form always opens with this question. YES
        // unlocks the inputs; NO replaces this fragment with OurDriver under back stack name "my".
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Confirm Edit...");
        builder.setMessage("Are you sure you want edit this?");
        builder.setIcon(R.drawable.logo);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                et_fname.setEnabled(true);
                et_email.setEnabled(true);
                et_mobile.setEnabled(true);
                et_password.setEnabled(true);
                et_license_exp.setEnabled(true);
                et_adhar.setEnabled(true);
                et_address.setEnabled(true);
                et_dl_no.setEnabled(true);
                rl_continue.setClickable(true);
                dialog.cancel();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                OurDriver driver = new OurDriver();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, driver);
                transaction.addToBackStack("my");
                transaction.commit();
                dialog.cancel();
            }
        });
        builder.show();

        // Reads every view back into the fields, then shows a toast for the first empty required
        // field in the order name, mobile, expiry, adhar, DL number, address, city, pincode.
        // Alternate mobile is not checked. Email may be empty; otherwise it must match
        // emailPattern before updateDriver is called.
        rl_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = et_fname.getText().toString();
                email = et_email.getText().toString();
                mobile = et_mobile.getText().toString();
                city = et_city.getText().toString();
                alternate_mobile = et_password.getText().toString();
                license_exp = et_license_exp.getText().toString();
                adhar = et_adhar.getText().toString();
                dl_no = et_dl_no.getText().toString();
                address = et_address.getText().toString();
                pincode = et_pincode.getText().toString();
                if (name.equals("")) {
                    Toast.makeText(getActivity(), "Please, Fill Name", Toast.LENGTH_SHORT).show();

                } else if (mobile.equals("")) {
                    Toast.makeText(getActivity(), "Please, Fill Mobile Number", Toast.LENGTH_SHORT).show();

                } else if (license_exp.equals("")) {
                    Toast.makeText(getActivity(), "Please, Fill Dl Expire Date", Toast.LENGTH_SHORT).show();

                } else if (adhar.equals("")) {
                    Toast.makeText(getActivity(), "Please, Fill Adhar", Toast.LENGTH_SHORT).show();

                } else if (dl_no.equals("")) {
                    Toast.makeText(getActivity(), "Please, Fill Dl Number", Toast.LENGTH_SHORT).show();

                } else if (address.equals("")) {
                    Toast.makeText(getActivity(), "Please, Fill Address", Toast.LENGTH_SHORT).show();

                } else if (city.equals("")) {
                    Toast.makeText(getActivity(), "Please, Choose City", Toast.LENGTH_SHORT).show();

                } else if (pincode.equals("")) {
                    Toast.makeText(getActivity(), "Please, Fill pincode", Toast.LENGTH_SHORT).show();

                } else if (email.equals("")) {
                    // An empty email is sent as is, so the pattern check below applies only to
                    // non-empty text.
                    updateDriver(table_id, loggedInUser.getUser_id(), name, alternate_mobile, mobile, email, dl_no, license_exp, address, city, pincode, adhar);
                } else if (!email.matches(emailPattern)) {
                    Toast.makeText(getActivity(), "Please, Enter a valid mail id", Toast.LENGTH_SHORT).show();
                } else {
                    updateDriver(table_id, loggedInUser.getUser_id(), name, alternate_mobile, mobile, email, dl_no, license_exp, address, city, pincode, adhar);
                }
            }
        });


        return x;
    }

    /**
     * Clears the list, then requests city names asynchronously; both callbacks return early if the
     * fragment is no longer attached, since getContext would then be null.
     */
    public void loadCityList() {
        cityList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, JSON_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) {
                            return;
                        }
                        try {

                            JSONObject obj = new JSONObject(response);
                            Log.v("m============", "Re " + response);
                            // Status is compared as the string "true"; any other value leaves the
                            // autocomplete without an adapter.
                            if (obj.getString("status").equals("true")) {

                                JSONArray array = obj.getJSONArray("data");

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject cityObject = array.getJSONObject(i);
                                    // Each element must have "cityname"; a missing key throws
                                    // JSONException, caught below, leaving the cities added so far
                                    // in the list but no adapter set.
                                    cityList.add(cityObject.getString("cityname"));
                                }


                                // The adapter wraps cityList itself. Threshold 1 makes suggestions
                                // appear after the first typed character.
                                ArrayAdapter adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textview, cityList);

                                et_city.setThreshold(1);
                                et_city.setAdapter(adapter);
                                et_city.setTextColor(Color.BLACK);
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
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

        // Builds a new request queue on each call rather than sharing one.
        Volley.newRequestQueue(getContext()).add(stringRequest);
    }


    /**
     * Shows a full-screen loader, wraps the values under "vendorbidadddriver" with action
     * "update", and posts them. The loader is dismissed in both callbacks when the fragment is
     * still attached.
     */
    private void updateDriver(String table_id, String uniqueid, String name, String alternate_mobile, String mobile, String email, String dl_no, String license_exp, String address, String city, String pincode, String adhar) {
        progressdialog = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        progressdialog.show();
        JSONObject maindata = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("tableid", table_id);
            jsonObject2.put("vendoruniqueid", uniqueid);
            jsonObject2.put("Dname", name);
            jsonObject2.put("dmobile", mobile);
            jsonObject2.put("Demail", email);
            jsonObject2.put("DLnumber", dl_no);
            jsonObject2.put("ExpiryDate", license_exp);
            jsonObject2.put("Address", address);
            jsonObject2.put("cityname", city);
            jsonObject2.put("action", "update");
            jsonObject2.put("PinCode", pincode);
            jsonObject2.put("alternatemobileno", alternate_mobile);
            jsonObject2.put("aadharno", adhar);
            maindata.put("vendorbidadddriver", jsonObject2);
        } catch (JSONException ignored) {

        }
        RequestQueue queue = Volley.newRequestQueue(getContext());
        final String URL = "https://api.example/websevices/vendorbid/vendor-bid-adddriver.php";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, maindata, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded()) {
                    return;
                }
                progressdialog.dismiss();
                Log.v("m============", "Re " + response);
                try {
                    // Here status is read as a boolean, unlike the city list's string. On success
                    // the tableid returned in "data" is passed to DriverDocuments as "driverid"
                    // and the server message is shown; otherwise only the message is shown.
                    if (response.getBoolean("status")) {

                        JSONObject jsonObject = response.getJSONObject("data");
                        Intent intent = new Intent(getContext(), DriverDocuments.class);
                        intent.putExtra("driverid", jsonObject.getString("tableid"));
                        startActivity(intent);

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
                if (!isAdded()) {
                    return;
                }
                progressdialog.dismiss();
                // Every network or server error produces this same message.
                Toast.makeText(getActivity(), "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });

        // A 50000 ms timeout with zero retries, so the post is attempted once and waits up to 50
        // seconds; the response is not cached.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);
    }
}
