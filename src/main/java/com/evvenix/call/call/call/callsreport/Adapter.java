/*
 * Shows a list of Alldata call records in a RecyclerView, one table_layout1 row per record, and
 * opens the phone dialer when a row's number is tapped. onCreateViewHolder inflates a row and
 * ViewHolder caches its eight TextViews once. onBindViewHolder then copies one record into them,
 * turning the literal text "null" into blank fields and the response into Answered or Not
 * Answered. The constructor keeps a reference to the caller's list, so getItemCount and binding
 * always read that list's current contents.
 */
package com.evvenix.call.call.call.callsreport;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

    /**
     * The caller's list, not a copy; if it changes, the adapter must be notified before the
     * RecyclerView shows the change.
     */
    List<Alldata> alldataList;
    LayoutInflater inflater;
    Integer countList;
    Context ctx;


    public Adapter(Context ctx, List<Alldata> alldataList) {

        this.inflater = LayoutInflater.from(ctx);
        this.alldataList = alldataList;
        this.ctx = ctx;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take the RecyclerView's layout
        // params while leaving attachment to the RecyclerView.
        View view = inflater.inflate(R.layout.table_layout1, parent, false);
        view.setBackgroundColor(ctx.getResources().getColor(R.color.colorGrey));
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // position comes from the RecyclerView and is within 0 to getItemCount() - 1, so this
        // index cannot run past the list.
        Alldata alldata = alldataList.get(position);
        String response1="";
        String userlabelname = "";
        String searchkeyword="";
        String remark="";

        holder.slno.setText(alldata.getSlno());
        holder.shopname.setText(alldata.getShopname());
        holder.mobilenumber.setText(alldata.getMobilenumber());
        holder.datetime.setText(alldata.getDatetime());


        // Every record field used with equals here must be non-null, since a real null would throw
        // NullPointerException. Missing values are expected as the text "null", and a response of
        // "null" or "no" both show as Not Answered; any other value, including an empty string,
        // shows as Answered.
        if (alldata.getResponse().equals("null") || alldata.getResponse().equals("no")){
            response1 = "Not Answered";
        }else {
            response1 = "Answered";
        }

        if (alldata.getUserlabelname().equals("null")){
            userlabelname = "";
        }else {
            userlabelname = alldata.getUserlabelname();
        }

        if (alldata.getSearchkeyword().equals("null")){
            searchkeyword = "";
        }else {
            searchkeyword = alldata.getSearchkeyword();
        }
        if (alldata.getRemark().equals("null")){
            remark = "";
        }else {
            remark = alldata.getRemark();
        }

        holder.response.setText(response1);
        holder.userlabelname.setText(userlabelname);
        holder.searchkeyword.setText(searchkeyword);
        holder.remark.setText(remark);

        // The number is read from the TextView at click time, not captured from alldata, so a
        // recycled holder dials whatever number it currently shows.
        holder.mobilenumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 String click_mob = holder.mobilenumber.getText().toString();
                 openDailer(click_mob);
            }
        });



    }


    /**
     * Looks each view up once per inflated row, so binding only sets text and never searches the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder  {

        public TextView slno, mobilenumber, shopname, datetime, response ,userlabelname, searchkeyword, remark;

        public ViewHolder(View itemView) {
            super(itemView);


            slno = itemView.findViewById(R.id.his_slno);
            mobilenumber = itemView.findViewById(R.id.his_mobilenumber);
            shopname  = itemView.findViewById(R.id.his_shopname);
            datetime  = itemView.findViewById(R.id.his_datetime);
            response = itemView.findViewById(R.id.his_response);
            userlabelname = itemView.findViewById(R.id.his_userlabelname);
            searchkeyword = itemView.findViewById(R.id.his_searchkeyword);
            remark = itemView.findViewById(R.id.his_remark);


        }



    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call; ctx must be
     * able to start an activity, which a non-Activity Context can do only with a new-task flag.
     */
    public void openDailer(String mobile) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + mobile));
        ctx.startActivity(intent);

    }

    @Override
    public int getItemCount() {
        return alldataList.size();
    }

    public interface OnCardInfoListener {
    }

}
