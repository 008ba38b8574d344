/*
 * Shows new corporate bookings from a list of ActivebookingsModel, using the same card layout as
 * ActiveBookingAdapter. On this card the driver status row is hidden. onBindViewHolder fills trip
 * type, pickup date, city, employee name and vehicle type. It also wires the view button to open
 * NewBookingsSingleSummary with the booking's bkid, corpoid and querynumber. The constructor keeps
 * the list by reference, and it is read on each bind and count.
 */
package in.co.meldario.homecabvendor.CorporateSection.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.meldario.homecabvendor.CorporateSection.Bookingsummary.NewBookingsSingleSummary;
import in.co.meldario.homecabvendor.CorporateSection.Model.ActivebookingsModel;
import in.co.meldario.homecabvendor.R;

import java.util.List;

public class NewBookingsRecyclerAdapter extends RecyclerView.Adapter<NewBookingsRecyclerAdapter.ItemViewHolder> {

    private Context context;
    /**
     * Kept by reference; the caller owns it.
     */
    List<ActivebookingsModel> activebookingsModelList;

    public NewBookingsRecyclerAdapter(Context context,  List<ActivebookingsModel> data) {

        this.context = context;
        this.activebookingsModelList = data;

    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Same card as ActiveBookingAdapter, so the driver status row exists in the layout and is
        // dealt with below.
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_coporate_newbookinslist, null);
        ItemViewHolder viewHolder = new ItemViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int i) {

        final ActivebookingsModel model = activebookingsModelList.get(i);

        holder.tv_triptype.setText(model.getTriptype());
        // A trailing space is added after the date, and a comma after the city, so "Pune" displays
        // as "Pune,".
        holder.tv_pickupdate.setText(model.getPickupdatetime()+" ");
        holder.tv_pickupcity.setText(model.getPickcity()+",");
        holder.tv_employeename.setText(model.getEmployeename());
        holder.tv_vehicletype.setText(model.getVehicletype());

        // Hidden on every bind; because the layout is shared, this is what keeps the status row
        // off new-booking cards.
        holder.rl_driverststus.setVisibility(View.GONE);

        // Replaced per bind so a recycled holder opens the booking it now shows.
        holder.btn_viewall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent in=new Intent(context, NewBookingsSingleSummary.class);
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
     * Unlike ActiveBookingAdapter's holder, this one never looks up tv_driverStatus, since that
     * row is always hidden here.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_driverststus;
        TextView tv_triptype,tv_pickupdate,tv_pickupcity,tv_vehicletype,tv_employeename;
        Button btn_viewall;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rl_driverststus=itemView.findViewById(R.id.rl_driverststus);
            tv_triptype=itemView.findViewById(R.id.tv_triptype);
            tv_pickupdate=itemView.findViewById(R.id.tv_pickupdate);
            tv_employeename=itemView.findViewById(R.id.tv_employeename);
            tv_pickupcity=itemView.findViewById(R.id.tv_pickupcity);
            tv_vehicletype=itemView.findViewById(R.id.tv_vehicletype);
            btn_viewall=itemView.findViewById(R.id.btn_viewall);
        }
    }

}
