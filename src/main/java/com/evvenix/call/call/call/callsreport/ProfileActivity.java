/*
 * Shows the signed-in user's stored profile on a screen with a navigation drawer, and handles
 * logout. onCreate reads a SharedPreferencesUserDetails snapshot, sends the user to login when no
 * uid is stored, then fills the text views and joins the address parts. Choosing logout in the
 * drawer opens a yes/no dialog. Its listener wipes the "UserDetails" and "autoCompleteDataList"
 * preferences, then either runs updateLoggedInUserDetails against the session-logout endpoint or,
 * offline, goes straight to login. Every logout path ends on LoginActivity with the task cleared.
 */
package com.evvenix.call.call.call.callsreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evvenix.call.call.call.callsreport.Utils.SharedPreferencesUserDetails;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static String TAG = ProfileActivity.class.getSimpleName();

    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle actionBarDrawerToggle;
    public Toolbar toolbar;
    public NavigationView navigationView;
    /**
     * Null until showProgressBar creates it; the JSON error path in onPostExecute cancels it only
     * when it is set.
     */
    AlertDialog DialogMessage;
    Activity activity;
    /**
     * The field initializer runs when the activity object is built, so this is the activity
     * itself; onPostExecute uses it for the logout toast.
     */
    Context context=this;

    private SharedPreferencesUserDetails userDetails;

    private TextView username_xtag, user_mail_Id, user_phone_number,user_address,usertype,user_registration_date,top_user_id,top_user_id2;


    /**
     * Filled from preferences just before they are cleared, so the toast after a confirmed logout
     * can still name the user.
     */
    private String UserXtag = null;
    /**
     * Both dialog buttons share this listener. Only BUTTON_POSITIVE acts; "No" falls to default,
     * and the dialog just closes.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    SharedPreferences settings = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    UserXtag = settings.getString("xtag", "");
                    String UserId = settings.getString("uid", "");
                    editor.putString("xtag", null);
                    editor.putString("uid", null);
                    editor.remove("xtag");
                    editor.remove("uid");
                    // clear() drops every key in "UserDetails", not only xtag and uid, so name,
                    // mail and address go too. commit() writes synchronously, so a
                    // SharedPreferencesUserDetails built afterwards reads an empty uid.
                    editor.clear();
                    editor.commit();

                    SharedPreferences autoCompleteDataListData = getSharedPreferences("autoCompleteDataList", Context.MODE_PRIVATE);
                    autoCompleteDataListData.getString("autoCompleteData", "0");
                    SharedPreferences.Editor editorData = autoCompleteDataListData.edit();
                    editorData.remove("autoCompleteData");
                    editorData.clear();
                    editorData.commit();


                    // check internet connection before notifying the server
                    if(isNetworkAvailable()) {
                        // UserId was read before the clear, so the logout call can still name the
                        // session. Local data is already wiped at this point, so an offline user
                        // is logged out locally, only the server call is skipped, and the login
                        // screen opens.
                        new updateLoggedInUserDetails().execute(userDetails.getDomain() + "api/session-logout-authentication/" + UserId);
                    }else {
                        Toast.makeText(ProfileActivity.this, "Internet Not Connected, Please Check Your Connection", Toast.LENGTH_SHORT).show();
                        // NEW_TASK|CLEAR_TASK plus finishAffinity remove this screen and the rest
                        // of the task, so Back cannot return to the profile after logout.
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        ActivityCompat.finishAffinity(ProfileActivity.this);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // A one-time snapshot; the views below show the values as they were at this point, even if
        // preferences change later.
        userDetails = new SharedPreferencesUserDetails(this);
        // finish() only schedules the close, so the rest of onCreate still runs, with empty
        // values, before LoginActivity shows.
        checkLoginornot(userDetails);
        drawerLayout=findViewById(R.id.drawer_layout);
        navigationView=findViewById(R.id.side_navigation_menu);
        toolbar=findViewById(R.id.toolbar_Layout);




        // Raises the drawer above the content in z-order so its menu items receive touches.
        navigationView.bringToFront();
        // Ties the toolbar's navigation icon to the drawer; syncState sets the icon to match the
        // drawer's current open or closed state.
        actionBarDrawerToggle= new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.Open,R.string.Close);

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.home_page);


        username_xtag=findViewById(R.id.user_name_xtag);
        user_mail_Id=findViewById(R.id.user_mail_Id);
        user_phone_number=findViewById(R.id.user_phone_number);
        user_address=findViewById(R.id.user_address);
        usertype=findViewById(R.id.usertype);
        user_registration_date=findViewById(R.id.user_registration_date);
        top_user_id=findViewById(R.id.top_user_id);
        top_user_id2=findViewById(R.id.top_user_id2);


        top_user_id.setText(userDetails.getXtag());
        // The type is wrapped in parentheses with spaces, e.g. "X" is shown as "( X )".
        top_user_id2.setText("( "+userDetails.getU_type()+" )");
        username_xtag.setText(userDetails.getXtag());
        user_mail_Id.setText(userDetails.getMail());
        user_phone_number.setText(userDetails.getMobile());
        user_registration_date.setText(userDetails.getRegdate());

        // join only the address parts that are present
        String address =
                (userDetails.getDoorNo()==null || userDetails.getDoorNo().isEmpty()?"" :userDetails.getDoorNo()+ ", ") +
                (userDetails.getApartmentName()==null || userDetails.getApartmentName().isEmpty()?"" :userDetails.getApartmentName()+ ",") +
                (userDetails.getAddress1()==null || userDetails.getAddress1().isEmpty()?"" :userDetails.getAddress1()+ ",") +
                (userDetails.getAddress2()==null || userDetails.getAddress2().isEmpty()?"" :userDetails.getAddress2()+ ",") +
                (userDetails.getLandmark()==null || userDetails.getLandmark().isEmpty()?"" :userDetails.getLandmark()+ ",") +
                (userDetails.getLocality()==null || userDetails.getLocality().isEmpty()?"" :userDetails.getLocality()+ ",") +
                (userDetails.getCity()==null || userDetails.getCity().isEmpty()?"" :userDetails.getCity()+ ",") +
                (userDetails.getState()==null || userDetails.getState().isEmpty()?"" :userDetails.getState()+ ",") +
                (userDetails.getPin()==null || userDetails.getPin().isEmpty()?"" :userDetails.getPin());

        Log.e(TAG, "onCreateView: address "+ address);
        // Worked example: door "12", apartment empty, city "Pune", pin "411001", all others empty,
        // gives "12, Pune,411001". Only the door number is followed by ", ", the pin by nothing,
        // and country is never included; all parts empty gives "".
        user_address.setText(address);


    }

    /**
     * The preferences default uid to "", so isEmpty() is the test for no stored login.
     */
    private void checkLoginornot(SharedPreferencesUserDetails userDetails) {
        if(userDetails.getUid().isEmpty()){
            Intent i = new Intent(ProfileActivity.this,LoginActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Reads the number back from the displayed TextView, not from userDetails. ACTION_DIAL only
     * opens the dialer pre-filled; the user still places the call. An empty number yields "tel:".
     */
    public void openDailer(View view){
        String get_mobile="";
        TextView mobile = findViewById(R.id.user_phone_number);
        get_mobile = mobile.getText().toString();
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+get_mobile));
        startActivity(intent);
    }
    public void openMail(View view){
        String get_mail="";
        TextView email = findViewById(R.id.user_mail_Id);
        get_mail = email.getText().toString();
        String subject ="";
        String body= "";

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Only subject and body pass through Uri.encode; the address is inserted as is. For
        // "name@host" this gives "mailto:name@host?subject=&body=".
        Uri data=Uri.parse("mailto:" +get_mail +"?subject="+ Uri.encode(subject)+"&body=" +Uri.encode(body));
        intent.setData(data);
        startActivity(intent);


    }

    /**
     * With the drawer open, the first Back only closes it; the next Back leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if(drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawer(GravityCompat.START);
        }else {
            super.onBackPressed();

        }

    }

    /**
     * Home and history reuse an existing instance in the back stack through CLEAR_TOP, dropping
     * the screens above it. Profile does nothing because this is the profile screen. Logout only
     * asks; the work happens in dialogClickListener.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()){
            case R.id.home_page:
                Intent intent = new Intent(ProfileActivity.this,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;

            case R.id.history_page:
                Intent intent2 = new Intent(ProfileActivity.this,calls_history.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                break;

            case R.id.profile_page:


                break;


            case R.id.logout:
                drawerLayout.closeDrawers();
                new AlertDialog.Builder(ProfileActivity.this).setMessage("Are you sure you want to Logout?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
                break;

            default:
                // Returns without closing the drawer, unlike the handled items.
                return true;
        }
        // Reached after home, history, profile and logout; for logout the drawer is already closed
        // by closeDrawers above.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Stores the dialog in DialogMessage so onPostExecute can cancel it; cancelable, so Back also
     * dismisses it.
     */
    public void showProgressBar(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this,
                R.style.AppCompatAlertDialogStyle);

        builder.setCancelable(true);
        builder.setMessage(msg);
        DialogMessage = builder.create();
        DialogMessage.show();
    }


    /**
     * A non-static inner class, so it can read UserXtag and context and start activities on the
     * enclosing screen. doInBackground runs off the main thread; onPostExecute runs on it and
     * reads jsonString, which doInBackground set.
     */
    public class updateLoggedInUserDetails extends AsyncTask<String, Void, Boolean> {
        String jsonString;
        /**
         * Fetches the URL in strings[0] and stores the raw body in jsonString. Every path returns
         * false, so onPostExecute decides from jsonString alone. On any exception jsonString stays
         * null and onPostExecute only opens the login screen.
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            try {

                URL url = new URL(strings[0]);

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder=new StringBuilder();
                String jsonResponse;
                while ((jsonResponse = bufferedReader.readLine())!=null){
                    // Each line gets a newline back; the trim below removes the trailing one and
                    // any surrounding whitespace.
                    stringBuilder.append(jsonResponse+"\n");
                }
                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();
                jsonString=stringBuilder.toString().trim();
                // Holds the result for two seconds after the body has been read, so onPostExecute
                // runs that much later.
                Thread.sleep(2000);

            } catch (MalformedURLException e) {
                Log.d(TAG, "doInBackground: MalformedURLException "+e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.d(TAG, "doInBackground: IOException "+e.getMessage());
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d(TAG, "doInBackground: InterruptedException "+e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(jsonString!=null) {
                try {
                    // getString("success") coerces a JSON boolean to text, so
                    // {"success":true,"data":{}} gives "true" and takes the branch. A missing
                    // "success", or a "data" that is absent or not an object, throws JSONException
                    // and skips the branch.
                    JSONObject jsonRootObject = new JSONObject(jsonString);
                    String responseStatus=jsonRootObject.getString("success");
                    jsonRootObject.getJSONObject("data");
                    if("true".equals(responseStatus)){

                        Intent home = new Intent(getApplicationContext(),
                                LoginActivity.class);
                        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(home);
                        ActivityCompat.finishAffinity(ProfileActivity.this);
                        // Shown after finishAffinity through the activity context; the toast still
                        // appears after the screen closes.
                        Toast.makeText(context,UserXtag+", Has been logged Out",Toast.LENGTH_LONG).show();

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
                ActivityCompat.finishAffinity(ProfileActivity.this);
            }
        }
    }


    /**
     * True only when there is an active network that also reports itself connected.
     * getActiveNetworkInfo returns null when there is no default network, e.g. with all radios
     * off.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


}
