/*
 * Runs an entry screen that asks for external storage access, shows a small native ad, and reveals
 * a start button after one second. It also loads the remote app list into a three-column grid. A
 * tappable overlay stays up until both storage permissions are granted and is rechecked on every
 * resume. The start button and the back key each go through an ad helper and navigate only in its
 * callback, to SecondMain_Activity_Ad or Master_ExitActivity, finishing this screen. Tapping a
 * grid cell opens that app's link with an ACTION_VIEW intent.
 */
package allvideo.downloaderapp.statussaver2021.ad_moreappads;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import allvideo.downloaderapp.statussaver2021.R;
import allvideo.downloaderapp.statussaver2021.ads.AdGoogle;
import allvideo.downloaderapp.statussaver2021.ads.InterAd;
import allvideo.downloaderapp.statussaver2021.ads.MyCallbackAds;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Main_MoreApp_Activity extends AppCompatActivity {
    String[] permissionsList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    MoviesAdapter moviesAdapter;
    ProgressBar progressBar;
    /**
     * Class-wide and separate from Activity_HotApp_Activity.cat_array; each successful load
     * replaces it with a fresh list.
     */
    public static ArrayList<appdeta> cat_array = new ArrayList<>();
    RecyclerView rec_applist;
    ImageView img_start;
    /**
     * The same value goes into requestPermission and the dialog's retry, and the switch below
     * matches on it; any other code is ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    RelativeLayout permission_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitysplash_moreapp);
        permission_layout = findViewById(R.id.permission_layout);
        // Tapping the overlay requests only while a permission is still missing.
        permission_layout.setOnClickListener(view -> {
            if (!checkPermission()) {
                requestPermission();
            }
        });
        // onResume runs right after onCreate and repeats this check, as well as on every later
        // return to the screen.
        if (checkPermission()) {
            permission_layout.setVisibility(View.GONE);
        } else {
            permission_layout.setVisibility(View.VISIBLE);
        }

        FrameLayout frameLayout = findViewById(R.id.Admob_Native_Frame);
        AdGoogle.getInstance().showNativeSmall(this, frameLayout);
        progressBar = findViewById(R.id.progreeebar);
        rec_applist = findViewById(R.id.rvApplist);

        img_start = findViewById(R.id.img_start);

        // INVISIBLE keeps the button's space in the layout, so nothing shifts when it appears 1000
        // ms later with the slide animation.
        img_start.setVisibility(View.INVISIBLE);
        // The Handler is created on the main thread in onCreate, so the posted block runs there
        // and may change the view.
        new Handler().postDelayed(() -> {
            img_start.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.s_exit_right_to_left);

            img_start.startAnimation(anim);
        }, 1000);

        // The next screen opens only when the ad helper runs callbackCall; finish then drops this
        // screen from the back stack.
        img_start.setOnClickListener(view -> InterAd.getInstance().showAd(Main_MoreApp_Activity.this, new MyCallbackAds() {
            @Override
            public void callbackCall() {
                Intent start = new Intent(Main_MoreApp_Activity.this, SecondMain_Activity_Ad.class);
                startActivity(start);
                finish();
            }
        }));

        ApiInterface apiinterface = ApiClient.getClient().create(ApiInterface.class);

        Call call = apiinterface.getApplist();
        // Same request and parsing as the hot-apps screen, except that banner is not read. A
        // missing appname, logo or applink in any entry jumps to the catch before the adapter is
        // set.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                if (response.isSuccessful()) {
                    // The spinner hides as soon as a 2xx response arrives, before parsing, so a
                    // body that fails to parse leaves an empty grid with no spinner.
                    progressBar.setVisibility(View.GONE);
                    cat_array = new ArrayList<>();


                    try {
                        Gson gson = new Gson();
                        // The untyped body is turned back into JSON text so org.json can read the
                        // "data" array by key.
                        String json = gson.toJson(response.body());
                        try {
                            JSONObject rootjsn = new JSONObject(json);
                            JSONArray dataarry = rootjsn.getJSONArray("data");
                            for (int i = 0; i < dataarry.length(); i++) {

                                JSONObject jobj = dataarry.getJSONObject(i);

                                String appname = jobj.getString("appname");
                                String applogo = jobj.getString("logo");
                                String applink = jobj.getString("applink");
                                appdeta appmdl = new appdeta();
                                appmdl.setAppname(appname);
                                appmdl.setLogo(applogo);
                                appmdl.setApplink(applink);
                                cat_array.add(appmdl);
                            }
                            moviesAdapter = new MoviesAdapter(cat_array);
                            rec_applist.setLayoutManager(new GridLayoutManager(Main_MoreApp_Activity.this, 3));
                            rec_applist.setAdapter(moviesAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // On a network failure or cancellation the spinner is made visible and the grid
                // stays empty.
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so back leaves this screen only through the ad
        // helper's callback.
        AdGoogle.getInstance().showInter(new MyCallbackAds() {
            @Override
            public void callbackCall() {
                Intent exitIntent = new Intent(Main_MoreApp_Activity.this, Master_ExitActivity.class);
                startActivity(exitIntent);
                finish();
            }
        });

    }

    public static boolean checkPermissions(final Context context, final String... permissions) {
        if (context != null && permissions != null) {
            for (final String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers returns from the permission dialog or system settings: the overlay disappears
        // once both permissions are granted.
        if (!checkPermission()) {
            permission_layout.setVisibility(View.VISIBLE);
        } else {
            permission_layout.setVisibility(View.GONE);
        }
    }

    /**
     * True only when both WRITE and READ external storage are granted; either one denied keeps the
     * overlay visible.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);

        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;

    }

    private void requestPermission() {
        // The order WRITE, then READ fixes the grantResults indices read in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]
                {WRITE_EXTERNAL_STORAGE,
                        READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array means the request was interrupted, and nothing is done.
                if (grantResults.length > 0) {
                    // Index 0 is WRITE and index 1 is READ, matching the order used by
                    // requestPermission and the dialog's retry.
                    boolean writestorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readstorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (!writestorage || !readstorage) {

                        // Runtime permission rationale exists only from API 23 (Android 6.0).
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // This returns false once the user has chosen not to be asked again.
                            // In that case no dialog appears, and onResume keeps the overlay
                            // visible.
                            if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    // OK requests both permissions again and hides the
                                                    // overlay at once; onResume shows it again if they
                                                    // are still denied.
                                                    requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                                                            PERMISSION_REQUEST_CODE);
                                                    permission_layout.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }


                break;
        }
    }

    /**
     * Cancel has no listener, so it only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Grid adapter with the plain applistview cell and no install view; tapping the whole cell
     * opens the app link.
     */
    public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MyViewHolder> {

        private List<appdeta> moviesList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public ImageView logologo;

            public MyViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.apptitel);
                logologo = view.findViewById(R.id.logologo);

            }
        }


        public MoviesAdapter(List<appdeta> moviesList) {
            this.moviesList = moviesList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.applistview, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final appdeta movie = moviesList.get(position);
            holder.title.setText(movie.getAppname());
            Glide.with(getApplicationContext()).load(movie.getLogo()).placeholder(R.mipmap.ic_launcher).into(holder.logologo);
            // Selection lets a marquee-ellipsized title scroll a long name.
            holder.title.setSelected(true);

            // Each bind sets a fresh listener, so a recycled cell opens the link of the entry now
            // shown in it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent installIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(movie.getApplink()));
                    startActivity(installIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return moviesList.size();
        }
    }
}
