/*
 * Runs the login screen for the calls report app. On start it skips straight to MainActivity when
 * a user id is already stored; otherwise it records the device's IPv4 address and checks that the
 * tag and password fields are filled in. It then runs UserLoginTask, which sends both values and
 * the address to the stored domain and reads a JSON reply. On success it saves the returned
 * profile into the "UserDetails" preferences and opens MainActivity. The reply passes between the
 * task's stages through the static JSON_STRING, and mAuthTask keeps a second attempt from starting
 * while one is in flight.
 */
package com.evvenix.call.call.call.callsreport;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evvenix.call.call.call.callsreport.Utils.SharedPreferencesUserDetails;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    Button login;
    /**
     * Set only in onCreate when a network is connected; otherwise it stays null, and the string
     * concatenation in onPreExecute writes it into the URL as the text null.
     */
    String ip_address;

    private static final String TAG = "LoginActivity";
    /**
     * Non-null from the moment attemptLogin starts a task until onPostExecute or onCancelled
     * clears it; attemptLogin ignores clicks while it is set.
     */
    private UserLoginTask mAuthTask = null;

    // UI references.
    EditText et_tag, et_password;
    private View mProgressView;
    private View mLoginFormView;
    ProgressDialog mProgressBar ;
    /**
     * Cleared in onPreExecute, filled in doInBackground and parsed a second time in onPostExecute,
     * so each attempt overwrites the previous reply.
     */
    private static String JSON_STRING;
    String ui_msg;
    /**
     * Created once in onCreate and reused by each successful login to write the profile fields.
     */
    private SharedPreferences.Editor editor;
    /**
     * Used by getIp and by the progress dialog wherever a Context is needed.
     */
    public Context context = this;
    private SharedPreferencesUserDetails userDetails;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        SharedPreferences sharedp = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        editor = sharedp.edit();

        userDetails = new SharedPreferencesUserDetails(this);
        login = findViewById(R.id.login);
        et_tag = findViewById(R.id.tag);
        et_password = findViewById(R.id.password);
        // When this starts MainActivity and calls finish, onCreate still runs the lines below,
        // because finish only schedules the activity to close.
        checkLoginornot(userDetails);

        // The address is looked up once, at creation, and is not refreshed if the network changes
        // later.
        if((isNetworkAvailable())){
            ip_address = getIp();
        }
        else{
            Toast.makeText(LoginActivity.this,"Please Connect to the internet",Toast.LENGTH_SHORT).show();
        }

        login.setOnClickListener(view -> {
            attemptLogin();
        });
    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * On Wi-Fi, WifiManager's int address is formatted in dotted form; for example, 0x0100A8C0
     * becomes 192.168.0.1. On mobile data, every interface is scanned and each non-loopback IPv4
     * address overwrites the previous one, so the last one found wins. Any other network type, or
     * a SocketException before a match, returns the empty string.
     */
    public String getIp() {
        String ip_ad = "";
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null!=connMgr){
            NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
            if (activeInfo != null) {
                if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    ip_ad =Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    try {
                        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                            NetworkInterface intf = en.nextElement();
                            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                                InetAddress inetAddress = enumIpAddr.nextElement();
                                if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                    ip_ad = inetAddress.getHostAddress();
                                }
                            }
                        }
                    } catch (SocketException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ip_ad;
    }


    //To check login at starting point
    private void checkLoginornot(SharedPreferencesUserDetails userDetails) {
        // A non-empty uid counts as an existing login, and this screen closes in favour of
        // MainActivity.
        String uid = userDetails.getUid();
        if(!uid.isEmpty()) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }
    }


    private void attemptLogin() {
        if (mAuthTask != null) {
            return;
        }

        // Reset errors.
        et_tag.setError(null);
        et_password.setError(null);

        // Store values at the time of the login attempt.
        String tag = et_tag.getText().toString();
        String password = et_password.getText().toString();

        // The tag is checked after the password, so when both are empty the focus ends on the tag
        // field, the upper one.
        boolean cancel = false;
        View focusView = null;

        // Check for a password.
        if (TextUtils.isEmpty(password)) {
            et_password.setError(getString(R.string.error_field_required));
            focusView = et_password;
            cancel = true;
        }

        // Check for a tag.
        if (TextUtils.isEmpty(tag)) {
            et_tag.setError(getString(R.string.error_field_required));
            focusView = et_tag;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Kick off a background task to perform the user login attempt.
            mAuthTask = new UserLoginTask(tag, password);
            // The task takes no parameters, so a single null Void is passed.
            mAuthTask.execute((Void) null);
        }
    }




    //login process
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Captured at click time, so later edits to the fields do not affect a request already in
         * flight.
         */
        private final String Tag;
        private final String Password;
        String json_url;
        AlertDialog DialogMessage;

        UserLoginTask(String tag, String password) {
            Tag = tag;
            Password = password;
        }

        @Override
        protected void onPreExecute() {
            JSON_STRING = null;
            json_url = userDetails.getDomain() + "api/calls-report-login-auth/!"+Uri.encode(Tag)+"/"+Uri.encode(Password)+"/"+ip_address;
            mProgressBar = new ProgressDialog(LoginActivity.this.context, R.style.AppCompatAlertDialogStyle);
            // Pressing back hides the spinner only; nothing here cancels the task, so it still
            // completes and may navigate.
            mProgressBar.setCancelable(true);//you can cancel it by pressing back button
            mProgressBar.setMessage(getResources().getString(R.string.auth_message));
            mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressBar.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                URL url = new URL(json_url);
                // HttpURLConnection defaults to GET. The whole body is read line by line, rejoined
                // with newlines and trimmed.
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                InputStream inputStream = urlConnection.getInputStream();
                InputStreamReader isr = new InputStreamReader(inputStream);

                BufferedReader bufferedReader = new BufferedReader(isr);

                StringBuilder stringBuilder = new StringBuilder();

                String json;
                while ((json = bufferedReader.readLine()) != null) {
                    stringBuilder.append(json + "\n");
                }

                bufferedReader.close();
                isr.close();
                inputStream.close();
                urlConnection.disconnect();

                JSON_STRING = stringBuilder.toString().trim();
                Log.e(TAG, "Response from url: " + JSON_STRING);
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Log.e(TAG, "InterruptedException: " + e.getMessage());
                return false;
            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException: " + e.getMessage());
                return false;
            } catch (ProtocolException e) {
                Log.e(TAG, "ProtocolException: " + e.getMessage());
                return false;
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + e.getMessage());
                return false;
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage(), e);
                return false;
            }
            if (JSON_STRING != null) {
                try {
                    JSONObject jsonObject = new JSONObject(JSON_STRING);

                    // getString turns a JSON boolean true into "true", so both true and "true"
                    // pass the comparison. Any other value, such as false, returns false. A reply
                    // without data.msg throws JSONException and also ends in false.
                    String success = jsonObject.getString("success");
                    String msg = jsonObject.getJSONObject("data").getString("msg");
                    if (success.compareTo("true") == 0) {
                        Log.e(TAG, "Response status: " + success);
                        return true;
                    }else{
                        Log.e(TAG, "Response status: " + success);
                        return false;
                    }

                } catch (java.lang.NullPointerException e) {
                    Log.e(TAG, "NullPointerException: " + e.getMessage());
                } catch (JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }
            } else {
                Log.e(TAG, "Couldn't get json from server. Check LogCat for possible errors!");
                return false;
            }
            // Reached only when the reply could not be parsed.
            return false;
       }

       @Override
       protected void onPostExecute(final Boolean success) {
            // The guard is cleared before parsing, so a new attempt is allowed whatever happens
            // below.
            mAuthTask = null;
            mProgressBar.cancel();
            try{
                JSONObject jsonObject = new JSONObject(JSON_STRING);
                // A reply without a data object throws JSONException here, and it is only logged,
                // so the user sees no toast.
                JSONObject jsonLvl = jsonObject.getJSONObject("data");
                if(!success){
                    // On failure the server's ui_msg text is shown, whether the server rejected
                    // the login or the request never completed but left a parseable reply.
                    ui_msg = jsonLvl.getString("ui_msg");
                    Toast.makeText(LoginActivity.this,ui_msg,Toast.LENGTH_LONG).show();
                }else{
                    if (JSON_STRING != null) {

                        // uid, shopDetails, xtag, mail, u_type, mobile, name and ui_msg are
                        // required: if any is missing, getString throws before commit, so nothing
                        // is saved and the screen stays open. The optString fields are saved as ""
                        // when absent.
                        String uid = jsonLvl.getString("uid");
                        String address1 = jsonLvl.optString("address1");
                        String locality = jsonLvl.optString("locality");
                        String city = jsonLvl.optString("city");
                        String pin = jsonLvl.optString("pin");
                        ui_msg = jsonLvl.getString("ui_msg");

                        editor.putString("uid", uid);
                        editor.putString("shopDetails", jsonLvl.getString("shopDetails"));
                        editor.putString("xtag", jsonLvl.getString("xtag"));
                        editor.putString("mail", jsonLvl.getString("mail"));
                        editor.putString("u_type", jsonLvl.getString("u_type"));
                        editor.putString("mobile", jsonLvl.getString("mobile"));
                        editor.putString("name", jsonLvl.getString("name"));
                        editor.putString("door_no", jsonLvl.optString("door_no"));
                        editor.putString("appartment_name", jsonLvl.optString("appartment_name"));
                        editor.putString("address1", address1);
                        editor.putString("address2", jsonLvl.optString("address2"));
                        editor.putString("landmark", jsonLvl.optString("landmark"));
                        editor.putString("locality", locality);
                        editor.putString("city", city);
                        editor.putString("pin", pin);
                        editor.putString("state", jsonLvl.optString("state"));
                        editor.putString("country", jsonLvl.optString("country"));
                        editor.putString("reg_date", jsonLvl.optString("reg_date"));
                        editor.putString("rating", jsonLvl.optString("rating"));
                        editor.putString("profile_img_url", jsonLvl.optString("profile_img_url"));
                        // commit writes synchronously, so the uid is on disk before MainActivity
                        // starts and before checkLoginornot runs on a later launch.
                        editor.commit();

                        Toast.makeText(LoginActivity.this, "Redirecting...", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        Log.e(TAG, "Couldn't get jsonString from LoginActivity. Check LogCat for possible errors!");
                    }
                    // Closing the login screen keeps Back from returning to it after a successful
                    // login.
                    finish();
                }

            } catch (java.lang.NullPointerException e) {
                Log.e(TAG, "NullPointerException: " + e.getMessage());
                Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                Log.e(TAG, "JSON parsing error: " + e.getMessage());
            }
        }

        @Override
        protected void onCancelled() {
            // Clears the guard so a later click can start a new attempt after cancellation.
            mAuthTask = null;
        }
    }
}
