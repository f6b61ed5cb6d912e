/*
 * Fetches a list of promoted apps from the remote app-list endpoint and shows it two ways: a
 * three-column grid of logos and a single featured card with banner and install button. onCreate
 * enqueues the request, and its success callback parses the body into the static cat_array. It
 * then builds both adapters over that same list and starts a timer whose task shuffles the list on
 * the UI thread, so the featured card changes. Tapping a grid cell or the card's install button
 * opens that app's link with an ACTION_VIEW intent.
 */
package allvideo.downloaderapp.statussaver2021.ad_moreappads;

import allvideo.downloaderapp.statussaver2021.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_HotApp_Activity extends AppCompatActivity {
    MoviesAdapter moviesAdapter;
    RecyclerView rec_applist, view_rcy;
    BigMoviesAdapter bigMoviesAdapter;
    /**
     * Kept as a field so onDestroy can cancel a request that is still in flight.
     */
    Call call;
    /**
     * Created only inside onResponse, so it stays null if the request fails or is cancelled before
     * answering.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_app_activity);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_HotApp_Activity.this.onBackPressed();
            }
        });

        rec_applist = findViewById(R.id.rec_applist);
        view_rcy = findViewById(R.id.view_rcy);
        ApiInterface apiinterface = ApiClient.getClient().create(ApiInterface.class);

        call = apiinterface.getApplist();
        // enqueue runs the request off the main thread, and Retrofit on Android delivers
        // onResponse or onFailure back on it, so the callbacks can touch views directly.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                // A non-2xx response skips parsing, leaving cat_array as it was, but still reaches
                // the timer start below.
                if (response.isSuccessful()) {
                    // A fresh list replaces the static one, so reopening the screen does not
                    // append duplicates; the adapters built below hold this new list object.
                    cat_array = new ArrayList<>();

                    try {
                        Gson gson = new Gson();


                        // The body arrives as an untyped Object, so Gson writes it back to JSON
                        // text and org.json rereads it by key. The expected shape is
                        // {"data":[{"appname","logo","applink","banner"}, ...]}.
                        String json = gson.toJson(response.body());
                        try {
                            JSONObject rootjsn = new JSONObject(json);
                            // getJSONArray throws if "data" is absent or not an array; the catch
                            // below then leaves no adapter set on either list.
                            JSONArray dataarry = rootjsn.getJSONArray("data");

                            for (int i = 0; i < dataarry.length(); i++) {

                                JSONObject jobj = dataarry.getJSONObject(i);

                                // A missing appname, logo or applink in any entry aborts the whole loop, so the apps
                                // already added are never shown. The banner is optional.
                                String appname = jobj.getString("appname");
                                String applogo = jobj.getString("logo");
                                String applink = jobj.getString("applink");
                                appdeta appmdl = new appdeta();
                                appmdl.setAppname(appname);
                                appmdl.setLogo(applogo);
                                appmdl.setApplink(applink);
                                // optString does not throw when banner is absent, unlike the three
                                // getString calls above.
                                appmdl.setBanner(jobj.optString("banner"));
                                cat_array.add(appmdl);

                            }
                            moviesAdapter = new MoviesAdapter(cat_array);


                            // Both RecyclerViews share the one list: this grid shows every entry
                            // in three columns, and view_rcy uses one column for the featured
                            // card.
                            rec_applist.setLayoutManager(new GridLayoutManager(Activity_HotApp_Activity.this, 3));
                            rec_applist.setAdapter(moviesAdapter);


                            bigMoviesAdapter = new BigMoviesAdapter(cat_array);


                            view_rcy.setLayoutManager(new GridLayoutManager(Activity_HotApp_Activity.this, 1));
                            view_rcy.setAdapter(bigMoviesAdapter);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reshuffle the featured app every 4 seconds
                timer = new Timer();
                // Delay 0 runs the first shuffle at once. Every run happens on the Timer's own
                // background thread, which is why SayHello posts its work to the UI thread.
                timer.schedule(
                        new SayHello(),
                        0,
                        4000
                );

            }

            // A failed or cancelled request leaves both lists empty and never starts the timer.
            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });
    }

    /**
     * Class-wide field, separate from Main_MoreApp_Activity.cat_array; each successful load swaps
     * in a new list.
     */
    public static ArrayList<appdeta> cat_array = new ArrayList<>();

    /**
     * Shuffles in place on the UI thread, where the adapters also read the list while binding, so
     * no reorder happens mid-bind. Because the card shows only position 0, shuffling [A, B, C]
     * into [C, A, B] makes C the featured app; the grid holds the same list, so its data order
     * changes too.
     */
    class SayHello extends TimerTask {
        public void run() {
            System.out.println("Hello World!");
            Activity_HotApp_Activity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Collections.shuffle(cat_array);
                    // The adapter only exists once the app list has been loaded
                    if (bigMoviesAdapter != null) {
                        bigMoviesAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    // The load and the reshuffle timer end with the screen; a cancelled load reaches onFailure.
    @Override
    protected void onDestroy() {
        call.cancel();
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MyViewHolder> {

        private List<appdeta> moviesList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public ImageView logologo;
            public ImageView install;

            public MyViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.apptitel);
                logologo = view.findViewById(R.id.logologo);

                install = view.findViewById(R.id.install);
            }
        }


        public MoviesAdapter(List<appdeta> moviesList) {
            this.moviesList = moviesList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.applistview_hotapp, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final appdeta movie = moviesList.get(position);
            holder.title.setText(movie.getAppname());

            // Glide shows the launcher icon while the logo loads, and the request is tied to the
            // application context rather than this activity.
            Glide.with(getApplicationContext()).load(movie.getLogo()).placeholder(R.mipmap.ic_launcher).into(holder.logologo);


            // Selection is what lets a TextView set to marquee ellipsizing scroll a long name.
            holder.title.setSelected(true);


            // The final movie is captured per bind, so a recycled holder gets a new listener for
            // its new entry.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent installintent = new Intent(Intent.ACTION_VIEW, Uri.parse(movie.getApplink()));
                    startActivity(installintent);


                }
            });
        }

        @Override
        public int getItemCount() {
            return moviesList.size();
        }
    }


    public class BigMoviesAdapter extends RecyclerView.Adapter<BigMoviesAdapter.MyViewHolder> {

        private List<appdeta> moviesList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title, install;
            public ImageView logologo;
            public ImageView ads_banner;


            public MyViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.apptitel);
                logologo = view.findViewById(R.id.logologo);

                ads_banner = view.findViewById(R.id.ads_banner);
                install = view.findViewById(R.id.install);

            }
        }


        public BigMoviesAdapter(List<appdeta> moviesList) {
            this.moviesList = moviesList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_app_ad, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final appdeta movie = moviesList.get(position);
            holder.title.setText(movie.getAppname());

            // Loaded on every bind, so each notifyDataSetChanged from the reshuffle rebinds the
            // card and replays the scale-in on the logo.
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_scale_in);


            // asBitmap decodes a still image; the banner and the logo both fall back to the
            // launcher icon if their load fails.
            Glide.with(getApplicationContext()).asBitmap().load(movie.getBanner()).error(R.mipmap.ic_launcher).into(holder.ads_banner);


            // override asks Glide for a 700 by 350 pixel decode instead of the view's measured
            // size.
            Glide.with(getApplicationContext()).asBitmap().load(movie.getLogo()).override(700, 350).error(R.mipmap.ic_launcher).into(holder.logologo);
            holder.logologo.startAnimation(anim);
            holder.title.setSelected(true);

            holder.install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent installIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(movie.getApplink()));
                    startActivity(installIntent);


                }
            });
        }

        // Shows only the first app of the list
        @Override
        public int getItemCount() {
            return Math.min(1, moviesList.size());
        }
    }

}
