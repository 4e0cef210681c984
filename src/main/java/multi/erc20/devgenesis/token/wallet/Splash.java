/*
 * Shows a full-screen launch layout, starts background setup, and after a fixed delay routes the
 * user to the unlock screen or the welcome flow. onCreate starts a gas price request whose JSON
 * "average" field is written into the shared preferences. It also removes one token entry from the
 * contract database, reads the stored address, passphrase and unlock PIN, and registers remote
 * config defaults before fetching. With connectivity, it schedules the routing and decrypts the
 * wallet file to store its private key. Without it, a non-cancelable dialog repeats the same check
 * on each Retry.
 */
package multi.erc20.devgenesis.token.wallet;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.WalletUtils;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Splash extends AppCompatActivity {

    /**
     * Delay in milliseconds before splashTimeout routes onward: 3000 means three seconds.
     */
    private static int SPLASH_TIME_OUT = 3000;

    /**
     * The "CoinXionPrefs" store, read in onCreate and written both by the gas price callback and
     * by savePrivateKey.
     */
    SharedPreferences pref;

    AnimationDrawable animParent, anim;

    /**
     * Filled from preferences in onCreate and null when a key was never stored. unlockPassword
     * picks the route, while pass_phrase is forwarded to the unlock screen and decrypts the wallet
     * file.
     */
    String public_address, pass_phrase, unlockPassword;

    private final static String TAG = Splash.class.getName();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.splash);

        // Runs before pref is assigned. This works because Volley delivers the response on the
        // main thread, which cannot happen until onCreate has returned.
        new GetLatestGasPrices().execute();




        pref = getApplicationContext().getSharedPreferences("CoinXionPrefs", MODE_PRIVATE);


        // Runs on every launch, so the "ETHMNY" entry is removed again each time the app starts.
        deleteDB();



        public_address = pref.getString("public_address", null);
        pass_phrase = pref.getString("passphrase", null);
        unlockPassword =pref.getString("UNLOCKPASSWORD",null);

        /*
            =================================================
            firebase remote config
            =================================================
         */
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();



        // These values apply until a fetched config is activated. Any key the fetched config lacks
        // keeps its default here.
        Map<String, Object> myDefaultConfigs = new HashMap<String, Object>();
        myDefaultConfigs.put("force_update_required", false);
        myDefaultConfigs.put("force_update_current_version", "1.0.4");
        myDefaultConfigs.put("force_update_store_url", "https://play.google.com/store/apps/details?id=multi.erc20.devgenesis.token.wallet");
        Log.d("Splasj", "remote config is fetched.");

        firebaseRemoteConfig.setDefaults(myDefaultConfigs);




        // With a 60 second cache expiration, a cached config younger than a minute is reused.
        // Fetched values only take effect through activateFetched in the success branch, and a
        // failed fetch leaves the defaults in place.
        firebaseRemoteConfig.fetch(60) // cache expiration in seconds
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d("sssscr", "remote config is fetched.");
                            firebaseRemoteConfig.activateFetched();
                        }
                    }
                });



        // Routing and key loading both start only in this branch. Offline, nothing advances until
        // Retry succeeds or Exit finishes the activity.
        if (Connectivity.isConnected(this)) {
            splashTimeout();
            savePrivateKey();
        } else {
            TastyToast.makeText(this, "Connectivity not available", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            buildDialog(Splash.this).show();
        }

    }

    /**
     * Request runtime permission of write in SD card
     * <p>
     * param requestCode
     * param permissions
     * param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // 2909 is the request code passed in splashTimeout. Only grantResults[0] is checked, which
        // is write external storage since it comes first in the requested array; denying it
        // finishes the activity without opening any screen.
        switch (requestCode) {
            case 2909:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission", "Granted");
                    startActivity(new Intent(Splash.this, WelcomeScreens.class));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * The dialog is non-cancelable, so only its buttons close it. Retry repeats onCreate's
     * connectivity branch, and if still offline it shows a fresh dialog, so the user loops until
     * connected or presses Exit.
     */
    public AlertDialog.Builder buildDialog(Context c) {

        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("No Internet Connection");
        builder.setMessage("You need to have Mobile Data or wifi to access this.");
        builder.setCancelable(false);

        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Connectivity.isConnected(Splash.this)) {
                    splashTimeout();
                    savePrivateKey();

                } else {
                    TastyToast.makeText(Splash.this, "Connectivity not available", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    buildDialog(Splash.this).show();
                }
            }
        });

        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        return builder;
    }


    /**
     * Posts the routing to the main thread after SPLASH_TIME_OUT. When no PIN is stored on API 23
     * and later, the Settings.System.canWrite result decides it: false requests storage and camera
     * permissions and lets onRequestPermissionsResult continue, true opens WelcomeScreens
     * directly.
     */
    private void splashTimeout() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // A null or empty stored PIN both count as no PIN, so a user with a PIN always
                // goes through UnlockScreen first.
                if (unlockPassword!=null && !unlockPassword.isEmpty()){
                    Intent intent = new Intent(Splash.this, UnlockScreen.class);
                    intent.putExtra("fromActivity", "Splash");
                    intent.putExtra("passphrase", pass_phrase);
                    startActivity(intent);
                    finish();

                }else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(getApplicationContext())) {
                            requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA}, 2909);
                        } else {
                            startActivity(new Intent(Splash.this, WelcomeScreens.class));
                            finish();
                        }
                    } else {
                        startActivity(new Intent(Splash.this, WelcomeScreens.class));
                        finish();
                    }
                }

            }

        }, SPLASH_TIME_OUT);
    }

    /**
     * doInBackground only queues the Volley request and returns null at once. The network call
     * runs on Volley's own threads and its result arrives in the listener, not in onPostExecute.
     */
    class GetLatestGasPrices extends AsyncTask<String, String, String> {
/*CODE FOR FETCHING CURRENT GAS PRICE
         DYNAMICALLY */
        @Override
        protected String doInBackground(String... strings) {

            String url = Constants.GAS_PRICE_URL;

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,


                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("current", "onResponse: current gasprice= "+ response );

                            try {
                                // The response must be a JSON object. optString yields an empty
                                // string when "average" is absent, so that empty value gets
                                // stored, while a parse failure is caught and stores nothing.
                                JSONObject jsonObject = new JSONObject(response);
                                String average = jsonObject.optString("average");
                                pref.edit().putString("CURRENTGASPRICE",average).apply();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        // On a network or HTTP error nothing is written, so any earlier
                        // CURRENTGASPRICE value stays.
                        @Override
                        public void onErrorResponse(VolleyError error) {



                        }
                    });
            // Each run builds its own request queue bound to this activity's context.
            RequestQueue requestQueue= Volley.newRequestQueue(Splash.this);
            requestQueue.add(stringRequest);


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


        }
    }

    /**
     * Opens the contract database and deletes the token with symbol "ETHMNY". It is called before
     * the preferences are read, with nothing depending on its result.
     */
    private void deleteDB(){
        ContractManagerDB contractManagerDB = new ContractManagerDB(getApplicationContext());
        contractManagerDB.deleteToken("ETHMNY");


    }

    /**
     * The explicit RuntimeException makes the method end abruptly even if the Crashlytics call
     * returns.
     */
    public void forceCrash() {
        Crashlytics.getInstance().crash();
        // this is for testing.
        throw new RuntimeException("This is a crash");
    }

    /**
     * Moves the ".CoinXion" folder under external storage to ".Erc20wallet", picks a wallet file
     * from it and decrypts it with the stored passphrase. The private key is then saved to
     * preferences under the key named by R.string.private_key.
     */
    private void savePrivateKey(){

        try {
            String oldDirPath= Environment.getExternalStorageDirectory()
                    .toString()+"/.CoinXion";
            String dirPath= Environment.getExternalStorageDirectory()
                    .toString()+"/.Erc20wallet";
            File newFileObject = new File(dirPath+"/");
            File oldFileObject = new File(oldDirPath+"/");

            // The boolean result is ignored. When the old folder is absent or the new one already
            // exists, the rename does nothing and the existing ".Erc20wallet" is used.
            oldFileObject.renameTo(new File(dirPath));

            // listFiles returns null when the folder is missing. The length check then throws, and
            // the catch below leaves the stored key unchanged.
            File[] files = newFileObject.listFiles();
            String actualFilePathWithName="";

            // The loop keeps only the last entry: for files [a, b] the path ends as b, and
            // File.listFiles gives no ordering guarantee. An empty folder leaves the path empty,
            // so loadCredentials fails into the catch.
            if(files.length!=0){
                for(int i=0; i < files.length; i++)
                {
                    actualFilePathWithName = (files[i].toString());
                    System.out.println(actualFilePathWithName);

                }
            }
            Credentials credentials = WalletUtils.loadCredentials(pass_phrase,actualFilePathWithName);
            // toString(16) gives lowercase hex with no "0x" prefix and no leading zeros. For
            // example, a key value of 255 is stored as "ff".
            pref.edit().putString(getString(R.string.private_key), credentials.getEcKeyPair().getPrivateKey().toString(16)).apply();

        }catch (Exception e){
            // A wrong or null passphrase, a missing file or an unreadable file all end here with
            // only a stack trace, and no key is written.
            e.printStackTrace();
        }


    }
}
