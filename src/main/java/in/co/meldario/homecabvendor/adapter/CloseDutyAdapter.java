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

public class CloseDutyAdapter extends RecyclerView.Adapter<CloseDutyAdapter.MyViewHolder> {

    Context context;
    private List<CloseDutyModel> moviesList;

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
            close =  view.findViewById(R.id.rl_detail);



        }
    }


    public CloseDutyAdapter(Context context, List<CloseDutyModel> moviesList) {
this.context=context;
        this.moviesList = moviesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_close_duty, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final CloseDutyModel movie = moviesList.get(position);
        holder.tv_pnr.setText(movie.getPnrnumber());
        holder.tv_date.setText(movie.getPickUpDate() + "  " + movie.getPickUpTime());
        holder.tv_fare.setText(movie.getT_amount());
        holder.tv_from.setText(movie.getPickupCity());
        holder.tv_to.setText(movie.getDropOffAddress());
        holder.tv_vehicle.setText(movie.getVehicle());
        if (movie.getTriptype().equals("1")) {
            holder.tv_triptype.setText("Transfer");
        }
        if (movie.getTriptype().equals("2")) {
            holder.tv_triptype.setText("Local");
        }
        if (movie.getTriptype().equals("3")) {
            holder.tv_triptype.setText("Outstation");
        }
        if (movie.getTriptype().equals("4")) {
            holder.tv_triptype.setText("OneWay");
        }
        holder.close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (movie.getTriptype().equals("3")) {
                    Intent intent = new Intent(context, CloseDutyOutStation.class);
                    intent.putExtra("pnr", movie.getPnrnumber());
                    intent.putExtra("minkm", movie.getMinKm());
                    intent.putExtra("fareperkm", movie.getFarePerKm());
                    intent.putExtra("days", movie.getDays());
                    intent.putExtra("drivercharge", movie.getDriverCharge());
                    intent.putExtra("nightcharge", movie.getNightCharge());
                    intent.putExtra("parking", movie.getParking());
                    intent.putExtra("othercharge", movie.getOthercharge());
                    intent.putExtra("stax", movie.getServiceTax());
                    intent.putExtra("stateentrytax", movie.getStateEntryTax());
                    intent.putExtra("tolltax", movie.getTolltax());
                    intent.putExtra("advance", movie.getAdvancePayment());
                    intent.putExtra("google_distance", movie.getDistance());
                    intent.putExtra("bidacceptprice", movie.getIdentityType());
                    context.startActivity(intent);
                }
                if (movie.getTriptype().equals("2")) {
                    Intent intent = new Intent(context, CloseDutyLocal.class);
                    intent.putExtra("pnr", movie.getPnrnumber());
                    intent.putExtra("minkm", movie.getMinKm());
                    intent.putExtra("fareperkm", movie.getFarePerKm());
                    intent.putExtra("days", movie.getDays());
                    intent.putExtra("drivercharge", movie.getDriverCharge());
                    intent.putExtra("nightcharge", movie.getNightCharge());
                    intent.putExtra("parking", movie.getParking());
                    intent.putExtra("othercharge", movie.getOthercharge());
                    intent.putExtra("stax", movie.getServiceTax());
                    intent.putExtra("stateentrytax", movie.getStateEntryTax());
                    intent.putExtra("tolltax", movie.getTolltax());
                    intent.putExtra("advance", movie.getAdvancePayment());
                    intent.putExtra("google_distance", movie.getDistance());
                    intent.putExtra("fixed_fare", movie.getFixedFare());
                    intent.putExtra("minHours", movie.getMinHours());
                    intent.putExtra("extraHours", movie.getExtraHours());
                    intent.putExtra("perHourCharge", movie.getPerHourCharge());
                    intent.putExtra("extrahourcharge", movie.getExtrahourcharge());
                    intent.putExtra("bidacceptprice", movie.getIdentityType());
                    context.startActivity(intent);
                }
                if (movie.getTriptype().equals("1")) {
                    Intent intent = new Intent(context, CloseDutyTransfer.class);
                    intent.putExtra("pnr", movie.getPnrnumber());
                    intent.putExtra("minkm", movie.getMinKm());
                    intent.putExtra("fareperkm", movie.getFarePerKm());
                    intent.putExtra("days", movie.getDays());
                    intent.putExtra("drivercharge", movie.getDriverCharge());
                    intent.putExtra("nightcharge", movie.getNightCharge());
                    intent.putExtra("parking", movie.getParking());
                    intent.putExtra("othercharge", movie.getOthercharge());
                    intent.putExtra("stax", movie.getServiceTax());
                    intent.putExtra("stateentrytax", movie.getStateEntryTax());
                    intent.putExtra("tolltax", movie.getTolltax());
                    intent.putExtra("advance", movie.getAdvancePayment());
                    intent.putExtra("google_distance", movie.getDistance());
                    intent.putExtra("fixed_fare", movie.getFixedFare());
                    intent.putExtra("minHours", movie.getMinHours());
                    intent.putExtra("extraHours", movie.getExtraHours());
                    intent.putExtra("perHourCharge", movie.getPerHourCharge());
                    intent.putExtra("extrahourcharge", movie.getExtrahourcharge());
                    intent.putExtra("bidacceptprice", movie.getIdentityType());
                    context.startActivity(intent);
                }
                if (movie.getTriptype().equals("4")) {
                    Intent intent = new Intent(context, CloseDutyTransfer.class);
                    intent.putExtra("pnr", movie.getPnrnumber());
                    intent.putExtra("minkm", movie.getMinKm());
                    intent.putExtra("fareperkm", movie.getFarePerKm());
                    intent.putExtra("days", movie.getDays());
                    intent.putExtra("drivercharge", movie.getDriverCharge());
                    intent.putExtra("nightcharge", movie.getNightCharge());
                    intent.putExtra("parking", movie.getParking());
                    intent.putExtra("othercharge", movie.getOthercharge());
                    intent.putExtra("stax", movie.getServiceTax());
                    intent.putExtra("stateentrytax", movie.getStateEntryTax());
                    intent.putExtra("tolltax", movie.getTolltax());
                    intent.putExtra("advance", movie.getAdvancePayment());
                    intent.putExtra("google_distance", movie.getDistance());
                    intent.putExtra("fixed_fare", movie.getFixedFare());
                    intent.putExtra("minHours", movie.getMinHours());
                    intent.putExtra("extraHours", movie.getExtraHours());
                    intent.putExtra("perHourCharge", movie.getPerHourCharge());
                    intent.putExtra("extrahourcharge", movie.getExtrahourcharge());
                    intent.putExtra("bidacceptprice", movie.getIdentityType());
                    context.startActivity(intent);
                }
            }


        });



    }
    @Override
    public int getItemCount() {
        return moviesList.size();
    }
}
