/*
 * Builds a home screen with two parts: an auto-advancing pager of highlight images and a
 * pull-to-refresh list of blog posts. onCreateView wires the list first and then the images. Posts
 * come from a local feed table and are fetched through Blogtask only when that table is empty or
 * on a refresh gesture. Images are copied from assets into a per-density folder the first time and
 * then shown one page per file. The animate step creates the AnimateHome ticker that onStart and
 * onStop control, so those calls rely on onCreateView having run. Tapping a post opens
 * ActivityBlogFeed with its text fields as extras.
 */
package br.com.norrilia.playnotreino.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.adapter.AdapterBlog;
import br.com.norrilia.playnotreino.database.TableFeedBlog;
import br.com.norrilia.playnotreino.objects.Blog;
import br.com.norrilia.playnotreino.tasks.Blogtask;
import br.com.norrilia.playnotreino.utils.ImageUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilDisplay;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentHome extends Fragment implements AdapterView.OnItemClickListener {

    private PagerAdapter mPagerAdapter;
    private static final String TAG = FragmentHome.class.getSimpleName();
    private ViewPager mPager;
    private ListView blogListView;
    private SwipeRefreshLayout blogSwipe;
    /**
     * Starts as a fixed default in resolveBlog and is replaced by the stored "BlogUrl" value when
     * that is non-empty; both fetch paths use it.
     */
    private String blogURL;
    private String imagesPath;
    private TableFeedBlog tbFeed;
    private AdapterBlog blogAdapter;
    /**
     * Null until animate runs; each later call to animate replaces it with a new ticker.
     */
    private AnimateHome anim;
    /**
     * Its emptiness gates item clicks. It is reloaded in onResume and after each fetch, while the
     * list itself shows the adapter's own list.
     */
    private List<Blog> feedList;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        UtilLog.LOGD(TAG, "######## onCreateView");
        final View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Inicia views
        mPager = (ViewPager) rootView.findViewById(R.id.viewpager_home);
        blogListView = (ListView) rootView.findViewById(R.id.blog_listview);
        blogSwipe = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        tbFeed = new TableFeedBlog(getActivity());
        feedList = new ArrayList<>();

        // Both steps need the views found above; resolveImages also creates anim, which onStart
        // uses.
        resolveBlog();
        resolveImages();

        return rootView;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

    }

    /**
     * Position is a page's offset from the centered page: -1 is one page to the left, 0 is
     * centered and 1 is one page to the right. Shifting each page by pageWidth * -position cancels
     * the swipe's slide, so the pages stay stacked in place and the images cross-fade instead.
     */
    public class CustomPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            View image = view.findViewById(R.id.imageview_destaque);

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
            } else if (position <= 0) { // [-1,0]
                // Keep the page in place and fade the image in
                view.setTranslationX(pageWidth * -position);

                if (image != null) {

                    // Alpha rises from 0 at -1 to 1 at 0. At position -0.25 the page is shifted by
                    // a quarter width and its image animates toward 0.75 over 600 ms.
                    image.animate().alpha(position + 1).setDuration(600);

                }
            } else if (position <= 1) { // (0,1]
                // Keep the page in place and fade the image out
                view.setTranslationX(pageWidth * -position);

                if (image != null) {
                    // This mirrors the left side: at 0.25 the image animates toward 0.75, and at 1
                    // it reaches 0.
                    image.animate().alpha(1 - position).setDuration(600);
                }

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UtilLog.LOGD(TAG, "######## onResume");

        // Only the field is reloaded here, not the adapter; item clicks read the adapter, so a
        // tap opens the row the list shows.
        feedList = tbFeed.getAllfeeds();
    }

    @Override
    public void onStart() {
        super.onStart();
        UtilLog.LOGD(TAG, "######## onStart");
        // anim is built during onCreateView, which comes before onStart; the first page change
        // happens 5 seconds after this call.
        anim.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        UtilLog.LOGD(TAG, "######## onStop");
        anim.stopAnimation();
    }

    /**
     * Public hooks that let other code start or stop the slideshow outside onStart and onStop.
     */
    public void animStart() {
        UtilLog.LOGD(TAG, "######## animStart");
        anim.startAnimation();
    }

    public void animStop() {
        UtilLog.LOGD(TAG, "######## animStop");
        anim.stopAnimation();
    }

    public void resolveBlog() {
        // The built-in address is used unless a non-empty "BlogUrl" has been stored.
        blogURL = "https://fitblog.example/feed";
        final SharedUtils shared = new SharedUtils(getActivity());

        if (!"".equals(shared.getStringFromShared("BlogUrl", ""))) {
            blogURL = shared.getStringFromShared("BlogUrl", "");
        }

        UtilLog.LOGD(TAG, "BLOG URL: " + blogURL);

        blogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                // The item is read through parent.getAdapter(), so it is the row the list shows.
                if (feedList != null && feedList.size() > 0) {
                    final Blog fd = (Blog) parent.getAdapter().getItem(position);
                    final Bundle p = new Bundle();
                    final String feed_titulo = fd.getTitulo();
                    final String feed_data = fd.getData();
                    final String feed_conteudo = fd.getConteudo();
                    final String feed_link = fd.getLink();

                    // The post's title, date, content and link are passed as four string extras
                    // under these keys.
                    final Intent feedIntent = new Intent(getActivity(), ActivityBlogFeed.class);
                    p.putString("feed_titulo", feed_titulo);
                    p.putString("feed_data", feed_data);
                    p.putString("feed_conteudo", feed_conteudo);
                    p.putString("feed_link", feed_link);
                    feedIntent.putExtras(p);

                    startActivity(feedIntent);
                }
            }
        });

        blogListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                                 final int totalItemCount) {

                // A list with no children counts as top 0. Otherwise the top edge of the first
                // visible row is used: when that row is scrolled up by 30 px the value is -30 and
                // refresh is disabled, so a downward drag scrolls the list instead of starting a
                // refresh.
                final int topRowVerticalPosition = blogListView == null || blogListView.getChildCount() == 0 ? 0
                        : blogListView.getChildAt(0).getTop();
                blogSwipe.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        blogSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Passes false as the third argument, while the first load in refreshBlog passes
                // true.
                final Blogtask updateBlog = new Blogtask(getActivity(), blogURL, false, new Blogtask.BlogCallback() {

                    @Override
                    public void callback() {
                        UtilLog.LOGD(TAG, "BlogTask callback");
                        // A fragment no longer attached shows the stored posts when it comes back.
                        if (!isAdded()) return;

                        // Stops the spinner that the swipe gesture started.
                        if (blogSwipe.isRefreshing()) {
                            blogSwipe.setRefreshing(false);
                        }

                        // The callback takes no arguments, so the list is rebuilt by reading the
                        // table again.
                        feedList = tbFeed.getAllfeeds();

                        // The adapter is replaced even when the first load found no feed, so a
                        // refresh fills an empty list.
                        if (blogListView != null) {
                            UtilLog.LOGD(TAG, "2");

                            blogAdapter = new AdapterBlog(getActivity(), feedList);
                            blogListView.setAdapter(blogAdapter);
                        } else {
                            UtilLog.LOGD(TAG, "blogListView = null");
                        }
                    }
                });

                updateBlog.execute();
            }
        });

        blogSwipe.setSoundEffectsEnabled(true);

        // Carrega posts do blog
        refreshBlog();
    }

    public void refreshBlog() {
        // With no stored feeds, the posts are fetched and shown when the task calls back;
        // otherwise the stored posts are shown at once without running Blogtask.
        final int feedsCount = tbFeed.getFeedsCount();

        UtilLog.LOGD(TAG, "Total de feeds: " + feedsCount);

        if (feedsCount <= 0) {
            final Blogtask updateBlog = new Blogtask(getActivity(), blogURL, true, new Blogtask.BlogCallback() {

                @Override
                public void callback() {
                    UtilLog.LOGD(TAG, "BlogTask callback");
                    // A fragment no longer attached shows the stored posts when it comes back.
                    if (!isAdded()) return;

                    feedList = tbFeed.getAllfeeds();
                    blogAdapter = new AdapterBlog(getActivity(), feedList);
                    blogListView.setAdapter(blogAdapter);
                }
            });

            updateBlog.execute();
        } else {
            UtilLog.LOGD(TAG, "Total de feeds é > 0");

            // This branch does not assign the field feedList; onResume loads it, and item clicks
            // check that field.
            final List<Blog> fd = tbFeed.getAllfeeds();
            blogAdapter = new AdapterBlog(getActivity(), fd);
            blogListView.setAdapter(blogAdapter);
        }
    }

    public void resolveImages() {
        final UtilDisplay display = new UtilDisplay();
        final String densityName = display.getDisplay(getActivity());

        // For a density name D the folder is <files dir>/destaques/android_D, so each density gets
        // its own copy.
        imagesPath = getActivity().getFilesDir().getPath() + "/destaques/android_" + densityName;
        final File imagesFolder = new File(imagesPath);

        // Only a missing folder triggers the copy; an existing folder is used as is, even if it is
        // empty.
        if (!imagesFolder.exists()) {
            UtilLog.LOGI(TAG, "images folder not found. Creating and copying");
            copy(densityName, imagesPath, imagesFolder);
        } else {
            UtilLog.LOGI(TAG, "images folder founded. Animating");

            UtilLog.LOGI(TAG, "imagesFolder = " + imagesFolder);
            animate(imagesFolder);
        }
    }

    public void animate(final File imagesFolder) {
        // The pager gets one page per entry in the folder. File.list gives no guaranteed order, so
        // page order follows the file system.
        final String[] fileNames = imagesFolder.list();
        UtilLog.LOGD(TAG, "###### Animate - fileNames: " + fileNames);
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager(), imagesPath, fileNames);
        mPager.setAdapter(mPagerAdapter);

        // Setup page transformer
        mPager.setPageTransformer(false, new CustomPageTransformer());

        // The ticker is given the page count so it can wrap from the last page back to the first.
        anim = new AnimateHome(mPager, fileNames.length);
    }

    private void copy(final String densityName, final String imagesPath, final File imagesFolder) {
        final StringBuilder aPath = new StringBuilder();
        aPath.append("destaques");
        final ImageUtils imageUtils = new ImageUtils();

        try {
            UtilLog.LOGI(TAG, "creating folder");
            imagesFolder.mkdirs();
            UtilLog.LOGI(TAG, "copying images");
            // The folder is created first so the target exists, then the "destaques" asset folder
            // is copied into it.
            imageUtils.copyFromAssets(getActivity(), aPath.toString(), imagesPath);
        } catch (final IOException e) {
            UtilLog.LOGE(TAG, "Error copying images: " + e.getMessage().toString());
        } finally {
            UtilLog.LOGI(TAG, "animating");
            // This runs in finally, so the pager is set up even after an IOException and shows
            // whatever files were copied.
            animate(imagesFolder);
        }
    }

    /**
     * Each page is a new FragmentHome_images given the folder path and one file name. Because this
     * is a state adapter, pages out of view can be destroyed and then recreated from those
     * arguments.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        private String filePath;
        private String[] fileNames;

        public ScreenSlidePagerAdapter(final FragmentManager fm, final String filePath, final String[] fileNames) {
            super(fm);
            this.filePath = filePath;
            this.fileNames = fileNames;

            UtilLog.LOGD(TAG, Arrays.toString(fileNames));
        }

        @Override
        public Fragment getItem(final int position) {
            final FragmentHome_images fragmentHome_images = new FragmentHome_images();
            final Bundle p = new Bundle();
            p.putString("path", filePath);
            p.putString("name", fileNames[position]);
            fragmentHome_images.setArguments(p);
            return fragmentHome_images;
        }

        @Override
        public int getCount() {
            return fileNames.length;
        }

        @Override
        public int getItemPosition(final Object object) {
            // POSITION_NONE makes the pager drop and recreate every page whenever the adapter
            // reports a data change.
            return PagerAdapter.POSITION_NONE;
        }

    }

    // Avança o ViewPager a cada 5 segundos, voltando ao início após a última página
    private class AnimateHome {
        /**
         * Created with no looper argument, so it posts to the looper of the thread that builds
         * AnimateHome, which here is the thread running onCreateView.
         */
        final Handler handler = new Handler();
        final Runnable run;

        private AnimateHome(final ViewPager viewPager, final int numPages) {
            run = new Runnable() {

                @Override
                public void run() {
                    UtilLog.LOGD(TAG, "======== run");
                    UtilLog.LOGD(TAG, "numPages: " + numPages);
                    UtilLog.LOGD(TAG, "viewPager.getCurrentItem() + 1 = " + viewPager.getCurrentItem() + 1);
                    // Wraps after the last page. With 3 pages, page 2 gives 3 > 2 and jumps to 0,
                    // while page 1 moves to 2. Passing false skips the smooth scroll.
                    if (viewPager.getCurrentItem() + 1 > numPages - 1) {
                        UtilLog.LOGD(TAG, "1");
                        viewPager.setCurrentItem(0, false);
                    } else {
                        UtilLog.LOGD(TAG, "2");
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
                    }

                    UtilLog.LOGD(TAG, "4");
                    // Reposting itself keeps the ticker running every 5 seconds until
                    // stopAnimation removes it.
                    handler.postDelayed(this, 5000);
                }
            };
        }

        private void startAnimation() {
            UtilLog.LOGD(TAG, "start animation");
            handler.postDelayed(run, 5000);
        }

        private void stopAnimation() {
            UtilLog.LOGD(TAG, "stop animation");
            // removeCallbacks drops every pending post of run, so one call stops the loop.
            handler.removeCallbacks(run);
        }
    }

}
