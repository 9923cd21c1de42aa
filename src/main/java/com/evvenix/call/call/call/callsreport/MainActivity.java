/*
 * Shows the signed-in user's call report. A shop spinner and a from/to date pair filter the list,
 * and the search is posted with Volley to the calls-report-history endpoint. The reply rows become
 * Alldata objects in a RecyclerView backed by Adapter1. Edits made in Adapter1's card popup come
 * back through oncardInfolistener and are posted to calls-report-save, after which the list is
 * searched again. The side drawer opens the history and profile screens or logs out; logout clears
 * the stored user data, calls the session logout URL in an AsyncTask and returns to LoginActivity.
 * One request queue and one shared Calendar are used across these paths, and each request replaces
 * the progress dialog field.
 */
package com.evvenix.call.call.call.callsreport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evvenix.call.call.call.callsreport.Utils.SharedPreferencesUserDetails;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives navigation drawer clicks and card-save callbacks from Adapter1, so both listener
 * interfaces are routed back into this screen's request methods.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, Adapter1.OnCardInfoListener {
    private TextView top_user_id, top_user_id2;
    private SharedPreferencesUserDetails userDetails;
    /**
     * Each request method assigns a new dialog here, and the callbacks read the field rather than
     * a local, so a callback dismisses whichever dialog was created last.
     */
    ProgressDialog mProgressBar;
    AlertDialog DialogMessage;
    /**
     * Kept as the context for the logout toast, which is shown from the AsyncTask callback.
     */
    Context context = this;
    Activity activity;

    /**
     * Filled from preferences just before they are cleared at logout, so the logged-out toast can
     * still show the tag afterwards.
     */
    private String UserXtag = null;
    public Spinner shop_name;
    public EditText et_start_date, et_end_date, search_mobile_number, search_user_name, search_keywords;
    public ImageButton searchbtn, clearbtn;
    public ImageButton reportdownloadbtn;
    public RecyclerView recyclerView;
    /**
     * Log tag used by the logout task and hideKeybord; the request callbacks log under the literal
     * "TAG" instead.
     */
    private static String TAG = "calls_history";
    /**
     * Rebuilt from scratch on every history reply and handed to a new Adapter1.
     */
    public List<Alldata> alldataList;
    public Adapter1 callloggerAdapter;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public ActionBarDrawerToggle actionBarDrawerToggle;
    public Toolbar toolbar;
    /**
     * Created once in onCreate and shared by the save and history requests; stopped in onDestroy.
     */
    RequestQueue requestQueue;
    /**
     * Shared by both date pickers and both label writers, so a date picked for either field
     * becomes the date the other picker opens on.
     */
    public Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The preferences wrapper and the queue must exist before checkLoginornot and before any
        // request is built.
        userDetails = new SharedPreferencesUserDetails(MainActivity.this);
        requestQueue = Volley.newRequestQueue(this);

        // finish() does not return from onCreate, so the views below are still set up even when
        // the login screen is opened; the null check in retriveCallHistory then keeps the search
        // from starting.
        checkLoginornot(userDetails);

        shop_name = findViewById(R.id.shops);
        et_start_date = findViewById(R.id.from_date);
        et_end_date = findViewById(R.id.to_date);
        searchbtn = findViewById(R.id.search);
        recyclerView = findViewById(R.id.mainlist);
        top_user_id = findViewById(R.id.top_user_id);
        top_user_id2 = findViewById(R.id.top_user_id2);

        // The header shows the stored tag, and the user type wrapped in parentheses under it.
        top_user_id.setText(userDetails.getXtag());
        top_user_id2.setText("( " + userDetails.getU_type() + " )");

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.side_navigation_menu);
        toolbar = findViewById(R.id.toolbar_Layout);
        //To bring navigation to the front
        navigationView.bringToFront();
        //Create a Toggle Button in the Navigation View
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.Open, R.string.Close);
        // Registering the toggle as a drawer listener and calling syncState keeps the toolbar's
        // drawer icon in step with the drawer's open or closed state.
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        //set Navigation Item Listener
        navigationView.setNavigationItemSelectedListener(this);
        //Set Checked Item
        navigationView.setCheckedItem(R.id.home_page);

        // Spinner items come from the stored shop JSON array: one shop gives just that name, while
        // any other count puts "All" first, e.g. shops A and B give All, A, B and an empty array
        // gives only All.
        List<String> shopname = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            // If the stored text is not a JSON array, or an entry lacks "shop_name", the catch
            // below skips setting an adapter, the spinner stays empty and no search is sent.
            jsonArray = new JSONArray(userDetails.getShopDetails());
            if (jsonArray.length() == 1) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo_inside = jsonArray.getJSONObject(i);
                    String shop_name = jo_inside.getString("shop_name");
                    shopname.add(shop_name);
                }

            } else {
                shopname.add(0, "All");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo_inside = jsonArray.getJSONObject(i);
                    String shop_name = jo_inside.getString("shop_name");
                    shopname.add(shop_name);
                }
            }
            // Overrides both the closed view and the dropdown rows to draw black text with 15 px
            // side and 10 px vertical padding.
            ArrayAdapter<String> shopAdapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_item, shopname) {
                Typeface font;

                public View getView(final int position, final View convertView, final ViewGroup parent) {
                    final TextView v = (TextView) super.getView(position, convertView, parent);
                    v.setTextColor(Color.BLACK);
                    // set padding
                    v.setPadding(15, 10, 15, 10);
                    v.getTag(position);
                    return v;
                }

                public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
                    final TextView v = (TextView) super.getDropDownView(position, convertView, parent);
                    // Set customize text style
                    v.setTypeface(font);
                    // Change text color
                    v.setTextColor(Color.BLACK);
                    // set padding
                    v.setPadding(15, 10, 15, 10);
                    v.getTag(position);
                    return v;
                }
            };

            shopAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            shop_name.setAdapter(shopAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The start field opens at seven days before today and the end field at the shared
        // calendar's time, which is the moment the activity was created.
        updateLablefromDateprev7(et_start_date);
        updateLabletoDate(et_end_date);

        // The end picker opens on the shared calendar, which holds the last date picked for either
        // field.
        et_end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(MainActivity.this, fromDatePickertoDate, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // The start picker opens on the shared calendar with seven subtracted from its
        // day-of-month argument.
        et_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(MainActivity.this, fromDatePickerfromDate, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) - 7).show();
            }
        });

        // A search runs once at startup with the default filters, and again with the current
        // filters each time the search button is pressed.
        String type = "search_call_logger_history";
        retriveCallHistory(type);
        searchbtn.setOnClickListener(view -> {
            String type1 = "search_call_logger_history";
            retriveCallHistory(type1);
        });

    }

    @Override
    public void oncardInfolistener(Intent intent, View v, PopupWindow popupWindow) {
        String mob = intent.getStringExtra("mob");
        String shopid = intent.getStringExtra("shopid");
        String auto_id = intent.getStringExtra("auto_id");
        String n_userlabelname = intent.getStringExtra("n_userlabelname");
        String n_keyword = intent.getStringExtra("n_keyword");

        String n_remark = intent.getStringExtra("n_remark");
        String type = intent.getStringExtra("type");
        String userId = intent.getStringExtra("userId");
        String callresponse = intent.getStringExtra("callresponse");
        updateUserDetails(mob, n_userlabelname, n_keyword, shopid, n_remark, userId, v, popupWindow, type, callresponse, auto_id);
    }

    /**
     * Posts the edited record as form fields and shows a spinner until Volley answers. The popup
     * and view are kept so the reply can close the popup and hide the keyboard.
     */
    public void updateUserDetails(String mob, String n_userlabelname, String n_keyword, String shopid, String n_remark, String userId, View v, PopupWindow popupWindow, String type, String callresponse, String auto_id) {
        final String url = userDetails.getDomain() + "api/calls-report-save";
        mProgressBar = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        mProgressBar.setCancelable(true);
        mProgressBar.setMessage(getResources().getString(R.string.processing));
        mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressBar.show();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.d("TAG", "Save Result data -  " + response);
                try {
                    JSONObject jObject = new JSONObject(response);
                    String success = jObject.getString("success");
                    // Only the exact string "true" counts as saved; any other value shows the
                    // failure toast, but the popup is still closed and the list reloaded.
                    String message = (success.equals("true")) ? "User Details Updated" : "Something Went Wrong.";
                    Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                    hideKeybord(v);
                    popupWindow.dismiss();
                    mProgressBar.dismiss();
                    String type1 = "search_call_logger_history";
                    retriveCallHistory(type1);
                } catch (JSONException e) {
                    Log.e("TAG", "JSONException: " + e.getMessage());
                    Toast.makeText(MainActivity.this, "Somethings went worng!!! ", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    mProgressBar.dismiss();
                } catch (NullPointerException e) {
                    Log.e("TAG", "NullPointerException: " + e.getMessage());
                    Toast.makeText(MainActivity.this, "Somethings went worng!!! ", Toast.LENGTH_SHORT).show();
                    mProgressBar.dismiss();
                }
                // These steps run after the try/catch whatever the parse outcome, so even an
                // unparsable reply closes the popup and searches again.
                mProgressBar.dismiss();
                hideKeybord(v);
                popupWindow.dismiss();
                String type1 = "search_call_logger_history";
                retriveCallHistory(type1);
            }
        }, error -> {
            mProgressBar.dismiss();
            Toast.makeText(MainActivity.this, "Somethings went worng!!! ", Toast.LENGTH_SHORT).show();
        }) {
            // Volley sends these as form-encoded body fields; the server reads the editor's id
            // from "loguserid" and the record from "auto_id".
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mob);
                params.put("userlabelname", n_userlabelname);
                params.put("keyword", n_keyword);
                params.put("shopid", shopid);
                params.put("auto_id", auto_id);
                params.put("remark", n_remark);
                params.put("loguserid", userId);
                params.put("type", type);
                params.put("callresponse", callresponse);
                return params;
            }
        };
        requestQueue.add(request);
        // Arguments are an initial timeout of 0 ms, one retry and a backoff multiplier of 1.0.
        request.setRetryPolicy(
                new DefaultRetryPolicy(0,
                        1,
                        1.0f));
    }

    /**
     * Reads the stored user id and type plus the three filter values, then hands them to
     * callLoggerHistoy with the given request type.
     */
    private void retriveCallHistory(String serchtype) {
        final String log_userid = userDetails.getUid();
        final String log_user_type = userDetails.getU_type();
        // getSelectedItem() is null when the spinner has no items or no adapter, e.g. when nobody
        // is logged in, and then no search runs.
        if (shop_name.getSelectedItem() == null) {
            return;
        }
        // The spinner's text is sent as is, so choosing "All" sends the literal word All as the
        // shop name.
        final String shop_name_val = shop_name.getSelectedItem().toString().trim();
        final String from_date_val = et_start_date.getText().toString().trim();
        final String to_date_val = et_end_date.getText().toString().trim();
        callLoggerHistoy(log_userid, log_user_type, shop_name_val, from_date_val, to_date_val, serchtype);
    }

    /**
     * Posts the search and rebuilds the list from the reply; on a Volley error the list currently
     * shown is left in place.
     */
    private void callLoggerHistoy(String log_userid, String log_user_type, String shop_name_val, String from_date_val, String to_date_val, String WSType) {
        mProgressBar = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        mProgressBar.setCancelable(true);
        mProgressBar.setMessage(getResources().getString(R.string.processing));
        mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressBar.show();
        final String url = userDetails.getDomain() + "api/calls-report-history";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.d("TAG", "Result data -  " + response);
                // The list is replaced before parsing, so a reply that fails to parse still ends
                // with a fresh list holding only the rows read before the failure.
                alldataList = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(response);
                    String res = object.getString("success");
                    // Only an exact "true" reads rows; anything else shows the no-record toast and
                    // leaves the list empty.
                    if (res.equals("true")) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each row is a positional JSON array: indexes 0 to 8 fill serial,
                                // mobile, shop name, time, response, label, keyword, remark and
                                // shop id, and index 15 fills the auto id. Indexes 9 to 14 are not
                                // read.
                                JSONArray jo = jsonArray.getJSONArray(i);
                                Alldata alldata = new Alldata();
                                alldata.setSlno(jo.getString(0).trim());
                                alldata.setMobilenumber(jo.getString(1).trim());
                                alldata.setShopname(jo.getString(2).trim());
                                alldata.setDatetime(jo.getString(3).trim());
                                alldata.setResponse(jo.getString(4).trim());
                                alldata.setUserlabelname(jo.getString(5).trim());
                                alldata.setSearchkeyword(jo.getString(6).trim());
                                alldata.setRemark(jo.getString(7).trim());
                                alldata.setShopid(jo.getString(8).trim());
                                // A row with fewer than 16 entries throws JSONException here,
                                // which stops the loop and keeps only the earlier rows.
                                alldata.setAutoid(jo.getString(15).trim());
                                alldataList.add(alldata);
                            }
                        } else {
                            Toast.makeText(MainActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "No Record Founds", Toast.LENGTH_SHORT).show();
                    }
                    mProgressBar.dismiss();
                } catch (JSONException e) {
                    Log.e("TAG", "JSONException: " + e.getMessage());
                    e.printStackTrace();
                    mProgressBar.dismiss();
                } catch (NullPointerException e) {
                    Log.e("TAG", "NullPointerException: " + e.getMessage());
                    mProgressBar.dismiss();
                }
                // A new adapter is set after every reply, including failed ones, so an empty or
                // failed search clears the previous results from the screen.
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                callloggerAdapter = new Adapter1(MainActivity.this, alldataList);
                recyclerView.setAdapter(callloggerAdapter);
                callloggerAdapter.notifyDataSetChanged();
                mProgressBar.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.dismiss();
                Toast.makeText(MainActivity.this, "Somethings went worng!!! ", Toast.LENGTH_SHORT).show();
            }
        }) {
            // The mobile, user name and keyword filters are always sent empty; the dates go as the
            // dd-MM-yyyy text shown in the fields.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("log_userid", log_userid);
                params.put("log_user_type", log_user_type);
                params.put("search_mobile", "");
                params.put("search_username", "");
                params.put("search_keyword", "");
                params.put("from_date", from_date_val);
                params.put("to_date", to_date_val);
                params.put("shop_name", shop_name_val);
                params.put("type", WSType);
                return params;
            }
        };
        requestQueue.add(request);
        request.setRetryPolicy(
                new DefaultRetryPolicy(0,
                        1,
                        1.0f));
    }

    /**
     * Writes the picked day into the shared calendar, then formats that calendar into the start
     * field.
     */
    DatePickerDialog.OnDateSetListener fromDatePickerfromDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLablefromDate(et_start_date);
        }
    };

    /**
     * Formats as two-digit day, two-digit month and four-digit year joined by hyphens; Locale.US
     * keeps the digits ASCII for the server.
     */
    private void updateLablefromDate(EditText et_start_date) {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        et_start_date.setText(sdf.format(calendar.getTime()));
    }

    /**
     * Uses its own Calendar so the shared picker calendar is not moved; adding -7 days rolls over
     * month and year, e.g. the 3rd of a month after a 31-day month gives the 27th of that earlier
     * month.
     */
    private void updateLablefromDateprev7(EditText et_start_date) {
        String myFormat = "dd-MM-yyyy";
        Calendar currentCal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        currentCal.add(Calendar.DATE,-7);
        String currentDate = sdf.format(currentCal.getTime());
        et_start_date.setText(currentDate);
    }

    /**
     * Same as the start listener but writes the end field; both listeners change the one shared
     * calendar.
     */
    DatePickerDialog.OnDateSetListener fromDatePickertoDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabletoDate(et_end_date);
        }
    };

    private void updateLabletoDate(EditText et_end_date) {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        et_end_date.setText(sdf.format(calendar.getTime()));
    }

    /**
     * An empty stored user id counts as logged out; the login screen is started and this activity
     * finished.
     */
    private void checkLoginornot(SharedPreferencesUserDetails userDetails) {

        if (userDetails.getUid().isEmpty()) {
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Yes on the logout dialog clears the stored session and tells the server; No does nothing.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:

                    SharedPreferences settings_new = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings_new.edit();

                    // The tag and id must be read before clear(), because clear() empties the
                    // whole UserDetails file, not only these two keys.
                    UserXtag = settings_new.getString("xtag", "");
                    String UserId = settings_new.getString("uid", "");
                    //clear datas and commit all
                    editor.putString("xtag", null);
                    editor.putString("uid", null);
                    editor.remove("xtag");
                    editor.remove("uid");
                    editor.clear();
                    editor.commit();

                    // The separate autocomplete preferences file is emptied as well, so no earlier
                    // suggestions carry into the next login.
                    SharedPreferences autoCompleteDataListData = getSharedPreferences("autoCompleteDataList", Context.MODE_PRIVATE);
                    autoCompleteDataListData.getString("autoCompleteData", "0");
                    //clear datas and commit all
                    SharedPreferences.Editor editorData = autoCompleteDataListData.edit();
                    editorData.remove("autoCompleteData");
                    editorData.clear();
                    editorData.commit();

                    // The id read before clearing is appended to the logout path, and the task
                    // opens the login screen when it finishes.
                    if (isNetworkAvailable()) {
                        // Tell the server that the session has ended
                        new updateLoggedInUserDetails().execute(userDetails.getDomain() + "api/session-logout-authentication/" + UserId);

                    } else {
                        // Offline, the server is not told; the login screen opens in a new task
                        // with the back stack cleared, and finishAffinity closes this task's
                        // activities.
                        Toast.makeText(MainActivity.this, "Internet Not Connected, Please Check Your Connection", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        ActivityCompat.finishAffinity(MainActivity.this);
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // shut.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);

        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case R.id.home_page:
                break;
            case R.id.history_page:
                Intent intent1 = new Intent(MainActivity.this, calls_history.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                break;
            case R.id.profile_page:
                Intent intent2 = new Intent(MainActivity.this, ProfileActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                break;
            case R.id.logout:

                drawerLayout.closeDrawers();

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage("Are you sure you want to Logout?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();

                break;
            default:
                return true;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;

    }

    /**
     * True only when the framework reports an active network that is connected; no active network
     * gives false.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Calls the logout URL off the main thread, then opens LoginActivity in a new task. The
     * logged-out toast shows only when the reply has success "true" and a "data" object.
     */
    public class updateLoggedInUserDetails extends AsyncTask<String, Void, Boolean> {

        /**
         * Stays null until doInBackground has read a full body, and onPostExecute tests for that
         * null.
         */
        String jsonString;

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                URL url = new URL(params[0]);
                // No method is set, so the connection makes a plain GET to the logout URL.
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String jsonResponse;
                StringBuilder stringBuilder = new StringBuilder();

                while ((jsonResponse = bufferedReader.readLine()) != null) {

                    stringBuilder.append(jsonResponse + "\n");
                }

                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();

                // Lines are joined with "\n" and then trimmed. jsonString stays null on any
                // exception, and onPostExecute then only opens the login screen.
                jsonString = stringBuilder.toString().trim();

                // Waits two seconds before handing over to onPostExecute. The return value is
                // false on every path and onPostExecute does not read it.
                Thread.sleep(2000);
                return false;

            } catch (MalformedURLException e) {
                Log.d(TAG, "doInBackground: MalformedURLException " + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.d(TAG, "doInBackground: IOException " + e.getMessage());
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d(TAG, "doInBackground: InterruptedException " + e.getMessage());
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            // A null string means the request failed, so parsing is skipped and only the fallback
            // below runs.
            if (jsonString != null) {
                try {
                    JSONObject jsonRootObject = new JSONObject(jsonString);

                    String responseStatus = jsonRootObject.getString("success");
                    // A "data" object is required. Without one, JSONException skips the toast
                    // even when success is "true".
                    jsonRootObject.getJSONObject("data");

                    // A confirmed logout opens the login screen with the back stack cleared and
                    // shows the tag saved before the preferences were cleared.
                    if ("true".equals(responseStatus)) {

                        Intent home = new Intent(getApplicationContext(), LoginActivity.class);
                        //clear backstack stack and start new
                        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(home);
                        ActivityCompat.finishAffinity(MainActivity.this);

                        Toast.makeText(context, UserXtag + ", Has been logged Out", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    if (DialogMessage != null) {
                        DialogMessage.cancel();
                    }
                    e.printStackTrace();
                }
            }
            // The stored login is already cleared, so the login screen opens even when the
            // server did not confirm the logout.
            if (!isFinishing()) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                ActivityCompat.finishAffinity(MainActivity.this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatcher threads so queued requests do not run after the
        // screen is gone.
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * Hides the soft keyboard for the view's window; any exception, such as from a null view, is
     * logged and ignored so the save callback can carry on.
     */
    public void hideKeybord(View v) {

        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception ex) {
            Log.e(TAG, "Exception: " + ex.getMessage());
        }
    }


}
