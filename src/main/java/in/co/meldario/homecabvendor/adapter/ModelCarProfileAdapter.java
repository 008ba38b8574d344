/*
 * Binds a list of ModelCarProfile items to rows of the list layout, one row per item. Each row
 * shows a car count, a car value and a rate value under a fixed "Rate/Km" label.
 */
package in.co.meldario.homecabvendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.model.ModelCarProfile;

import java.util.List;

public class ModelCarProfileAdapter  extends RecyclerView.Adapter<ModelCarProfileAdapter.MyViewHolder>  {

    Context mCtx;
    /**
     * Held by reference; position indexes into it and its size sets the row count.
     */
    private List<ModelCarProfile> listModels;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView  carcount,carValue,rateperkm,carratevalue;

        public MyViewHolder(View view) {
            super(view);
            // The count view is bound to the sedan_tv id in the row layout.
            carcount = (TextView) view.findViewById(R.id.sedan_tv);
            carValue = (TextView) view.findViewById(R.id.carValue);
            rateperkm = (TextView) view.findViewById(R.id.rateperkm);
            carratevalue = (TextView) view.findViewById(R.id.carratevalue);
        }
    }
    public ModelCarProfileAdapter(Context mCtx, List<ModelCarProfile> listModels) {
        this.mCtx = mCtx;
        this.listModels = listModels;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ModelCarProfile carProfile = listModels.get(position);
        // The count and the word are joined with no space, so a count of 3 shows as "3Count".
        holder.carcount.setText(carProfile.getCarcount()+""+"Count");
        holder.carValue.setText(carProfile.getCarValue());
        // This text is a constant label and does not depend on the item.
        holder.rateperkm.setText("Rate/Km");
        holder.carratevalue.setText(carProfile.getCarratevalue());
    }

    @Override
    public int getItemCount() {
        return  listModels.size();
    }
}
