/*
 * Lists admin remarks, one card per AdminRemarkModel, giving each field a fixed label prefix such
 * as "Remark Type - ". The reason row is the one conditional part of a card. onBindViewHolder
 * hides its container when the reason is empty and otherwise shows it with a "Reason - " prefix.
 * The constructor keeps the list by reference, and it is read on each bind and count.
 */
package in.co.meldario.homecabvendor.CorporateSection.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.meldario.homecabvendor.R;

import java.util.List;

public class AdminRemarkAdapter extends RecyclerView.Adapter<AdminRemarkAdapter.ItemViewHolder> {

    private Context context;
    /**
     * Kept by reference; the caller owns it.
     */
    List<AdminRemarkModel> adminRemarkModelList;

    public AdminRemarkAdapter(Context context, List<AdminRemarkModel> adminRemarkModelList) {

        this.context = context;
        this.adminRemarkModelList = adminRemarkModelList;

    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_remark_list, null);
        ItemViewHolder viewHolder = new ItemViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int i) {

        final AdminRemarkModel model = adminRemarkModelList.get(i);
        // The labels are joined by string concatenation, so a null field displays as the word
        // "null" after its label.
        holder.tv_remarktype.setText("Remark Type - "+model.getRemarktype());
        holder.tv_remark.setText("Remark  - "+model.getRemark());
        // The reason is set without a prefix first so that the emptiness test below sees the raw
        // value.
        holder.tv_reason.setText(model.getReason());
        holder.tv_remarkby.setText("Remark By - "+model.getRemarkby());
        holder.tv_designation.setText("Designation - "+model.getDesignation());
        holder.tv_remarkdate.setText("Remark Date- "+model.getRemarkdate());

        // For example, "" hides the row, while "Late pickup" shows "Reason - Late pickup". Both
        // branches set visibility because holders are recycled; otherwise a row hidden for one
        // remark would stay hidden for the next.
        if(holder.tv_reason.getText().toString().equals(""))
        {
            holder.rl_reason.setVisibility(View.GONE);
        }else
        {
            holder.rl_reason.setVisibility(View.VISIBLE);
            holder.tv_reason.setText("Reason - "+model.getReason());
        }



    }

    @Override
    public int getItemCount() {
        return adminRemarkModelList.size();
    }

    /**
     * Holds the six labelled text views plus the container that wraps the reason.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_reason;
        TextView tv_remarktype,tv_remark, tv_reason, tv_remarkby,tv_designation,tv_remarkdate;

        public ItemViewHolder(View itemView) {
            super(itemView);

            // rl_reason is bound to card_view3, the container whose visibility follows the
            // reason.
            rl_reason=itemView.findViewById(R.id.card_view3);
            tv_remarktype = itemView.findViewById(R.id.tv_remarktype);
            tv_remark = itemView.findViewById(R.id.tv_remark);
            tv_reason = itemView.findViewById(R.id.tv_reason);
            tv_remarkby = itemView.findViewById(R.id.tv_remarkby);
            tv_designation = itemView.findViewById(R.id.tv_designation);
            tv_remarkdate = itemView.findViewById(R.id.tv_remarkdate);

        }
    }

}
