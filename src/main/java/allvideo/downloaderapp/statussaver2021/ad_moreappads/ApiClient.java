package allvideo.downloaderapp.statussaver2021.ad_moreappads;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * The app-list server's address is the setting "applist.url" (a system property). It defaults
     * to the stand-in server on this machine.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("applist.url", "http://localhost:8000/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
