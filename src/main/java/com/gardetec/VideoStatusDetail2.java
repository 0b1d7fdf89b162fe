/*
 * Plays one video from a list handed over in the intent as JSON, shows the whole list as a
 * horizontal strip where a tap switches playback, and fetches more pages from the server as the
 * strip is scrolled near its end. readIntentExtras must run before initialization, which plays the
 * entry at videoIndex and gives mVideoItems to the adapter. The tap handler, the scroll pager and
 * downloadVideo all share that list and videoIndex. Download and share both end in downloadVideo,
 * either at once or after a permission grant that onRequestPermissionsResult routes by request
 * code. Ads are set up last, because the banner goes into adslayout, which initialization looks
 * up.
 */
package com.gardetec;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardetec.Utility.CommanClass;
import com.gardetec.Utility.Constant;
import com.gardetec.Utility.RecyclerTouchListener;
import com.gardetec.adapter.VideoAdapterForDetail;
import com.gardetec.callback.ApiClient;
import com.gardetec.callback.ApiInterface;
import com.gardetec.model.SubCategoryList;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tcking.github.com.giraffeplayer2.Option;
import tcking.github.com.giraffeplayer2.VideoView;

public class VideoStatusDetail2 extends AppCompatActivity {

    VideoView mVideoView;
    RecyclerView mRecyclerView;
    /**
     * Replaced in readIntentExtras by the list decoded from the intent. The adapter gets this same
     * list, so later appends only need notifyDataSetChanged.
     */
    List<SubCategoryList.HDVIDEOBean> mVideoItems = new ArrayList<>();
    /**
     * Raw JSON from the "Object" extra. It is read only to decode mVideoItems.
     */
    private String videoListJson;
    /**
     * Position in mVideoItems of the video now playing. It starts from the "index" extra and is
     * updated on each tap, so download and share always act on the current video.
     */
    private int videoIndex;
    private LinearLayout layoutFullScreen,adslayout;
    private LinearLayoutManager mLinearLayoutManager;
    private FloatingActionButton videoDownload,rateApplication;
    private DownloadManager downloadManager;
    private long downloadId;
    private FloatingActionButton shareApp;
    ProgressDialog pd;
    private boolean isOnceTime;
    /**
     * Refreshed on every scroll event and read only inside onScrolled.
     */
    int totalItemCount, visibleItemCount, firstVisibleItem;
    /**
     * Overwritten by the "pagenumber" extra, which getInt turns into 0 when absent. The next fetch
     * asks for this value plus one.
     */
    private int pageNumber = 1;
    /**
     * Item count seen when the last page arrived. The pager compares it with the current count to
     * tell when a requested page has landed.
     */
    private int previousTotal = 0;
    /**
     * Latch for the pager: true while a page is awaited. It starts true with previousTotal 0, so
     * the first scroll with any items clears it.
     */
    private boolean loading = true;
    /**
     * How many items before the end of the strip a fetch is triggered.
     */
    private int visibleThreshold = 5;
    /**
     * Total count reported by the server. Fetching stops once the adapter holds this many items.
     */
    private int totalItems;
    private int REQUEST_CODE = 100;
    /**
     * A distinct code lets the permission result tell a share request from a plain download.
     */
    private int SHARE_REQUEST_CODE = 101;
    InterstitialAd mInterstitialAd;
    VideoAdapterForDetail mAlbumAdapter;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_activity);
        // readIntentExtras runs before initialization: it replaces mVideoItems and videoIndex from
        // the intent, and initialization immediately plays mVideoItems.get(videoIndex).
        readIntentExtras();
        initialization();
        setListeners();
        initVideo();
        setAdverties();
    }

    private void setAdverties() {
        adMobInterstitialAd();
    }

    private void setListeners() {
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, mRecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // Clears the flag on every item so that, after the loop, only the tapped one is
                // marked when the adapter redraws.
                for (int i = 0; i < mVideoItems.size(); i++) {
                    mVideoItems.get(i).setPlaying(false);
                }

                System.gc();

                // The current player is stopped and released before a new path is set on the same
                // view.
                mVideoView.getPlayer().stop();
                mVideoView.getPlayer().release();
                mVideoView.getVideoInfo().setTitle(mVideoItems.get(position).getVideo_title());
                // Only spaces are encoded. For example "a b.mp4" becomes "a%20b.mp4"; other
                // characters pass through unchanged.
                String yourUrl = mVideoItems.get(position).getVideo_url().replace(" ", "%20");
                mVideoView.setVideoPath(yourUrl).getPlayer().start();
                mVideoItems.get(position).setPlaying(true);
                mAlbumAdapter.notifyDataSetChanged();
                // Keeps download and share pointed at the tapped video.
                videoIndex = position;


            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // The cast holds because initialization, which runs earlier, installed a
        // LinearLayoutManager.
        mLinearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                // While a page is awaited, the latch is released only once the item count grows
                // past the count recorded before.
                if (loading) {

                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Fires when the last visible item is within visibleThreshold of the end. With 20
                // items, 4 visible and the first visible at 11: 20 - 4 = 16 <= 11 + 5 = 16, so a
                // fetch is started.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    loading = true;
                    // A page is requested only while the server reports more items than the
                    // adapter holds, for example 30 against 20. When nothing remains, loading
                    // stays true, and since the count no longer grows, no further fetch is tried.
                    if (totalItems != mAlbumAdapter.getItemCount() && totalItems > mAlbumAdapter.getItemCount()) {
                        pageNumber++;
                        // The category of the next page comes from the first item's cat_id,
                        // together with the "masterCat" extra.
                        getVideoListCategoryWise(getIntent().getExtras().getString("masterCat"), mVideoItems.get(0).getCat_id(), pageNumber);
                    }
                }

            }
        });

        videoDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission is checked only on API 29, the last that still grants it. Other
                // versions go straight to the download, whose app folder needs no permission.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        downloadVideo(false);
                    } else {
                        ActivityCompat.requestPermissions(VideoStatusDetail2.this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE);
                    }
                } else {
                    downloadVideo(false);
                }
            }
        });

        // Same permission path as the download button, but it passes true so the file is shared
        // when it already exists.
        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {

                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        downloadVideo(true);
                    } else {
                        ActivityCompat.requestPermissions(VideoStatusDetail2.this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, SHARE_REQUEST_CODE);
                    }
                } else {
                    downloadVideo(true);
                }

            }
        });

        rateApplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommanClass.rateApplication(VideoStatusDetail2.this);
            }
        });


    }


    private void initialization() {

        mRecyclerView = findViewById(R.id.my_recycler_view);
        layoutFullScreen = findViewById(R.id.layoutFullScreen);
        videoDownload = findViewById(R.id.videoDownload);
        shareApp = findViewById(R.id.shareApp);
        rateApplication = findViewById(R.id.rateApplication);
        mVideoView = findViewById(R.id.giraffeplayer_video_view);
        // Playback starts here, so mVideoItems and videoIndex must already hold the decoded intent
        // data.
        String url = mVideoItems.get(videoIndex).getVideo_url().replace(" ", "%20");
        mVideoView.setVideoPath(url).getPlayer().start();
        mVideoView.getVideoInfo().setBgColor(Color.BLACK);
        mVideoView.getVideoInfo().getRetryInterval();
        mVideoView.getVideoInfo().setPortraitWhenFullScreen(true);
        mVideoView.getPlayer().setDisplayModel(0);
        // ijkplayer option categories: 4 = player, 1 = format
        mVideoView.getVideoInfo().addOption(Option.create(4, "infbuf", 1L));
        mVideoView.getVideoInfo().addOption(Option.create(1, "multiple_requests", 1L));
        mVideoView.getVideoInfo().setFullScreenAnimation(true);
        mVideoView.getVideoInfo().setShowTopBar(true);
        mVideoView.getVideoInfo().setTitle(mVideoItems.get(videoIndex).getVideo_title());
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        adslayout = findViewById(R.id.adslayout);

        // The adapter is given the very list the pager appends to and the tap handler changes.
        mAlbumAdapter = new VideoAdapterForDetail(this, mVideoItems);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAlbumAdapter);

    }


    private void readIntentExtras() {
        try {

            // All four extras are read from the intent that started this activity. A missing int
            // extra reads as 0.
            videoListJson = getIntent().getExtras().getString("Object");
            videoIndex = getIntent().getExtras().getInt("index");
            pageNumber = getIntent().getExtras().getInt("pagenumber");
            totalItems = getIntent().getExtras().getInt("totalItems");
            Gson gson = new Gson();
            Type type = new TypeToken<List<SubCategoryList.HDVIDEOBean>>() {
            }.getType();
            mVideoItems = gson.fromJson(videoListJson, type);
            // Marks the starting video so the strip shows it as playing.
            mVideoItems.get(videoIndex).setPlaying(true);

        } catch (Exception ex) {
            // Any failure, such as missing extras or bad JSON, is printed and swallowed. Fields
            // keep whatever was assigned before the failing step.
            ex.printStackTrace();
        }
    }


    private void getVideoListCategoryWise(String masterCat, String catId, int pageno) {
        // One loading dialog per request. Both callbacks dismiss it.
        pd = CommanClass.getLoading(VideoStatusDetail2.this);
        pd.show();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<SubCategoryList> call = apiService.getCategoryWiseList(masterCat, catId, pageno);
        call.enqueue(new Callback<SubCategoryList>() {
            @Override
            public void onResponse(Call<SubCategoryList> call, Response<SubCategoryList> response) {
                try {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    // With no body or no HD_VIDEO list, nothing is appended and pageNumber keeps
                    // its increased value.
                    if (response.body() != null) {

                        if (response.body().getHD_VIDEO() != null) {
                            // The total arrives as text. A value that fails to parse throws before
                            // addAll, so that page's items are not appended; the catch below
                            // prints the error.
                            totalItems = Integer.parseInt(response.body().getTotal_Video());
                            // Appends to the shared list. notifyDataSetChanged then redraws the
                            // strip, and the grown count releases the scroll latch.
                            mVideoItems.addAll(response.body().getHD_VIDEO());
                            mAlbumAdapter.notifyDataSetChanged();
                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SubCategoryList> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                if (pd != null) {
                    pd.dismiss();
                }
                // The page was not loaded, so the next scroll near the end asks for it again.
                pageNumber--;
                loading = false;
            }
        });


    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides layoutFullScreen and portrait shows it. Any other orientation value
        // leaves it as it is. Android calls this only when the activity handles the orientation
        // change itself instead of being recreated.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutFullScreen.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutFullScreen.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only a playing player. Nothing in this class resumes it on return.
        if (mVideoView.getPlayer().isPlaying()) {
            mVideoView.getPlayer().pause();
        }
    }

    private void initVideo() {

    }



    /**
     * shareVideoFlag decides whether an existing file is also shared.
     */
    private void downloadVideo(boolean shareVideoFlag) {
        isOnceTime = false;

        // The file name is the URL text after the last '/'. For ".../a/clip one.mp4" this gives
        // path "clip one.mp4" and title "clip one". A name without '.' is its own title.
        String path = mVideoItems.get(videoIndex).getVideo_url().substring(mVideoItems.get(videoIndex).getVideo_url().lastIndexOf('/') + 1);
        String title = path.substring(0, path.lastIndexOf('.') < 0 ? path.length() : path.lastIndexOf('.'));
        // The existence check uses CommanClass.getRootDirPath, while a new download is written to
        // the directory given in setDestinationInExternalFilesDir below.
        File downloadImageFile = new File(CommanClass.getRootDirPath(getApplicationContext()), path);

        // Sharing happens only for a file already present. When the download is queued instead, no
        // share is started here.
        if (downloadImageFile.exists()) {
            Toast.makeText(getApplicationContext(), "Your video is downloaded complete.", Toast.LENGTH_LONG).show();
            if (shareVideoFlag) {
                CommanClass.shareVideoWhatsApp(downloadImageFile, VideoStatusDetail2.this);
            }
        } else {
            System.gc();
            // The raw URL is used here, not the space-encoded one passed to the player.
            String url = mVideoItems.get(videoIndex).getVideo_url();
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(path);
            request.setDescription("Your Video is Downloading please wait till the download complete");
            // The notification stays visible during the download and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file lands in this app's external files directory, under Music and the
            // lblfoldername string, named after the URL's last segment.
            request.setDestinationInExternalFilesDir(getApplicationContext(), Environment.DIRECTORY_MUSIC + "/" + getResources().getString(R.string.lblfoldername), path);

            request.allowScanningByMediaScanner();
            // The id returned by DownloadManager is kept in downloadId.
            downloadId = downloadManager.enqueue(request);

        }

    }


    private void adMobInterstitialAd() {
        // The banner is built in code and placed in adslayout, which initialization must have
        // looked up first.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getResources().getString(R.string.bannerId));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        adslayout.addView(mAdView);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.facebookIndastrial));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest1);
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

        // Every callback except onAdLoaded sets Constant.AllowToOpenAdvertise to false. onAdClosed
        // also requests a fresh ad, which onBackPressed can show if it has loaded.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                Constant.AllowToOpenAdvertise = false;
            }

            @Override
            public void onAdOpened() {
                Constant.AllowToOpenAdvertise = false;
            }

            @Override
            public void onAdLeftApplication() {
                Constant.AllowToOpenAdvertise = false;
            }

            @Override
            public void onAdClosed() {
                Constant.AllowToOpenAdvertise = false;
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults[0] belongs to WRITE_EXTERNAL_STORAGE, the first permission both buttons
        // request.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The share button asks with SHARE_REQUEST_CODE, so only its grant goes on as a share.
            downloadVideo(requestCode == SHARE_REQUEST_CODE);
        }
    }

    @Override
    public void onBackPressed() {
        // The player is stopped and released before the activity finishes. onDestroy repeats both
        // calls on the same player.
        mVideoView.getPlayer().stop();
        mVideoView.getPlayer().release();
        // Shows the interstitial only if one has finished loading. super.onBackPressed then
        // proceeds either way.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reached after any normal finish, including the path where onBackPressed has already
        // released the player.
        mVideoView.getPlayer().stop();
        mVideoView.getPlayer().release();
    }

}
