package peldetro.candy.floatingplayer.net;

import java.util.Map;

import peldetro.candy.floatingplayer.model.youtube.categorised.CategorisedResp;
import peldetro.candy.floatingplayer.model.youtube.video.PopularFeedResp;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * YouTube Data API calls. The endpoint is passed as a full URL on each call.
 */
public interface ApiService {

    /**
     * A search request, answered with video ids.
     */
    @GET
    Call<CategorisedResp> getCategorisedList(@Url String url, @QueryMap Map<String, String> params);

    /**
     * A videos request, answered with the videos' snippet, contentDetails and statistics.
     */
    @GET
    Call<PopularFeedResp> getPopularFeed(@Url String url, @QueryMap Map<String, String> params);
}
