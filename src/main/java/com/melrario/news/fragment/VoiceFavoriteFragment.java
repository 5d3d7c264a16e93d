/*
 * Shows the signed-in user's favorite items of one type (1 or 2, passed in through newInstance)
 * and lets a long press remove one. Network services are posted to a private HandlerThread through
 * mAsyncHandler and are given mUIHandler. mUIHandler routes each result by message code to
 * handleMyVoiceList or handleDeleteFavoriteVoice on the thread that built the fragment. The list
 * is reloaded on every onResume. onDestroy drops pending work on both handlers and quits the
 * worker looper.
 */
package com.melrario.news.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.melrario.moment.vo.MyvoiceVo;

import com.melrario.news.AppContext;
import com.melrario.news.activity.BaseCtrlActivity;
import com.melrario.news.activity.VoiceDetailActivity;
import com.melrario.news.adapter.VoiceFavoriteListAdapter;
import com.melrario.news.bean.User;
import com.melrario.news.bean.Voice;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.api.VoiceDeleteFavoriteService;
import com.melrario.news.net.api.VoiceGetMyListService;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.widget.dialog.DeleteItemDialog;
import com.melrario.zhly.R;
import com.squareup.leakcanary.RefWatcher;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class VoiceFavoriteFragment extends Fragment {
    private static final String TAG = "VoiceFavoriteFragment";
    /**
     * Arguments key holding the favorite type. It is written by newInstance and read in
     * onViewCreated.
     */
    private static final String KEY_VOICE_TYPE = "voice_type";
    /**
     * Stays -1 until onViewCreated reads the arguments. With -1, handleMyVoiceList keeps no items
     * and fillInEmptyView sets no image.
     */
    private int mType = -1;
    private ListView mListView;
    private ImageView mEmptyView;

    private RelativeLayout voice_my_layout;
    private boolean isNight;

    protected Handler mAsyncHandler;
    private VoiceFavoriteListAdapter mAdapter;

    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs the
     * fragment. The services receive it through setHandler, and the cast in each case must match
     * the service type sent with that code.
     */
    private Handler mUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4145:
                    handleDeleteFavoriteVoice((VoiceDeleteFavoriteService)msg.obj);
                    break;
                case 4146:
                    handleMyVoiceList((VoiceGetMyListService)msg.obj);
                    break;
                default:
            }
        }
    };

    /**
     * Dismisses the loading dialog first, so a failed load still clears it. On failure it shows a
     * toast and leaves the current list as it was.
     */
    private void handleMyVoiceList(VoiceGetMyListService service) {
        BaseCtrlActivity parent = (BaseCtrlActivity)getActivity();
        if (parent != null) {
            parent.dismissLoadingDlg();
        }
        if (service == null || !service.isOperationSuccess()) {
            AppContext appContext = AppContext.getInstance();
            T.showShort(appContext, "数据异常", 2);
        } else {
            List<MyvoiceVo> myVoiceList = service.getResult();
            // An empty server list still sets the empty-state image before clearing. The
            // ListView's empty view then becomes visible.
            if (myVoiceList == null || myVoiceList.isEmpty()) {
                fillInEmptyView();
                mAdapter.clear();
            } else {
                List<Voice> voiceList = new ArrayList<Voice>();
                for (MyvoiceVo mv : myVoiceList) {
                    Voice voice = new Voice();
                    // Any exception while copying one item, including a null field reaching decode
                    // or a null voice id, skips only that item after a toast. The other items are
                    // still converted.
                    try {
                        voice.setAreaCity(decode(mv.getAreaCity()));
                        voice.setAreaCountry(decode(mv.getAreaCountry()));
                        voice.setAuthor(decode(mv.getAuthor()));
                        voice.setCreatTime(mv.getCreatTime());
                        voice.setPubdate(mv.getPubdate());
                        voice.setVoiceId(mv.getVoiceId().toString());
                        voice.setVoiceTitle(decode(mv.getVoiceTitle()));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        T.showShort(AppContext.getInstance(), "数据解析异常", 2);
                        continue;
                    } catch (Exception e) {
                        e.printStackTrace();
                        T.showShort(AppContext.getInstance(), "数据解析异常", 2);
                        continue;
                    }

                    // Keeps only items whose server type equals this tab's mType. For example,
                    // with mType 1, an item of type 2 is dropped even though it decoded correctly.
                    if (mType == 2 && 2 == mv.getVoiceType()) {
                        voice.setVoiceType("2");
                        voiceList.add(voice);
                    } else if (mType == 1 && 1 == mv.getVoiceType()) {
                        voice.setVoiceType("1");
                        voiceList.add(voice);
                    }
                }

                // The filter can drop every item, so emptiness is checked again after conversion.
                if (voiceList.isEmpty()) {
                    fillInEmptyView();
                    mAdapter.clear();
                } else {
                    mAdapter.clear();
                    mAdapter.appendList(voiceList, true);
                }
            }
        }
    }

    /**
     * A null argument throws from replaceAll, and the exception is rethrown to the caller, which
     * skips the item.
     */
    private String decode(String data) throws Exception {
        String result = null;
        try {
            // escape stray '%' and keep '+' literal before URL-decoding
            data = data.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replaceAll("\\+", "%2B");
            result = URLDecoder.decode(data, "utf-8");
        } catch (Exception e) {
            throw e;
        }
        return result;
    }


    public static String unicode2String(String unicode) {
        String[] hex = unicode.split("\\\\u");
        String unicodeStr= "";
        for (int i = 1; i < hex.length; i++) {
            int data = Integer.parseInt(hex[i], 16);
            unicodeStr += (char) data;
        }
        return unicodeStr;
    }

    /**
     * Failure is reported in two ways: a failed service call, or a successful call whose boolean
     * result is false. Each shows the same retry toast and leaves the adapter untouched.
     */
    private void handleDeleteFavoriteVoice(VoiceDeleteFavoriteService service) {
        BaseCtrlActivity parent = (BaseCtrlActivity)getActivity();
        if (parent != null) {
            parent.dismissLoadingDlg();
        }
        if (service == null || !service.isOperationSuccess()) {
            AppContext appContext = AppContext.getInstance();
            T.showShort(appContext, "操作失败，请重试", 0);
            return;
        }
        boolean result = service.getResult();
        if (!result) {
            AppContext appContext = AppContext.getInstance();
            T.showShort(appContext, "操作失败，请重试", 0);
            return;
        }
        // The empty image is set before removal, so it is already correct if this deletion leaves
        // the list empty.
        fillInEmptyView();
        mAdapter.removeItems(service.getIdList());
    }


    /**
     * Only picks the image. Its visibility is managed by the ListView through setEmptyView. Type 1
     * uses the voice-favorite images and type 2 the news-favorite images, each with a night
     * variant.
     */
    private void fillInEmptyView() {
        switch (mType) {
            case 1:
                if (isNight){
                    mEmptyView.setImageResource(R.drawable.empty_voice_favorite_night);
                }else{
                    mEmptyView.setImageResource(R.drawable.empty_voice_favorite);
                }

                break;
            case 2:
                if (isNight){
                    mEmptyView.setImageResource(R.drawable.empty_news_favorite_night);
                }else{
                    mEmptyView.setImageResource(R.drawable.empty_news_favorite);
                }
                break;
            default:
        }
    }

    /**
     * Arguments are used instead of a constructor parameter because the Fragment framework
     * recreates fragments with the no-argument constructor and restores their arguments.
     */
    public static VoiceFavoriteFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_VOICE_TYPE, type);

        VoiceFavoriteFragment fragment = new VoiceFavoriteFragment();
        // 设置参数
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Night mode is read once per fragment instance. A later change of the preference is not
        // seen until the fragment is recreated.
        isNight = (Boolean)SPUtils.get(AppContext.getInstance(),"isNight",false);

        // Every service and the user lookup run one at a time on this thread's looper, in the
        // order they were posted.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mAsyncHandler = new Handler(handlerThread.getLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_voice_favorite_pager_item, container, false);
        voice_my_layout = (RelativeLayout) view.findViewById(R.id.voice_my_layout);
        return view;
    }
    /**
     * Only applies night colors. In day mode it relies on the layout's own backgrounds.
     */
    public void updateDayAndNight(){
        if (isNight){
            mListView.setBackgroundResource(R.color.news_detail_background_color_night);
            voice_my_layout.setBackgroundResource(R.color.white_night);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mType must be set before initView and before any result reaches fillInEmptyView.
        // updateDayAndNight must follow initView, which assigns mListView.
        Bundle args = getArguments();
        if (args != null) {
            mType = args.getInt(KEY_VOICE_TYPE);
        }
        initView(view);
        updateDayAndNight();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View view) {
        mEmptyView = (ImageView) view.findViewById(R.id.empty_view);
        if (isNight){
            mEmptyView.setImageResource(R.drawable.empty_voice_favorite_night);
        }
        // Starts hidden, so nothing shows before the first load. After setEmptyView the ListView
        // toggles it by adapter count.
        mEmptyView.setVisibility(View.GONE);
        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setVisibility(View.VISIBLE);
        mListView.setEmptyView(mEmptyView);
        mAdapter = new VoiceFavoriteListAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A negative id marks a row with no adapter item, so the click is ignored.
                // Otherwise the id itself is used as the adapter index.
                if (id < 0) {
                    return;
                }
                Voice voice = (Voice)mAdapter.getItem((int)id);
                Bundle bundle = new Bundle();
                bundle.putString("news_detail", voice.getVoiceId());
                IntentSelector.openActivity(getActivity(), VoiceDetailActivity.class, bundle, 0, 2);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (id < 0) {
                    return false;
                }
                // The removal works by position, so the row chosen in the dialog is the one
                // long-pressed, even if the click id differs.
                final int pos = position;
                final DeleteItemDialog dlg = new DeleteItemDialog(getActivity());
                dlg.setOnCallBack(new DeleteItemDialog.CallBack() {
                    @Override
                    public void onDelete() {
                        dlg.dismiss();
                        final Voice voice = (Voice)mAdapter.getItem(pos);
                        // The row is removed from the adapter before the server is asked. If no
                        // user is found afterwards, the row stays gone locally.
                        mAdapter.remove(pos);
                        mAsyncHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The user lookup runs on the worker thread, and only the loading
                                // dialog is sent back to the UI handler.
                                UserManager um = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper());
                                User user = um.getUserInfo();
                                if (user == null || user.getUserId() == null) {
                                    return;
                                }
                                mUIHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Activity parent = getActivity();
                                        if (parent != null) {
                                            ((BaseCtrlActivity)parent).showLoadingDlg("操作中，请稍后...");
                                        }
                                    }
                                });
                                List<Integer> voiceIdList = new ArrayList<Integer>();
                                voiceIdList.add(Integer.valueOf(voice.getVoiceId()));
                                VoiceDeleteFavoriteService service = new VoiceDeleteFavoriteService(Integer.valueOf(user.getUserId()), voiceIdList);
                                service.setHandler(mUIHandler);
                                // Posted to the same worker looper, so the request runs after this
                                // runnable returns rather than inside it.
                                mAsyncHandler.post(service);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    /**
     * Does nothing when no user with an id is stored, so a signed-out user sees no dialog and no
     * request. The service is given mUIHandler, whose switch sends a VoiceGetMyListService result
     * to handleMyVoiceList.
     */
    private void initData() {
        UserManager um = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper());
        User user = um.getUserInfo();
        if (user == null || user.getUserId() == null) {
            return;
        }
        Activity parent = getActivity();
        ((BaseCtrlActivity)parent).showLoadingDlg("加载中，请稍后...");
        VoiceGetMyListService service = new VoiceGetMyListService(Integer.valueOf(user.getUserId()));
        service.setHandler(mUIHandler);
        mAsyncHandler.post(service);
    }

    @Override
    public void onPause() {
        super.onPause();
        L.i(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        L.i(TAG, "onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i(TAG, "onResume");
        // Reloads from the server each time the fragment resumes, so deletions made elsewhere are
        // picked up.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        L.i(TAG, "onStart");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.i(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RefWatcher refWatcher = AppContext.getRefWatcher(getActivity());
        refWatcher.watch(this);
        // Removing pending messages stops a late result from reaching views after destruction.
        // Quitting the looper ends the worker thread, and any services still queued are discarded.
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
        if (mAsyncHandler != null) {
            mAsyncHandler.removeCallbacksAndMessages(null);
            mAsyncHandler.getLooper().quit();
        }
        L.i(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        L.i(TAG, "onDetach");
    }
}
