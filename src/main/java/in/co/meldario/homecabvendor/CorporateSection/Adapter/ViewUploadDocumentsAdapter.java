/*
 * Shows a list of uploaded documents in a RecyclerView. Each row shows the document type, the
 * upload time, a verification label and a 150×150 thumbnail that Picasso loads from the model's
 * image reference. The adapter reads the caller's list directly, so the caller must notify it
 * after changing that list. A verify status of exactly "no" shows as red "Pending", and any other
 * value shows as green "Verified".
 */
package in.co.meldario.homecabvendor.CorporateSection.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.co.meldario.homecabvendor.CorporateSection.Model.ViewUploadModel;
import in.co.meldario.homecabvendor.R;

import java.util.List;

public class ViewUploadDocumentsAdapter extends RecyclerView.Adapter<ViewUploadDocumentsAdapter.ItemViewHolder> {

    private Context context;
    /**
     * This is the same list object the constructor received, not a copy, and onBindViewHolder and
     * getItemCount read it on every call.
     */
    List<ViewUploadModel> viewUploadModelList;

    public ViewUploadDocumentsAdapter(Context context, List<ViewUploadModel> data) {
        this.context = context;
        this.viewUploadModelList = data;
    }

    @Override
    public ViewUploadDocumentsAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is inflated with the adapter's stored context rather than the parent's
        // context.
        View v = LayoutInflater.from(context).inflate(R.layout.viewdata_list, null);
        ViewUploadDocumentsAdapter.ItemViewHolder itemViewHolder = new ViewUploadDocumentsAdapter.ItemViewHolder(v);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewUploadDocumentsAdapter.ItemViewHolder holder, int position) {
        final ViewUploadModel viewUploadModel = viewUploadModelList.get(position);
        holder.tv_dcname.setText(viewUploadModel.getDocumenttype());
        holder.tv_updateon.setText(viewUploadModel.getUploadedon());
        holder.tv_status.setText(viewUploadModel.getVerifystatus());
        // The server value is written first and then read back from the TextView for the test. The
        // match is exact and case-sensitive, so "No", an empty value or any other text falls to
        // the green "Verified" branch.
        if(holder.tv_status.getText().toString().equals("no")){
            holder.tv_status.setText("Pending");
            holder.tv_status.setTextColor(Color.parseColor("#FF0000"));
        }else{
            holder.tv_status.setText("Verified");
            holder.tv_status.setTextColor(Color.parseColor("#008000"));
        }
        // The thumbnail is resized to 150×150 pixels before it is set on the ImageView.
        Picasso.with(context)
                .load(viewUploadModel.getDocumentorimage())
                .resize(150,150)

                .into(holder.image, new Callback() {
                    @Override
                    public void onSuccess() {
                        // On a successful load the image is shown and the spinner is hidden.
                        holder.image.setVisibility(View.VISIBLE);
                        holder.progress.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onError() {
                        // On a failed load the spinner stays visible and the image is hidden, so
                        // the row keeps its loading look.
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.image.setVisibility(View.INVISIBLE);
                    }
                });
    }


    @Override
    public int getItemCount() {
        return viewUploadModelList.size();
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding does not repeat the
     * findViewById calls.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_dcname,tv_status,tv_updateon ;
        ImageView image;
        ProgressBar progress;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_dcname=itemView.findViewById(R.id.tv_dcname);
            tv_updateon=itemView.findViewById(R.id.tv_updateon);
            tv_status=itemView.findViewById(R.id.tv_status);
            progress=itemView.findViewById(R.id.progress);
            image=itemView.findViewById(R.id.image);


        }
    }
}
