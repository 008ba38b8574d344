/*
 * Shows a vendor's duties as a RecyclerView list and, on a tap, opens the close-duty screen that
 * matches the duty's trip type. onCreateViewHolder inflates one row layout per holder.
 * onBindViewHolder copies the model's fields into the row's text views and turns the numeric
 * trip-type code into a label. It also attaches a click listener that packs the duty's fare and
 * charge fields into Intent extras. Trip types "1" and "4" both open CloseDutyTransfer, "2" opens
 * CloseDutyLocal and "3" opens CloseDutyOutStation.
 */
package in.co.meldario.homecabvendor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.activity.CloseDutyLocal;
import in.co.meldario.homecabvendor.activity.CloseDutyOutStation;
import in.co.meldario.homecabvendor.activity.CloseDutyTransfer;
import in.co.meldario.homecabvendor.model.CloseDutyModel;

import java.util.List;

/**
 * Each row is bound from the CloseDutyModel at the same index in dutyList, and each tap starts an
 * activity from the stored context.
 */
public class CloseDutyAdapter extends RecyclerView.Adapter<CloseDutyAdapter.MyViewHolder> {

    /**
     * Each Intent is built with this context and started through it, so it has to be able to start
     * activities.
     */
    Context context;
    /**
     * The list is kept by reference, and getItemCount reads its size on every call, so the
     * caller's changes to it appear after a notify call on this adapter.
     */
    private List<CloseDutyModel> dutyList;

    /**
     * Caches the row's views once per inflated layout so that binding does not call findViewById
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_pnr, tv_from, tv_to, tv_date, tv_vehicle, tv_triptype, tv_fare;
        public RelativeLayout close;
        public ImageView add;


        public MyViewHolder(View view) {
            super(view);
            tv_pnr = (TextView) view.findViewById(R.id.tv_pnr);
            tv_from = (TextView) view.findViewById(R.id.tv_from);
            tv_to = (TextView) view.findViewById(R.id.tv_to);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_fare = (TextView) view.findViewById(R.id.tv_fare);
            tv_vehicle = (TextView) view.findViewById(R.id.tv_vehicle);
            tv_triptype = (TextView) view.findViewById(R.id.tv_triptype);
            // The rl_detail container is the tap target that opens the close-duty screen for the
            // bound row.
            close =  view.findViewById(R.id.rl_detail);



        }
    }


    public CloseDutyAdapter(Context context, List<CloseDutyModel> dutyList) {
this.context=context;
        this.dutyList = dutyList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself, but
        // the parent is still passed so the row's layout params are resolved.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_close_duty, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Declared final so the click listener below can capture this row's duty; getTriptype()
        // must not return null, or the equals checks throw.
        final CloseDutyModel duty = dutyList.get(position);
        holder.tv_pnr.setText(duty.getPnrnumber());
        // The pickup date and time are joined with two spaces into one text line.
        holder.tv_date.setText(duty.getPickUpDate() + "  " + duty.getPickUpTime());
        // The amount, city and address getters go straight into setText, so no formatting is
        // applied here.
        holder.tv_fare.setText(duty.getT_amount());
        holder.tv_from.setText(duty.getPickupCity());
        holder.tv_to.setText(duty.getDropOffAddress());
        holder.tv_vehicle.setText(duty.getVehicle());
        // Codes map to labels as 1 Transfer, 2 Local, 3 Outstation and 4 OneWay; for any other
        // code no label is set, and the view keeps whatever text it already had.
        if (duty.getTriptype().equals("1")) {
            holder.tv_triptype.setText("Transfer");
        }
        if (duty.getTriptype().equals("2")) {
            holder.tv_triptype.setText("Local");
        }
        if (duty.getTriptype().equals("3")) {
            holder.tv_triptype.setText("Outstation");
        }
        if (duty.getTriptype().equals("4")) {
            holder.tv_triptype.setText("OneWay");
        }
        // A new listener is set on every bind and replaces the old one, so a recycled holder
        // always opens the duty it currently shows.
        holder.close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Outstation receives the shared distance and charge extras only, without the
                // fixed-fare and hourly fields that the other trip types get.
                if (duty.getTriptype().equals("3")) {
                    Intent intent = new Intent(context, CloseDutyOutStation.class);
                    intent.putExtra("pnr", duty.getPnrnumber());
                    intent.putExtra("minkm", duty.getMinKm());
                    intent.putExtra("fareperkm", duty.getFarePerKm());
                    intent.putExtra("days", duty.getDays());
                    intent.putExtra("drivercharge", duty.getDriverCharge());
                    intent.putExtra("nightcharge", duty.getNightCharge());
                    intent.putExtra("parking", duty.getParking());
                    intent.putExtra("othercharge", duty.getOthercharge());
                    intent.putExtra("stax", duty.getServiceTax());
                    intent.putExtra("stateentrytax", duty.getStateEntryTax());
                    intent.putExtra("tolltax", duty.getTolltax());
                    intent.putExtra("advance", duty.getAdvancePayment());
                    intent.putExtra("google_distance", duty.getDistance());
                    // The extra under the key "bidacceptprice" is filled from getIdentityType().
                    intent.putExtra("bidacceptprice", duty.getIdentityType());
                    context.startActivity(intent);
                }
                // Local adds the fixed fare and the minimum, extra and per-hour fields to the
                // shared extras.
                if (duty.getTriptype().equals("2")) {
                    Intent intent = new Intent(context, CloseDutyLocal.class);
                    intent.putExtra("pnr", duty.getPnrnumber());
                    intent.putExtra("minkm", duty.getMinKm());
                    intent.putExtra("fareperkm", duty.getFarePerKm());
                    intent.putExtra("days", duty.getDays());
                    intent.putExtra("drivercharge", duty.getDriverCharge());
                    intent.putExtra("nightcharge", duty.getNightCharge());
                    intent.putExtra("parking", duty.getParking());
                    intent.putExtra("othercharge", duty.getOthercharge());
                    intent.putExtra("stax", duty.getServiceTax());
                    intent.putExtra("stateentrytax", duty.getStateEntryTax());
                    intent.putExtra("tolltax", duty.getTolltax());
                    intent.putExtra("advance", duty.getAdvancePayment());
                    intent.putExtra("google_distance", duty.getDistance());
                    intent.putExtra("fixed_fare", duty.getFixedFare());
                    intent.putExtra("minHours", duty.getMinHours());
                    intent.putExtra("extraHours", duty.getExtraHours());
                    intent.putExtra("perHourCharge", duty.getPerHourCharge());
                    intent.putExtra("extrahourcharge", duty.getExtrahourcharge());
                    intent.putExtra("bidacceptprice", duty.getIdentityType());
                    context.startActivity(intent);
                }
                // The extra keys must match the names the target activity reads; renaming a key
                // here breaks that lookup.
                if (duty.getTriptype().equals("1")) {
                    Intent intent = new Intent(context, CloseDutyTransfer.class);
                    intent.putExtra("pnr", duty.getPnrnumber());
                    intent.putExtra("minkm", duty.getMinKm());
                    intent.putExtra("fareperkm", duty.getFarePerKm());
                    intent.putExtra("days", duty.getDays());
                    intent.putExtra("drivercharge", duty.getDriverCharge());
                    intent.putExtra("nightcharge", duty.getNightCharge());
                    intent.putExtra("parking", duty.getParking());
                    intent.putExtra("othercharge", duty.getOthercharge());
                    intent.putExtra("stax", duty.getServiceTax());
                    intent.putExtra("stateentrytax", duty.getStateEntryTax());
                    intent.putExtra("tolltax", duty.getTolltax());
                    intent.putExtra("advance", duty.getAdvancePayment());
                    intent.putExtra("google_distance", duty.getDistance());
                    intent.putExtra("fixed_fare", duty.getFixedFare());
                    intent.putExtra("minHours", duty.getMinHours());
                    intent.putExtra("extraHours", duty.getExtraHours());
                    intent.putExtra("perHourCharge", duty.getPerHourCharge());
                    intent.putExtra("extrahourcharge", duty.getExtrahourcharge());
                    intent.putExtra("bidacceptprice", duty.getIdentityType());
                    context.startActivity(intent);
                }
                // Code "4" (OneWay) opens the same CloseDutyTransfer screen with the same extras
                // as code "1".
                if (duty.getTriptype().equals("4")) {
                    Intent intent = new Intent(context, CloseDutyTransfer.class);
                    intent.putExtra("pnr", duty.getPnrnumber());
                    intent.putExtra("minkm", duty.getMinKm());
                    intent.putExtra("fareperkm", duty.getFarePerKm());
                    intent.putExtra("days", duty.getDays());
                    intent.putExtra("drivercharge", duty.getDriverCharge());
                    intent.putExtra("nightcharge", duty.getNightCharge());
                    intent.putExtra("parking", duty.getParking());
                    intent.putExtra("othercharge", duty.getOthercharge());
                    intent.putExtra("stax", duty.getServiceTax());
                    intent.putExtra("stateentrytax", duty.getStateEntryTax());
                    intent.putExtra("tolltax", duty.getTolltax());
                    intent.putExtra("advance", duty.getAdvancePayment());
                    intent.putExtra("google_distance", duty.getDistance());
                    intent.putExtra("fixed_fare", duty.getFixedFare());
                    intent.putExtra("minHours", duty.getMinHours());
                    intent.putExtra("extraHours", duty.getExtraHours());
                    intent.putExtra("perHourCharge", duty.getPerHourCharge());
                    intent.putExtra("extrahourcharge", duty.getExtrahourcharge());
                    intent.putExtra("bidacceptprice", duty.getIdentityType());
                    context.startActivity(intent);
                }
            }


        });



    }
    @Override
    public int getItemCount() {
        // A null dutyList would throw here, so the constructor needs a non-null list.
        return dutyList.size();
    }
}
