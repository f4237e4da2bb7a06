package peldetro.candy.floatingplayer;

import peldetro.candy.floatingplayer.net.ApiService;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit service of the floating player. Callers pass full URLs, so the base URL
 * only has to be a valid one ending in '/'.
 */
public class AppController {

    private static final String BASE_URL = "https://www.googleapis.com/";

    private static ApiService apiService;

    /**
     * Built on first use and shared afterwards.
     */
    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            apiService = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}
