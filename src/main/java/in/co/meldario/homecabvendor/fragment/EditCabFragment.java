/*
 * Edits a stored car through a chain of spinners. onCreateView copies the arguments into the text
 * fields, table_id and model. It fills the category spinner from RegionList and preselects the
 * car's category. That selection sets cate_id and calls loadModelNames, whose reply rebuilds the
 * model spinner, preselects the stored model and lets its listener set model_id. The year spinner
 * turns its choice into the string in year_name. The update button posts only once cate_id,
 * model_id, year_name and every text field are non-empty, so it depends on a model reply having
 * been handled.
 */
package in.co.meldario.homecabvendor.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.helper.CustomLoader;
import in.co.meldario.homecabvendor.helper.RegionList;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one of the vendor's cars with the fields of EditCab, prefilled from the arguments
 * AdapterOurCab passes, and posts them with action "update". Success returns to the car list.
 */
public class EditCabFragment extends Fragment {

    View x;
    Spinner spinnercatagory, spinnermodel, spinneryear;
    EditText et_car_no, et_insurance, et_road_expire, et_color;
    Button btn_update;
    /**
     * Parallel lists from the latest model reply; index i of one matches index i of the other.
     */
    ArrayList<String> modelName, modelid;
    LoggedInUser loggedInUser;
    CustomLoader progressdialog;

    /**
     * cate_id, model_id and year_name are set only by the spinner listeners; table_id and model
     * come from the arguments.
     */
    String table_id = "", cate_id = "", model_id = "", year_name = "", model = "";

    /**
     * Year choices; index i holds the year 2000 + i.
     */
    String[] year = {"2000", "2001", "2002", "2003", "2004", "2005", "2006", "2007", "2008",
            "2009", "2010", "2011", "2012", "2013", "2014", "2015", "2016", "2017", "2018", "2019"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        x = inflater.inflate(R.layout.fragment_edit_cab, container, false);

        loggedInUser = new LoggedInUser(getContext());
        modelName = new ArrayList<>();
        modelid = new ArrayList<>();

        spinnercatagory = (Spinner) x.findViewById(R.id.spinnercatagory);
        spinnermodel = (Spinner) x.findViewById(R.id.spinnermodel);
        spinneryear = (Spinner) x.findViewById(R.id.spinneryear);
        et_car_no = (EditText) x.findViewById(R.id.et_car_no);
        et_insurance = (EditText) x.findViewById(R.id.et_insurance);
        et_road_expire = (EditText) x.findViewById(R.id.et_road_expire);
        et_color = (EditText) x.findViewById(R.id.et_color);
        btn_update = (Button) x.findViewById(R.id.btn_update);

        // Arguments are a precondition here; every field below is read from them.
        Bundle args = getArguments();
        table_id = args.getString("tableid");
        model = args.getString("model");
        et_car_no.setText(args.getString("number"));
        et_insurance.setText(args.getString("insurance"));
        et_road_expire.setText(args.getString("roadtax"));
        et_color.setText(args.getString("color"));

        // Only the insurance date uses a picker; the road tax field stays free text.
        et_insurance.setFocusable(false);
        et_insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Zero-based month plus one, unpadded, in day-month-year order.
                                et_insurance.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        // RegionList.carCategoryName and carCategoryId must be parallel arrays, since the listener
        // maps a position in one to the other.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, RegionList.carCategoryName);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnercatagory.setAdapter(dataAdapter);
        // Compares every category with the stored name; with no match, or a null argument, the
        // spinner keeps its first item.
        for (int i = 0; i < RegionList.carCategoryName.length; i++) {
            if (RegionList.carCategoryName[i].equals(args.getString("category"))) {
                spinnercatagory.setSelection(i);
            }
        }
        // Set after setSelection; the spinner reports its selection once laid out, so this runs
        // for the preselected category without a touch and loads its models. Each later change
        // loads the models again.
        spinnercatagory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cate_id = RegionList.carCategoryId[position];
                loadModelNames(cate_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, year);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinneryear.setAdapter(dataAdapter1);
        // The stored year is the date string EditCab sends, e.g. "01-05-2015".
        String stored_year = args.getString("year");
        // Matches by suffix: "01-05-2015" ends with "2015" and selects index 15. A year outside
        // 2000 to 2019 matches nothing and leaves "2000" selected.
        for (int i = 0; i < year.length; i++) {
            if (stored_year != null && stored_year.endsWith(year[i])) {
                spinneryear.setSelection(i);
            }
        }
        spinneryear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 15 gives "01-05-2015", the same form the stored value is matched
                // against above.
                year_name = "01-05-" + year[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // model_id stays empty until a model reply has been handled, so pressing Update
                // earlier shows this toast; the text fields are checked without trimming.
                if (cate_id.equals("") || model_id.equals("") || year_name.equals("") || et_insurance.getText().toString().equals("") ||
                        et_road_expire.getText().toString().equals("") || et_color.getText().toString().equals("") ||
                        et_car_no.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please fill all fields first", Toast.LENGTH_SHORT).show();
                } else {
                    // The category and model ids go into the parameters named carcategoryname and
                    // carmodelname.
                    updateCab(loggedInUser.getUser_id(), cate_id, model_id, year_name, et_insurance.getText().toString(),
                            et_road_expire.getText().toString(), et_color.getText().toString(), et_car_no.getText().toString(), "update", table_id);
                }
            }
        });

        return x;
    }

    /**
     * Loads the models of one category into spinnermodel and selects the car's current model
     * when it is among them.
     */
    public void loadModelNames(String categoryId) {
        // Body is {"vendorbidmodel": {"carcategoryid": <id>}}.
        JSONObject postData = new JSONObject();
        JSONObject childObj = new JSONObject();
        try {
            childObj.put("carcategoryid", categoryId);
            postData.put("vendorbidmodel", childObj);
        } catch (JSONException e) {
        }
        RequestQueue reQueue = Volley.newRequestQueue(getContext());
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://vendor-api.example/websevices/vendorbid/vendor-bid-carmodelname.php", postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("status")) {
                        JSONArray modelArray = response.getJSONArray("data");
                        // Cleared only on a status true reply; after a failed one the spinner
                        // keeps the previous category's models and model_id keeps its earlier
                        // value.
                        modelName.clear();
                        modelid.clear();
                        for (int i = 0; i < modelArray.length(); i++) {
                            JSONObject obj = modelArray.getJSONObject(i);
                            // Model names are read from the "camodelname" key as it stands.
                            modelName.add(obj.getString("camodelname"));
                            modelid.add(obj.getString("tableid"));
                        }
                        // Copied into the static RegionList arrays, which the model listener reads
                        // by position.
                        RegionList.modelId = modelid.toArray(new String[modelid.size()]);
                        RegionList.modelName = modelName.toArray(new String[modelName.size()]);

                        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, RegionList.modelName);
                        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnermodel.setAdapter(dataAdapter2);
                        // Selects the first model whose name equals the stored one; otherwise the
                        // first model stays selected.
                        if (modelName.contains(model)) {
                            spinnermodel.setSelection(modelName.indexOf(model));
                        }
                        // Attached after setSelection, so it fires for the preselected model once
                        // laid out and fills model_id without a touch.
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
                        // The server's message is shown when status is false.
                        Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the model spinner and model_id keep their
                    // earlier state.
                    Log.d("eeception_location==", String.valueOf(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error_location==", String.valueOf(error));
            }
        });
        // One attempt with a 50-second timeout and no caching.
        req.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        req.setShouldCache(false);
        reQueue.add(req);
    }

    /**
     * Posts {"vendorbidcar": {...}} with the ten values EditCab sends.
     */
    private void updateCab(String unique_id, String carcategoryname, String carmodelname, String year, String insuranceexpirydate,
                          String roadtax, String carcolor, String carnumber, String action, String tableid) {
        // Full-screen loader, dismissed by whichever listener runs.
        progressdialog = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        progressdialog.show();
        JSONObject body = new JSONObject();
        JSONObject car = new JSONObject();
        // Here action is always "update", paired with the car's tableid taken from the arguments.
        try {
            car.put("uniqueid", unique_id);
            car.put("carcategoryname", carcategoryname);
            car.put("carmodelname", carmodelname);
            car.put("year", year);
            car.put("insuranceexpirydate", insuranceexpirydate);
            car.put("roadtax", roadtax);
            car.put("carcolor", carcolor);
            car.put("carnumber", carnumber);
            car.put("action", action);
            car.put("tableid", tableid);
            body.put("vendorbidcar", car);
        } catch (JSONException e) {
        }
        RequestQueue reQueue = Volley.newRequestQueue(getContext());
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://vendor-api.example/websevices/vendorbid/vendor-bid-add-cars.php", body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressdialog.dismiss();
                Log.v("m============", "Re " + response);
                try {
                    // The message is shown for success and failure alike; only status true leaves
                    // the screen.
                    Toast.makeText(getActivity(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                    if (response.getBoolean("status")) {
                        // OurCab reloads the list when it comes back.
                        getFragmentManager().popBackStack();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error shows this text and leaves the form filled for another try.
                progressdialog.dismiss();
                Toast.makeText(getActivity(), "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });
        req.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        req.setShouldCache(false);
        reQueue.add(req);
    }
}
