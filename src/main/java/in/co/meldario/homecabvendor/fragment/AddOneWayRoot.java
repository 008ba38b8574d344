/*
 * Builds and posts a one-way route for one of the vendor's cabs. onCreateView binds the form and
 * lets prefill seed it. It then wires date and time pickers that write fixed-format text and
 * starts getCabs, whose response fills three parallel lists and the car spinner. The submit button
 * checks those lists and the fields, then submitRoute sends the chosen cab's table id with the
 * other values and returns to the previous screen when the server reports success. The action and
 * table_id fields go into every submit body.
 */
package in.co.meldario.homecabvendor.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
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
import in.co.meldario.homecabvendor.model.LoggedInUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for a free-car route: one of the vendor's cabs, pickup and drop city, the date and time
 * the car stays there, and a note. Posted with action "add"; EditOneWayRoot reuses the form for
 * "update". Success returns to OurOneWayRoot, which reloads the list.
 */
public class AddOneWayRoot extends Fragment {

    View x;
    TextView tv_title;
    Spinner spinnercar;
    EditText et_pickupcity, et_dropcity, et_date, et_time, et_note;
    Button btn_submit;
    LoggedInUser loggedInUser;
    CustomLoader progressdialog;
    /**
     * Table ids of the loaded cabs; index i matches index i of carlabel and carnumbers, which is
     * how the spinner position picks the id to post.
     */
    List<String> carid = new ArrayList<>();
    List<String> carlabel = new ArrayList<>();

    /**
     * Sent as "action" in every submit body.
     */
    String action = "add";
    /**
     * Sent as "tableid"; left empty here for a new route.
     */
    String table_id = "";
    /** The car number to select once the cab list has loaded; empty selects the first cab. */
    String carnumber = "";
    /**
     * Raw car numbers, kept only to find the index of carnumber once the list has loaded.
     */
    List<String> carnumbers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        x = inflater.inflate(R.layout.fragment_add_one_way_root, container, false);
        loggedInUser = new LoggedInUser(getContext());

        tv_title = (TextView) x.findViewById(R.id.tv_title);
        spinnercar = (Spinner) x.findViewById(R.id.spinnercar);
        et_pickupcity = (EditText) x.findViewById(R.id.et_pickupcity);
        et_dropcity = (EditText) x.findViewById(R.id.et_dropcity);
        et_date = (EditText) x.findViewById(R.id.et_date);
        et_time = (EditText) x.findViewById(R.id.et_time);
        et_note = (EditText) x.findViewById(R.id.et_note);
        btn_submit = (Button) x.findViewById(R.id.btn_submit);

        // Runs before getCabs, so any carnumber set here is already in place when the cab response
        // chooses the spinner selection.
        prefill();

        // Not focusable, so a tap opens the picker instead of the keyboard and the text only ever
        // comes from the picker.
        et_date.setFocusable(false);
        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based, hence the +1; day and month are not
                        // padded, so day 5 of month index 2 becomes "5-3-" followed by the year.
                        et_date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        et_time.setFocusable(false);
        et_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Two-digit 24-hour time, e.g. hour 9 and minute 5 become "09:05".
                        et_time.setText(String.format("%02d:%02d", hourOfDay, minute));
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked first because with no cabs the spinner has no selected item, and
                // carid.get on that position would fail.
                if (carid.isEmpty()) {
                    Toast.makeText(getActivity(), "Please, add a cab first", Toast.LENGTH_SHORT).show();
                } else if (et_pickupcity.getText().toString().trim().equals("") || et_dropcity.getText().toString().trim().equals("")
                        || et_date.getText().toString().equals("") || et_time.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please fill all fields first", Toast.LENGTH_SHORT).show();
                } else {
                    // Date and time are joined with one space into staydatetime; pickup, drop and
                    // note are trimmed, and only the note may be empty.
                    submitRoute(carid.get(spinnercar.getSelectedItemPosition()), et_pickupcity.getText().toString().trim(),
                            et_dropcity.getText().toString().trim(), et_date.getText().toString() + " " + et_time.getText().toString(),
                            et_note.getText().toString().trim());
                }
            }
        });

        getCabs();
        return x;
    }

    /**
     * A new route starts empty.
     */
    void prefill() {
    }

    /**
     * Fills spinnercar with the vendor's cabs as "model (number)".
     */
    private void getCabs() {
        // Body is {"vendorbidcablist": {"uniqueid": <user id>, "tableid": ""}}.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("uniqueid", loggedInUser.getUser_id());
            jsonObject1.put("tableid", "");
            jsonObject.put("vendorbidcablist", jsonObject1);
        } catch (JSONException e) {
        }
        // A new request queue is created on each call rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://vendor-api.example/websevices/vendorbid/vendor-bid-added-car-list.php", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Cleared before parsing so a repeated load does not append
                            // duplicates; on status false they stay empty.
                            carid.clear();
                            carlabel.clear();
                            carnumbers.clear();
                            if (response.getBoolean("status")) {
                                JSONArray w_details = response.getJSONArray("data");
                                for (int i = 0; i < w_details.length(); i++) {
                                    JSONObject w_info = w_details.getJSONObject(i);
                                    carid.add(w_info.getString("tableid"));
                                    carnumbers.add(w_info.getString("carnumber"));
                                    carlabel.add(w_info.getString("carmodelname") + " (" + w_info.getString("carnumber") + ")");
                                }
                            }
                            // The adapter is set even when no cabs came back, which empties the
                            // spinner and makes submit ask for a cab.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, carlabel);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnercar.setAdapter(adapter);
                            // indexOf picks the first cab with that number; when none matches, the
                            // spinner keeps its first item.
                            if (carnumbers.contains(carnumber)) {
                                spinnercar.setSelection(carnumbers.indexOf(carnumber));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error shows this text and leaves the lists as they were.
                Toast.makeText(getActivity(), "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });
        // 50-second timeout with zero retries, so the request is sent once; caching is off so each
        // load reaches the server.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Posts {"vendorbid": {"uniqueid", "action", "tableid", "carid", "pickupcity", "dropcity",
     * "staydatetime", "note"}} to the route endpoint.
     */
    private void submitRoute(String car, String pickupcity, String dropcity, String staydatetime, String note) {
        // The full-screen loader stays up until one of the two listeners below dismisses it.
        progressdialog = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        progressdialog.show();
        JSONObject params = new JSONObject();
        JSONObject secondparams = new JSONObject();
        try {
            params.put("uniqueid", loggedInUser.getUser_id());
            params.put("action", action);
            params.put("tableid", table_id);
            params.put("carid", car);
            params.put("pickupcity", pickupcity);
            params.put("dropcity", dropcity);
            params.put("staydatetime", staydatetime);
            params.put("note", note);
            secondparams.put("vendorbid", params);
        } catch (JSONException e) {
        }
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://vendor-api.example/websevices/vendorbid/vendor-bid-add-oneway-city.php", secondparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressdialog.dismiss();
                        Log.v("m============", "Re " + response);
                        try {
                            // The server's message is shown whatever the status; a missing
                            // "message" or "status" key throws here and the screen stays open.
                            Toast.makeText(getActivity(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                            if (response.getBoolean("status")) {
                                // Only on success does the fragment return to the previous screen.
                                getFragmentManager().popBackStack();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed here too, otherwise a failed request would leave the loader covering
                // the form.
                progressdialog.dismiss();
                Toast.makeText(getActivity(), "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }
}
