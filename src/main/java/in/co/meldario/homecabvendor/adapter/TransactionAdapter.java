/*
 * Lists a vendor's payment transactions, one row per ModelTransaction. Binding splits the payment
 * date into date, time and AM/PM parts, shows the amount with a rupee sign, and labels the row
 * Credit or Debit, with credit labels blinking. Tapping the label opens CarDocuments when the host
 * is MainActivity.
 */
package in.co.meldario.homecabvendor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.model.ModelTransaction;
import in.co.meldario.homecabvendor.vendordocuments.CarDocuments;

import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.MyViewHolder> {
    private List<ModelTransaction> transactionList;
    LoggedInUser loggedInUser;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView categro,date,time,tv_price ,textView4,textView5,textView6,pendding,booknow;
        public LinearLayout removeCar;
        public TextView tv_summary;



        public MyViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.date);
            time = (TextView) view.findViewById(R.id.time);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            categro = (TextView) view.findViewById(R.id.categro);
            textView4 = (TextView) view.findViewById(R.id.textView4);
            textView5 = (TextView) view.findViewById(R.id.textView5);
            textView6 = (TextView) view.findViewById(R.id.textView6);
            pendding = (TextView) view.findViewById(R.id.pendding);
            tv_summary = (TextView) view.findViewById(R.id.tv_summary);

        }
    }


    public TransactionAdapter(Context context, List<ModelTransaction> transactionList) {
        this.transactionList = transactionList;
        this.context=context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_trasnsaction, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final ModelTransaction transaction = transactionList.get(position);
        loggedInUser=new LoggedInUser(context);

       // paymentdate must hold at least three space-separated parts. For example, "<date> 10:30
       // PM" gives date "<date>", time "10:30" and am_pm "PM". Fewer parts throw
       // ArrayIndexOutOfBoundsException, and any extra parts are dropped.
       String input=transaction.getPaymentdate();
        String arr[]=input.split(" ");
        String date=arr[0];
        String time=arr[1];
        String am_pm=arr[2];
        holder.textView4.setText(transaction.getTransactionsubject());
        holder.textView5.setText(transaction.getTransactionid());
        holder.textView6.setText(transaction.getTransactionmode());
        holder.date.setText(date);
        // No space is inserted, so "10:30" and "PM" show as "10:30PM".
        holder.time.setText(time+am_pm);
        holder.tv_price.setText("\u20B9"+transaction.getPaymentamount());
        holder.categro.setText(transaction.getNotecontent());

        // Only the exact lowercase "credit" counts as credit; any other value, including "Credit",
        // shows Debit, and a null type throws NullPointerException.
        if (transaction.getCreditdebittype().equals("credit")) {
            holder.pendding.setText("Credit");
            // reset and clearAnimation make each credit bind start the blink from its beginning.
            Animation startAnimation = AnimationUtils.loadAnimation(context,R.anim.blink);
            startAnimation.reset();
            holder.pendding.clearAnimation();
            holder.pendding.startAnimation(startAnimation);
        }else {
            holder.pendding.setClickable(false);
            holder.pendding.setText("Debit");
        }
        holder.pendding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With any other host context the tap does nothing.
                if (context instanceof MainActivity) {
                    Intent intent = new Intent(context, CarDocuments.class);
                    // The transaction's tableid is sent as the "carid" extra.
                    intent.putExtra("carid", transaction.getTableid());
                    context.startActivity(intent);
                }


            }
        });




        holder.tv_summary.setText(transaction.getCurrentdate());
    }

    @Override
    public int getItemCount() {
        return transactionList.size();
    }


}
