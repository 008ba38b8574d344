/*
 * Binds DataModel items into home-list rows and reports row taps to an optional ItemListener. Each
 * ViewHolder registers itself as its row's click handler and keeps the item it last showed, so a
 * tap passes that item rather than a position. setFilter swaps the shown list for a copy of the
 * given one and redraws.
 */
package in.co.meldario.homecabvendor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.model.DataModel;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    protected ItemListener mListener;
    List<DataModel> mValues;
    Context mContext;
    /**
     * Set only by setFilter; after that, mValues points at this copy and the constructor's list is
     * no longer read.
     */
    ArrayList<DataModel> mFilteredValues;
    public RecyclerViewAdapter(Context context, List<DataModel> values, ItemListener itemListener) {
        mValues = values;
        mContext = context;
        mListener = itemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_home_item, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataModel item = mValues.get(position);
        holder.setData(item);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Each call replaces the whole shown list, and an empty list leaves the view empty.
     */
    public void setFilter(List<DataModel> filteredValues) {
        mFilteredValues=new ArrayList<>();
        mFilteredValues.addAll(filteredValues);
        mValues=mFilteredValues;
        notifyDataSetChanged();
    }

    /**
     * ViewHolder class
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textView,like;
        public ImageView imageView;

        public RelativeLayout relativeLayout;
        DataModel item;

        public ViewHolder(View itemView) {
            super(itemView);
            // The holder itself is the listener, so one click handler serves the row for every
            // item it is rebound to.
            itemView.setOnClickListener(this);
            textView = (TextView) itemView.findViewById(R.id.textView);
            like = (TextView) itemView.findViewById(R.id.textlike);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);

        }

        public void setData(DataModel item) {
            this.item = item;
            textView.setText(item.text);
            like.setText(item.likeCount);
            imageView.setImageResource(item.drawable);
            // parseColor throws IllegalArgumentException for a color string it cannot parse.
            relativeLayout.setBackgroundColor(Color.parseColor(item.color));
        }



        @Override
        public void onClick(View v) {
            // Taps are ignored when there is no listener; item is the model from the latest
            // setData.
            if (mListener != null)
                mListener.onItemClick(item);
        }
    }


    public static interface ItemListener {
        public void onItemClick(DataModel item);
    }

}
