/*
 * Plays one clip chosen from a list handed over as JSON in the launching intent, and shows that
 * list as a horizontal strip under the player. Tapping an entry stops and releases the player,
 * starts the tapped URL and marks only that entry as playing. Scrolling near the strip's end
 * fetches the next page of the same category from the server and appends it to the shared list.
 * The download and share buttons save the current clip through the system DownloadManager. A
 * banner and an interstitial ad load at start, and the player is paused on pause and stopped and
 * released on back and on destroy.
 */
package com.gardetec;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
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
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tcking.github.com.giraffeplayer2.Option;
import tcking.github.com.giraffeplayer2.VideoView;

/**
 * The callbacks share this state: mVideoItems and videoIndex pick the clip that plays, downloads
 * and shares, while pageNumber, totalItems, previousTotal and loading drive paging.
 */
public class VideoStatusDetail extends AppCompatActivity {
    VideoAdapterForDetail mAlbumAdapter;
    VideoView mVideoView;
    private String videoListJson;
    private int videoIndex;
    private FloatingActionButton videoDownload, shareApp,rateApplication;
    private DownloadManager downloadManager;
    private long downloadId;
    private LinearLayout adslayout;
    /**
     * readIntentExtras replaces this list with the one Gson builds, and the adapter is built over
     * that same instance, so items appended in onResponse reach the strip. If parsing fails, the
     * list stays empty and initialization's get(videoIndex) throws.
     */
    List<SubCategoryList.HDVIDEOBean> mVideoItems = new ArrayList<>();
    ProgressDialog pd;


    /**
     * Starts from the "pagenumber" extra as the last page already loaded. It is incremented before
     * each request and decremented when a request fails.
     */
    private int pageNumber = 1;
    /**
     * This is the server's count of videos in the category, first from the "totalItems" extra and
     * then from each response. Paging stops once the adapter holds this many.
     */
    private int totalItems;
    RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    private LinearLayout layoutFullScreen;

    AdView adView;
    private int previousTotal = 0;
    /**
     * loading starts true, so the first scroll only records the current item count in
     * previousTotal and asks for nothing.
     */
    private boolean loading = true;
    /**
     * A page is requested when the first visible item is within this many items of the last one
     * the strip can show at once.
     */
    private int visibleThreshold = 5;

    /**
     * The two request codes let onRequestPermissionsResult tell a plain download from a share.
     */
    private int REQUEST_CODE = 100;
    private int SHARE_REQUEST_CODE = 101;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntentExtras runs before initialization, which reads mVideoItems.get(videoIndex).
        // setListeners needs the views and adapter made in initialization. setAdverties needs
        // adslayout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_activity);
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
                // Every playing flag is cleared before the tapped one is set, so
                // notifyDataSetChanged shows exactly one highlighted entry.
                for (int i = 0; i < mVideoItems.size(); i++) {
                    mVideoItems.get(i).setPlaying(false);
                }
                System.gc();
                // The old stream is stopped and released before setVideoPath so two streams never
                // play at once.
                mVideoView.getPlayer().stop();
                mVideoView.getPlayer().release();
                mVideoView.getVideoInfo().setTitle(mVideoItems.get(position).getVideo_title());
                // Spaces are escaped so the URL can be opened, for example "my clip.mp4" becomes
                // "my%20clip.mp4".
                mVideoView.setVideoPath(mVideoItems.get(position).getVideo_url().replace(" ", "%20")).getPlayer().start();
                mVideoItems.get(position).setPlaying(true);
                mAlbumAdapter.notifyDataSetChanged();
                // Later downloads and shares act on the tapped clip, not the one the intent chose.
                videoIndex = position;

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // This is the horizontal manager set in initialization, so setListeners must run after it.
        mLinearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                // loading stays true until the item count grows past previousTotal, so each page
                // is requested once. If a response adds nothing, the count never grows and no
                // further page is requested; a failed request is asked for again (see onFailure).
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // For example, with 20 items, 4 children shown and first visible position 11, the
                // check is 20 - 4 = 16 <= 11 + 5 = 16, so the next page is requested.
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached

                    loading = true;
                    // The next page is requested only while the server total exceeds what the
                    // adapter holds. The category id is read from the first item, so the list must
                    // not be empty here.
                    if (totalItems != mAlbumAdapter.getItemCount()) {
                        if (totalItems > mAlbumAdapter.getItemCount()) {
                            pageNumber++;
                            // pageNumber already names the new page when the call goes out, and
                            // onFailure rolls it back.
                            getVideoListCategoryWise(getIntent().getExtras().getString("masterCat"), mVideoItems.get(0).getCat_id(), pageNumber);
                        }
                    }

                }


            }
        });

        videoDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Android 10 still grants the storage permission; later versions never do,
                // and the app's own folder that the download writes to needs none.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        downloadVideo(false);
                    } else {
                        // The answer arrives in onRequestPermissionsResult with REQUEST_CODE,
                        // which leads to downloadVideo(false).
                        ActivityCompat.requestPermissions(VideoStatusDetail.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE);
                    }
                } else {
                    downloadVideo(false);
                }

            }
        });

        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        downloadVideo(true);
                    } else {
                        // SHARE_REQUEST_CODE makes onRequestPermissionsResult call
                        // downloadVideo(true).
                        ActivityCompat.requestPermissions(VideoStatusDetail.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, SHARE_REQUEST_CODE);
                    }
                } else {
                    downloadVideo(true);
                }


            }
        });
        rateApplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommanClass.rateApplication(VideoStatusDetail.this);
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
        // Starts the clip the intent chose, with spaces escaped as in the tap handler. This throws
        // if the list is empty or the index is out of range.
        mVideoView.setVideoPath(mVideoItems.get(videoIndex).getVideo_url().replace(" ", "%20")).getPlayer().start();

        mVideoView.getVideoInfo().setBgColor(Color.BLACK);
        mVideoView.getVideoInfo().getRetryInterval();
        mVideoView.getVideoInfo().setPortraitWhenFullScreen(true);
        mVideoView.getPlayer().setDisplayModel(0);
        mVideoView.getVideoInfo().addOption(Option.create(4, "infbuf", 1L));
        mVideoView.getVideoInfo().addOption(Option.create(1, "multiple_requests", 1L));
        mVideoView.getVideoInfo().setFullScreenAnimation(true);
        mVideoView.getVideoInfo().setShowTopBar(true);
        mVideoView.getVideoInfo().setTitle(mVideoItems.get(videoIndex).getVideo_title());
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        adslayout = findViewById(R.id.adslayout);
        // The adapter wraps the same list object that paging appends to and that the tap handler
        // flags.
        mAlbumAdapter = new VideoAdapterForDetail(this, mVideoItems);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(VideoStatusDetail.this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(horizontalLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAlbumAdapter);
    }

    InterstitialAd mInterstitialAd;

    /**
     * Reads the extras "Object", "index", "pagenumber" and "totalItems". Any exception, such as
     * missing extras, bad JSON or an index out of range, is printed and swallowed, leaving the
     * fields partly set while onCreate carries on.
     */
    private void readIntentExtras() {
        try {
            videoListJson = getIntent().getExtras().getString("Object");
            videoIndex = getIntent().getExtras().getInt("index");
            pageNumber = getIntent().getExtras().getInt("pagenumber");
            totalItems = getIntent().getExtras().getInt("totalItems");
            mVideoItems = new Gson().fromJson(videoListJson, new TypeToken<List<SubCategoryList.HDVIDEOBean>>() {
            }.getType());
            // Flags the starting clip so the adapter can mark it in the strip.
            mVideoItems.get(videoIndex).setPlaying(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initVideo() {


    }

    /**
     * Shows a loading dialog and enqueues the Retrofit call asynchronously. Retrofit on Android
     * delivers both callbacks on the main thread, so they can touch views and the list directly.
     */
    private void getVideoListCategoryWise(String masterCat, String catId, int pageno) {
        pd = CommanClass.getLoading(this);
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
                    if (response.body() != null) {
                        if (response.body().getHD_VIDEO() != null) {
                            // The total arrives as a string. If it is not numeric, parsing throws
                            // before addAll, the catch below swallows it, and that response's
                            // items are not added.
                            totalItems = Integer.parseInt(response.body().getTotal_Video());
                            // The list grows, so the next scroll sees a larger item count and
                            // clears loading.
                            mVideoItems.addAll(response.body().getHD_VIDEO());
                            mAlbumAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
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

        // Landscape hides layoutFullScreen and portrait shows it again. Other orientation values
        // leave it unchanged.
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
        // Pauses only a clip that is playing, and leaves it loaded for when the activity returns.
        if (mVideoView.getPlayer().isPlaying()) {
            mVideoView.getPlayer().pause();
        }
    }
    private boolean isOnceTime;

    /**
     * Serves both buttons. If the clip already exists on disk, it is only announced and, when
     * shareVideoFlag is set, shared. Otherwise it is enqueued with DownloadManager.
     */
    private void downloadVideo(boolean shareVideoFlag) {
        isOnceTime = false;
        // The file name is the last path segment of the URL, for example ".../clips/sunset.mp4"
        // gives "sunset.mp4", and the whole URL if it has no slash.
        String fileName = mVideoItems.get(videoIndex).getVideo_url().substring(mVideoItems.get(videoIndex).getVideo_url().lastIndexOf('/') + 1);
        fileName.substring(0, fileName.lastIndexOf('.') < 0 ? fileName.length() : fileName.lastIndexOf('.'));
        // The existence check looks in CommanClass.getRootDirPath, while the download goes to the
        // folder set below, so both must name the same place for a finished download to be found.
        File file = new File(CommanClass.getRootDirPath(getApplicationContext()), fileName);
        if (file.exists()) {
            Toast.makeText(getApplicationContext(), "Your video is downloaded complete.", Toast.LENGTH_LONG).show();
            if (shareVideoFlag) {
                CommanClass.shareVideoWhatsApp(file, VideoStatusDetail.this);
            }
        } else {
            // Without the file, only the download is enqueued; shareVideoFlag has no effect on this
            // path.
            System.gc();
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mVideoItems.get(videoIndex).getVideo_url()));
            request.setTitle(fileName);
            request.setDescription("Your Video is Downloading please wait till the download complete");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file is saved under the app's external files directory, inside Music plus the
            // lblfoldername string. Android removes that directory when the app is uninstalled.
            request.setDestinationInExternalFilesDir(getApplicationContext(), Environment.DIRECTORY_MUSIC + "/" + getResources().getString(R.string.lblfoldername), fileName);
            request.allowScanningByMediaScanner();
            // The id DownloadManager returns is kept in downloadId.
            downloadId = downloadManager.enqueue(request);
        }
    }

    /**
     * Builds a banner ad and adds it to adslayout, then creates and starts loading the
     * interstitial that onBackPressed may show.
     */
    private void adMobInterstitialAd() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.bannerId));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adslayout.addView(adView);


        mInterstitialAd = new InterstitialAd(this);
// set the ad unit ID
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.facebookIndastrial));
// Load ads into Interstitial Ads
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // The ad is shown here only if it has already finished loading.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        // Failing to load, leaving the app, opening and closing each set
        // Constant.AllowToOpenAdvertise to false. Closing also reloads the ad so a later back
        // press can show a fresh one.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Constant.AllowToOpenAdvertise = false;
            }

            @Override
            public void onAdLeftApplication() {
                Constant.AllowToOpenAdvertise = false;
            }

            @Override
            public void onAdOpened() {
                Constant.AllowToOpenAdvertise = false;
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                Constant.AllowToOpenAdvertise = false;
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE in both requests. A
        // denial or an empty result, as when the dialog is dismissed, does nothing.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The request code decides whether the clip is shared as well as downloaded.
            downloadVideo(requestCode == SHARE_REQUEST_CODE);
        }
    }

    @Override
    public void onBackPressed() {
        // The player is stopped and released first, then the interstitial is shown if one is
        // ready, and only then does the activity finish.
        mVideoView.getPlayer().stop();
        mVideoView.getPlayer().release();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and released again here, so it is let go even when the activity
        // ends without a back press.
        mVideoView.getPlayer().stop();
        mVideoView.getPlayer().release();
    }

}
