/*
 * Shows call records as table_layout2 rows with an answered badge, a tap-to-dial number, an edit
 * button and a response button, and hands changes back to the hosting Context. The constructor
 * requires that Context to implement OnCardInfoListener. Both buttons end by building an Intent of
 * string extras (mob, shopid, auto_id, n_userlabelname, n_keyword, n_remark, userId, type,
 * callresponse) and passing it, with the clicked view and a PopupWindow, to that listener. The
 * edit button goes through openNewLayout, which shows a prefilled popup and sends type
 * update_user_details on save; the response button goes through updateCallResponase and sends
 * update_call_response.
 */
package com.evvenix.call.call.call.callsreport;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyLog;
import com.evvenix.call.call.call.callsreport.Utils.SharedPreferencesUserDetails;
import com.google.android.material.textfield.TextInputEditText;

import java.util.List;

public class Adapter1 extends RecyclerView.Adapter<Adapter1.ViewHolder> {

    /**
     * The hosting Context cast once in the constructor; every edit and response action is
     * delivered through it.
     */
    private OnCardInfoListener onCardInfoListener;
    List<Alldata> alldataList;
    LayoutInflater inflater;
    Integer countList;
    Context ctx;
    ProgressDialog mProgressBar;
    public SharedPreferencesUserDetails userDetails;


    public Adapter1(Context ctx, List<Alldata> alldataList) {

        this.inflater = LayoutInflater.from(ctx);
        this.alldataList = alldataList;
        this.ctx = ctx;

        try {
            // The adapter cannot work without a listener, so a Context that does not implement
            // OnCardInfoListener fails here, at construction, with a ClassCastException carrying
            // the same message.
            this.onCardInfoListener =  (OnCardInfoListener) ctx;
        } catch (ClassCastException e) {
            throw new ClassCastException(e.getMessage());
        }



    }

    public interface OnCardInfoListener {
        /**
         * Receives the Intent of extras, the view that was clicked and the popup that was created
         * for the action, which the implementer can use to close it.
         */
        void oncardInfolistener(Intent intent, View view, PopupWindow popupWindow);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take the RecyclerView's layout
        // params while leaving attachment to the RecyclerView.
        View view = inflater.inflate(R.layout.table_layout2, parent, false);
        view.setBackgroundColor(ctx.getResources().getColor(R.color.colorGrey));
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Preferences are read again on every bind, and uId is captured by the edit and response
        // click listeners created below.
        userDetails = new  SharedPreferencesUserDetails(ctx);
        String uId = userDetails.getUid();

        Alldata alldata = alldataList.get(position);
        String response1="";
        String userlabelname = "";
        String searchkeyword="";
        String remark="";

        holder.slno.setText(alldata.getSlno());
        holder.shopname.setText(alldata.getShopname());
        holder.mobilenumber.setText(alldata.getMobilenumber());
        holder.datetime.setText(alldata.getDatetime());

        // The record's fields must be non-null, since equals on a real null throws; a missing
        // value arrives as the text "null" and is shown blank.
        if (alldata.getUserlabelname().equals("null")){
            userlabelname = "";
        }else {
            userlabelname = alldata.getUserlabelname();
        }
        holder.userlabelname.setText(userlabelname);

        // Shop id and auto id are written into views so the click listeners can read them back
        // from the holder at click time.
        holder.shopid.setText(alldata.getShopid());
        holder.autoid.setText(alldata.getAutoid());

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

        holder.keyword.setText(searchkeyword);
        holder.remark.setText(remark);

        // Reading the number from the TextView at click time makes a recycled holder dial the
        // number it currently shows.
        holder.mobilenumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 String click_mob = holder.mobilenumber.getText().toString();
                 openDailer(click_mob);
            }
        });

        // Every value is taken from the row's views at click time, after the "null" to blank
        // cleanup above, so the popup is prefilled with exactly what the row displays.
        holder.calls_edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String mob = holder.mobilenumber.getText().toString();
                String userlabelname = holder.userlabelname.getText().toString();
                String keyword = holder.keyword.getText().toString();
                String shopid = holder.shopid.getText().toString();
                String remark = holder.remark.getText().toString();
                String auto_id = holder.autoid.getText().toString();

                openNewLayout(view,mob,userlabelname,keyword,shopid,remark,uId,auto_id);

            }
        });

        // A response of "null" or "no" means Not Answered and any other value means Answered; the
        // two states use the same two colours with background and text swapped.
        if (alldata.getResponse().equals("null") || alldata.getResponse().equals("no")){
            response1 = "Not Answered";
            holder.responed.setBackgroundColor(Color.parseColor("#fcdc9e"));
            holder.responed.setTextColor(Color.parseColor("#990066"));

        }else {
            response1 = "Answered";
            holder.responed.setBackgroundColor(Color.parseColor("#990066"));
            holder.responed.setTextColor(Color.parseColor("#fcdc9e"));

        }

        holder.responed.setText(response1);

        // The same test as above picks the response button's icon and background, so the badge and
        // button always show the same state.
        if (alldata.getResponse().equals("null") || alldata.getResponse().equals("no")){
            holder.responed_btn.setBackgroundColor(Color.parseColor("#fcdc9e"));
            holder.responed_btn.setImageResource(R.drawable.clear_foreground);

        }else {
            holder.responed_btn.setBackgroundColor(Color.parseColor("#990066"));
            holder.responed_btn.setImageResource(R.drawable.check_foreground);
        }

        holder.responed_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mob = holder.mobilenumber.getText().toString();
                String shopid = holder.shopid.getText().toString();
                // The badge text (Answered or Not Answered) is sent as callresponse, so the value
                // passed on is the displayed label, not the raw response from the record.
                String callresponse = holder.responed.getText().toString();
                updateCallResponase(v,mob,shopid,uId,callresponse);
            }
        });
    }



    /**
     * Looks each view up once per inflated row, including the hidden-value TextViews shopid and
     * autoid and the two ImageButtons.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder  {

        public TextView slno, mobilenumber, shopname, datetime ,userlabelname,shopid,keyword, remark,responed,autoid;
        public ImageButton calls_edit_btn,responed_btn;

        public ViewHolder(View itemView) {
            super(itemView);


            slno = itemView.findViewById(R.id.his_slno);
            mobilenumber = itemView.findViewById(R.id.his_mobilenumber);
            shopname  = itemView.findViewById(R.id.his_shopname);
            datetime  = itemView.findViewById(R.id.his_datetime);
            userlabelname = itemView.findViewById(R.id.his_userlabelname);
            calls_edit_btn = itemView.findViewById(R.id.his_calls_edit_btn);
            shopid = itemView.findViewById(R.id.his_shopid);
            remark = itemView.findViewById(R.id.his_remark);
            keyword = itemView.findViewById(R.id.his_keyword);
            responed = itemView.findViewById(R.id.his_responed);
            responed_btn = itemView.findViewById(R.id.his_responed_btn);
            autoid = itemView.findViewById(R.id.his_autoid);


        }



    }



    /**
     * Creates a full-screen focusable popup from calls_edit_popup but does not show it, then sends
     * type update_call_response with the mobile, shop id, user id and callresponse. The label,
     * keyword, remark and auto_id extras are sent as empty strings.
     */
    public void updateCallResponase(View v, String mob, String shopid, String userId,String callresponse) {


        String n_userlabelname = "";
        String n_remark = "";
        String n_keyword = "";
        String auto_id ="";

            // Uses the clicked view's Context rather than ctx to get the inflater.
            LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(v.getContext().LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.calls_edit_popup, null);

            int width = LinearLayout.LayoutParams.MATCH_PARENT;
            int height = LinearLayout.LayoutParams.MATCH_PARENT;
            boolean focusable = true; // lets taps outside the popup also dismiss it
            final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);



        String type = "update_call_response";
        Intent intent = new Intent();
        intent.putExtra("mob", mob);
        intent.putExtra("shopid", shopid);
        intent.putExtra("auto_id",auto_id);
        intent.putExtra("n_userlabelname", n_userlabelname);
        intent.putExtra("n_keyword", n_keyword);
        intent.putExtra("n_remark", n_remark);
        intent.putExtra("userId", userId);
        intent.putExtra("type", type);
        intent.putExtra("callresponse", callresponse);
        onCardInfoListener.oncardInfolistener(intent,v,popupWindow);


    }



    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call.
     */
    public void openDailer(String mobile) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + mobile));
        ctx.startActivity(intent);

    }


    /**
     * Shows the calls_edit_popup full screen with the row's keyword, label and remark filled in,
     * and waits for close or save.
     */
    public void openNewLayout(View v, String mob, String userlabelname, String keyword, String shopid, String remark,String userId,String auto_id) {

        LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(v.getContext().LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.calls_edit_popup, null);

        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        boolean focusable = true; // lets taps outside the popup also dismiss it
        // focusable true lets the popup's text fields take keyboard input.
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window token
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        TextView edit_text_display_header = popupView.findViewById(R.id.edit_text_display_header);
        TextInputEditText keywords = popupView.findViewById(R.id.keywords);
        TextInputEditText username = popupView.findViewById(R.id.username);
        TextInputEditText remarks = popupView.findViewById(R.id.remark);

        // The header names the mobile number being edited, and the three fields start from the
        // row's current values.
        edit_text_display_header.setText("Update Details for - " + mob);
        keywords.setText(keyword);
        username.setText(userlabelname);
        remarks.setText(remark);

        // dismiss the popup window when close is clicked
        popupView.findViewById(R.id.popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden using the close button's window token, before the popup is
                // dismissed and the button loses it.
                hideKeybord(v);
                popupWindow.dismiss();
            }
        });

        // Save trims the three edited fields and sends them with type update_user_details and an
        // empty callresponse. It does not dismiss the popup itself but passes it to the listener
        // along with the save button.
        popupView.findViewById(R.id.popup_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String n_userlabelname = username.getText().toString().trim();
                String n_remark = remarks.getText().toString().trim();
                String n_keyword = keywords.getText().toString().trim();
                String type = "update_user_details";
                String callresponse = "";

                Intent intent = new Intent();
                intent.putExtra("mob", mob);
                intent.putExtra("shopid", shopid);
                intent.putExtra("auto_id",auto_id);
                intent.putExtra("n_userlabelname", n_userlabelname);
                intent.putExtra("n_keyword", n_keyword);
                intent.putExtra("n_remark", n_remark);
                intent.putExtra("userId", userId);
                intent.putExtra("type", type);
                intent.putExtra("callresponse", callresponse);
                onCardInfoListener.oncardInfolistener(intent,v,popupWindow);



            }
        });


    }

    /**
     * Hides the soft keyboard using the given view's window token, so the view must still be
     * attached when this is called. Any exception is only logged under Volley's tag and is not
     * thrown.
     */
    public void hideKeybord(View v) {
        try {
            InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception ex) {
            Log.e(VolleyLog.TAG, "Exception: " + ex.getMessage());
        }
    }


    @Override
    public int getItemCount() {
        return alldataList.size();
    }



}
