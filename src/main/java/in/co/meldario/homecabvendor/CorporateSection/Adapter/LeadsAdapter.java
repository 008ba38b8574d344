/*
 * Lists leads, one card per LeadsTypeModel, showing name, mobile and location. It has no click
 * handling. The constructor keeps the list by reference, and it is read on each bind and count.
 */
package in.co.meldario.homecabvendor.CorporateSection.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.meldario.homecabvendor.CorporateSection.Model.LeadsTypeModel;
import in.co.meldario.homecabvendor.R;

import java.util.List;

public class LeadsAdapter extends RecyclerView.Adapter<LeadsAdapter.ItemViewHolder> {

    private Context context;
    /**
     * Kept by reference; the caller owns it.
     */
    List<LeadsTypeModel> leadsTypeModelList;

    public LeadsAdapter(Context context, List<LeadsTypeModel> leadsTypeModelList) {

        this.context = context;
        this.leadsTypeModelList = leadsTypeModelList;

    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout, and viewType is ignored.
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_leadstypelist, null);
        ItemViewHolder viewHolder = new ItemViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int i) {

     // Each model value is copied straight into its text view with no formatting.
     final LeadsTypeModel model = leadsTypeModelList.get(i);
     holder.tv_leadsname.setText(model.getName());
     holder.tv_leadsmobile.setText(model.getMobile());
     holder.tv_leadsloaction.setText(model.getLocation());

    }

    @Override
    public int getItemCount() {
        return leadsTypeModelList.size();
    }

    /**
     * Caches the three text views so binding does no lookups.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tv_leadsname,tv_leadsmobile,tv_leadsloaction;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_leadsname=itemView.findViewById(R.id.tv_leadsname);
            tv_leadsmobile=itemView.findViewById(R.id.tv_leadsmobile);
            tv_leadsloaction=itemView.findViewById(R.id.tv_leadsloaction);


        }
    }

}
