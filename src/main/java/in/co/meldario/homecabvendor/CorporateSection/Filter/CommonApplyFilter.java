/*
 * Shows a single input matching the filter type named in Utils.selection, records the chosen field
 * and value, then opens a filtered booking list. Check runs once from onCreate: it hides every
 * input but one, sets the static filterby, and wires that input's spinner, city lookup, date
 * pickers or time pickers. The pickup-city choice is turned into an id through mMap, which
 * loadCity fills from a Volley request. The other inputs leave their values in static text views
 * and edit texts. Pressing Apply picks ActiveBookingFilterView, CloseFilterListView or
 * CompleteBookingFilterView from loggedInUser.getRequestfilter(). No intent extras are passed.
 */
package in.co.meldario.homecabvendor.CorporateSection.Filter;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.helper.Utils;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every filter type shares one layout, and visibility toggling decides which input the user sees.
 */
public class CommonApplyFilter extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout rl_back;
    Button btn_apply;
    /**
     * Being static, these hold the views of the most recently created instance and can be reached
     * from outside this class.
     */
    public static TextView tv_startlDate,tv_endate;
    AutoCompleteTextView edit_Searchpickupcity;
    Spinner spinner_triptype;
    String holddatacommon="";
    /**
     * filterby names the field to filter on ("triptype", "city", "date", "time", "name", "mobile",
     * "empname", "empmobile"). filterrequest holds a value only for trip type (for example
     * "oneway") and city (the city id). holddata keeps the picked city name. As statics, their
     * values carry over from any earlier instance.
     */
    public static String holddata,holddatatype,filterrequest="",filterby="";
    LoggedInUser loggedInUser;
    LinearLayout ll_startldate,ll_enddate,ll_triptype,date_layout1,date_layout2;
    /**
     * Maps city name to city id, filled by loadCity. If two entries share a name, the id read last
     * wins.
     */
    HashMap<String,String> mMap = new HashMap<>();
    String[] city;
    List<String> cityList;
    /**
     * Both date listeners write this one Calendar, so either dialog opens on whichever date was
     * picked last.
     */
    Calendar myCalendar = Calendar.getInstance();
    LinearLayout ll_starttime,time_start_layout;
    LinearLayout ll_endtime,time_end_layout3;
    /**
     * mHour and mMinute are set only in the PickupTime branch of Check, which is also the only
     * place the time pickers are wired; they give each picker its starting time.
     */
    private int mHour, mMinute;
    private int mYear, mMonth, mDay,msecond;
    String am_pm="";
    public static TextView tv_starttime,tv_endtime;
    public static EditText edit_drivername,edit_drivernumber,edit_employeename,edit_employeenumber;
    /**
     * Only the day of month is kept here; the month and year of a picked date are not stored.
     */
    int enddate,startdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyfilter);
        // Created before Check because the DriverNumber branch and onClick both call into
        // loggedInUser.
        loggedInUser =new LoggedInUser(CommonApplyFilter.this);

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);


       time_start_layout = (LinearLayout) findViewById(R.id.time_start_layout);
       time_end_layout3 = (LinearLayout) findViewById(R.id.time_end_layout3);
       ll_endtime= (LinearLayout) findViewById(R.id.ll_endtime);
       ll_starttime= (LinearLayout) findViewById(R.id.ll_starttime);

       tv_startlDate= (TextView) findViewById(R.id.tv_startlDate);
       tv_endate= (TextView) findViewById(R.id.tv_endate);
        tv_endtime= (TextView) findViewById(R.id.tv_endtime);
        edit_employeename= (EditText) findViewById(R.id.edit_employeename);
        edit_employeenumber= (EditText) findViewById(R.id.edit_employeenumber);

       tv_starttime= (TextView)findViewById(R.id.tv_starttime);

        ll_triptype= (LinearLayout) findViewById(R.id.ll_triptype);
        date_layout1= (LinearLayout) findViewById(R.id.date_layout1);
        date_layout2= (LinearLayout) findViewById(R.id.date_layout2);

        ll_startldate= (LinearLayout) findViewById(R.id.ll_startldate);
        ll_enddate= (LinearLayout) findViewById(R.id.ll_enddate);
        spinner_triptype= (Spinner) findViewById(R.id.spinner_triptype);
        edit_Searchpickupcity= (AutoCompleteTextView) findViewById(R.id.edit_Searchpickupcity);


        edit_drivername= (EditText) findViewById(R.id.edit_drivername);
        edit_drivernumber= (EditText) findViewById(R.id.edit_drivernumber);



        btn_apply = (Button) findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(this);

        // Check must run after every findViewById above, because every branch changes the
        // visibility of these views.
        Check();

    }

    // Shows only the input that belongs to the selected filter type.
    private void Check() {
        // With no selection, every input keeps the visibility set in the layout, and
        // filterby/filterrequest keep whatever earlier instances left in them.
        if (Utils.selection == null) {
            return;
        }
        // Matching ignores case, so "triptype" or "TRIPTYPE" choose this branch as well.
        if(Utils.selection.equalsIgnoreCase("Triptype"))
        {
            if(Utils.selection!=null)
            {
                ll_triptype.setVisibility(View.VISIBLE);
                date_layout1.setVisibility(View.GONE);
                date_layout2.setVisibility(View.GONE);
                time_start_layout.setVisibility(View.GONE);
                time_end_layout3.setVisibility(View.GONE);
                edit_Searchpickupcity.setVisibility(View.GONE);
                edit_drivername.setVisibility(View.GONE);
                edit_drivernumber.setVisibility(View.GONE);
                edit_employeename.setVisibility(View.GONE);
                edit_employeenumber.setVisibility(View.GONE);
                // The order of these labels sets the spinner positions: 0 is Oneway, 1 is
                // Roundtrip, 2 is Local.
                List list = new ArrayList();
                list.add("Oneway");
                list.add("Roundtrip");
                list.add("Local");
                // A Spinner normally reports its first item once it is laid out, so filterrequest
                // becomes "oneway" even when the user never touches it.
                spinner_triptype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // This reads the spinner's current selection instead of the position
                        // argument i; both name the same item.
                        String selectedItem=spinner_triptype.getItemAtPosition(spinner_triptype.getSelectedItemPosition()).toString();
                        filterby="triptype";
                        // Display labels map to lowercase request values. A label outside these
                        // three leaves filterrequest unchanged.
                        if(selectedItem.equals("Oneway"))
                        {
                            filterrequest="oneway";
                        }
                        else if(selectedItem.equals("Roundtrip"))
                        {
                            filterrequest="roundtrip";
                        }
                        else if(selectedItem.equals("Local"))
                        {
                            filterrequest="local";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                spinner_triptype.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, list));
            }
        }
        else if(Utils.selection.equalsIgnoreCase("PickupCity"))
        {
            if(Utils.selection!=null)
            {
                ll_triptype.setVisibility(View.GONE);
                date_layout1.setVisibility(View.GONE);
                date_layout2.setVisibility(View.GONE);
                time_start_layout.setVisibility(View.GONE);
                time_end_layout3.setVisibility(View.GONE);
                edit_Searchpickupcity.setVisibility(View.VISIBLE);
                edit_drivername.setVisibility(View.GONE);
                edit_drivernumber.setVisibility(View.GONE);
                edit_employeename.setVisibility(View.GONE);
                edit_employeenumber.setVisibility(View.GONE);

                // filterby is set right away, but filterrequest is set only when a suggestion is
                // tapped. Text typed without picking a suggestion never reaches filterrequest.
                filterby="city";
                final String pickupcity=edit_Searchpickupcity.getText().toString().trim();
                // On a newly inflated field the text is normally empty, so this error hint appears
                // as soon as the screen opens.
                if (pickupcity.isEmpty() && pickupcity != null) {
                    edit_Searchpickupcity.setError("Search Pickup city");
                    edit_Searchpickupcity.requestFocus();
                }
                edit_Searchpickupcity.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // After a suggestion is tapped the field holds that suggestion's text,
                        // which is then used as the key into mMap. For example, if mMap holds
                        // "Pune" → "7", picking Pune sets filterrequest to "7".
                        String  selectedItem = edit_Searchpickupcity.getText().toString();
                        holddata = selectedItem;
                        filterrequest = mMap.get(holddata);

                    }
                });


                // The list must exist before loadCity, which clears it and then appends to it.
                cityList = new ArrayList<>();

                // When offline, no suggestions are ever loaded, so filterrequest cannot be set in
                // this mode.
                if (Utils.isNetworkConnectedMainThred(CommonApplyFilter.this)) {

                    loadCity();
                } else {
                    Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
                }

            }

        }
        else if(Utils.selection.equalsIgnoreCase("PickupDate"))
        {
            if(Utils.selection!=null)
            {
                date_layout1.setVisibility(View.VISIBLE);
                date_layout2.setVisibility(View.VISIBLE);
                ll_triptype.setVisibility(View.GONE);
                time_start_layout.setVisibility(View.GONE);
                time_end_layout3.setVisibility(View.GONE);
                edit_Searchpickupcity.setVisibility(View.GONE);
                edit_drivername.setVisibility(View.GONE);
                edit_drivernumber.setVisibility(View.GONE);
                edit_employeename.setVisibility(View.GONE);
                edit_employeenumber.setVisibility(View.GONE);


                // Picked dates go only into the two static labels; neither one is copied into
                // filterrequest.
                filterby="date";

                tv_startlDate.setText(Utils.getDate());
                tv_endate.setText(Utils.getDate());
                final DatePickerDialog.OnDateSetListener startDate = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, as Calendar.MONTH expects, so it is stored
                        // unchanged. For example, monthOfYear 2 with dayOfMonth 5 formats as "05
                        // Mar" followed by the year.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        myCalendar.set(year, monthOfYear, dayOfMonth);
                        // The pattern uses the default locale, so month abbreviations follow the
                        // device language.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                        String start_date = sdf.format(myCalendar.getTime());
                        // Only the day is kept here; picking the 5th of any month stores 5.
                        startdate=dayOfMonth;
                        tv_startlDate.setText(start_date);
                    }
                };

                final DatePickerDialog.OnDateSetListener endDate = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        myCalendar.set(year, monthOfYear, dayOfMonth);
                        // As with the start date, only the day of month is kept.
                        enddate=dayOfMonth;
                        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                        String end_date = sdf.format(myCalendar.getTime());

                        tv_endate.setText(end_date);
                    }
                };
                ll_startldate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog opens on myCalendar's current date, which is either the
                        // activity's start time or the last date picked in either dialog.
                        new DatePickerDialog(CommonApplyFilter.this, startDate, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });

                // This mirrors the start-date picker but routes the result to the endDate listener
                // and tv_endate.
                ll_enddate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DatePickerDialog(CommonApplyFilter.this, endDate, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });

            }
        }
        else if(Utils.selection.equalsIgnoreCase("PickupTime"))
        {
            if(Utils.selection!=null)
            {
                // The employee inputs are hidden a few lines further down, after the labels are
                // seeded.
                ll_triptype.setVisibility(View.GONE);
                date_layout1.setVisibility(View.GONE);
                date_layout2.setVisibility(View.GONE);
                time_start_layout.setVisibility(View.VISIBLE);
                time_end_layout3.setVisibility(View.VISIBLE);
                edit_Searchpickupcity.setVisibility(View.GONE);
                edit_drivername.setVisibility(View.GONE);
                edit_drivernumber.setVisibility(View.GONE);

                tv_starttime= (TextView)findViewById(R.id.tv_starttime);
                tv_endtime = (TextView) findViewById(R.id.tv_endtime);
                // The getTime text is replaced straight away by the 12-hour text built from
                // myCalendar below.
                tv_starttime.setText(Utils.getTime());
                tv_endtime.setText(Utils.getTime());
                edit_employeename.setVisibility(View.GONE);
                edit_employeenumber.setVisibility(View.GONE);

                filterby="time";

                // mHour is the hour of the day (0 to 23) of myCalendar, which holds the time when
                // this activity was built; the labels show it on the 12-hour clock. Minutes are not
                // zero-padded, so hour 3 minute 5 shows as "3:5".
                mHour = myCalendar.get(Calendar.HOUR_OF_DAY);
                mMinute = myCalendar.get(Calendar.MINUTE);
                // Hour 0 shows as 12 AM, hours 1 to 11 as AM, 12 as 12 PM, and 13 to 23 drop by
                // 12; for example, 15 shows as "3" followed by the minute and PM.
                if (mHour < 12) {
                    tv_starttime.setText((mHour == 0 ? 12 : mHour) + ":" + mMinute + " AM");
                    tv_endtime.setText((mHour == 0 ? 12 : mHour) + ":" + mMinute + " AM");
                } else {
                    tv_starttime.setText((mHour == 12 ? 12 : mHour - 12) + ":" + mMinute + " PM");
                    tv_endtime.setText((mHour == 12 ? 12 : mHour - 12) + ":" + mMinute + " PM");
                }

                // Each label opens its own picker, and each picker writes only to its own label.
                ll_starttime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openStartTimePicker();

                    }

                });
                ll_endtime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openEndtimepicker();

                    }
                });

            }
        }
        else if(Utils.selection.equalsIgnoreCase("DriverName"))
        {

            if(Utils.selection!=null)
            {
                ll_triptype.setVisibility(View.GONE);
                date_layout1.setVisibility(View.GONE);
                date_layout2.setVisibility(View.GONE);
                time_start_layout.setVisibility(View.GONE);
                time_end_layout3.setVisibility(View.GONE);
                edit_Searchpickupcity.setVisibility(View.GONE);
                edit_drivername.setVisibility(View.VISIBLE);
                edit_drivernumber.setVisibility(View.GONE);
                edit_employeename.setVisibility(View.GONE);
                edit_employeenumber.setVisibility(View.GONE);

                // The typed name stays in the static edit_drivername; it is not copied into
                // filterrequest.
                filterby="name";
                // The empty check runs once, when the screen opens. Text entered afterwards is not
                // checked again before Apply.
                if (edit_drivername.getText().toString().trim().equals("")) {
                    edit_drivername.setError("Enter Driver Name");
                    edit_drivername.requestFocus();
                }
            }

        }
        else if(Utils.selection.equalsIgnoreCase("DriverNumber")){

            if(Utils.selection!=null)
            {
                ll_triptype.setVisibility(View.GONE);
                date_layout1.setVisibility(View.GONE);
                date_layout2.setVisibility(View.GONE);
                time_start_layout.setVisibility(View.GONE);
                time_end_layout3.setVisibility(View.GONE);
                edit_Searchpickupcity.setVisibility(View.GONE);
                edit_drivername.setVisibility(View.GONE);
                edit_drivernumber.setVisibility(View.VISIBLE);
                edit_employeename.setVisibility(View.GONE);
                edit_employeenumber.setVisibility(View.GONE);

                // Of all the filter types, only the driver number is also recorded in
                // loggedInUser.
                loggedInUser.setFilterby("mobile");
                filterby="mobile";
                if (edit_drivernumber.getText().toString().trim().equals("")) {
                    edit_drivernumber.setError("Enter Driver Mobile Number");
                    edit_drivernumber.requestFocus();
                } else if(edit_drivernumber.getText().toString().trim().length() < 10 || edit_drivernumber.getText().toString().trim().length() > 10) {
                    edit_drivernumber.setError("Enter Valid 10 digit Driver Mobile Number");
                    edit_drivernumber.requestFocus();
                }
            }

        }
        else if (Utils.selection.equalsIgnoreCase("EmployeeName"))
        {
            if(Utils.selection!=null)
            {
                ll_triptype.setVisibility(View.GONE);
                date_layout1.setVisibility(View.GONE);
                date_layout2.setVisibility(View.GONE);
                time_start_layout.setVisibility(View.GONE);
                time_end_layout3.setVisibility(View.GONE);
                edit_Searchpickupcity.setVisibility(View.GONE);
                edit_drivername.setVisibility(View.GONE);
                edit_drivernumber.setVisibility(View.GONE);
                edit_employeename.setVisibility(View.VISIBLE);
                edit_employeenumber.setVisibility(View.GONE);
                // As with the driver name, the employee name stays only in the static
                // edit_employeename.
                filterby="empname";
                if (edit_employeename.getText().toString().trim().equals("")) {
                    edit_employeename.setError("Enter Employee Name");
                    edit_employeename.requestFocus();
                }
            }
        }
        else  if (Utils.selection.equalsIgnoreCase("EmployeeNumber"))
        {
            if(Utils.selection!=null)
            {
                ll_triptype.setVisibility(View.GONE);
                date_layout1.setVisibility(View.GONE);
                date_layout2.setVisibility(View.GONE);
                time_start_layout.setVisibility(View.GONE);
                time_end_layout3.setVisibility(View.GONE);
                edit_Searchpickupcity.setVisibility(View.GONE);
                edit_drivername.setVisibility(View.GONE);
                edit_drivernumber.setVisibility(View.GONE);
                edit_employeename.setVisibility(View.GONE);
                edit_employeenumber.setVisibility(View.VISIBLE);
                filterby="empmobile";
                if (edit_employeenumber.getText().toString().trim().equals("")) {
                    edit_employeenumber.setError("Enter Employee Mobile Number");
                    edit_employeenumber.requestFocus();
                } else if(edit_employeenumber.getText().toString().trim().length() < 10 || edit_employeenumber.getText().toString().trim().length() > 10) {
                    edit_employeenumber.setError("Enter Valid 10 digit Employee Mobile Number");
                    edit_employeenumber.requestFocus();
                }
            }

        }


    }

    private void loadCity() {
        // Clearing keeps a second load from appending duplicates; mMap is not cleared, so its
        // entries from earlier loads remain.
        cityList.clear();
        // The vendor id from loggedInUser is appended to the query without any encoding.
        String url = "https://vendorapi.example/corpopanel/api/employee/Vendorcity/index?vendoruniqueid=" + loggedInUser.getUser_id() ;
        Log.v("citys", url);
        // Volley delivers both callbacks on the main thread, which is what allows the adapter and
        // view updates inside them.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The status is compared as the string "true"; any other status leaves the
                    // field without suggestions and shows no message.
                    if (jsonObject.getString("status").equals("true")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // Each entry adds one suggestion and one name-to-id pair, which the
                        // item-click listener uses later.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            object.getString("id");
                            String cityname = object.getString("cityname");
                            mMap.put(object.getString("cityname"), object.getString("id"));
                            cityList.add(cityname);
                        }
                        city = new String[cityList.size()];
                        city = cityList.toArray(city);

                        ArrayAdapter<String> adapter ;
                        adapter = new ArrayAdapter<String>(CommonApplyFilter.this, R.layout.spinner_city, cityList);
                        // With a threshold of 1, suggestions start after the first typed
                        // character.
                        edit_Searchpickupcity.setThreshold(1);
                        edit_Searchpickupcity.setAdapter(adapter);
                        edit_Searchpickupcity.setTextColor(Color.BLACK);

                    }
                } catch (JSONException e) {
                    // A parse error logs the raw response. Entries added before the bad item stay
                    // in cityList and mMap, but no adapter is attached.
                    e.printStackTrace();
                    Log.v("m============", "Re " + response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Each call creates a new request queue for this single request.
        Volley.newRequestQueue(CommonApplyFilter.this).add(stringRequest);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_apply:
                // The intents carry no extras, and the inputs are not checked again here. If the
                // request filter matches none of the three values, Apply does nothing.
                if(loggedInUser.getRequestfilter().equalsIgnoreCase("active"))
                {
                    startActivity(new Intent(CommonApplyFilter.this,ActiveBookingFilterView.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                else if(loggedInUser.getRequestfilter().equalsIgnoreCase("close"))
                {
                    startActivity(new Intent(CommonApplyFilter.this,CloseFilterListView.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                else if(loggedInUser.getRequestfilter().equalsIgnoreCase("complete"))
                {
                    startActivity(new Intent(CommonApplyFilter.this,CompleteBookingFilterView.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;

            case R.id.rl_back:
                // Pressing back closes this screen through the standard back handling instead of
                // starting a new activity.
                onBackPressed();
                break;
            default:
                break;
        }
    }
    private void openEndtimepicker() {
        // The last argument, false, gives a 12-hour dialog. It opens at mHour:mMinute, which is
        // the activity's creation time, not the last picked time.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Today's date with the picked hour and minute, used only to read AM_PM and the 0
                // to 11 HOUR.
                Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                datetime.set(Calendar.MINUTE, minute);


                if (datetime.get(Calendar.AM_PM) == Calendar.AM)
                    am_pm = "AM";
                else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
                    am_pm = "PM";

                // HOUR is 0 at both midnight and noon, and both show as "12"; the AM or PM marker
                // tells them apart.
                String strHrsToShow = (datetime.get(Calendar.HOUR) == 0) ?"12":datetime.get(Calendar.HOUR)+"";
               tv_endtime.setText( strHrsToShow + ":" + datetime.get(Calendar.MINUTE) + " " + am_pm);
                // The label ends as the 12-hour hour, the unpadded minute and am_pm. For example,
                // hourOfDay 14 and minute 5 give "2:5 PM".
                tv_endtime.setText(strHrsToShow + ":" + minute + " " + am_pm);

            }
        }, mHour, mMinute, false);
        // The result arrives later in onTimeSet; nothing here waits for it.
        timePickerDialog.show();

    }

    private void openStartTimePicker() {
        // This matches openEndtimepicker except that it writes tv_starttime.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                datetime.set(Calendar.MINUTE, minute);

                if (datetime.get(Calendar.AM_PM) == Calendar.AM)
                    am_pm = "AM";
                else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
                    am_pm = "PM";

                String strHrsToShow = (datetime.get(Calendar.HOUR) == 0) ?"12":datetime.get(Calendar.HOUR)+"";
                tv_starttime.setText( strHrsToShow + ":" + datetime.get(Calendar.MINUTE) + " " + am_pm);
                // Same result as the end picker: hourOfDay 9 and minute 30 give "9:30 AM".
                tv_starttime.setText(strHrsToShow + ":" + minute + " " + am_pm);

            }
        }, mHour, mMinute, false);
        // The dialog shares am_pm with the end picker, but each callback sets it again before use.
        timePickerDialog.show();
    }

}
