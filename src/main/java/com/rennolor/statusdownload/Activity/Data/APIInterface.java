/*
 * Declares the form-encoded POST that sends account_name and returns a MoreAppList parsed by Gson.
 */
package com.rennolor.statusdownload.Activity.Data;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIInterface {
    @FormUrlEncoded
    @POST("console/api/api.php")
    Call<MoreAppList> doGetAppList(
            @Field("account_name") String account_name
    );
}
