/*
 * Shows completed bookings from a list of ClosingBookModel, filling the same card layout and
 * fields as CloseBookingRecyclerAdapter. The upload button is hidden on every row, so each card
 * has one action. The view button opens CompleteBookingSummary with the booking's bkid, corpoid
 * and querynumber. The constructor keeps the list by reference, and it is read on each bind and
 * count.
 */
package in.co.meldario.homecabvendor.CorporateSection.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.meldario.homecabvendor.CorporateSection.Bookingsummary.CompleteBookingSummary;
import in.co.meldario.homecabvendor.CorporateSection.Model.ClosingBookModel;
import in.co.meldario.homecabvendor.R;

import java.util.List;

public class CompleteListAdapter extends RecyclerView.Adapter<CompleteListAdapter.ItemViewHolder> {

    private Context context;
    /**
     * Kept by reference; the caller owns it.
     */
    List<ClosingBookModel> closingBookModelList;

    public CompleteListAdapter(Context context,  List<ClosingBookModel> data) {

        this.context = context;
        this.closingBookModelList = data;

    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The layout is shared with CloseBookingRecyclerAdapter, which is why the upload button
        // exists and must be hidden below.
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_closebooking_list, null);
        ItemViewHolder viewHolder = new ItemViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int i) {

        final ClosingBookModel model = closingBookModelList.get(i);

        holder.tv_triptype.setText(model.getTriptype());
        holder.tv_reportingtime.setText(model.getReportingtime());
        // The start-date view shows the pickup date-time field, and the status view shows
        // attemptstatus.
        holder.tv_startdate.setText(model.getPickupdatetime());
        holder.tv_starttime.setText(model.getStarttime());
        holder.tv_openingkm.setText(model.getStartkm());
        holder.tv_closingkm.setText(model.getClosekm());
        holder.tv_approved_status.setText(model.getAttemptstatus());

            // Set on each bind so a recycled holder never shows the button; no listener is
            // attached to it here.
            holder.btn_upload.setVisibility(View.GONE);

        // A new listener is set per bind so the intent carries the current row's ids.
        holder.btn_viewall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent in=new Intent(context, CompleteBookingSummary.class);
                in.putExtra("bkid",model.getId());
                in.putExtra("corpoid",model.getCorpuid());
                in.putExtra("querynumber",model.getQuerynumber());
                context.startActivity(in);
            }
        });

    }

    @Override
    public int getItemCount() {
        return closingBookModelList.size();
    }

    /**
     * Caches the same nine views as CloseBookingRecyclerAdapter's holder, although btn_upload is
     * only ever hidden.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tv_triptype,
                tv_reportingtime,
                tv_startdate,
                tv_starttime,
                tv_openingkm,
                tv_closingkm,
                tv_approved_status;
        Button btn_viewall,
                btn_upload;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_triptype = itemView.findViewById(R.id.tv_triptype);
            tv_reportingtime = itemView.findViewById(R.id.tv_reportingtime);
            tv_startdate = itemView.findViewById(R.id.tv_startdate);
            tv_starttime = itemView.findViewById(R.id.tv_starttime);
            tv_openingkm = itemView.findViewById(R.id.tv_openingkm);
            tv_closingkm = itemView.findViewById(R.id.tv_closingkm);
            tv_approved_status = itemView.findViewById(R.id.tv_approved_status);
            btn_viewall = itemView.findViewById(R.id.btn_viewall);
            btn_upload = itemView.findViewById(R.id.btn_upload);
        }
    }

}
