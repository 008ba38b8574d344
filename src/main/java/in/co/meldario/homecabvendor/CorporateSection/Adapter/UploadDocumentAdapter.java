/*
 * Lists document types for a booking, one row per UploadDocumentsModel with a name and an icon.
 * Each row has an upload button that opens Uploadview and a view button that opens
 * ViewUploadsActivity. Both intents carry "bookid" and "typename". The booking id does not come
 * from the row model. It is read at click time from the static field UploadDcuments.bkid, so both
 * screens get whatever value that field holds when the button is pressed.
 */
package in.co.meldario.homecabvendor.CorporateSection.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.meldario.homecabvendor.CorporateSection.Bookings.UploadDcuments;
import in.co.meldario.homecabvendor.CorporateSection.Bookings.Uploadview;
import in.co.meldario.homecabvendor.CorporateSection.Bookings.ViewUploadsActivity;
import in.co.meldario.homecabvendor.CorporateSection.Model.UploadDocumentsModel;
import in.co.meldario.homecabvendor.R;

import java.util.List;

public class UploadDocumentAdapter extends RecyclerView.Adapter<UploadDocumentAdapter.ItemViewHolder> {

    private Context context;
    /**
     * Kept by reference and read on each bind and count.
     */
    List<UploadDocumentsModel> uploadDocumentsModelList;

    public UploadDocumentAdapter(Context context,  List<UploadDocumentsModel> data) {

        this.context = context;
        this.uploadDocumentsModelList = data;

    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView itself attaches the view.
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_uploaddocuments, viewGroup, false);
        ItemViewHolder viewHolder = new ItemViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int i) {

        final UploadDocumentsModel model = uploadDocumentsModelList.get(i);

        holder.textView.setText(model.getDocumentsname());
        // getImagename is used as a drawable resource id, not as a file name.
        holder.imageView.setImageDrawable(context.getResources().getDrawable(model.getImagename()));

        holder.btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The key here is "bookid", not the "bkid" used by the booking adapters.
                Intent in=new Intent(context, Uploadview.class);
                in.putExtra("bookid",UploadDcuments.bkid);
                in.putExtra("typename",model.getDocumentsname());
                context.startActivity(in);
            }
        });

        holder.btn_viewall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the same two extras as the upload button, so both screens address the same
                // booking and document type.
                Intent in=new Intent(context, ViewUploadsActivity.class);
                in.putExtra("bookid",UploadDcuments.bkid);
                in.putExtra("typename",model.getDocumentsname());
                context.startActivity(in);
            }
        });

    }

    @Override
    public int getItemCount() {
        return uploadDocumentsModelList.size();
    }

    /**
     * Holds one icon, one label and the two action buttons.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        Button btn_upload,btn_viewall;

        TextView textView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.imageView);
            textView=itemView.findViewById(R.id.textView);

            btn_upload=itemView.findViewById(R.id.btn_upload);
            btn_viewall=itemView.findViewById(R.id.btn_viewall);
        }
    }

}
