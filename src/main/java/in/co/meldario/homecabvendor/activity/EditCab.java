/*
 * A form for entering a vendor's car: category, model and year spinners, an insurance date chosen
 * from a date picker, and three text fields, submitted to a remote service. The four text fields
 * start disabled, and tapping imageView2 enables them. Choosing a category clears the model choice
 * and calls loadModelNames. Its response fills modelName and modelid, copies them into
 * RegionList's static arrays, and installs the model spinner, whose selection sets model_id. The
 * continue handler checks that all seven values are non-empty, then AddCarAPI posts them with
 * action "add". On success it opens CarDocuments with the returned table id and finishes this
 * screen.
 */
package in.co.meldario.homecabvendor.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.helper.CustomLoader;
import in.co.meldario.homecabvendor.helper.RegionList;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.vendordocuments.CarDocuments;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditCab extends AppCompatActivity {


    Spinner spinnercatagory, spinnermodel, spinneryear;
    RelativeLayout rl_continue, rl_insurance;
    ImageView imageView2, imageView3;
    /**
     * Parallel lists: the model name at index i in modelName has its id at index i in modelid, and
     * loadModelNames refills both together.
     */
    ArrayList<String> modelName, modelid;
    LoggedInUser loggedInUser;
    /**
     * mYear, mMonth and mDay hold today's date, read again each time the insurance picker opens,
     * and the picker starts on that date.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    EditText et_car_no, et_insurance, et_road_expire, et_bank_name;

    /**
     * An empty string means not chosen yet, and the continue handler rejects the form while any of
     * these is empty.
     */
    String cate_id = "", model_id = "", year_name = "";

    /**
     * Created in AddCarAPI and kept as a field so the response and error listeners can dismiss it.
     */
    CustomLoader progressdialog;


    /**
     * The year spinner's entries; the selected one becomes year_name as "01-05-" plus the year,
     * for example "2015" gives "01-05-2015".
     */
    String[] year = {"2000", "2001", "2002", "2003", "2004", "2005", "2006", "2007", "2008",
            "2009", "2010", "2011", "2012", "2013", "2014", "2015", "2016", "2017", "2018", "2019", "2019"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cab);

        rl_continue = (RelativeLayout) findViewById(R.id.rl_continue);

        // setOnClickListener on rl_continue, further down in onCreate, makes the view clickable
        // again.
        rl_continue.setClickable(false);

        imageView2 = (ImageView) findViewById(R.id.imageView2);

        imageView3 = (ImageView) findViewById(R.id.imageView3);

        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        loggedInUser = new LoggedInUser(this);

        modelName = new ArrayList<>();
        modelid = new ArrayList<>();

        spinnercatagory = (Spinner) findViewById(R.id.spinnercatagory);
        spinnermodel = (Spinner) findViewById(R.id.spinnermodel);
        spinneryear = (Spinner) findViewById(R.id.spinneryear);

        et_car_no = (EditText) findViewById(R.id.et_car_no);
        et_insurance = (EditText) findViewById(R.id.et_insurance);
        et_road_expire = (EditText) findViewById(R.id.et_road_expire);
        et_bank_name = (EditText) findViewById(R.id.et_bank_name);

        // The fields stay read-only until imageView2 is tapped.
        et_bank_name.setEnabled(false);
        et_car_no.setEnabled(false);
        et_insurance.setEnabled(false);
        et_road_expire.setEnabled(false);

        rl_insurance = (RelativeLayout) findViewById(R.id.rl_insurance);

        rl_insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // Calendar months are 0-based, like the month the DatePickerDialog takes, so
                // mMonth can be passed straight to it.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(EditCab.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // The picker's month is 0-based, hence +1, and nothing is
                                // zero-padded: dayOfMonth 5 with monthOfYear 0 gives "5-1-"
                                // followed by the year.
                                et_insurance.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);


                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();


            }
        });

        // The category names line up by position with RegionList.carCategoryId, which the
        // selection listener indexes.
        ArrayAdapter categoryAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, RegionList.carCategoryName);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnercatagory.setAdapter(categoryAdapter);
        spinnercatagory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each category selection starts a new model request and drops the previous
                // category's models; model_id is set again when that response arrives and a model
                // is selected.
                model_id = "";
                // The old adapter is removed at once, so no model from the previous category stays
                // selectable while the new request is in flight.
                spinnermodel.setAdapter(null);
                // Android reports the first item as selected once the spinner is laid out, so
                // opening the screen loads the first category's models without a tap.
                // loadModelNames only queues a request, so cate_id is set before any model
                // arrives.
                loadModelNames(RegionList.carCategoryId[position]);
                cate_id = RegionList.carCategoryId[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        ArrayAdapter yearAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, year);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinneryear.setAdapter(yearAdapter);
        spinneryear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Like the category spinner, this fires for the first entry on layout, so
                // year_name holds "01-05-2000" before the user picks a year.
                year_name = "01-05-" + year[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                et_bank_name.setEnabled(true);
                et_car_no.setEnabled(true);
                et_insurance.setEnabled(true);
                et_road_expire.setEnabled(true);
                // Together with the enabled fields, this lets the form be submitted.
                rl_continue.setClickable(true);

            }
        });


        rl_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks all seven values, but only for emptiness; the text is not trimmed or
                // validated in any other way.
                if (cate_id.equals("") || model_id.equals("") || year_name.equals("") || et_insurance.getText().toString().equals("") ||
                        et_road_expire.getText().toString().equals("") || et_bank_name.getText().toString().equals("") ||
                        et_car_no.getText().toString().equals("")) {


                    Toast.makeText(getApplicationContext(), "Please fill all fields first", Toast.LENGTH_SHORT).show();

                } else {

                    // Arguments map by position: cate_id is sent as carcategoryname, model_id as
                    // carmodelname, et_road_expire as roadtax, et_bank_name as carcolor and
                    // et_car_no as carnumber, with action "add" and an empty tableid.
                    AddCarAPI(loggedInUser.getUser_id(), cate_id, model_id, year_name, et_insurance.getText().toString(),
                            et_road_expire.getText().toString(), et_bank_name.getText().toString(), et_car_no.getText().toString(), "add", "");

                }
            }
        });


    }

    /**
     * Posts {"vendorbidmodel": {"carcategoryid": id}}. On a true status it replaces the model
     * lists and installs a new adapter and listener on spinnermodel. On a false status it toasts
     * the server message and leaves the spinner without an adapter.
     */
    public void loadModelNames(final String categoryId) {

        // A new queue is created for each category change.
        RequestQueue reQueue = Volley.newRequestQueue(EditCab.this);

        JSONObject postData = new JSONObject();

        JSONObject childObj = new JSONObject();

        try {

            childObj.put("carcategoryid", categoryId);

            postData.put("vendorbidmodel", childObj);


        } catch (JSONException e) {

        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://vendorapi.example/websevices/vendorbid/vendor-bid-carmodelname.php", postData, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("status")) {

                        JSONArray data = response.getJSONArray("data");

                        // drop the models of a previously selected category
                        modelName.clear();
                        modelid.clear();

                        for (int i = 0; i < data.length(); i++) {

                            JSONObject obj = data.getJSONObject(i);

                            String camodelname = obj.getString("camodelname");
                            String tableid = obj.getString("tableid");


                            // Both lists are appended at the same index, which keeps them
                            // parallel.
                            modelName.add(camodelname);
                            modelid.add(tableid);

                        }

                        // The spinner adapter and the selection listener below both read these
                        // static arrays, so a spinner position indexes modelId directly.
                        RegionList.modelId = modelid.toArray(new String[modelid.size()]);
                        RegionList.modelName = modelName.toArray(new String[modelName.size()]);

                        ArrayAdapter modelAdapter = new ArrayAdapter(EditCab.this, R.layout.spinner_textview, RegionList.modelName);
                        modelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnermodel.setAdapter(modelAdapter);
                        // On layout the new adapter's first item is reported as selected, so
                        // model_id becomes the first model's id without a tap.
                        spinnermodel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                model_id = RegionList.modelId[position];
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });


                    } else {
                        String message = response.getString("message");
                        Toast.makeText(EditCab.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception x) {
                    // Catches any exception, including a missing key or array, and only logs it,
                    // so the model spinner stays empty.
                    Log.d("eeception_location==", String.valueOf(x));
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, and the user sees no message.
                Log.d("error_location==", String.valueOf(error));
            }
        });

        // Sets a 50,000 ms timeout with no retries, so each category change sends one request.
        req.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        req.setShouldCache(false);
        reQueue.add(req);

    }

    /**
     * Builds {"vendorbidcar": {...}} from its arguments, shows a full-screen CustomLoader and
     * posts it. The result is handled asynchronously in the listeners below.
     */
    private void AddCarAPI(String unique_id, String carcategoryname, String carmodelname, String year, String insuranceexpirydate,
                           String roadtax, String carcolor, String carnumber, String action, String tableid) {


        // A new loader is created on each submit, and the field points to the one most recently
        // shown.
        progressdialog = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        progressdialog.show();

        JSONObject postData = new JSONObject();

        JSONObject carData = new JSONObject();

        try {

            carData.put("uniqueid", unique_id);

            carData.put("carcategoryname", carcategoryname);
            carData.put("carmodelname", carmodelname);
            carData.put("year", year);
            carData.put("insuranceexpirydate", insuranceexpirydate);

            carData.put("roadtax", roadtax);
            carData.put("carcolor", carcolor);
            carData.put("carnumber", carnumber);
            carData.put("action", action);
            carData.put("tableid", tableid);

            postData.put("vendorbidcar", carData);


        } catch (JSONException e) {

        }
        RequestQueue reQueue = Volley.newRequestQueue(EditCab.this);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://vendorapi.example/websevices/vendorbid/vendor-bid-add-cars.php", postData, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before parsing, so a parse failure below does not leave the loader on
                // screen.
                progressdialog.dismiss();
                Log.v("m============", "Re " + response);
                try {
                    if (response.getBoolean("status")) {


                        // A success response must carry a data object with a tableid; without one,
                        // getJSONObject or getString throws and the catch only prints it.
                        JSONObject jObject = response.getJSONObject("data");


                        Intent intent = new Intent(getApplicationContext(), CarDocuments.class);

                        // Passes the new car's table id to CarDocuments under the extra key
                        // "carid".
                        intent.putExtra("carid", jObject.getString("tableid"));

                        startActivity(intent);
                        // Finishing removes this form from the back stack, so going back from
                        // CarDocuments does not return to it.
                        finish();

                        // Uses the application context, so the toast still shows after finish().
                        Toast.makeText(getApplicationContext(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getApplicationContext(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException x) {
                    x.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressdialog.dismiss();

                // Every Volley error, including a timeout or a server error response, gets this
                // same message.
                Toast.makeText(getApplicationContext(), "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });

        // Sets one attempt with a 50,000 ms timeout, so a slow add request is not sent a second
        // time.
        req.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        req.setShouldCache(false);
        reQueue.add(req);


    }
}
