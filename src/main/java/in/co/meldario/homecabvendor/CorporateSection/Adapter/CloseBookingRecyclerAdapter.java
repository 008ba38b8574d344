/*
 * Shows closed bookings from a list of ClosingBookModel, one card per booking with trip type,
 * reporting time, start date and time, opening and closing km, and an attempt status. Each card
 * has two actions. The view button opens CloseBookingSummary with the booking's bkid, corpoid and
 * querynumber, and the upload button opens UploadDcuments with only bkid. CompleteListAdapter uses
 * the same card layout but hides the upload button; here it is shown on every row.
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

import in.co.meldario.homecabvendor.CorporateSection.Bookings.UploadDcuments;
import in.co.meldario.homecabvendor.CorporateSection.Bookingsummary.CloseBookingSummary;
import in.co.meldario.homecabvendor.CorporateSection.Model.ClosingBookModel;
import in.co.meldario.homecabvendor.R;

import java.util.List;

public class CloseBookingRecyclerAdapter extends RecyclerView.Adapter<CloseBookingRecyclerAdapter.ItemViewHolder> {

    private Context context;
    /**
     * Kept by reference and read on each bind and count.
     */
    List<ClosingBookModel> closingBookModelList;

    public CloseBookingRecyclerAdapter(Context context,  List<ClosingBookModel> data) {

        this.context = context;
        this.closingBookModelList = data;

    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The same layout is used by CompleteListAdapter; only the upload button's visibility and
        // targets differ.
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_closebooking_list, null);
        ItemViewHolder viewHolder = new ItemViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int i) {

        final ClosingBookModel model = closingBookModelList.get(i);

        holder.tv_triptype.setText(model.getTriptype());
        holder.tv_reportingtime.setText(model.getReportingtime());
        // The start-date view shows the pickup date-time field, and the status view below shows
        // attemptstatus.
        holder.tv_startdate.setText(model.getPickupdatetime());
        holder.tv_starttime.setText(model.getStarttime());
        holder.tv_openingkm.setText(model.getStartkm());
        holder.tv_closingkm.setText(model.getClosekm());
        holder.tv_approved_status.setText(model.getAttemptstatus());

            // Set on each bind rather than once, so every recycled holder shows the button no
            // matter how the layout declares it.
            holder.btn_upload.setVisibility(View.VISIBLE);

        // Listeners are replaced on each bind so a recycled holder acts on the booking it now
        // shows.
        holder.btn_viewall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent in=new Intent(context, CloseBookingSummary.class);
                in.putExtra("bkid",model.getId());
                in.putExtra("corpoid",model.getCorpuid());
                in.putExtra("querynumber",model.getQuerynumber());
                context.startActivity(in);
            }
        });

        // Only bkid is passed here, unlike the summary intent, which also carries corpoid and
        // querynumber.
        holder.btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent in=new Intent(context, UploadDcuments.class);
                in.putExtra("bkid",model.getId());
                context.startActivity(in);
            }
        });

    }

    @Override
    public int getItemCount() {
        return closingBookModelList.size();
    }

    /**
     * Caches all nine views of the card, including the upload button that this adapter always
     * shows.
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
