/*
 * Edits one entry of a list of MouldInfo stream templates: a main stream and up to two substreams,
 * each with a resolution and a bandwidth. The constructor binds views and then runs initData,
 * which loads option arrays, builds name/id maps and copies the entry's streams into the
 * activity's shared settings object and the text views. Row clicks open a CustomPopupWindow whose
 * list, filled in onItemSelected, writes the picked value into the field chosen by selectedTarget,
 * and then refreshResolutionLimits caps the substreams. OK runs saveSettings, which resizes the
 * entry's stream list to match substreamState and fills it through updateStream.
 */
package com.gallelor.android.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.lanrator.Base.BaseRecyclerAdapter;
import cn.com.lanrator.Base.SmartViewHolder;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.MouldInfo;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;

import app.popup.CustomPopupWindow;
import data.global.app.config.ArrangementState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves as the click listener for every bound view and as the popup content
 * callback, so both entry points dispatch on resource ids.
 */
public class MouldSettingDialog extends Dialog implements View.OnClickListener, CustomPopupWindow.OnItemSelectedListener {
    private MouldInfo mouldInfo;

    private ActiveMeeting7Activity activity = null;

    /**
     * This is the activity's own conferenceConfig, so every pick in the popup is written into it
     * at once, even when the dialog is later closed without OK.
     */
    public ArrangementState settings;

    private CustomPopupWindow popupWindow;

    private BaseRecyclerAdapter adapter;

    /**
     * Only read here: a value of 2 limits the dialog to substream 1 and changes the sub1
     * resolution choices, and saveSettings copies it into the entry's mouldid.
     */
    public static int mouldId;
    /**
     * Number of streams the entry held when initData loaded it, or -1 before that; saveSettings
     * compares it with substreamState to decide how many stream entries to add or remove.
     */
    public static int streamCount = -1;
    // 0: 仅主码流, 1: 主码流+子码流1, 2: 主码流+子码流2, 3: 主码流+两个子码流
    public static int substreamState = 0;

    //所选哪个Layout
    private int selectedTarget = -1;

    private RelativeLayout mainResolutionLayout;
    private RelativeLayout mainBandwidthLayout;
    private RelativeLayout sub1ResolutionLayout;
    private RelativeLayout sub1BandwidthLayout;
    private RelativeLayout sub2ResolutionLayout;
    private RelativeLayout sub2BandwidthLayout;

    private TextView mainResolutionText;
    private TextView mainBandwidthText;
    private TextView sub1ResolutionText;
    private TextView sub1BandwidthText;
    private TextView sub2ResolutionText;
    private TextView sub2BandwidthText;

    /**
     * Positions in resolutionNames found by refreshResolutionLimits; when a text is not in the
     * array the previous value is kept.
     */
    private int mainResolutionIndex;
    private int sub1ResolutionIndex;
    private int sub2ResolutionIndex;

    private String[] templateNames;
    private String[] layoutCountNames;
    private String[] resolutionNames;
    private String[] bandwidthNames;
    private String[] encodeNames;

    /**
     * Parallel id arrays: position i of each pairs with position i of the matching names array, so
     * the resource arrays must be at least as long as these.
     */
    private Integer[] templateIds;
    private Integer[] layoutCountIds;
    private Integer[] encodeIds;
    /**
     * Kilobit values paired by position with bandwidthNames, e.g. index 6 maps the seventh
     * bandwidth label to 1024.
     */
    private Integer[] bitrateValues;

    private RelativeLayout substream1Layout = null;
    private RelativeLayout substream2Layout = null;
    private LinearLayout addSubstreamButton = null;
    private Button okButton = null;

    private Button exitButton = null;
    private LinearLayout closeButton = null;

    private LinearLayout deleteSubstream1Button = null;
    private LinearLayout deleteSubstream2Button = null;

    /**
     * The entry at mouldIndex is changed in place by saveSettings; the caller keeps the same list
     * object.
     */
    private ArrayList<MouldInfo> mouldList;
    private int mouldIndex = 0;

    /**
     * Forward maps turn stored ids into display names; the ByName maps below reverse that lookup
     * for updateStream.
     */
    private Map<Integer, String> templateMap = new HashMap<>();
    private Map<Integer, String> layoutCountMap = new HashMap<>();
    private Map<Integer, String> encodeMap = new HashMap<>();
    /**
     * Keyed by the exact bandwidth label, so only strings taken from bandwidthNames resolve to a
     * value here.
     */
    private Map<String, Integer> bitrateByName = new HashMap<>();
    private Map<String, Integer> encodeIdByName = new HashMap<>();
    private Map<String, Integer> layoutCountIdByName = new HashMap<>();

    /**
     * Called after every dismissal, whether through OK, exit or the close button.
     */
    public interface CloseListener {
        void onClose();
    }

    private CloseListener closeListener = null;

    /**
     * Scratch output of showBandwidth; initData reads it right after each call to store the same
     * text into settings.
     */
    private String currentBandwidthText = null;

    /**
     * The context is cast to ActiveMeeting7Activity, so any other context throws
     * ClassCastException. The order matters: settings must be set before bindViews, which reads
     * the sub fields; setContentView must come before bindViews so findViewById finds the views;
     * and bindViews must come before initData, which sets their visibility.
     */
    public MouldSettingDialog(@NonNull Context context, int themeResId, ArrayList<MouldInfo> mouldList, int mouldIndex, CloseListener closeListener) {
        super(context, themeResId);
        activity = (ActiveMeeting7Activity) context;
        settings = activity.conferenceConfig;
        this.mouldList = mouldList;

        setContentView(R.layout.imm_dialog_meeting_control_attribute);

        this.mouldIndex = mouldIndex;
        this.closeListener = closeListener;

        bindViews();
        initData();
    }

    /**
     * closeListener is called without a null check, so callers must always pass one.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        closeListener.onClose();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // Recomputed on every click so that later branches, and saveSettings on OK, see the
        // current visibility: both hidden gives 0, only sub1 gives 1, only sub2 gives 2, both
        // gives 3.
        if (substream1Layout.getVisibility() == View.GONE && substream2Layout.getVisibility() == View.GONE) {
            substreamState = 0;
        } else if (substream1Layout.getVisibility() == View.VISIBLE && substream2Layout.getVisibility() == View.GONE) {
            substreamState = 1;
        } else if (substream1Layout.getVisibility() == View.GONE && substream2Layout.getVisibility() == View.VISIBLE) {
            substreamState = 2;
        } else if (substream1Layout.getVisibility() == View.VISIBLE && substream2Layout.getVisibility() == View.VISIBLE) {
            substreamState = 3;
        }

        // selectedTarget is set after the popup opens, which still works because it is only read
        // later in onItemClick.
        if (v.getId() == R.id.imm_resolution_set_layout) {
            showResolutionPopup(v, resolutionNames);
            selectedTarget = 0;
        } else if (v.getId() == R.id.imm_bandwidth_set_layout) {
            showResolutionPopup(v, bandwidthNames);
            selectedTarget = 1;
        } else if (v.getId() == R.id.imm_resolution_set_layout_01) {
            // The popup only opens when settings.sub1Resolution is one of resolutionNames. index
            // ends as the last position matching the main resolution, or 0 if there is none.
            selectedTarget = 2;

            for (int j = 0; j < resolutionNames.length; j++) {
                if (settings.sub1Resolution.equals(resolutionNames[j])) {
                    int index = 0;

                    for (int i = 0; i < resolutionNames.length; i++) {
                        if (resolutionNames[i].equals(settings.mainResolution)) {
                            index = i;
                        }
                    }

                    // With mouldId 2 and a count of at least 16, choices come from the first three
                    // entries. If main is the third entry, index is 2 and only entries 0 and 1 are
                    // offered. If main is not among the three, index keeps its full-array
                    // position, e.g. 4, and Math.min(5, 3) offers all three.
                    if (mouldId == 2) {
                        if (ActiveMeeting7Activity.callbackStatusCount >= 16) {
                            String[] newStrings = Arrays.copyOf(resolutionNames, 3);

                            for (int i = 0; i < newStrings.length; i++) {
                                if (newStrings[i].equals(settings.mainResolution)) {
                                    index = i;
                                }
                            }

                            if (settings.mainResolution.equals(newStrings[2])) {
                                String[] items = Arrays.copyOf(newStrings, index);

                                showResolutionPopup(v, items);
                            } else {
                                String[] items = Arrays.copyOf(newStrings, Math.min(index + 1, newStrings.length));

                                showResolutionPopup(v, items);
                            }
                        } else {
                            // Offers entries 0 through the main stream's position, so substream 1
                            // can never be set to a later entry than the main stream.
                            String[] items = Arrays.copyOf(resolutionNames, index + 1);

                            showResolutionPopup(v, items);
                        }
                    } else {
                        // Main at position 3 or 4 limits substream 1 to the first three entries;
                        // otherwise it is limited to entries up to the main position.
                        if (index == 3 || index == 4) {
                            String[] items = Arrays.copyOf(resolutionNames, 3);

                            showResolutionPopup(v, items);
                        } else {
                            String[] items = Arrays.copyOf(resolutionNames, index + 1);

                            showResolutionPopup(v, items);
                        }
                    }

                    return;
                }
            }

        } else if (v.getId() == R.id.imm_bandwidth_set_layout_01) {
            selectedTarget = 3;
            showResolutionPopup(v, bandwidthNames);
        } else if (v.getId() == R.id.imm_resolution_set_layout_02) {
            selectedTarget = 4;
            for (int j = 0; j < resolutionNames.length; j++) {
                if (settings.sub2Resolution.equals(resolutionNames[j])) {
                    int index = 0;
                    for (int i = 0; i < resolutionNames.length; i++) {
                        if (resolutionNames[i].equals(settings.mainResolution)) {
                            index = i;
                        }
                    }

                    // When both substreams are shown, index is replaced by substream 1's position,
                    // so substream 2 is capped by substream 1 rather than by the main stream.
                    if (substreamState == 3) {
                        for (int i = 0; i < resolutionNames.length; i++) {
                            if (resolutionNames[i].equals(settings.sub1Resolution)) {
                                index = i;
                            }
                        }

                        if (ActiveMeeting7Activity.callbackStatusCount < 4) {
                            String[] items = Arrays.copyOf(resolutionNames, index + 1);

                            showResolutionPopup(v, items);
                        } else {
                            // When sub1 is the third entry (index 2), copyOf(…, 2) offers only
                            // entries 0 and 1, which are strictly before it.
                            if (settings.sub1Resolution.equals(resolutionNames[2])) {
                                String[] items = Arrays.copyOf(resolutionNames, index);

                                showResolutionPopup(v, items);
                            } else {
                                String[] items = Arrays.copyOf(resolutionNames, index + 1);

                                showResolutionPopup(v, items);
                            }
                        }
                    } else {
                        // Only sub2 shown: the cap is the main position, and with a count of at
                        // least 16 a main at position 2, 3 or 4 leaves just the first two entries.
                        // For other states no popup opens.
                        if (substreamState == 2) {
                            for (int i = 0; i < resolutionNames.length; i++) {
                                if (resolutionNames[i].equals(settings.mainResolution)) {
                                    index = i;
                                }
                            }

                            if (ActiveMeeting7Activity.callbackStatusCount >= 16) {
                                if (index == 3 || index == 4 || index == 2) {
                                    String[] items = Arrays.copyOf(resolutionNames, 2);
                                    showResolutionPopup(v, items);
                                } else {
                                    String[] items = Arrays.copyOf(resolutionNames, index + 1);
                                    showResolutionPopup(v, items);
                                }
                            } else if (ActiveMeeting7Activity.callbackStatusCount < 4) {
                                String[] items = Arrays.copyOf(resolutionNames, index + 1);
                                showResolutionPopup(v, items);
                            } else {
                                if (settings.mainResolution.equals(resolutionNames[2])) {
                                    String[] items = Arrays.copyOf(resolutionNames, index);
                                    showResolutionPopup(v, items);
                                } else {
                                    String[] items = Arrays.copyOf(resolutionNames, index + 1);
                                    showResolutionPopup(v, items);
                                }
                            }
                        }
                    }

                    return;
                }
            }

        } else if (v.getId() == R.id.imm_bandwidth_set_layout_02) {
            selectedTarget = 5;
            showResolutionPopup(v, bandwidthNames);
        } else if (v.getId() == R.id.add_substream_btn) {
            // Debounced to one accepted click per 1000 ms through the shared static timer.
            if (isNotRapidClick(1000)) {
                // With mouldId 2 only substream 1 can be added; a second press while it is visible
                // shows the limit toast.
                if (mouldId == 2) {
                    if (substream1Layout.getVisibility() == View.GONE) {
                        substream1Layout.setVisibility(View.VISIBLE);
                        substream2Layout.setVisibility(View.GONE);
                    } else if (substream1Layout.getVisibility() == View.VISIBLE) {
                        activity.initToast(activity.getString(R.string.imm_dialog_not_add_bitstream_utmost));
                    }

                    return;
                }

                // Fills the first hidden slot: sub1 when both are hidden or only sub2 is shown,
                // sub2 when only sub1 is shown, and with both shown it shows the limit toast.
                if (substream1Layout.getVisibility() == View.GONE && substream2Layout.getVisibility() == View.GONE) {
                    substream1Layout.setVisibility(View.VISIBLE);
                } else if (substream1Layout.getVisibility() == View.VISIBLE && substream2Layout.getVisibility() == View.GONE) {
                    substream2Layout.setVisibility(View.VISIBLE);
                } else if (substream2Layout.getVisibility() == View.VISIBLE && substream1Layout.getVisibility() == View.GONE) {
                    substream1Layout.setVisibility(View.VISIBLE);
                } else {
                    activity.initToast(activity.getString(R.string.imm_dialog_not_add_bitstream_utmost));
                }
            }
        } else if (v.getId() == R.id.ly_delete_substream_01) {
            // Deleting only hides the row; the settings fields keep their old values, and
            // substreamState is updated at the next click.
            substream1Layout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.ly_delete_substream_02) {
            substream2Layout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_autolayout_cloose || v.getId() == R.id.btn_autolayout_exit) {
            dismiss();
        } else if (v.getId() == R.id.btn_autolayout_ok) {
            saveSettings();

            dismiss();
        }
    }

    /**
     * Sizes the window to its content and centres it; the BitmapDrawable without a bitmap draws
     * nothing, which replaces the themed window background.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        window.setBackgroundDrawable(new BitmapDrawable());
        window.setWindowAnimations(R.style.imm_meeting_AnimUp);
    }


    /**
     * Worked values: 768 gives "768Kbps"; 1536 goes through toMbps and gives "1.5Mbps"; 2048 gives
     * 2048/1000 = 2 by integer division, then "2.0Mbps"; 1500 is not above 1500, so it also takes
     * the integer path and gives "1.0Mbps".
     */
    private void showBandwidth(int bandwidth, TextView bandwidthText) {
        if (bandwidth > 1000) {
            if (bandwidth > 1500 && bandwidth < 2000) {
                bandwidthText.setText(toMbps(bandwidth) + "Mbps");
                currentBandwidthText = toMbps(bandwidth) + "Mbps";
            } else {
                double mbpsss = bandwidth / 1000;

                double f1 = Math.floor(mbpsss);
                bandwidthText.setText(f1 + "Mbps");
                currentBandwidthText = f1 + "Mbps";
            }

        } else {
            bandwidthText.setText(bandwidth + "Kbps");
            currentBandwidthText = bandwidth + "Kbps";
        }
    }

    /**
     * Static, so the debounce window is shared by every dialog instance.
     */
    private static long lastClickTime;

    /**
     * Rejected clicks do not move lastClickTime: with the last accepted click at 10000 and a
     * window of 1000, a click at 10600 is rejected and one at 11001 is accepted. A negative gap,
     * meaning the clock went back, is accepted and restarts the timer.
     */
    public static boolean isNotRapidClick(int nMillisecond) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 <= timeD && timeD <= nMillisecond) {
            return false;
        }

        if (0 > timeD) {
            lastClickTime = time;
            return true;
        }

        lastClickTime = time;
        return true;
    }

    /**
     * Needs resolutionNames to hold at least five entries; true when the main resolution is at
     * position 3 or 4.
     */
    private boolean isHighResolutionSelected() {
        return settings.mainResolution.equals(resolutionNames[3]) || settings.mainResolution.equals(resolutionNames[4]);
    }

    /**
     * The resolution array depends on callbackStatusCount: 0 and 4 to 15 use the default array, 1
     * to 3 (and any negative value) use _01, and 16 or more use _02.
     */
    private void initData() {
        templateNames = activity.getResources().getStringArray(R.array.imm_template_info_array);
        layoutCountNames = activity.getResources().getStringArray(R.array.imm_layout_count_array);

        activity.getResources().getStringArray(R.array.imm_Fbs_array);

        if (ActiveMeeting7Activity.callbackStatusCount == 0) {
            resolutionNames = activity.getResources().getStringArray(R.array.imm_resolution_array);
        } else if (ActiveMeeting7Activity.callbackStatusCount < 4) {
            resolutionNames = activity.getResources().getStringArray(R.array.imm_resolution_array_01);
        } else if (ActiveMeeting7Activity.callbackStatusCount >= 4 && ActiveMeeting7Activity.callbackStatusCount < 16) {
            resolutionNames = activity.getResources().getStringArray(R.array.imm_resolution_array);
        } else if (ActiveMeeting7Activity.callbackStatusCount >= 16) {
            resolutionNames = activity.getResources().getStringArray(R.array.imm_resolution_array_02);
        }

        bandwidthNames = activity.getResources().getStringArray(R.array.imm_bandwidth_array);

        // Only while transmitting is the second codec, id 10, offered; the resource array then
        // needs at least two names.
        if (ActiveMeeting7Activity.isTransmitting) {
            encodeNames = activity.getResources().getStringArray(R.array.imm_encode_array);
            encodeIds = new Integer[]{3, 10};
        } else {
            encodeNames = new String[]{"H264"};
            encodeIds = new Integer[]{3};
        }

        bitrateValues = new Integer[]{64, 128, 256, 384, 512, 768, 1024, 1536, 2048, 3072, 4096, 8192};

        templateIds = new Integer[]{0, 1};
        layoutCountIds = new Integer[]{1, 2, 3, 4, 5, 6, 8, 9, 10, 13, 16, 24};

        mouldInfo = mouldList.get(mouldIndex);

        // The loop runs over the names but indexes templateIds, which has two entries, so the
        // template array must not hold more than two names.
        for (int i = 0; i < templateNames.length; i++) {
            templateMap.put(templateIds[i], templateNames[i]);
        }

        for (int i = 0; i < layoutCountIds.length; i++) {
            layoutCountMap.put(layoutCountIds[i], layoutCountNames[i]);
        }

        for (int i = 0; i < encodeIds.length; i++) {
            encodeMap.put(encodeIds[i], encodeNames[i]);
        }

        for (int i = 0; i < bitrateValues.length; i++) {
            bitrateByName.put(bandwidthNames[i], bitrateValues[i]);
        }

        for (int i = 0; i < encodeIds.length; i++) {
            encodeIdByName.put(encodeNames[i], encodeIds[i]);
        }

        for (int i = 0; i < layoutCountIds.length; i++) {
            layoutCountIdByName.put(layoutCountNames[i], layoutCountIds[i]);
        }

        // Fixed to "30fps"; saveSettings strips the "fps" suffix and stores 30.
        settings.frameRate = "30fps";

        // Yields null when auto is neither 0 nor 1, since templateMap has only those keys.
        settings.templateName = templateMap.get(mouldInfo.auto);

        streamCount = mouldInfo.arr_stream.size();

        // Stream count sets row visibility: one stream hides both rows, three show both, and two
        // shows the row matching the substream's id. Any other count leaves both rows hidden by
        // bindViews.
        for (int i = 0; i < mouldInfo.arr_stream.size(); i++) {
            if (mouldInfo.arr_stream.size() == 1) {
                substream1Layout.setVisibility(View.GONE);
                substream2Layout.setVisibility(View.GONE);
            } else if (mouldInfo.arr_stream.size() == 2) {
                if (mouldInfo.arr_stream.get(i).streamID == 1) {
                    substream1Layout.setVisibility(View.VISIBLE);
                    substream2Layout.setVisibility(View.GONE);
                } else if (mouldInfo.arr_stream.get(i).streamID == 2) {
                    substream1Layout.setVisibility(View.GONE);
                    substream2Layout.setVisibility(View.VISIBLE);
                }
            } else if (mouldInfo.arr_stream.size() == 3) {
                substream1Layout.setVisibility(View.VISIBLE);
                substream2Layout.setVisibility(View.VISIBLE);
            }

            // Resolutions are stored as "width*height", e.g. 1280 and 720 give "1280*720", which
            // is the form saveSettings and updateStream split on "*". The codec is always the name
            // mapped to id 3, whatever id the stream held.
            if (mouldInfo.arr_stream.get(i).streamID == 0) {
                mainResolutionText.setText(mouldInfo.arr_stream.get(i).width + "*" + mouldInfo.arr_stream.get(i).height);
                showBandwidth(mouldInfo.arr_stream.get(i).bandwidth, mainBandwidthText);

                settings.mainBandwidth = currentBandwidthText;

                settings.mainResolution = (mouldInfo.arr_stream.get(i).width + "*" + mouldInfo.arr_stream.get(i).height);
                settings.mainCodec = encodeMap.get(3);
            } else if (mouldInfo.arr_stream.get(i).streamID == 1) {
                sub1ResolutionText.setText(mouldInfo.arr_stream.get(i).width + "*" + mouldInfo.arr_stream.get(i).height);
                showBandwidth(mouldInfo.arr_stream.get(i).bandwidth, sub1BandwidthText);

                settings.sub1Bandwidth = currentBandwidthText;

                settings.sub1Resolution = (mouldInfo.arr_stream.get(i).width + "*" + mouldInfo.arr_stream.get(i).height);
                settings.sub1Codec = encodeMap.get(3);
            } else if (mouldInfo.arr_stream.get(i).streamID == 2) {
                sub2ResolutionText.setText(mouldInfo.arr_stream.get(i).width + "*" + mouldInfo.arr_stream.get(i).height);
                showBandwidth(mouldInfo.arr_stream.get(i).bandwidth, sub2BandwidthText);

                settings.sub2Bandwidth = currentBandwidthText;

                settings.sub2Resolution = (mouldInfo.arr_stream.get(i).width + "*" + mouldInfo.arr_stream.get(i).height);
                settings.sub2Codec = encodeMap.get(3);
            }
        }

        // Must be set before updateSubstreamButtons, which branches on it.
        if (substream1Layout.getVisibility() == View.GONE && substream2Layout.getVisibility() == View.GONE) {
            substreamState = 0;
        } else if (substream1Layout.getVisibility() == View.VISIBLE && substream2Layout.getVisibility() == View.GONE) {
            substreamState = 1;
        } else if (substream1Layout.getVisibility() == View.GONE && substream2Layout.getVisibility() == View.VISIBLE) {
            substreamState = 2;
        } else if (substream1Layout.getVisibility() == View.VISIBLE && substream2Layout.getVisibility() == View.VISIBLE) {
            substreamState = 3;
        }

        updateSubstreamButtons();
    }


    /**
     * Both substream rows start hidden and initData shows the ones the entry holds. The sub texts
     * are pre-filled from settings and overwritten for streams that exist.
     */
    private void bindViews() {
        mainResolutionLayout = findViewById(R.id.imm_resolution_set_layout);
        mainBandwidthLayout = findViewById(R.id.imm_bandwidth_set_layout);
        sub1ResolutionLayout = findViewById(R.id.imm_resolution_set_layout_01);
        sub1BandwidthLayout = findViewById(R.id.imm_bandwidth_set_layout_01);
        sub2ResolutionLayout = findViewById(R.id.imm_resolution_set_layout_02);
        sub2BandwidthLayout = findViewById(R.id.imm_bandwidth_set_layout_02);

        mainResolutionText = findViewById(R.id.imm_tv_resolution);
        mainBandwidthText = findViewById(R.id.imm_tv_bandwidth);
        sub1ResolutionText = findViewById(R.id.imm_tv_resolution_01);
        sub1BandwidthText = findViewById(R.id.imm_tv_bandwidth_01);
        sub2ResolutionText = findViewById(R.id.imm_tv_resolution_02);
        sub2BandwidthText = findViewById(R.id.imm_tv_bandwidth_02);

        substream1Layout = findViewById(R.id.ly_substream_01);
        substream2Layout = findViewById(R.id.ly_substream_02);
        addSubstreamButton = findViewById(R.id.add_substream_btn);
        deleteSubstream1Button = findViewById(R.id.ly_delete_substream_01);
        deleteSubstream2Button = findViewById(R.id.ly_delete_substream_02);

        exitButton = findViewById(R.id.btn_autolayout_exit);
        closeButton = findViewById(R.id.btn_autolayout_cloose);
        okButton = findViewById(R.id.btn_autolayout_ok);

        exitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        mainResolutionLayout.setOnClickListener(this);
        mainBandwidthLayout.setOnClickListener(this);
        sub1ResolutionLayout.setOnClickListener(this);
        sub1BandwidthLayout.setOnClickListener(this);
        sub2ResolutionLayout.setOnClickListener(this);
        sub2BandwidthLayout.setOnClickListener(this);
        substream1Layout.setOnClickListener(this);
        substream2Layout.setOnClickListener(this);
        addSubstreamButton.setOnClickListener(this);
        deleteSubstream1Button.setOnClickListener(this);
        deleteSubstream2Button.setOnClickListener(this);
        okButton.setOnClickListener(this);

        substream1Layout.setVisibility(View.GONE);
        substream2Layout.setVisibility(View.GONE);

        sub1ResolutionText.setText(settings.sub1Resolution);
        sub1BandwidthText.setText(settings.sub1Bandwidth);
        sub2ResolutionText.setText(settings.sub2Resolution);
        sub2BandwidthText.setText(settings.sub2Bandwidth);
    }

    /**
     * The first argument is the stream id and the last is the position in arr_stream.
     */
    private void applyMainStream() {
        updateStream(0, settings.mainResolution, settings.mainBandwidth, settings.mainCodec, 0);
    }

    private void applyMainAndSub1() {
        updateStream(0, settings.mainResolution, settings.mainBandwidth, settings.mainCodec, 0);
        updateStream(1, settings.sub1Resolution, settings.sub1Bandwidth, settings.sub1Codec, 1);
    }

    /**
     * Stream id 2 goes to position 1 here, because with only main and sub2 the list holds two
     * entries.
     */
    private void applyMainAndSub2() {
        updateStream(0, settings.mainResolution, settings.mainBandwidth, settings.mainCodec, 0);
        updateStream(2, settings.sub2Resolution, settings.sub2Bandwidth, settings.sub2Codec, 1);
    }

    private void applyAllStreams() {
        updateStream(0, settings.mainResolution, settings.mainBandwidth, settings.mainCodec, 0);
        updateStream(1, settings.sub1Resolution, settings.sub1Bandwidth, settings.sub1Codec, 1);
        updateStream(2, settings.sub2Resolution, settings.sub2Bandwidth, settings.sub2Codec, 2);
    }

    /**
     * Acts only when callbackStatusCount is at least 16. With a main resolution at position 3 or
     * 4, the delete button of the last substream is hidden so it cannot be removed, and in state 0
     * substream 1 is forced visible. substreamState itself is left for the next onClick to
     * recompute.
     */
    private void updateSubstreamButtons() {
        if (ActiveMeeting7Activity.callbackStatusCount >= 16) {
            if (substreamState == 0) {
                if (isHighResolutionSelected()) {
                    substream1Layout.setVisibility(View.VISIBLE);
                    deleteSubstream1Button.setVisibility(View.GONE);
                } else {
                    deleteSubstream1Button.setVisibility(View.VISIBLE);
                }
            } else if (substreamState == 1) {
                if (isHighResolutionSelected()) {
                    deleteSubstream1Button.setVisibility(View.GONE);
                } else {
                    deleteSubstream1Button.setVisibility(View.VISIBLE);
                }
            } else if (substreamState == 2) {
                if (isHighResolutionSelected()) {
                    deleteSubstream2Button.setVisibility(View.GONE);
                } else {
                    deleteSubstream2Button.setVisibility(View.VISIBLE);
                }
            } else if (substreamState == 3) {
                if (isHighResolutionSelected()) {
                    deleteSubstream2Button.setVisibility(View.GONE);
                } else {
                    deleteSubstream2Button.setVisibility(View.VISIBLE);

                    if (deleteSubstream1Button.getVisibility() == View.GONE) {
                        deleteSubstream1Button.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    /**
     * Keeps each substream at or before the main position: main at 1 and sub1 at 3 sets sub1 to
     * the main resolution. In state 3 the final check also pulls sub2 to sub1 when sub2 is not
     * before it.
     */
    @SuppressLint("WrongConstant")
    public void refreshResolutionLimits() {
        String s1 = mainResolutionText.getText().toString();
        String s2 = sub1ResolutionText.getText().toString();
        String s3 = sub2ResolutionText.getText().toString();

        for (int i = 0; i < resolutionNames.length; i++) {
            if (s1.equals(resolutionNames[i])) {
                mainResolutionIndex = i;
            }

            if (s2.equals(resolutionNames[i])) {
                sub1ResolutionIndex = i;
            }

            if (s3.equals(resolutionNames[i])) {
                sub2ResolutionIndex = i;
            }
        }

        if (substreamState == 1) {
            if (mainResolutionIndex <= sub1ResolutionIndex) {
                sub1ResolutionText.setText(settings.mainResolution);
                settings.sub1Resolution = settings.mainResolution;
            }
        } else if (substreamState == 2) {
            if (mainResolutionIndex <= sub2ResolutionIndex) {
                sub2ResolutionText.setText(settings.mainResolution);
                settings.sub2Resolution = settings.mainResolution;
            }
        } else if (substreamState == 3) {
            if (mainResolutionIndex <= sub1ResolutionIndex) {
                sub1ResolutionText.setText(settings.mainResolution);
                settings.sub1Resolution = settings.mainResolution;
            }

            if (mainResolutionIndex <= sub2ResolutionIndex) {
                sub2ResolutionText.setText(settings.mainResolution);
                settings.sub2Resolution = settings.mainResolution;
            }

            if (sub1ResolutionIndex <= sub2ResolutionIndex) {
                sub2ResolutionText.setText(settings.sub1Resolution);
                settings.sub2Resolution = settings.sub1Resolution;
            }
        }

        updateSubstreamButtons();
    }

    /**
     * Floors to one decimal: 1536 gives 1.5 and 1999 gives 1.9.
     */
    private BigDecimal toMbps(int bandWidth) {
        BigDecimal bigDecimal = new BigDecimal(bandWidth);
        return bigDecimal.divide(new BigDecimal(1000), 1, BigDecimal.ROUND_FLOOR);
    }

    /**
     * Rows are clamped to 2..6, and the height uses integer math: a 41 px row gives 41*3/2 = 61,
     * and with 4 items 244. A popup that is still showing blocks a new one.
     */
    private void showResolutionPopup(View v, String[] strings) {
        ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < strings.length; i++) {
            list.add(strings[i]);
        }

        int size = list.size();
        int rows = size < 2 ? 2 : size > 6 ? 6 : size;

        ToastUtils.hideSoftInput(v);

        if (popupWindow != null && popupWindow.isShowing()) return;

        CustomPopupWindow.Builder builder = new CustomPopupWindow.Builder(activity);
        builder.setContentViewId(R.layout.iactive_myroom_popup_view);
        builder.setSize(v.getWidth(), v.getHeight() * 3 / 2 * rows);
        builder.setAnimationStyle(R.style.iactive_popupwindow_AnimDown);
        builder.setListener(MouldSettingDialog.this);
        builder.setFocusable(true);

        popupWindow = builder.create(list);
        popupWindow.setClippingEnabled(false);
        popupWindow.showAsDropDown(v);
    }

    /**
     * Called by CustomPopupWindow with the inflated content view to fill its list.
     */
    @Override
    public void onItemSelected(View contentView, int layoutId, ArrayList<String> list) {
        if (layoutId == R.layout.iactive_myroom_popup_view) {
            RecyclerView recyclerView = contentView.findViewById(R.id.recycle_view);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            });

            adapter = new BaseRecyclerAdapter<String>(list, R.layout.iactive_myroom_edit_item, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position indexes resolutionNames or bandwidthNames directly, which works
                    // because every popup list is a prefix of those arrays built with copyOf from
                    // index 0.
                    switch (selectedTarget) {
                        case 0:
                            mainResolutionText.setText(resolutionNames[position]);
                            settings.mainResolution = (resolutionNames[position]);

                            break;
                        case 1:
                            mainBandwidthText.setText(bandwidthNames[position]);

                            settings.mainBandwidth = (bandwidthNames[position]);

                            break;
                        case 2:
                            sub1ResolutionText.setText(resolutionNames[position]);
                            settings.sub1Resolution = (resolutionNames[position]);
                            break;
                        case 3:
                            sub1BandwidthText.setText(bandwidthNames[position]);

                            settings.sub1Bandwidth = (bandwidthNames[position]);
                            break;
                        case 4:
                            sub2ResolutionText.setText(resolutionNames[position]);
                            settings.sub2Resolution = (resolutionNames[position]);
                            break;
                        case 5:
                            sub2BandwidthText.setText(bandwidthNames[position]);

                            settings.sub2Bandwidth = (bandwidthNames[position]);
                            break;
                    }

                    // Runs after each pick so a lowered main resolution pulls the substreams down
                    // before the popup closes.
                    refreshResolutionLimits();

                    popupWindow.dismiss();
                }
            }) {
                @Override
                protected void onBindItem(SmartViewHolder holder, String model, int position) {
                    holder.setText(R.id.popmcu_name_tv, model);
                }
            };


            recyclerView.setAdapter(adapter);
            // Adds 2 px above and below each row; the earlier decoration leaves the offsets at
            // their defaults.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.top = 2;
                    outRect.bottom = 2;
                }
            });

            recyclerView.isSelected();
        }
    }

    /**
     * Requires arr_stream to hold streamCount entries. It adds fresh entries or removes trailing
     * ones so the list length becomes substreamState's stream count (1, 2, 2 or 3), and removes
     * position 2 before position 1 so positions do not shift. For example, streamCount 1 with
     * state 3 adds two entries, then applyAllStreams fills positions 0 to 2.
     */
    public void saveSettings() {
        String resolution = settings.mainResolution;
        String[] resolutionList = resolution.split("\\*");

        mouldList.get(mouldIndex).mouldid = mouldId;
        mouldList.get(mouldIndex).width = Integer.parseInt(resolutionList[0]);
        mouldList.get(mouldIndex).height = Integer.parseInt(resolutionList[1]);
        mouldList.get(mouldIndex).fps = Integer.parseInt(String.valueOf(settings.frameRate.split("fps")[0]));

        if (streamCount == 1) {
            if (substreamState == 0) {
                applyMainStream();
            } else if (substreamState == 1) {
                mouldList.get(mouldIndex).arr_stream.add(new MouldInfo.Arr_stream());
                applyMainAndSub1();
            } else if (substreamState == 2) {
                mouldList.get(mouldIndex).arr_stream.add(new MouldInfo.Arr_stream());
                applyMainAndSub2();
            } else if (substreamState == 3) {
                mouldList.get(mouldIndex).arr_stream.add(new MouldInfo.Arr_stream());
                mouldList.get(mouldIndex).arr_stream.add(new MouldInfo.Arr_stream());
                applyAllStreams();
            }

        } else if (streamCount == 2) {
            if (substreamState == 0) {
                mouldList.get(mouldIndex).arr_stream.remove(1);
                applyMainStream();
            } else if (substreamState == 1) {
                applyMainAndSub1();
            } else if (substreamState == 2) {
                applyMainAndSub2();
            } else if (substreamState == 3) {
                mouldList.get(mouldIndex).arr_stream.add(new MouldInfo.Arr_stream());
                applyAllStreams();
            }
        } else if (streamCount == 3) {
            if (substreamState == 0) {
                mouldList.get(mouldIndex).arr_stream.remove(2);
                mouldList.get(mouldIndex).arr_stream.remove(1);
                applyMainStream();
            } else if (substreamState == 1) {
                mouldList.get(mouldIndex).arr_stream.remove(2);
                applyMainAndSub1();
            } else if (substreamState == 2) {
                mouldList.get(mouldIndex).arr_stream.remove(2);
                applyMainAndSub2();
            } else if (substreamState == 3) {
                applyAllStreams();
            }
        }

    }

    /**
     * Throws NumberFormatException if the resolution is not "digits*digits", and
     * NullPointerException when unboxing if bandwidth or encode is not a key of its map.
     */
    private void updateStream(int streamID, String resolution, String bandwidth, String encode, int index) {
        String[] resolutionList = resolution.split("\\*");
        mouldList.get(mouldIndex).arr_stream.get(index).streamID = streamID;
        mouldList.get(mouldIndex).arr_stream.get(index).width = Integer.parseInt(resolutionList[0]);
        mouldList.get(mouldIndex).arr_stream.get(index).height = Integer.parseInt(resolutionList[1]);
        mouldList.get(mouldIndex).arr_stream.get(index).bandwidth = bitrateByName.get(bandwidth);
        mouldList.get(mouldIndex).arr_stream.get(index).codecID = encodeIdByName.get(encode);
    }

}
