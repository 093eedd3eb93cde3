/*
 * Runs a rotating ad banner: a ViewPager of ad_banner pages with a row of dots, filled by
 * subclasses through getImages, initImage and displayImages. A Timer thread picks the next index
 * and posts it to the main-thread handler, which moves the pager and calls showPage. The shared
 * stop flag is set while a finger is down, pausing rotation, and cleared when a page is shown or
 * the activity resumes. Clicking an image either opens its http or https link in a viewer, or
 * passes the row to goSpecificModule.
 */
package com.obnofen.device;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnofen.common.R;
import com.obnofen.domain.C;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告图片轮播使用的Activity
 */
public class ImageBannerActivity extends BaseActivity {
    private MyData pics = new MyData();
    private ViewPager pager;
    private LinearLayout dots;
    private LayoutInflater inflater;
    private List<View> views = new ArrayList<View>();
    private ImagePagerAdapter adapter;
    private Timer timer;
    private boolean stop;
    private String baseImageUrl = "";
    protected String picColName = "PicUrl";
    protected String goUrlColName = "GoUrl";
    protected String descColName = "Description";
    /**
     * This is created during field initialisation, so it is bound to the activity's thread. A
     * message with what 1 carries the target page index in obj.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 显示某个广告
                case 1:
                    int pos = (Integer) msg.obj;
                    if (pos >= views.size())// 计时线程读到的是换图前的数量
                        pos = 0;
                    // false jumps without animation. The explicit showPage call also covers an
                    // index equal to the current item, where the pager reports no selection
                    // change.
                    pager.setCurrentItem(pos, false);
                    showPage(pos);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        inflater = LayoutInflater.from(this);

        dots = (LinearLayout) findViewById(R.id.dots);
        // In a layout without a dots view, the banner is never set up and no timer starts.
        if (dots != null) {
            pager = (ViewPager) findViewById(R.id.pager);
            // 监听轮播状态改变时调用
            pager.setOnPageChangeListener(new MyPageChangeListener());
            // 初始化view
            if (pics.size() > 0)
                return;
            // The pics.size() check above means this setup only runs while no data has been shown,
            // so onStart after returning to the screen does not rebuild loaded banners.
            getImages();
            // Until displayImages supplies rows, the pager shows a single placeholder page that
            // subclasses can fill in initImage.
            View v = inflater.inflate(R.layout.ad_banner, null);
            initImage(v);
            views.add(v);
            adapter = new ImagePagerAdapter(this, views);

            // 填充view适配器
            pager.setAdapter(adapter);
            // 设置当前广告位
            pager.setCurrentItem(0);
            showPage(0);
            // 启动计时器
            if (timer != null)
                timer.cancel();
            timer = new Timer();
            // The first tick comes after 3000 ms and then every 5000 ms, on the Timer's own
            // thread.
            timer.schedule(new UpdateTimeTask(), 3000, 5000);
            // 监听轮播拖动事件
            pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // ACTION_DOWN pauses rotation and ACTION_UP resumes it. Returning false lets
                    // the pager still receive the touch for swiping.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        stop = true;

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        stop = false;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Empty hook; a subclass loads its data here and later calls displayImages.
     */
    protected void getImages() {
    }

    protected void initImage(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any pause left over from a touch so that rotation runs again after the screen
        // returns.
        stop = false;
    }

    @Override
    protected void onDestroy() {
        // 停止计时器
        if (timer != null)
            timer.cancel();
        // Cancelling the timer stops further ticks from posting to the handler after the activity
        // is gone.
        super.onDestroy();
    }


    protected void displayImages(MyData pics) {
        displayImages(pics, C.baseImageUrl);
    }


    protected void displayImages(MyData pics, String baseImageUrl) {
        // Empty data is ignored, so the pages already shown stay in place.
        if (pics.size() == 0)
            return;
        if (baseImageUrl == null)
            baseImageUrl = "";
        this.pics = pics;
        // Each row produces one page and one dot. The image address is the base prefix plus the
        // row's picColName value, and a null base counts as an empty prefix.
        views.clear();
        dots.removeAllViews();
        this.baseImageUrl = baseImageUrl;
        // 将图片添加到view，并使用小点指示滚动位置
        for (int i = 0; i < pics.size(); i++) {
            View v = inflater.inflate(R.layout.ad_banner, null);
            ImageView iv = (ImageView) v.findViewById(R.id.adImage);
            // Each listener keeps the row index i, so a click maps back to its row in pics.
            iv.setOnClickListener(new MyOnClickListener(i));
            ViewHelper.setImage(iv, baseImageUrl + pics.get(i).getString(picColName));
            views.add(v);
            // 小圆点
            View dot = inflater.inflate(R.layout.dot, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
            lp.setMargins(10, 0, 0, 0);
            dots.addView(dot, lp);
        }
        // A new adapter is made because the view list was rebuilt.
        adapter = new ImagePagerAdapter(this, views);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        showPage(0);
    }

    /**
     * 显示第几张广告
     */
    private void showPage(int pos) {
        // While only the placeholder exists, pics is empty and this returns early, so the dots and
        // text are not touched. Otherwise pos must be below views.size().
        if (pics.size() == 0)
            return;
        View v = views.get(pos);
        ImageView iv = (ImageView) v.findViewById(R.id.adImage);
        ViewHelper.setImage(iv, baseImageUrl + pics.get(pos).getString(picColName));
        // 小圆点选择
        for (int i = 0; i < dots.getChildCount(); i++) {
            View dot = dots.getChildAt(i);
            int color = R.color.gray_cd;
            if (i == pos) {
                color = R.color.red;
            }
            dot.setBackgroundColor(ViewHelper.getColor(sContext, color));
        }
        // 广告文字
        TextView tvname = (TextView) v.findViewById(R.id.adName);
        tvname.setText(pics.get(pos).getString(descColName));
        // Showing any page clears stop, so rotation resumes after a swipe.
        stop = false;

    }

    /**
     * 点击图片事件
     */
    private void clickPic(int pos) {
        if (pics.size() == 0)
            return;
        // 点击图片广告，打开网页，网址可以自行设置
        String url = pics.get(pos).getString("GoUrl");
        if (url == null || url.isEmpty() || !(url.startsWith("http://") || url.startsWith("https://"))) {
            goSpecificModule(pics.get(pos));
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    /**
     * --------------------------------------------------定时轮播图片-------------------------------------
     */
    class UpdateTimeTask extends TimerTask {
        @Override
        public void run() {
            // This runs on the timer thread and skips the tick while paused or when there is at
            // most one page.
            if (!ImageBannerActivity.this.stop && views.size() > 1) {

                int pos = pager.getCurrentItem();
                int next = pos + 1;
                // The index wraps to the first page: with 3 pages and page 2 showing, next is 0.
                if (pos == views.size() - 1)
                    next = 0;
                Message message = new Message();
                message.what = 1;
                message.obj = next;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * 监听ViewPager滚动
     */
    public class MyPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            showPage(position);
        }
    }

    /**
     * 监听图片点击
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int pos = 0;

        public MyOnClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            clickPic(pos);
        }

    }

    /**
     * 点击广告后是否要跳转到app内特定模块
     */
    protected void goSpecificModule(MyRow row) {

    }
}
