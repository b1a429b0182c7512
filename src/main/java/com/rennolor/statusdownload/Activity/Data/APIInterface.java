package com.rennolor.statusdownload.Activity.Data;

import i.t.b_2;
import i.t.d_2;
import i.t.l;

import retrofit2.Call;

public interface APIInterface {
    @d_2
    @l("console/api/api.php")
    Call<MoreAppList> doGetAppList(
            @b_2("account_name") String account_name
    );
}
