/*
 * Retrofit GET of sunit.json whose body is left untyped.
 */
package allvideo.downloaderapp.statussaver2021.ad_moreappads;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiInterface {

    @GET("sunit.json")
    Call<Object> getApplist();
}
