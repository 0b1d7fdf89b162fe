package com.gardetec.callback;

import com.gardetec.model.SubCategoryList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * One page of the videos of a category under a master category; pages count from 1.
     */
    @GET("category_videos")
    Call<SubCategoryList> getCategoryWiseList(@Query("master_cat") String masterCat, @Query("cat_id") String catId, @Query("page") int page);
}
