/*
 * Shows network figures for video and audio as a two-row table, together with a signal icon and
 * total up and down bandwidth texts. Order in the constructor matters: initViews looks up the
 * views, initLostItems builds the rows and adapter on the found RecyclerView, and bindCancel uses
 * the found cancel button. Callers push data in through updateLossRates, refreshStats and
 * updateSignalIcon. The first two edit lostItems, where row 0 is video and row 1 is audio, and
 * hand the list back to the adapter. Both read live figures from the static
 * ActiveMeeting7Activity.instance and swallow any exception.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.lanrator.Base.BaseRecyclerAdapter;
import cn.com.lanrator.Base.SmartViewHolder;
import cn.com.lanrator.vo.Meeting_lost_table_item;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;
import com.gallelor.android.util.StreamStat;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 网络连接信息
 */
public class NetworkLostDialog extends Dialog {
    private ImageView networkLevelIcon = null;
    private TextView upBandwidthView = null;
    private TextView downBandwidthView = null;
    private RecyclerView lostList = null;
    //丢包信息列表对应的适配器
    private BaseRecyclerAdapter lostAdapter = null;

    //取消按钮
    private Button cancelButton = null;

    Context context = null;
    //音频视频对应的标题值
    private int[] lostInfoNameIds = new int[]{R.string.imm_network_infovideo, R.string.imm_network_infoaudio};
    //提供给丢包信息详情对应列表的数据源
    private ArrayList<Meeting_lost_table_item> lostItems = null;

    public NetworkLostDialog(@NonNull Context context, int style) {
        super(context, style);
        setContentView(R.layout.imm_meeting_lost_table_dlg);
        this.context = context;
        initViews();
        initLostItems();
        //绑定取消按钮状态
        bindCancel();
    }

    /**
     * 初始化丢包信息项集合
     */
    private void initLostItems() {
        // Rows follow the order of lostInfoNameIds, so index 0 is video and index 1 is audio. The
        // update methods rely on these fixed positions.
        lostItems = new ArrayList<>();
        for (int i = 0; i < lostInfoNameIds.length; i++) {
            Meeting_lost_table_item risingItem = new Meeting_lost_table_item();
            risingItem.m_strlostname = context.getString(lostInfoNameIds[i]);
            lostItems.add(risingItem);
        }

        // Each bind copies the row's name, loss, rate and delay strings into the item layout's
        // text views. Receive values go to the *_rcv views and send values to the *_send views.
        lostAdapter = new BaseRecyclerAdapter<Meeting_lost_table_item>(lostItems, R.layout.imm_meeting_lost_listitem /**列表项布局*/
                , null) {
            @Override
            protected void onBindItem(SmartViewHolder holder, Meeting_lost_table_item model, int position) {
                TextView lostLongName = (TextView) holder.findView(R.id.lost_item_infoname);
                TextView rcvLostValue = (TextView) holder.findView(R.id.lost_rcv);
                TextView sendLostValue = (TextView) holder.findView(R.id.lost_send);
                TextView malvRcvValue = (TextView) holder.findView(R.id.malv_rcv);
                TextView malvSendValue = (TextView) holder.findView(R.id.malv_send);
                TextView yvrcvtimeValue = (TextView) holder.findView(R.id.yanshitime_rcv);
                TextView yvsendtimeValue = (TextView) holder.findView(R.id.yanshitime_send);

                lostLongName.setText(model.m_strlostname);
                rcvLostValue.setText(model.rcvdiubaolv);
                sendLostValue.setText(model.senddiubaolv);
                malvRcvValue.setText(model.rcvmalv);
                malvSendValue.setText(model.sendmalv);
                yvrcvtimeValue.setText(model.rcvyanshi);
                yvsendtimeValue.setText(model.sendyanshi);
            }
        };
        lostList.setAdapter(lostAdapter);
        lostList.setLayoutManager(new LinearLayoutManager(context));
    }

    private void bindCancel() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initViews() {
        networkLevelIcon = findViewById(R.id.net_work_infoge);
        upBandwidthView = findViewById(R.id.upnetwork_zongdaikuan);
        downBandwidthView = findViewById(R.id.downnetwork_zongdaikuan);
        lostList = findViewById(R.id.recyclerView_lost);
        cancelButton = findViewById(R.id.btn_cancel);
    }

    /**
     * 更新视频丢包
     */
    public void updateLossRates(String sslostrate1, String rslostrate1) {
        // The video row takes the given strings, and the audio row reads the activity's lostInfo
        // with "%" appended. Any exception, such as a missing activity instance, is ignored, and
        // the rows keep their old text.
        try {
            if (lostItems != null) {
                // Row 0 is video: the first argument fills its receive loss text and the second
                // fills its send loss text.
                Meeting_lost_table_item item = lostItems.get(0);
                item.rcvdiubaolv = sslostrate1;
                item.senddiubaolv = rslostrate1;
                lostItems.set(0, item);

                Meeting_lost_table_item item2 = lostItems.get(1);
                item2.rcvdiubaolv = ActiveMeeting7Activity.instance.lostInfo.nAudiodownlost + "%";
                item2.senddiubaolv = ActiveMeeting7Activity.instance.lostInfo.nAudiodownlost + "%";
                lostItems.set(1, item2);
                lostAdapter.refresh(lostItems);
            }
        } catch (Exception ex) {

        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Window win = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // In landscape the window wraps its content, and in portrait it spans the screen width.
        if (ActiveMeeting7Activity.isLandscape) {
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        // 设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置窗口显示位置
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // 将属性设置给窗体
        getWindow().setAttributes(lp);

        win.setBackgroundDrawable(new BitmapDrawable());
        win.setWindowAnimations(R.style.imm_meeting_AnimUp);

    }

    /**
     * 显示网络视频信息星级
     */
    public void updateSignalIcon(int netWorkLevel) {
        // Maps the level to one of five icons by range: 0, below 5, 5 to 14, 15 to 24, and 25 or
        // more. For example, 12 falls in the 5 to 14 range and gets netstatus2. A negative level
        // takes the below-5 branch.
        if (netWorkLevel == 0) {
            networkLevelIcon.setImageResource(R.drawable.imm_menu_bottom_netstatus);
        } else if (netWorkLevel < 5) {
            networkLevelIcon.setImageResource(R.drawable.imm_menu_bottom_netstatus3);
        } else if (netWorkLevel < 15) {
            networkLevelIcon.setImageResource(R.drawable.imm_menu_bottom_netstatus2);
        } else if (netWorkLevel < 25) {
            networkLevelIcon.setImageResource(R.drawable.imm_menu_bottom_netstatus1);
        } else if (netWorkLevel >= 25) {
            networkLevelIcon.setImageResource(R.drawable.imm_menu_bottom_netstatus0);
        }
    }

    /**
     * 刷新丢包状态
     */
    public void refreshStats() {
        try {
            if (lostItems != null) {
                Meeting_lost_table_item item = lostItems.get(0);
                Iterator<StreamStat> iter = ActiveMeeting7Activity.instance.surfaceList.iterator();
                // Sums nGetDataLength*8 over the streams in surfaceList whose isActive is true.
                // Inactive streams add nothing.
                int dwFlow = 0;
                while (iter.hasNext()) {
                    //获取当前遍历到的元素，进行逻辑判断。
                    StreamStat info = iter.next();
                    if (info.isActive())
                        dwFlow += info.videoData.nGetDataLength*8;
                }
                // Audio down bandwidth is added to the downlink total.
                dwFlow = dwFlow + ActiveMeeting7Activity.instance.lostInfo.nAudioDownBW;
                // The video send rate uses only the first entry of surfaceList, whether it is
                // active or not, with integer division. For example, a length of 25600 gives
                // 25600*8/1024 = 200, shown as "200kbps". An empty surfaceList throws here, before
                // any row field has been changed.
                item.sendmalv = ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.nGetDataLength * 8 / 1024 + "kbps";
                // Integer division truncates: a total of 100000 shows as "97kbps", and
                // downBandwidthView below shows the same figure.
                item.rcvmalv = dwFlow / 1024 + "kbps";
                // Both delay texts of the video row use the same m_Audio_yanshi value.
                item.rcvyanshi = ActiveMeeting7Activity.instance.m_Audio_yanshi + "ms";
                item.sendyanshi = ActiveMeeting7Activity.instance.m_Audio_yanshi + "ms";


                downBandwidthView.setText(dwFlow / 1024 + "kbps");
                // Both divisions are int, and the first + adds two ints before "kbps" is appended.
                // So an audio up value of 40960 and a video length of 12800 give 40 + 100, shown
                // as "140kbps".
                upBandwidthView.setText(ActiveMeeting7Activity.instance.lostInfo.nAudioUpBW / 1024 + ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.nGetDataLength * 8 / 1024 + "kbps");

                lostItems.set(0, item);

                // Row 1 takes its up and down rates straight from lostInfo, each divided by 1024,
                // and reuses the same delay value.
                Meeting_lost_table_item item2 = lostItems.get(1);
                item2.sendmalv = ActiveMeeting7Activity.instance.lostInfo.nAudioUpBW / 1024 + "kbps";
                item2.rcvmalv = ActiveMeeting7Activity.instance.lostInfo.nAudioDownBW / 1024 + "kbps";
                item2.rcvyanshi = ActiveMeeting7Activity.instance.m_Audio_yanshi + "ms";
                item2.sendyanshi = ActiveMeeting7Activity.instance.m_Audio_yanshi + "ms";

                lostItems.set(1, item2);
                // Passing the edited list back to the adapter redraws both rows with the new
                // strings.
                lostAdapter.refresh(lostItems);
            }
        } catch (Exception ex) {

        }
    }


}
