/*
 * Lets the user edit the media of one frame: either its background (type 1) or the ordered list of
 * sub-frame contents (type 2), chosen by the launching intent. The frame id, orientation flag and
 * bean are read from the intent or from saved state, and views are built on a later main-thread
 * pass. Tabs in a pager offer media pickers and text, clock and camera editors; their listeners
 * append to or replace entries in the in-memory lists, which back the list view. For sub frames
 * the list is first loaded from the server. Saving posts the list on a single background thread,
 * then returns the updated bean as the activity result and finishes.
 */
package com.dalvofen.domanager.ui.iteminfo.frame;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapDropDown;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.frameInfo.FrameInfoBgBean;
import com.dalvofen.domanager.bean.frameInfo.FrameInfoSubBean;
import com.dalvofen.domanager.bean.frameInfo.FrameInfoSubContentBean;
import com.dalvofen.domanager.bean.frameInfo.FrameInfoSubContentListBean;
import com.dalvofen.domanager.bean.frameInfo.FrameMediaBean;
import com.dalvofen.domanager.bean.frameInfo.FrameRtnBean;
import com.dalvofen.domanager.dao.iteminfo.FrameInfoSubDao;
import com.dalvofen.domanager.dao.iteminfo.FrameSaveDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.util.CopyUtil;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;
import com.dalvofen.domanager.ui.interfaces.AbstractAppLazyFragment;
import com.dalvofen.domanager.ui.other.XLToast;
import com.dalvofen.domanager.ui.other.XLWaitingDialog;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * des   : edit frame media
 */

public class FrameInfoMediaActivity extends AbstractAppActivity {

    /**
     * Extra keys shared by the launching intent and the result intent: type, frame mid,
     * orientation flag and the bean, whose class depends on the type.
     */
    public static final String FrameTypeTag = "frameTypeTag";
    public static final String FrameMidTag = "frameMidTag";
    public static final String FrameHorizonTag = "frameHorizonTag";
    public static final String FrameBeanTag = "frameBeanTag";
    /**
     * Only written into the result intent on a successful save; it carries the template image
     * returned by the server.
     */
    public static final String FrameTemplateImageTag = "frameTemplateImageTag";
    /**
     * Values of the type extra; processIntent, initViews, save and the result intent all switch on
     * them, and any other value leaves both beans at their defaults and builds no tabs.
     */
    public static final int FrameValueBg = 1;
    public static final int FrameValueSub = 2;

    /**
     * Set from the intent or saved state before anything else reads it, so every later branch
     * follows the type chosen at launch.
     */
    int frameValue = 0;
    String mid;
    /**
     * The value "2" requests portrait and any other value landscape; it is saved and restored so a
     * recreated activity keeps the same orientation.
     */
    String horizon;
    /**
     * Single thread that runs both save uploads, so two saves never build and post the list at the
     * same time; it is shut down in onDestroy.
     */
    ScheduledExecutorService schedule = Executors.newSingleThreadScheduledExecutor();
    FrameInfoSubBean frameInfoSubBean = new FrameInfoSubBean();
    FrameInfoBgBean frameInfoBgBean = new FrameInfoBgBean();
    /**
     * Gates picking media in fragmentClickListener: true at once for a background, but for sub
     * frames only after request has loaded the existing list, so picks cannot be wiped by a later
     * load.
     */
    boolean isDataInit = false;

    //pager
    int size = 8;
    /**
     * Both start at 8 and are overwritten in initViews before the pager reads them: 1 for a
     * background and 8 for sub frames.
     */
    int pageLimit = 8;
    /**
     * Parallel arrays of the same length: values holds the media type key handed to each tab's
     * fragment and matched in getFragmentForPage and onItemClickListener, names holds the tab
     * titles.
     */
    String[] values;
    String[] names;

    //view
    ScrollIndicatorView scrollIndicatorView;
    LayoutInflater inflate;
    /**
     * Drop-down whose selected text is the repeat count used in every duration calculation; it is
     * only looked up for sub frames.
     */
    BootstrapDropDown spinner;
    IndicatorViewPager indicatorViewPager;
    ListView listView;

    //module
    FrameMediaTextFragment frameMediaTextFragment;
    FrameMediaTimeFragment frameMediaTimeFragment;
    FrameMediaCameraFragment frameMediaCameraFragment;
    FrameMediaEditListAdapter frameMediaEditListAdapter;
    FrameBgEditListAdapter frameBgEditListAdapter;
    /**
     * In-memory models behind the two list adapters; they are edited in place and the adapter is
     * notified after each change. The background list holds at most one entry.
     */
    ArrayList<FrameInfoSubContentBean> frameInfoSubContentList = new ArrayList<>();
    ArrayList<FrameInfoBgBean> frameInfoBgList = new ArrayList<>();

    //dialog
    XLWaitingDialog xlWaitingDialog;

    //dao
    FrameInfoSubDao frameInfoSubDao;
    FrameSaveDao frameSaveDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh launch, so state comes from the intent; otherwise the fields
        // stored by onSaveInstanceState are restored.
        if(savedInstanceState == null){
            processIntent(getIntent());
        } else{
            processSaveInstanceState(savedInstanceState);
        }

        //rotate
        if(horizon.equals("2")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        //init
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                setContentView(R.layout.activity_framemedia);
                initViews();
            }
        }, 0);

    }

    /**
     * Reads the launch extras; only the bean matching the type is taken, and the other bean keeps
     * its freshly constructed default.
     */
    void processIntent(Intent intent) {
        if(intent != null){
            frameValue = intent.getIntExtra(FrameTypeTag, 0);
            mid = intent.getStringExtra(FrameMidTag);
            horizon = intent.getStringExtra(FrameHorizonTag);
            switch (frameValue) {
                case FrameValueBg:
                    frameInfoBgBean = intent.getParcelableExtra(FrameBeanTag);
                    break;
                case FrameValueSub:
                    frameInfoSubBean = intent.getParcelableExtra(FrameBeanTag);
                    break;
            }
        }
    }

    /**
     * Sets up the header: back finishes without a result, and the right button triggers save.
     */
    void initHead() {
        ImageView btnback = ViewUtility.findViewById(this, R.id.btnBack);
        TextView textTitle = ViewUtility.findViewById(this, R.id.headTitle);
        textTitle.setText(ThemeUtility.getString(R.string.edit));
        btnback.setVisibility(View.VISIBLE);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameInfoMediaActivity.this.finish();
            }
        });

        TextView btnRight = ViewUtility.findViewById(this, R.id.btnRight);
        btnRight.setText(ThemeUtility.getString(R.string.save));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!XLUtil.isFastDoubleClick()) { //over quickly double response
                    save();
                }
            }
        });
    }

    /**
     * Fixes tab count and tab types for the frame type before anything reads them, then builds
     * header, fragments, pager and list in that order.
     */
    void initViews() {
        switch (frameValue) {
            case FrameValueBg:
                size = 1;
                pageLimit = 1;
                values = new String[]{"picture"};
                names = new String[]{getString(R.string.picture)};
                // A background needs no server load, so media can be picked at once.
                isDataInit = true;
                break;
            case FrameValueSub:
                size = 8;
                pageLimit = 8;
                values = new String[]{"picture", "pdf", "ppt", "excel", "word", "text", "clock", "camera"};
                names = new String[]{getString(R.string.picture), getString(R.string.pdf), getString(R.string.ppt), getString(R.string.excel), getString(R.string.word),
                getString(R.string.text), getString(R.string.clock), ThemeUtility.getString(R.string.camera)};
                break;
        }

        initHead();

        // The three editor fragments must exist before the pager adapter is set, because
        // getFragmentForPage returns these fields directly for the text, clock and camera tabs.
        initTextFragment();
        initTimeFragment();
        initCameraFragment();

        initViewPage();
        initListView();

        // The repeat-count drop-down and reload button are only shown and wired for sub frames.
        if(frameValue == FrameValueSub) {
            ViewUtility.findViewById(this, R.id.layout_middle).setVisibility(View.VISIBLE);

            spinner = ViewUtility.findViewById(this, R.id.spinner);
            // Starts with the first drop-down entry, so the count is defined before the user
            // chooses one.
            spinner.setText(spinner.getDropdownData()[0]);
            spinner.setOnDropDownItemClickListener(new BootstrapDropDown.OnDropDownItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View v, int id) {
                    spinner.setText(((TextView) v).getText());
                }
            });

            TextView btnReload = ViewUtility.findViewById(this, R.id.btnReload);
            btnReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reload discards local edits: request clears the list and refills it from the
                    // server.
                    request();
                }
            });
        }
    }

    /**
     * Links the tab strip to the pager through IndicatorViewPager, with a colored bar under the
     * selected tab and equal text sizes for selected and unselected tabs.
     */
    void initViewPage() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.tabViewPager);
        scrollIndicatorView = (ScrollIndicatorView) findViewById(R.id.tabIndicator);

        scrollIndicatorView.setScrollBar(new ColorBar(GlobalContext.getInstance(), getResources().getColor(R.color.listview_checked_color_holo_light), 5));
        float unSelectSize = 14;
        float selectSize = unSelectSize;
        int selectColor = getResources().getColor(R.color.listview_checked_color_holo_light);
        int unSelectColor = getResources().getColor(R.color.listview_checked_color_grey);
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor)
                .setSize(selectSize, unSelectSize));

        // The limit equals the tab count, so every tab's page stays retained instead of being
        // destroyed when off screen.
        viewPager.setOffscreenPageLimit(pageLimit);
        inflate = LayoutInflater.from(getApplicationContext());
        indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, viewPager);
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
    }

    /**
     * The two overloads take the source length from either bean type and share one formula.
     */
    int calcDuration(int count, FrameInfoSubContentBean bean) {
        return calcDurationInner(count, bean.getSourecLen());
    }

    int calcDuration(int count, FrameMediaBean bean){
        return calcDurationInner(count, bean.getSourecLen());
    }

    /**
     * Duration is sourceLen times 10 times the repeat count, with sourceLen raised to at least 1;
     * for example sourceLen 3 and count 2 give 60, and sourceLen 0 and count 2 give 20.
     */
    int calcDurationInner(int count, int sourceLen) {
        if (sourceLen < 1) {
            sourceLen = 1;
        }
        return sourceLen * 10 * count;
    }

    /**
     * Created only once; the listener field is already set because field initializers run before
     * onCreate. The same pattern is used for the clock and camera editors below.
     */
    void initTextFragment() {
        if(frameMediaTextFragment == null){
            frameMediaTextFragment = new FrameMediaTextFragment();
            Bundle bundle = new Bundle();
            bundle.putString("mediaTypeTag", "text");
            frameMediaTextFragment.setArguments(bundle);

            frameMediaTextFragment.setFrameTextListener(frameTextListener);
        }
    }

    void initTimeFragment() {
        if(frameMediaTimeFragment == null){
            frameMediaTimeFragment = new FrameMediaTimeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("mediaTypeTag", "clock");
            frameMediaTimeFragment.setArguments(bundle);

            frameMediaTimeFragment.setFrameTextListener(frameTextListener);
        }
    }

    void initCameraFragment() {
        if(frameMediaCameraFragment == null){
            frameMediaCameraFragment = new FrameMediaCameraFragment();
            Bundle bundle = new Bundle();
            bundle.putString("mediaTypeTag", "camera");
            frameMediaCameraFragment.setArguments(bundle);

            frameMediaCameraFragment.setFrameTextListener(frameTextListener);
        }
    }

    /**
     * Attaches the list for the frame type. Sub frames also get item clicks for editing and start
     * the server load here.
     */
    void initListView() {
        listView = ViewUtility.findViewById(this, R.id.listView);
        switch (frameValue) {
            case FrameValueBg:
                // The incoming background shows as an entry only if it has an id; otherwise the
                // list stays empty and a new picture can be picked.
                if(!TextUtils.isEmpty(frameInfoBgBean.getId())){
                    frameInfoBgList.add(frameInfoBgBean);
                }
                frameBgEditListAdapter = new FrameBgEditListAdapter(this, frameInfoBgList);
                listView.setAdapter(frameBgEditListAdapter);
                break;
            case FrameValueSub:
                frameMediaEditListAdapter = new FrameMediaEditListAdapter(this, frameInfoSubContentList);
                listView.setAdapter(frameMediaEditListAdapter);
                listView.setOnItemClickListener(onItemClickListener);
                request();
                break;
        }
    }

    /**
     * Loads the current sub-frame contents for mid and the sub id behind a waiting dialog; results
     * return through uiHandle, which switches to the main thread.
     */
    void request() {
        showWaitingDialog();
        getFrameInfoSubDao().request(mid, frameInfoSubBean.getOther_frame_sub_id(), new FrameInfoSubDao.FrameInfoListener() {
            @Override
            public void onSuccess(FrameInfoSubContentListBean bean) {
                // A return code of 0 means success: the list is replaced rather than appended to,
                // and only then is picking media allowed.
                if(bean.getRtn() == 0) {
                    frameInfoSubContentList.clear();
                    frameInfoSubContentList.addAll(bean.getItemList());
                    isDataInit = true;
                    uiHandle(true, "");
                }else{
                    uiHandle(false, bean.getMsg());
                }
            }

            @Override
            public void onError(AppException e) {
                uiHandle(false, e.getMessage());
            }
        });
    }

    /**
     * Validates, then posts either the sub-frame list or the background on the schedule thread;
     * results come back through uiHandleSave.
     */
    void save() {
        // Saving with nothing in either list only shows a toast, unless a background that has an id
        // was emptied: the Bg branch then posts no media, which clears it.
        if (frameInfoBgList.size() == 0 && frameInfoSubContentList.size() == 0 && TextUtils.isEmpty(frameInfoBgBean.getId())) {
            XLToast.showToast(this, ThemeUtility.getString(R.string.templateEmptySaveError));
        } else if(frameValue == FrameValueSub){
            showWaitingDialog();
            schedule.schedule(new Runnable() {
                @Override
                public void run() {
                    //click submit, calculate start and thumb
                    int size = frameInfoSubContentList.size();
                    // Start times are recomputed here as the running sum of lengths, because add,
                    // extend and replace all leave start at 0; lengths 30, 20 and 10 give starts
                    // 0, 30 and 50.
                    int offset = 0;
                    for(int i = 0; i<size;i++){
                        FrameInfoSubContentBean tmpBean = frameInfoSubContentList.get(i);
                        tmpBean.setStart(offset);
                        int tmpLen = tmpBean.getLength();
                        offset += tmpLen;
                    }

                    // The first item's thumb becomes the frame thumbnail; an empty list is posted
                    // as null with an empty thumb.
                    String thumbTmp = "";
                    ArrayList<FrameInfoSubContentBean> listTmp = null;
                    if(size > 0){
                        listTmp = frameInfoSubContentList;
                        thumbTmp = listTmp.get(0).getThumb();
                    }

                    getFrameSaveDao().postSub(mid, frameInfoSubBean.getOther_frame_sub_id(), thumbTmp, listTmp, new FrameSaveDao.SaveListener() {
                        @Override
                        public void onSuccess(FrameRtnBean bean, String thumb) {
                            if(bean.getRtn() == 0){
                                // The thumb reported back by the DAO is stored on the bean that is
                                // returned to the caller.
                                frameInfoSubBean.setImg(thumb);
                                uiHandleSave(true, bean.getTemplateImage(), "");
                            }else{
                                uiHandleSave(false, "", bean.getMsg());
                            }
                        }

                        @Override
                        public void onError(AppException e) {
                            uiHandleSave(false, "", e.getMessage());
                        }
                    });
                }
            }, 0, TimeUnit.SECONDS);

        } else if(frameValue == FrameValueBg && (frameInfoBgList.size() != 0 || !TextUtils.isEmpty(frameInfoBgBean.getId()))){
            showWaitingDialog();
            schedule.schedule(new Runnable() {
                @Override
                public void run() {
                    // Only the first background entry is posted; an empty list posts null.
                    FrameInfoBgBean tmp = null;
                    if(frameInfoBgList.size() != 0) {
                        tmp = frameInfoBgList.get(0);
                    }
                    getFrameSaveDao().postBg(mid, frameInfoBgBean.getId(), tmp, new FrameSaveDao.SaveBgListener() {
                        @Override
                        public void onSuccess(FrameRtnBean bean, FrameInfoBgBean bgBean) {
                            if(bean.getRtn() == 0){
                                // A returned bean replaces the current background; with none, its
                                // file fields are reset to empty values. In both cases the id is
                                // then taken from the response's sub id.
                                if(bgBean != null){
                                    frameInfoBgBean = bgBean;
                                }else{
                                    frameInfoBgBean.setId("");
                                    frameInfoBgBean.setName("");
                                    frameInfoBgBean.setFile_size("0");
                                    frameInfoBgBean.setSource("0");
                                    frameInfoBgBean.setSourecLen(0);
                                    frameInfoBgBean.setPath("");
                                    frameInfoBgBean.setMd5("");
                                }
                                frameInfoBgBean.setId(bean.getSubID());
                                uiHandleSave(true, bean.getTemplateImage(), "");
                            }else{
                                uiHandleSave(false, "", bean.getMsg());
                            }
                        }

                        @Override
                        public void onError(AppException e) {
                            uiHandleSave(false, "", e.getMessage());
                        }
                    });
                }
            }, 0, TimeUnit.SECONDS);
        }
    }

    /**
     * Runs on the main thread because the DAO callbacks may not. Failure toasts the message and
     * keeps the activity open; success puts type, template image and the bean for the type into
     * the result and finishes with RESULT_OK.
     */
    void uiHandleSave(final boolean success, final String templateImage, final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitingDialog();
                if(!success){
                    XLToast.showToast(FrameInfoMediaActivity.this, msg);
                }else{
                    XLToast.showToast(FrameInfoMediaActivity.this, getString(R.string.success));

                    Intent intent = new Intent();
                    intent.putExtra(FrameTypeTag, frameValue);
                    intent.putExtra(FrameTemplateImageTag, templateImage);
                    switch (frameValue) {
                        case FrameValueBg:
                            intent.putExtra(FrameBeanTag, frameInfoBgBean);
                            break;
                        case FrameValueSub:
                            intent.putExtra(FrameBeanTag, frameInfoSubBean);
                            break;
                    }

                    FrameInfoMediaActivity.this.setResult(RESULT_OK, intent);
                    FrameInfoMediaActivity.this.finish();
                }
            }
        });
    }

    /**
     * Main-thread end of request: hides the dialog, then either toasts the error or refreshes the
     * sub-frame list adapter.
     */
    void uiHandle(final boolean success, final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitingDialog();
                if(!success){
                    XLToast.showToast(FrameInfoMediaActivity.this, msg);
                }else{
                    frameMediaEditListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Receives entries from the text, clock and camera editors. The count falls back to 1 when the
     * drop-down text is not an integer, and the bean is cloned so the list never shares an object
     * with the fragment.
     */
    FrameTextListener frameTextListener = new FrameTextListener() {
        @Override
        public void onAdd(FrameInfoSubContentBean bean, String type) {
            Integer count = 1;
            try{
                count = Integer.valueOf(spinner.getText().toString());
            } catch (NumberFormatException e){
                XLUtil.printStackTrace(e);
            }

            bean.setStart(0);
            bean.setLength(calcDuration(count, bean));

            FrameInfoSubContentBean tmp = (FrameInfoSubContentBean) CopyUtil.cloneObject(bean);

            frameInfoSubContentList.add(tmp);
            frameMediaEditListAdapter.notifyDataSetChanged();
            if(listView != null){
                // Selecting an index equal to the count moves the list to its end, where the new
                // entry is.
                listView.setSelection(frameMediaEditListAdapter.getCount());
            }
        }

        @Override
        public void onSave(FrameInfoSubContentBean bean, String type) {
            Integer count = 1;
            try{
                count = Integer.valueOf(spinner.getText().toString());
            } catch (NumberFormatException e){
                XLUtil.printStackTrace(e);
            }

            bean.setStart(0);
            bean.setLength(calcDuration(count, bean));

            FrameInfoSubContentBean tmp = (FrameInfoSubContentBean) CopyUtil.cloneObject(bean);

            int index = 0;
            boolean haveData = false;
            for(; index<frameInfoSubContentList.size(); index++){
                if(frameInfoSubContentList.get(index).getCustomId() == tmp.getCustomId()){
                    haveData = true;
                    break;
                }
            }
            if(haveData){
                // Remove then insert at the same index keeps the entry's position in the play
                // order.
                frameInfoSubContentList.remove(index);
                frameInfoSubContentList.add(index, tmp);
                frameMediaEditListAdapter.notifyDataSetChanged();
                if(listView != null){
                    listView.setSelection(index);
                }
            }
        }
    };

    /**
     * Handles a pick in a media chooser tab; before the list is loaded it only shows an error.
     */
    FrameMediaChooseLazyFragment.FragmentClickListener fragmentClickListener = new FrameMediaChooseLazyFragment.FragmentClickListener() {
        @Override
        public void onClick(FrameMediaBean bean, String type) {
            if (!isDataInit) {
                XLToast.showToast(FrameInfoMediaActivity.this, ThemeUtility.getString(R.string.templateLoadError));
            } else {
                switch (frameValue) {
                    case FrameValueBg:
                        // Only one background is allowed: a second pick is refused until the
                        // existing entry is removed.
                        if(frameInfoBgList.size() > 0){
                            XLToast.showToast(FrameInfoMediaActivity.this, ThemeUtility.getString(R.string.templateBgError));
                        } else {
                            // The new background keeps id, color, alpha, start and length from the
                            // current bean and takes only the file fields from the picked media.
                            FrameInfoBgBean tmpBg = new FrameInfoBgBean();
                            tmpBg.setId(frameInfoBgBean.getId());
                            tmpBg.setColor(frameInfoBgBean.getColor());
                            tmpBg.setAlpha(frameInfoBgBean.getAlpha());

                            tmpBg.setName(bean.getName());
                            tmpBg.setFile_size(bean.getFile_size());
                            tmpBg.setSource(bean.getSource());
                            tmpBg.setSourecLen(bean.getSourecLen());
                            tmpBg.setPath(bean.getPath());
                            tmpBg.setMd5(bean.getMd5());

                            tmpBg.setStart(frameInfoBgBean.getStart());
                            tmpBg.setLength(frameInfoBgBean.getLength());

                            frameInfoBgList.add(tmpBg);
                            frameBgEditListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case FrameValueSub:
                        Integer count = 1;
                        try{
                            count = Integer.valueOf(spinner.getText().toString());
                        } catch (NumberFormatException e){
                            XLUtil.printStackTrace(e);
                        }

                        // Picking the same source as the last entry extends that entry instead of
                        // adding one: length 30, sourceLen 2 and count 1 add 20 for 50. The break
                        // inside this branch leaves the switch.
                        if(frameInfoSubContentList.size() > 0){
                            FrameInfoSubContentBean tmpSub = frameInfoSubContentList.get(frameInfoSubContentList.size()-1);
                            if(tmpSub.getSource().equals(bean.getSource())){
                                tmpSub.setLength(tmpSub.getLength() + calcDuration(count, bean));
                                frameMediaEditListAdapter.notifyDataSetChanged();
                                if(listView != null){
                                    listView.setSelection(frameMediaEditListAdapter.getCount());
                                }
                                break;
                            }
                        }

                        FrameInfoSubContentBean tmpSub = new FrameInfoSubContentBean();

                        tmpSub.setType(type);
                        tmpSub.setMd5(bean.getMd5());
                        tmpSub.setFile_size(bean.getFile_size());
                        tmpSub.setName(bean.getName());
                        tmpSub.setRename(bean.getRname());
                        tmpSub.setPath(bean.getPath());
                        tmpSub.setSource(bean.getSource());
                        tmpSub.setSourecLen(bean.getSourecLen());
                        tmpSub.setThumb(bean.getThumb());

                        tmpSub.setStart(0);
                        tmpSub.setLength(calcDuration(count, bean));

                        // New entries start with active and playstyle set to "0".
                        tmpSub.setActive("0");
                        tmpSub.setPlaystyle("0");

                        frameInfoSubContentList.add(tmpSub);
                        frameMediaEditListAdapter.notifyDataSetChanged();
                        if(listView != null){
                            listView.setSelection(frameMediaEditListAdapter.getCount());
                        }
                        break;
                }
            }
        }
    };

    /**
     * Clicking a text, clock or camera entry opens it in its editor; other types are ignored.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            FrameInfoSubContentBean tmp = frameInfoSubContentList.get(i);
            if(tmp.getType().equals("text")){
                // A fresh customId stamped on the list entry and carried by the clone lets onSave
                // find this entry again.
                tmp.setCustomId(XLUtil.getCurrentUnixTime());
                if(scrollIndicatorView != null){
                    for(int ii = 0; ii<values.length; ii++){
                        if(values[ii].equals("text")){
                            // Moves the pager to the tab whose values entry has the same type; the
                            // clock and camera branches below do the same.
                            indicatorViewPager.setCurrentItem(ii, true);
                            break;
                        }
                    }
                }
                FrameInfoSubContentBean tmp2 = (FrameInfoSubContentBean) CopyUtil.cloneObject(tmp);
                if(frameMediaTextFragment != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("mediaTypeTag", "text");
                    bundle.putParcelable("mediaSubContentTag", tmp2);
                    // The editor gets a clone, so its edits reach the list only through onSave.
                    frameMediaTextFragment.setUIArguments(bundle);
                }
            } else if(tmp.getType().equals("clock")){
                tmp.setCustomId(XLUtil.getCurrentUnixTime());
                if(scrollIndicatorView != null){
                    for(int ii = 0; ii<values.length; ii++){
                        if(values[ii].equals("clock")){
                            indicatorViewPager.setCurrentItem(ii, true);
                            break;
                        }
                    }
                }
                FrameInfoSubContentBean tmp2 = (FrameInfoSubContentBean) CopyUtil.cloneObject(tmp);
                if(frameMediaTimeFragment != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("mediaTypeTag", "clock");
                    bundle.putParcelable("mediaSubContentTag", tmp2);
                    frameMediaTimeFragment.setUIArguments(bundle);
                }
            } else if(tmp.getType().equals("camera")){
                tmp.setCustomId(XLUtil.getCurrentUnixTime());
                if(scrollIndicatorView != null){
                    for(int ii = 0; ii<values.length; ii++){
                        if(values[ii].equals("camera")){
                            indicatorViewPager.setCurrentItem(ii, true);
                            break;
                        }
                    }
                }
                FrameInfoSubContentBean tmp2 = (FrameInfoSubContentBean) CopyUtil.cloneObject(tmp);
                if(frameMediaCameraFragment != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("mediaTypeTag", "camera");
                    bundle.putParcelable("mediaSubContentTag", tmp2);
                    frameMediaCameraFragment.setUIArguments(bundle);
                }
            }
        }
    };

    /**
     * Pager adapter for the tabs; the page count follows size.
     */
    class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }

            TextView textView = (TextView) convertView;
            // Reuses the inflated tab view when given one; the modulo keeps the index inside
            // names.
            textView.setText(names[position % names.length]);
            int padding = Utility.dip2px(10);
            textView.setPadding(padding, 0, padding, 0);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            AbstractAppLazyFragment fragment;
            String mediaType = values[position];
            if(mediaType.equals("text")){
                fragment = frameMediaTextFragment;
            } else if(mediaType.equals("clock")){
                fragment = frameMediaTimeFragment;
            } else if(mediaType.equals("camera")){
                fragment = frameMediaCameraFragment;
            } else{
                fragment = new FrameMediaChooseLazyFragment();
                Bundle bundle = new Bundle();
                bundle.putString("mediaTypeTag", mediaType);
                fragment.setArguments(bundle);

                ((FrameMediaChooseLazyFragment) fragment).setFragmentClickListener(fragmentClickListener);
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as unchanged lets the pager keep its existing pages when the
            // adapter changes.
            return PagerAdapter.POSITION_UNCHANGED;
        }
    }

    /**
     * Both DAOs are created lazily on first use and then reused.
     */
    FrameInfoSubDao getFrameInfoSubDao(){
        if(frameInfoSubDao == null){
            frameInfoSubDao = new FrameInfoSubDao();
        }
        return frameInfoSubDao;
    }

    FrameSaveDao getFrameSaveDao(){
        if(frameSaveDao == null){
            frameSaveDao = new FrameSaveDao();
        }
        return frameSaveDao;
    }

    /**
     * Restores only the type, mid, orientation flag and both beans; the lists are rebuilt by
     * initListView, from the server for sub frames and from the background bean for a background.
     */
    void processSaveInstanceState(Bundle savedInstanceState){
        frameValue = savedInstanceState.getInt("frameValue");
        mid = savedInstanceState.getString("mid");
        horizon = savedInstanceState.getString("horizon");

        frameInfoSubBean = savedInstanceState.getParcelable("frameInfoSubBean");
        frameInfoBgBean = savedInstanceState.getParcelable("frameInfoBgBean");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("frameValue", frameValue);
        outState.putString("mid", mid);
        outState.putString("horizon", horizon);

        outState.putParcelable("frameInfoSubBean", frameInfoSubBean);
        outState.putParcelable("frameInfoBgBean", frameInfoBgBean);
    }

    /**
     * One dialog is created lazily and reused for every load and save.
     */
    void showWaitingDialog(){
        if(xlWaitingDialog == null){
            xlWaitingDialog = new XLWaitingDialog(this);
        }
        xlWaitingDialog.show();
    }

    void dismissWaitingDialog(){
        if(xlWaitingDialog != null){
            xlWaitingDialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Lets a save already submitted to the executor run, while refusing new ones.
        schedule.shutdown();
        super.onDestroy();
    }
}
