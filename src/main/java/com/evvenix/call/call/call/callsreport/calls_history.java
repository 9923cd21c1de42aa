/*
 * Shows the logged-in user's call-history records for a chosen shop and date range, and can save
 * the same range as a CSV file in the public Downloads folder. It also handles drawer navigation
 * and logout. onCreate fills the shop spinner from the stored shop JSON, sets the range to the
 * last seven days and runs a first search. Each search posts the filters with Volley, and the
 * parsed rows replace the RecyclerView's adapter; a download fetches rows on an AsyncTask and
 * writes a time-stamped file. One Calendar field backs both date pickers and the end-date label,
 * and one ProgressDialog field is reused by search and download. Logout clears the stored
 * preferences before it asks the server to end the session and opens the login screen.
 */
package com.evvenix.call.call.call.callsreport;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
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
import java.io.File;
import java.io.FileOutputStream;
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
 * The activity is its own drawer listener: onCreate registers it, so menu taps arrive in
 * onNavigationItemSelected.
 */
public class calls_history  extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public Spinner shop_name;
    public RecyclerView recyclerView;
    /**
     * Replaced by a new list on every search response, together with the adapter built from it.
     */
    public List<Alldata> alldataList;
    public Adapter callloggerAdapter;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle actionBarDrawerToggle;
    public Toolbar toolbar;
    private static String TAG = "calls_history";
    /**
     * Supplies the uid, user type, shop JSON and API base that every request uses. It is created
     * in onCreate before the login check reads it.
     */
    private SharedPreferencesUserDetails userDetails;
    public EditText et_start_date,et_end_date,search_mobile_number,search_user_name,search_keywords;
    public NavigationView navigationView;
    private TextView top_user_id,top_user_id2;
    public ImageButton reportdownloadbtn,clearbtn,searchbtn;
    /**
     * Shared by both date pickers and the end-date label. Picking either date moves it, and
     * updateLablefromDate and updateLabletoDate both format it, while the seven-day default builds
     * its own Calendar.
     */
    public Calendar calendar = Calendar.getInstance();
    Activity activity;
    Context context = this;
    AlertDialog DialogMessage;
    /**
     * Filled from preferences when logout is confirmed, before they are cleared, so the logout
     * task can still name the user in its toast.
     */
    private String UserXtag = null;
    /**
     * Created in onCreate and stopped in onDestroy; only the search request goes through this
     * queue.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calls_history);
        userDetails = new SharedPreferencesUserDetails(this);
        requestQueue = Volley.newRequestQueue(this);
        // If this opens the login screen, finish() does not end onCreate. The views below are
        // still bound, but with no shop to select the first search is not sent.
        checkLoginornot(userDetails);

        shop_name = findViewById(R.id.shops);
        et_start_date = findViewById(R.id.from_date);
        et_end_date = findViewById(R.id.to_date);
        search_mobile_number = findViewById(R.id.search_mobile_number);
        search_user_name = findViewById(R.id.search_user_name);
        search_keywords = findViewById(R.id.search_keywords);
        reportdownloadbtn = findViewById(R.id.reportdownload);
        clearbtn = findViewById(R.id.clear);
        searchbtn = findViewById(R.id.search);
        recyclerView = findViewById(R.id.mainlist);
        top_user_id = findViewById(R.id.top_user_id);
        top_user_id2 = findViewById(R.id.top_user_id2);
        top_user_id.setText(userDetails.getXtag());
        top_user_id2.setText("( "+userDetails.getU_type()+" )");
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.side_navigation_menu);
        toolbar = findViewById(R.id.toolbar_Layout);
        // Raises the navigation view above the content in drawing order, so its items receive the
        // taps.
        navigationView.bringToFront();
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.Open, R.string.Close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Makes the toolbar toggle icon match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.home_page);

        List<String> shopname = new ArrayList<String>();
        try {
            // If the stored shop text is not a JSON array, the catch below leaves the spinner with
            // no adapter. getSelectedItem is then null, so both searching and downloading do
            // nothing.
            JSONArray jsonArray = new JSONArray(userDetails.getShopDetails());
            // With exactly one shop, that shop is the only choice. An empty array also takes the
            // else branch and leaves "All" as the only entry.
            if(jsonArray.length() == 1){
                for (int i=0; i<jsonArray.length(); i++){
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String shop_name = obj.getString("shop_name");
                    shopname.add(shop_name);
                }
            }else{
                // Several shops: offer "All" as the first choice
                shopname.add(0,"All");
                for (int i=0; i<jsonArray.length(); i++){
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String shop_name = obj.getString("shop_name");
                    shopname.add(shop_name);
                }
            }
            // Both overrides only restyle the stock TextView rows: black text, 15 px side padding
            // and 10 px top and bottom padding. The list content and its order are those of
            // shopname.
            ArrayAdapter<String> shopAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, shopname){
                Typeface font;
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView v = (TextView) super.getView(position, convertView, parent);
                    v.setTextColor(Color.BLACK);
                    v.setPadding(15,10,15,10);
                    v.getTag(position);
                    return v;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    TextView v = (TextView) super.getDropDownView(position, convertView, parent);
                    v.setTypeface(font);
                    v.setTextColor(Color.BLACK);
                    v.setPadding(15,10,15,10);
                    v.getTag(position);
                    return v;
                }
            };
            shopAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            shop_name.setAdapter(shopAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Default date range: last 7 days
        updateLablefromDateprev7(et_start_date);
        // The calendar field still holds the moment the activity was created, so the end date
        // starts as today.
        updateLabletoDate(et_end_date);
        et_end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens on the calendar field's current value. After a start date has been picked,
                // that value is the start date, because both pickers share the field.
                new DatePickerDialog(calls_history.this, fromDatePickertoDate, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Fromdate Datepiker
        et_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens seven days before the calendar field's day, in the same month and year.
                new DatePickerDialog(calls_history.this, fromDatePickerfromDate, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)-7).show();
            }
        });
            // First search with the default filters, run without waiting for a tap.
            String type = "search_call_logger_history";
            retriveHistory(type);

        //Retrieve History on click Button
        searchbtn.setOnClickListener(view -> {
            // Reads every filter again at tap time, so edits made since the last search are sent.
            String type1 = "search_call_logger_history";
            retriveHistory(type1);
        });
        //Clear data
        clearbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateLablefromDateprev7(et_start_date);
                // The calendar must be reset before the end label is formatted. Otherwise the end
                // date would show the last picked date instead of today.
                calendar = Calendar.getInstance();
                updateLabletoDate(et_end_date);
                search_mobile_number.setText("");
                search_user_name.setText("");
                search_keywords.setText("");
                // Index 0 is "All" when there are several shops or none, and the single shop
                // otherwise.
                shop_name.setSelection(0,true);
            }
        });
        //CSV Report Download
        reportdownloadbtn.setOnClickListener(view -> downloadCallReport());
    }

    /**
     * Each search or download assigns a new dialog here. Every callback dismisses whichever dialog
     * was assigned last.
     */
    ProgressDialog mProgressBar;
    // Asking permission for downloading CSV File
    private boolean haveStoragePermission() {
        // Before Android M, storage permission is granted at install time, so no runtime check is
        // made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG,"haveStoragePermission: You have permission");
                return true;
            } else {
                Log.d(TAG,"haveStoragePermission: You have asked for permission");
                // Requests read and write access with request code 1 and reports false. The
                // current download call therefore sends nothing, and a later tap after permission
                // is granted starts it.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            Log.d(TAG,"haveStoragePermission: You already have the permission");
            return true;
        }
    }
    /* Download CSV  */
    public void downloadCallReport(){
        // The permission check runs first, so the permission prompt can appear even when no shop
        // is selected.
        if (haveStoragePermission() && shop_name.getSelectedItem() != null){
            String log_userid = userDetails.getUid();
            String log_user_type = userDetails.getU_type();
            String shop_name_val = shop_name.getSelectedItem().toString().trim();
            String from_date_val = et_start_date.getText().toString().trim();
            String to_date_val = et_end_date.getText().toString().trim();
            String search_mobile = search_mobile_number.getText().toString().trim();
            String search_username = search_user_name.getText().toString().trim();
            String search_keyword = search_keywords.getText().toString().trim();
            // Not tied to the task: cancelling the dialog only hides it, and the download still
            // runs and writes its file.
            mProgressBar = new ProgressDialog(this);
            mProgressBar.setCancelable(true);
            mProgressBar.setMessage("Downloading CSV files ...");
            mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressBar.show();
            String type = "download_call_logger_history";
            // The filters become URL path segments in a fixed order: uid, the type constant, shop,
            // user type, start date, end date, each joined with "/". Dates go in as shown,
            // dd-MM-yyyy.
            new downloadcsvdetailfile().execute(userDetails.getDomain()+"api/calls-report-history/"+log_userid+"/"+type+"/"+shop_name_val+"/"+log_user_type+"/"+from_date_val+"/"+to_date_val);
        }
    }
    /* Collect the search filters and retrieve the call history */
    private void retriveHistory(String searchtype){
        // No shop is selected when the shop details are missing, e.g. when nobody is logged in.
        if (shop_name.getSelectedItem() == null) {
            return;
        }
        String log_userid = userDetails.getUid();
        String log_user_type = userDetails.getU_type();
        String shop_name_val = shop_name.getSelectedItem().toString().trim();
        String from_date_val = et_start_date.getText().toString().trim();
        String to_date_val = et_end_date.getText().toString().trim();
        String search_mobile = search_mobile_number.getText().toString().trim();
        String search_username = search_user_name.getText().toString().trim();
        String search_keyword = search_keywords.getText().toString().trim();
        // Passes the collected values on unchanged. Every one is already trimmed, and an empty
        // field is sent as an empty string.
        callLoggerHistoy(log_userid,log_user_type,shop_name_val,from_date_val,to_date_val,search_mobile,search_username,search_keyword,searchtype);
    }
    //Retrieve the call history from the API and show it in the list
    private void callLoggerHistoy(final String log_userid, final String log_user_type, final String shop_name_val, final String from_date_val,final String to_date_val,final String search_mobile,final String search_username,final String search_keyword,final String searchtype){
        // Cancelable, so back hides the dialog while the request keeps going and still replaces
        // the list when it returns.
        mProgressBar = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        mProgressBar.setCancelable(true);
        mProgressBar.setMessage(getResources().getString(R.string.processing));
        mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressBar.show();
        // Same base path as the CSV download, but here the filters go in the POST body instead of
        // the URL.
        String url =userDetails.getDomain()+"api/calls-report-history";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG","Result data -  "+ response);
                // A new list is made before parsing. Any failure therefore shows an empty or
                // partly filled list instead of the previous results.
                alldataList = new ArrayList<>();
                // getString also turns a JSON boolean into text, so success may arrive as true or
                // "true". Any other value shows the second no-record toast.
                try {
                    // Create the root JSONObject from the JSON string.
                    JSONObject jsonObject = new JSONObject(response);
                    // Read the "success" key / field value from the JSONObject.
                    String success = jsonObject.getString("success");
                    //If success key contains value of true then....
                    if (success.equals("true")) {
                        //Extracting "data" array from the root json object.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        //If the "data" array is empty there is no record.
                        if(jsonArray.length() > 0){
                            //Running for loop through the dataArray.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                //Reading a single row array
                                JSONArray rowArray = jsonArray.getJSONArray(i);
                                // Columns are read by position, so each row needs at least nine
                                // entries. A shorter row throws JSONException, and the list keeps
                                // only the rows read before it.
                                Alldata modal = new Alldata();
                                modal.setSlno(rowArray.getString(0).trim());
                                modal.setMobilenumber(rowArray.getString(1).trim());
                                modal.setShopname(rowArray.getString(2).trim());
                                modal.setDatetime(rowArray.getString(3).trim());
                                modal.setResponse(rowArray.getString(4).trim());
                                modal.setUserlabelname(rowArray.getString(5).trim());
                                modal.setSearchkeyword(rowArray.getString(6).trim());
                                modal.setRemark(rowArray.getString(7).trim());
                                modal.setShopid(rowArray.getString(8).trim());
                                alldataList.add(modal);
                            }
                        }else{
                            Toast.makeText(calls_history.this,"No Record Found",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(calls_history.this, "No Record Founds", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // The catches only log and dismiss. The code after them still runs and shows
                    // whatever rows were parsed.
                    Log.e("TAG", "JSONException: " + e.getMessage());
                    e.printStackTrace();
                    mProgressBar.dismiss();
                } catch (NullPointerException e) {
                    Log.e("TAG", "NullPointerException: " + e.getMessage());
                    mProgressBar.dismiss();
                }
                // Runs after every outcome of the try. The layout manager and adapter are
                // recreated on each response, with no reuse between searches.
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(calls_history.this));
                callloggerAdapter = new Adapter(calls_history.this,alldataList);
                recyclerView.setAdapter(callloggerAdapter);
                callloggerAdapter.notifyDataSetChanged();
                // Reached on every parse outcome as well, so the progress dialog always closes; a
                // second dismiss after a catch has no effect.
                mProgressBar.dismiss();
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                // Network failures and error statuses come here. The previous list stays on
                // screen, because only onResponse replaces it.
                mProgressBar.dismiss();
                Toast.makeText(calls_history.this, "Somethings went worng!!! ", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String,String> getParams(){
                // Volley calls this when the request is sent and form-encodes the map as the POST
                // body. The values are the final parameters captured when the request was built.
                Map<String,String> params = new HashMap<String, String>();
                params.put("log_userid",log_userid);
                params.put("log_user_type",log_user_type);
                params.put("search_mobile",search_mobile);
                params.put("search_username",search_username);
                params.put("search_keyword",search_keyword);
                params.put("from_date",from_date_val);
                params.put("to_date",to_date_val);
                params.put("shop_name",shop_name_val);
                params.put("type",searchtype);
                return params;
            }
        };
        requestQueue.add(request);
        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    // FromDatePickerDialog
    DatePickerDialog.OnDateSetListener fromDatePickerfromDate =  new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored without adjustment.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLablefromDate(et_start_date);
        }
    };

    // ToDate Date piker Dialog
    DatePickerDialog.OnDateSetListener fromDatePickertoDate =  new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Writes the same shared calendar as the start picker, so the next start-date dialog
            // opens from this end date.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabletoDate(et_end_date);
        }
    };

    /**
     * Formats the shared calendar, not a value passed in. The EditText parameter hides the field
     * of the same name, so the label that is passed in is the one updated.
     */
    private void updateLablefromDate(EditText et_start_date) {
        String myFormat = "dd-MM-yyyy";
        // Locale.US keeps ASCII digits in the label on any device locale, since the label text is
        // sent to the server as is.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        et_start_date.setText(sdf.format(calendar.getTime()));
    }
    /**
     * Works on its own Calendar, so the shared picker calendar is not touched. Calendar.add
     * crosses month boundaries: on the 3rd of a month it gives the 26th of the previous month when
     * that month has 30 days.
     */
    private void updateLablefromDateprev7(EditText et_start_date) {
        String myFormat = "dd-MM-yyyy";
        Calendar currentCal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        currentCal.add(Calendar.DATE, -7);
        String fromDate = (sdf.format(currentCal.getTime()));
        et_start_date.setText(fromDate);
    }
    /**
     * Formats the shared calendar. Called right after a pick, after a clear, and once at start-up
     * while the calendar is still now.
     */
    private void updateLabletoDate(EditText et_end_date) {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        et_end_date.setText(sdf.format(calendar.getTime()));
    }
    // Check login or not to login activity
    private void checkLoginornot(SharedPreferencesUserDetails userDetails){
        // An empty stored uid is taken to mean nobody is logged in.
        if (userDetails.getUid().isEmpty()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // shut.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId())
        {
            // The history entry does nothing but close the drawer below.
            case R.id.history_page:
                break;
            case R.id.profile_page:
                Intent intent1 = new Intent(this, ProfileActivity.class);
                // CLEAR_TOP reuses an existing instance of the target activity in the task and
                // finishes the activities above it.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                break;
            case R.id.home_page:
                Intent intent3 = new Intent(this, MainActivity.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent3);
                break;
            case R.id.logout:
                // Closes the drawer before the confirmation dialog appears. The answer is handled
                // in dialogClickListener.
                drawerLayout.closeDrawers();
                new AlertDialog.Builder(this)
                        .setMessage("Are you sure you want to Logout?")
                        .setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener)
                        .show();
                break;
            // Unknown items return at once, without closing the drawer.
            default:
                return true;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network that also reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button does anything. The negative button and any other value
            // leave everything as it was.
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    //Yes button clicked
                    SharedPreferences settings = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // Both values must be read before the commit below empties the file. UserXtag
                    // feeds the logout toast and UserId is the last segment of the logout URL.
                    UserXtag = settings.getString("xtag", "");
                    String UserId = settings.getString("uid", "");
                    editor.putString("xtag", null);
                    editor.putString("uid", null);
                    editor.remove("xtag");
                    editor.remove("uid");
                    // clear() is applied first at commit, and the null puts count as removals. The
                    // whole "UserDetails" file therefore ends up empty, not only xtag and uid.
                    editor.clear();
                    editor.commit();

                    // A second preferences file is emptied the same way. The value read just below
                    // is not used.
                    SharedPreferences autoCompleteDataListData = getSharedPreferences("autoCompleteDataList", Context.MODE_PRIVATE);
                    autoCompleteDataListData.getString("autoCompleteData", "0");

                    SharedPreferences.Editor editorData = autoCompleteDataListData.edit();
                    editorData.remove("autoCompleteData");
                    editorData.clear();
                    editorData.commit();

                    // When offline, the local session is already cleared, no logout request is sent,
                    // and the login screen opens.
                    if (isNetworkAvailable()) {
                        // A GET to the session-logout path with the saved uid appended. The task
                        // then opens the login screen whatever the server answers.
                        new updateLoggedInUserDetails().execute(userDetails.getDomain()+"api/session-logout-authentication/"+UserId);
                    } else {
                        Toast.makeText(calls_history.this, "Internet Not Connected, Please Check Your Connection", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        ActivityCompat.finishAffinity(calls_history.this);
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    // do nothing
                    break;
            }
        }
    };
    //Update Logged In User Details Class
    public class updateLoggedInUserDetails extends AsyncTask<String, Void, Boolean>{
        /**
         * Stays null when any step of the request throws before the body is read. onPostExecute
         * uses this null to tell failure from success.
         */
        String jsonString;

        @Override
        protected Boolean doInBackground(final String... params){
            try {
                URL url = new URL(params[0]);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                // getInputStream throws IOException for error statuses, so an error response
                // counts as a failed request and leaves the body null.
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                StringBuilder builder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    // Every line gets a newline added, and the trim below removes the last one.
                    // The body reaches the JSON parser unchanged otherwise.
                    builder.append(line + "\n");
                }
                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();
                jsonString = builder.toString().trim();
                // Delays the result by two seconds after the body is stored. An interrupt lands
                // after jsonString is set, so the body is still used.
                Thread.sleep(2000);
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
            // Always false; onPostExecute ignores this flag and checks jsonString instead.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean succes){
            // A null body means the request failed, and then only the login screen opens below.
            if (this.jsonString != null) {
                try {
                    // A body that is not a JSON object, or has no "success" key, goes to the
                    // catch. Only the fallback at the end then opens the login screen.
                    JSONObject jsonRootObject = new JSONObject(this.jsonString);
                    String responseStatus = jsonRootObject.getString("success");
                    // "data" must be a JSON object even to reach the status check. Any other shape
                    // throws here, and the toast is skipped even when success is true.
                    jsonRootObject.getJSONObject("data");

                    if (responseStatus.equals("true")) {
                        // SINGLE_TOP, CLEAR_TOP and CLEAR_TASK together start the login screen in
                        // a fresh task with nothing left behind it.
                        Intent home = new Intent(getApplicationContext(), LoginActivity.class);
                        home.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(home);
                        // Marks this activity as finishing, so the fallback at the end of this
                        // method is skipped. The login screen is therefore started only once.
                        ActivityCompat.finishAffinity(calls_history.this);
                        Toast.makeText(context, UserXtag + ", Has been logged Out", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Cancels the stored dialog only when one has been assigned; a null field is
                    // skipped.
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
                ActivityCompat.finishAffinity(calls_history.this);
            }
        }
    }
    /*
     * AsyncTask to download the call report and save it as a CSV file
     */
    private class downloadcsvdetailfile extends AsyncTask<String, Void, Boolean> {
        WebView resulthtmldataWeb,resulthtmlsummaryWeb;
        TextView resulthtmldata;
        /**
         * Holds the raw body between doInBackground and onPostExecute; it is null when the service
         * call returned nothing.
         */
        String jsonStr;
        @Override
        protected Boolean doInBackground(String... params) {
            Log.d(TAG, "Summary detail API:"+params[0]);
            // Only a non-null body counts as success here. Its shape is checked later, on the main
            // thread, when it is parsed.
            HttpHandler httpHandler = new HttpHandler();
            jsonStr = httpHandler.makeServiceCall(params[0]);
            Log.d(TAG, "doInBackground: jsonString"+jsonStr);
            if (jsonStr != null) {
                return true;
            }
            return false;
        }
        @SuppressLint({"SetTextI18n", "LongLogTag"})
        @Override
        protected void onPostExecute(Boolean result) {
            // A false result skips parsing entirely and goes to the error toast at the end.
            if (result) {
                try {
                    StringBuilder data = new StringBuilder();
                    // The body must be a JSON array whose elements are arrays. Each inner array
                    // becomes one line, each value followed by a comma. For example, ["1","98","A"]
                    // gives "1,98,A," and a newline. A value holding a comma, quote or line break
                    // is quoted, with its quotes doubled.
                    JSONArray jsonCSVArray = new JSONArray(jsonStr);
                    Log.d(TAG, "No Data length" + jsonCSVArray.length());
                    // An empty array only dismisses the dialog and shows a toast; no file is
                    // created.
                    if (jsonCSVArray.length() == 0) {
                        mProgressBar.dismiss();
                        Toast.makeText(calls_history.this,"No Data found for CSV file",Toast.LENGTH_SHORT).show();
                    } else {
                        for (int i = 0; i < jsonCSVArray.length(); i++) {
                            // optJSONArray gives null for an element that is not an array, where
                            // getJSONArray would throw.
                            JSONArray jsonArray = jsonCSVArray.optJSONArray(i);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                String value = jsonArray.getString(j);
                                // (?s) lets the dot match line breaks, so a value with a newline
                                // in the middle still counts as matching. For example, a,b is
                                // written as "a,b" and say "x" as "say ""x""". A plain value such
                                // as 98 is written unchanged.
                                data.append((value.matches("(?s).*[\",\r\n].*") ? "\"" + value.replace("\"", "\"\"") + "\"" : value) + ",");
                                Log.d(TAG, "onPostExecute: CSV json data j : " + jsonArray.getString(j));
                            }
                            data.append("\n");
                        }
                        try {
                            // Day, month, year, hour, minute and second give a 14-digit stamp. Two
                            // downloads in the same second get the same file name.
                            String tmstp = new SimpleDateFormat(
                                    "ddMMyyyyHHmmss").format(Calendar
                                    .getInstance().getTime());
                            // Writing is tried only when shared external storage is mounted for
                            // reading and writing; otherwise the user sees the SD-card toast.
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                // Wrapped in a new File of the same absolute path. mkdir then
                                // creates only the last folder level if it is missing.
                                File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                                File dir = new File(sdCard.getAbsolutePath());
                                if (!dir.exists()) {
                                    dir.mkdir();
                                }
                                File file = new File(dir, "Calls_Report"+ tmstp + ".csv");
                                Log.d(TAG, "loacation :" + file);
                                // FileOutputStream truncates an existing file of the same name, so
                                // a second download in the same second replaces the first.
                                FileOutputStream out = new FileOutputStream( file);
                                // getBytes uses the platform default charset, which is UTF-8 on
                                // Android.
                                out.write(data.toString().getBytes());
                                out.flush();
                                out.close();
                                String msg = "Calls_Report"+ tmstp + ".csv";
                                Toast.makeText(calls_history.this, "CSV file Saved", Toast.LENGTH_SHORT).show();
                                mProgressBar.dismiss();
                                // The heading carries <Br> tags because alertDialog renders its
                                // text as HTML.
                                alertDialog("<Br>CSV File Downloaded<Br>", msg, "<br>Location : " + dir, "Close");
                            }else{
                                mProgressBar.dismiss();
                                Toast.makeText(calls_history.this, "SD Card Not Found", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mProgressBar.dismiss();
                            Toast.makeText(calls_history.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // Reached when the body is not a JSON array or an element cannot be read as a
                    // string.
                    e.printStackTrace();
                    mProgressBar.dismiss();
                    Toast.makeText(calls_history.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                Log.d(TAG, "DownloadCSVFile-> onPostExecute: msg : success");
            } else {
                // The body was null, so nothing was parsed or written.
                mProgressBar.dismiss();
                Toast.makeText(calls_history.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "DownloadCSVFile -> onPostExecute: msg : something went wrong");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads so no queued request is run after the activity is
        // destroyed.
        requestQueue.stop();
    }

    /**
     * Shows a dialog with a fixed title and one close button that just dismisses it. The heading,
     * file name and location are joined into one HTML message.
     */
    private void alertDialog(String heading,String fileName,String location,String closeLabel){
        AlertDialog.Builder alertDialog;
        // From Lollipop onward the dialog uses the app's AlertDialog style; older versions get the
        // default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new AlertDialog.Builder(calls_history.this, R.style.AlertDialog);
        } else
            alertDialog = new AlertDialog.Builder(calls_history.this);
        // The three parts are inserted without escaping, so any markup they contain, such as the
        // <Br> tags in the heading, is rendered.
        String msg = "<p align='justify'>"
                + "<font color='#990660'>"+heading+"<br>"+fileName+"<br>"
                +location+"</font></p>";

        alertDialog
                .setMessage(Html.fromHtml(msg))
                .setTitle(Html.fromHtml("Calls Report"))
                .setNegativeButton(closeLabel, null).show();
    }
}
