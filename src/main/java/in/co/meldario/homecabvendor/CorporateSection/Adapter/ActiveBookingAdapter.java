/*
 * Shows active corporate bookings in a RecyclerView, one card per ActivebookingsModel with trip
 * type, pickup date, city, vehicle type, employee name and a driver status line. The constructor
 * keeps the caller's list by reference. getItemCount and onBindViewHolder read that list each time
 * they run, so they see whatever it holds at that moment. onCreateViewHolder inflates the card and
 * ItemViewHolder caches its views. onBindViewHolder fills those views and wires the view button to
 * open ActiveSigleSummary for that row's booking.
 */
package in.co.meldario.homecabvendor.CorporateSection.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.meldario.homecabvendor.CorporateSection.Bookingsummary.ActiveSigleSummary;
import in.co.meldario.homecabvendor.CorporateSection.Model.ActivebookingsModel;
import in.co.meldario.homecabvendor.R;

import java.util.List;

public class ActiveBookingAdapter extends RecyclerView.Adapter<ActiveBookingAdapter.ItemViewHolder> {

    /**
     * Used both to inflate rows and to start the summary activity from a click.
     */
    private Context context;
    /**
     * Not copied, so the caller's later changes show up after it notifies the adapter.
     */
    List<ActivebookingsModel> activebookingsModelList;

    public ActiveBookingAdapter(Context context,  List<ActivebookingsModel> data) {

        this.context = context;
        this.activebookingsModelList = data;

    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the same card layout, and viewType is ignored.
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_coporate_newbookinslist, null);
        ItemViewHolder viewHolder = new ItemViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int i) {

        // Final so the click listener below can capture the model for this position.
        final ActivebookingsModel model = activebookingsModelList.get(i);

        holder.tv_triptype.setText(model.getTriptype());
        holder.tv_pickupdate.setText(model.getPickupdatetime());
        // A comma is appended, so a city "Pune" displays as "Pune,".
        holder.tv_pickupcity.setText(model.getPickcity()+",");
        holder.tv_vehicletype.setText(model.getVehicletype());
        // The raw driverstatus is set first only so the test below can read it back; it is always
        // replaced.
        holder.tv_driverStatus.setText(model.getDriverstatus());
        holder.tv_employeename.setText(model.getEmployeename());
        // The layout is shared with NewBookingsRecyclerAdapter, which hides this row, so it is
        // made visible here on every bind.
        holder.rl_driverststus.setVisibility(View.VISIBLE);
        // Exact, case-sensitive match: "Assigned" becomes green "Driver Assigned", while
        // "assigned", "" or any other value becomes red "Driver not Assigned".
        if(holder.tv_driverStatus.getText().toString().equals("Assigned"))
        {
            holder.tv_driverStatus.setText("Driver Assigned");
            holder.tv_driverStatus.setTextColor(Color.parseColor("#006400"));
        }else
        {
            holder.tv_driverStatus.setText("Driver not Assigned");
            holder.tv_driverStatus.setTextColor(Color.parseColor("#FF0000"));
        }


        // A new listener is set on each bind so that a recycled holder opens the booking it
        // currently shows, not an earlier one.
        holder.btn_viewall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same three extra keys are sent by the other booking adapters here to their
                // own summary screens.
                Intent in=new Intent(context,ActiveSigleSummary.class);
                in.putExtra("bkid",model.getId());
                in.putExtra("corpoid",model.getCorpuid());
                in.putExtra("querynumber",model.getQuerynumber());
                context.startActivity(in);
            }
        });

    }

    @Override
    public int getItemCount() {
        return activebookingsModelList.size();
    }

    /**
     * Caches the card's views once per holder so binding does no view lookups.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_driverststus;
        TextView tv_triptype,tv_pickupdate,tv_pickupcity,tv_vehicletype,tv_driverStatus,tv_employeename;
        Button btn_viewall;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rl_driverststus=itemView.findViewById(R.id.rl_driverststus);
            tv_driverStatus=itemView.findViewById(R.id.tv_driverStatus);
            tv_triptype=itemView.findViewById(R.id.tv_triptype);
            tv_pickupdate=itemView.findViewById(R.id.tv_pickupdate);
            tv_employeename=itemView.findViewById(R.id.tv_employeename);
            tv_pickupcity=itemView.findViewById(R.id.tv_pickupcity);
            tv_vehicletype=itemView.findViewById(R.id.tv_vehicletype);
            btn_viewall=itemView.findViewById(R.id.btn_viewall);
        }
    }

}
