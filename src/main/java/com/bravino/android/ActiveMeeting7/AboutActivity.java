/*
 * Shows an about screen as a vertical list of up to three entries (system permissions,
 * communication settings, private statement), where tapping an entry opens the matching screen for
 * a result. loadViewLayout sets the layout, tints the status bar, registers the activity with
 * AppManager and stores context and prefs. findViewById binds the title bar and list. processLogic
 * reads the stored version type, builds the items and attaches the adapter. onResume either builds
 * the adapter when none exists yet or re-renders the current list.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.VersionType;
import cn.com.solvobex.adapter.AboutRcvListAdapter;
import cn.com.solvobex.view.CusLinearLayoutManager;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.IactiveAboutVo;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {
    private TitleBarView titleBar = null;
    private RecyclerView recyclerView = null;
    private AboutRcvListAdapter listAdapter = null;
    private Context context = null;
    /**
     * Filled once by processLogic through loadItems; initAdapter reloads only when the list is empty,
     * so items are never added twice.
     */
    private List<IactiveAboutVo> aboutItems = new ArrayList<>();
    /**
     * Both click timestamps start at construction time, so a tap within 800 ms of the activity
     * being created counts as a double tap and is ignored.
     */
    private long lastClickTime = new Date().getTime();
    private long previousClickTime = new Date().getTime();
    private SharedPreferences prefs = null;
    private String versionType = "";

    private void initAdapter() {
        if (aboutItems.size() == 0) {
            loadItems();
        }

        listAdapter = new AboutRcvListAdapter(context, aboutItems);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setItemClickListener(new AboutRcvListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View itemView) {
                if (position < 0 || itemView == null) return;

                // Debounce: the previous tap time shifts back before the new one is recorded, so
                // each tap is compared with the tap before it. Taps at 10000 and 10500 ms differ
                // by 500 ms, which is below 800, so the second tap is dropped. Dropped taps still
                // update the timestamps, so a steady burst of fast taps stays ignored.
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if((lastClickTime - previousClickTime) < 800) {
                    return;
                }

                final IactiveAboutVo itemVo = aboutItems.get(position);
                if(itemVo == null) return;

                // Entries are matched by their displayed resource strings, not by id, so these
                // comparisons must use the same string resources that loadItems assigns.
                if(itemVo.name.equals(context.getString(R.string.imm_about_item_system_permission))) {
                    Intent intent = new Intent(context, SysPermActivity.class);
                    intent.putExtra("intent_string_extra_key", itemVo.name);
                    // Each target screen uses its own request code (1000, 1001, 1002), so a result
                    // can be told apart by where it came from.
                    startActivityForResult(intent, 1000);
                } else if(itemVo.name.equals(context.getString(R.string.imm_about_item_private_statement))) {
                    Intent mIntent = new Intent();
                    // The web view screen is resolved by class name inside the app's own package,
                    // as returned by ToastUtils.getAppPackageName, rather than by a class
                    // reference.
                    mIntent.setClassName(ToastUtils.getAppPackageName(context), "com.jaldevel.android.ActiveMeeting7.WebViewActivity");
                    startActivityForResult(mIntent, 1001);
                } else if(itemVo.name.equals(context.getString(R.string.imm_about_item_private_comm_set))) {
                    Intent intent = new Intent(context, ImmCommSetActivity.class);
                    intent.putExtra("intent_string_extra_key", itemVo.name);
                    startActivityForResult(intent, 1002);
                }
            }
        });
    }

    /**
     * Builds entries with id equal to index. The count is 3 by default and drops to 2 when the
     * stored version type is "cug" or VersionType.versionTag is "ent_pure". Dropping to 2 removes
     * the private statement (index 2): with "cug" the list is permissions (0) and communication
     * settings (1).
     */
    private void loadItems() {
        int acount = 3;
        if(versionType.equals("cug")) acount = 2;

        if(VersionType.versionTag.equals("ent_pure")) acount = 2;

        for(int index = 0; index < acount; ++index) {
            IactiveAboutVo vo = new IactiveAboutVo();
            vo.id = index;
            if(index == 0) {
                vo.name = context.getString(R.string.imm_about_item_system_permission);
            } else if(index == 1) {
                vo.name = context.getString(R.string.imm_about_item_private_comm_set);
            } else if(index == 2) {
                vo.name = context.getString(R.string.imm_about_item_private_statement);
            }

            aboutItems.add(vo);
        }
    }

    private void setupTitleBar() {
        titleBar.setCommonTitle(View.VISIBLE);
        titleBar.setTitleText(R.string.imm_setting_about);
        titleBar.setTitleComeBack(View.VISIBLE);
        titleBar.setComeBackOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Called from onResume: the first call builds the adapter if processLogic has not done so;
     * later calls only redraw the existing items.
     */
    private void refreshList() {
        if (listAdapter == null) {
            initAdapter();
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void processLogic() {
        // Must run before loadItems, which reads versionType to decide how many entries to show.
        versionType = PrefsHelper.getStringOrImmDefault(prefs, "iactive_phone_version_type");
        setupTitleBar();
        loadItems();
        initAdapter();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.imm_activity_about);
        // setStatusBarColor and the system-bar flag exist only from API 21, so older devices keep
        // the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // Let the window draw the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.imm_main_style_color));

        }
        AppManager.getInstance().addActivity(this);
        // context and prefs are assigned here; findViewById and processLogic read both.
        context = this;
        prefs = PrefsHelper.getPreferences(this);
    }

    @Override
    protected void findViewById() {
        titleBar = (TitleBarView) findViewById(R.id.imm_title_bar);
        recyclerView = (RecyclerView) findViewById(R.id.imm_about_list_recyclerview);
        // A custom layout manager set to vertical so entries stack top to bottom.
        CusLinearLayoutManager linearLayoutManager = new CusLinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }
}
