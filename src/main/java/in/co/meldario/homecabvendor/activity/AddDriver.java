/*
 * Collects a new driver's details, checks them on submit and sends them to the server, then moves
 * on to uploading that driver's documents. onCreate binds the views, starts loading city
 * suggestions for et_city, and wires the back icon, the expiry date picker and the submit button.
 * Submit validates the fields in a fixed order and calls AddDriverAPI only when all of them pass.
 * AddDriverAPI shows a full-screen loader and posts the form. On success it opens DriverDocuments
 * with the server's tableid and closes this form. The vendor's user id from LoggedInUser is sent
 * as vendoruniqueid.
 */
package in.co.meldario.homecabvendor.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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

/**
 * Form for a new driver, with the fields of EditDriverFragment. The driver is posted with action
 * "add", and the returned driver id opens DriverDocuments.
 */
public class AddDriver extends AppCompatActivity {

    ImageView adddriverback;
    EditText et_fname, et_email, et_mobile, et_alt_mobile, et_license_exp, et_adhar, et_address, et_pincode, et_dl_no;
    AutoCompleteTextView et_city;
    Button btn_submit;
    /**
     * Filled from loadCityList's response and used as the backing list of the et_city adapter.
     */
    List<String> cityList;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    /**
     * Created anew on each submit, and dismissed in both the success and the error callback of
     * AddDriverAPI.
     */
    CustomLoader progressdialog;
    LoggedInUser loggedInUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_driver);

        loggedInUser = new LoggedInUser(this);
        cityList = new ArrayList<>();

        adddriverback = (ImageView) findViewById(R.id.adddriverback);
        et_fname = (EditText) findViewById(R.id.et_fname);
        et_email = (EditText) findViewById(R.id.et_email);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_alt_mobile = (EditText) findViewById(R.id.et_alt_mobile);
        et_license_exp = (EditText) findViewById(R.id.et_license_exp);
        et_adhar = (EditText) findViewById(R.id.et_adhar);
        et_address = (EditText) findViewById(R.id.et_address);
        et_pincode = (EditText) findViewById(R.id.et_pincode);
        et_dl_no = (EditText) findViewById(R.id.et_dl_no);
        et_city = (AutoCompleteTextView) findViewById(R.id.et_city);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Runs asynchronously. Until its response arrives et_city has no adapter and shows no
        // suggestions, though a city can still be typed by hand.
        loadCityList();

        adddriverback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Not focusable, so a tap opens the date picker instead of the keyboard.
        et_license_exp.setFocusable(false);
        et_license_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date each time, not on a date already in the field.
                final Calendar c = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(AddDriver.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear counts from 0, hence the + 1. Nothing is
                                // zero-padded, so day 5 of month index 2 gives "5-3-" followed by
                                // the year. This string is what is later sent as ExpiryDate.
                                et_license_exp.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks below run in order and stop at the first failure, so only one toast
                // shows per tap. For example, with both name and mobile empty only the name
                // message appears. The email format is checked last.
                String name = et_fname.getText().toString().trim();
                String email = et_email.getText().toString().trim();
                String mobile = et_mobile.getText().toString().trim();
                // Not trimmed, because only the date picker can fill this field.
                String license_exp = et_license_exp.getText().toString();
                String adhar = et_adhar.getText().toString().trim();
                String dl_no = et_dl_no.getText().toString().trim();
                String address = et_address.getText().toString().trim();
                String city = et_city.getText().toString().trim();
                String pincode = et_pincode.getText().toString().trim();
                // Email and alternate mobile are optional, as on the edit form.
                if (name.equals("")) {
                    Toast.makeText(AddDriver.this, "Please, Fill Name", Toast.LENGTH_SHORT).show();
                } else if (mobile.equals("")) {
                    Toast.makeText(AddDriver.this, "Please, Fill Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (license_exp.equals("")) {
                    Toast.makeText(AddDriver.this, "Please, Fill Dl Expire Date", Toast.LENGTH_SHORT).show();
                } else if (adhar.equals("")) {
                    Toast.makeText(AddDriver.this, "Please, Fill Adhar", Toast.LENGTH_SHORT).show();
                } else if (dl_no.equals("")) {
                    Toast.makeText(AddDriver.this, "Please, Fill Dl Number", Toast.LENGTH_SHORT).show();
                } else if (address.equals("")) {
                    Toast.makeText(AddDriver.this, "Please, Fill Address", Toast.LENGTH_SHORT).show();
                } else if (city.equals("")) {
                    Toast.makeText(AddDriver.this, "Please, Choose City", Toast.LENGTH_SHORT).show();
                } else if (pincode.equals("")) {
                    Toast.makeText(AddDriver.this, "Please, Fill pincode", Toast.LENGTH_SHORT).show();
                } else if (!email.equals("") && !email.matches(emailPattern)) {
                    Toast.makeText(AddDriver.this, "Please, Enter a valid mail id", Toast.LENGTH_SHORT).show();
                } else {
                    // The alternate mobile is read here because it is never validated; an empty
                    // field is posted as an empty string.
                    AddDriverAPI(loggedInUser.getUser_id(), name, et_alt_mobile.getText().toString().trim(), mobile, email, dl_no,
                            license_exp, address, city, pincode, adhar);
                }
            }
        });
    }

    /**
     * Fetches city names for the et_city suggestions, as EditDriverFragment does.
     */
    public void loadCityList() {
        // Empties the list first, so a repeat call does not add every city a second time.
        cityList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://vendor-api.example/websevices/vendorbid/vendor-all-city.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Status is compared as the string "true". Any other value leaves the
                            // list empty, and no adapter is set.
                            if (obj.getString("status").equals("true")) {
                                JSONArray array = obj.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    cityList.add(array.getJSONObject(i).getString("cityname"));
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddDriver.this, android.R.layout.simple_dropdown_item_1line, cityList);
                                // Suggestions start after one typed character.
                                et_city.setThreshold(1);
                                et_city.setAdapter(adapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed city request is only logged, and the form stays usable.
                        Log.d("error_location==", String.valueOf(error));
                    }
                });
        // A new request queue is made for this single call, as AddDriverAPI also does for its own.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Posts {"vendorbidadddriver": {...}} with action "add" and an empty tableid.
     */
    private void AddDriverAPI(String uniqueid, String name, String alternate_mobile, String mobile, String email, String dl_no,
                              String license_exp, String address, String city, String pincode, String adhar) {
        progressdialog = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        progressdialog.show();
        // The driver fields go in driverData, which is nested under vendorbidadddriver in the
        // posted body.
        JSONObject maindata = new JSONObject();
        JSONObject driverData = new JSONObject();
        try {
            driverData.put("tableid", "");
            driverData.put("vendoruniqueid", uniqueid);
            driverData.put("Dname", name);
            driverData.put("dmobile", mobile);
            driverData.put("Demail", email);
            driverData.put("DLnumber", dl_no);
            driverData.put("ExpiryDate", license_exp);
            driverData.put("Address", address);
            driverData.put("cityname", city);
            driverData.put("action", "add");
            driverData.put("PinCode", pincode);
            driverData.put("alternatemobileno", alternate_mobile);
            driverData.put("aadharno", adhar);
            maindata.put("vendorbidadddriver", driverData);
        } catch (JSONException ignored) {
        }
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://vendor-api.example/websevices/vendorbid/vendor-bid-adddriver.php", maindata, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The loader is dismissed before parsing, so it also closes when the reply lacks
                // an expected key and the JSONException branch runs.
                progressdialog.dismiss();
                Log.v("m============", "Re " + response);
                try {
                    // getBoolean accepts either a JSON boolean or the strings "true" and "false".
                    // The login and registration screens compare status as a string instead.
                    if (response.getBoolean("status")) {
                        JSONObject jsonObject = response.getJSONObject("data");
                        Intent intent = new Intent(getApplicationContext(), DriverDocuments.class);
                        // The new driver's tableid from the reply becomes the driverid extra that
                        // DriverDocuments receives.
                        intent.putExtra("driverid", jsonObject.getString("tableid"));
                        startActivity(intent);
                        // Finishing removes the form from the stack, so Back from DriverDocuments
                        // does not return to it. The toast that follows goes through the
                        // application context, after finish() has been called on this activity.
                        finish();
                        Toast.makeText(getApplicationContext(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddDriver.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                // Every Volley error, including a timeout or an error status from the server,
                // shows this same message.
                Toast.makeText(AddDriver.this, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });
        // A 50000 ms timeout with 0 retries gives one attempt, which may wait up to 50 seconds
        // before the error callback runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Turns off Volley's response cache for this POST.
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);
    }
}
