/*
 * Displays a vote described by an ActiveMeeting7Activity.LayoutConfig as a list and sends the
 * user's choices back through NativeFuncs.nativeSendMtctrlJsonAck. The constructor inflates the
 * layout and sets a title ending in the multi- or single-choice label. It also inserts a header
 * row at index 0 of voteInfo.items, so the adapter shows the vote title above the choices.
 * showDialog displays it as a centred window that cannot be cancelled. Its OK button then refuses
 * the vote, submits it through submitVote and closes, or warns that nothing is selected and stays
 * open.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanrator.adapter.VoteListAdapter;
import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.utils.ToastUtils;

import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps a plain Dialog rather than extending one, and listens only for the OK button.
 */
public class VoteDialog implements View.OnClickListener {
    Context context = null;
    private Dialog dialog;
    private TextView titleText;
    private ListView listView;
    private ActiveMeeting7Activity.LayoutConfig voteInfo = null;
    private View contentView;            //弹窗中间的显示内容

    public VoteDialog(Context context,ActiveMeeting7Activity.LayoutConfig voteInfo) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.imm_dialog_vate, null);
        dialog = new Dialog(context, R.style.imm_Theme_Dialog_Loading);
        titleText = (TextView) contentView.findViewById(R.id.tv_title);
        listView =  (ListView) contentView.findViewById(R.id.vate_listview_id);

        View okBtn = contentView.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(this);
        this.voteInfo = voteInfo;
        //根据模式调整标题
        if(voteInfo.mode == 1)  //多选
        {
            setTitle(this.context.getString(R.string.imm_vote_dialog_title)+this.context.getResources().getString(R.string.imm_vote_double));
        }
        else
        {
            setTitle(this.context.getString(R.string.imm_vote_dialog_title)+this.context.getResources().getString(R.string.imm_vote_single));
        }
        // The header row is never selected; its address is the vote title, or the default vote
        // title string when ToastUtils.isEmpty is true for it.
        ActiveMeeting7Activity.ChatEntry entry = new ActiveMeeting7Activity.ChatEntry();
        entry.selected = false;
        if(ToastUtils.isEmpty(this.voteInfo.title))
            entry.address = this.context.getResources().getString(R.string.imm_vote_dialog_title);
        else
            entry.address = this.voteInfo.title;
        // Inserts into the caller's list, shifting every choice up by one, an offset submitVote
        // undoes.
        this.voteInfo.items.add(0,entry);
        listView.setAdapter(new VoteListAdapter(this.context,this.voteInfo));
    }

    //设置本Dialog标题
    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        // Not cancelable, so back presses and outside taps leave it open; dismissDialog closes it.
        dialog.getWindow().setContentView(contentView);
        dialog.setCancelable(false);

        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.width =  WindowManager.LayoutParams.WRAP_CONTENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(attr);
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // With allowAnonymous 0 and sessionActive set, the vote is refused with a toast and
            // the dialog closes without sending.
            if (voteInfo.allowAnonymous == 0 && ActiveMeeting7Activity.sessionActive) {
                Toast.makeText(context, R.string.imm_anonymous_user_vote, Toast.LENGTH_SHORT).show();
                dismissDialog();
                return;
            }
            // A false result, from no selection or a JSON error, leaves the dialog open with the
            // not-selected toast.
            if(submitVote())
                dismissDialog();
            else
                ToastUtils.showToast(context,R.string.imm_vote_unselected,0);//"未选择问题"
        }
    }

    /**
     * Scans items from index 1, skipping the header, and records each selected row as i-1, its
     * position among the choices. Items [header, A, B, C] with B and C selected give result [1,2],
     * sent with cmd 115 and id voteInfo.index; with nothing selected nothing is sent and false is
     * returned.
     */
    public boolean submitVote()
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", 115);
            int cnt=0;
            JSONArray array = new JSONArray();
            for(int i=1;i<voteInfo.items.size();i++)
            {
                if(voteInfo.items.get(i).selected)
                {
                    cnt++;
                    array.put(i-1);    //添加选择的问题id
                }
            }
            if(cnt>0)  //如果有选择问题
            {
                jsonObject.put("id", voteInfo.index);
                jsonObject.put("result", array);
                String jsonresult = jsonObject.toString();
                Logger.logInfo("", "SetJSON_GetVoteACK jsonresult=" + jsonresult);
                // The JSON text goes to native code along with voteInfo.type, and true is returned
                // once that call returns.
                NativeFuncs.nativeSendMtctrlJsonAck(jsonresult,voteInfo.type);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
