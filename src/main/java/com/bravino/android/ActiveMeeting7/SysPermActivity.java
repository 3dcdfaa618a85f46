/*
 * Shows each permission listed in PermissionUtils in a vertical RecyclerView, with its title, its
 * description and whether the app currently holds it. processLogic reads an optional title from
 * the launching intent, builds the list from PermissionUtils' parallel arrays and attaches
 * SysPermListAdapter. onResume re-checks every entry's grant state and redraws the list. Changes
 * the user makes in the system app-details screen, which the footer text opens, therefore show up
 * on return.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.lanrator.utils.PermissionUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.VersionType;
import cn.com.solvobex.adapter.SysPermListAdapter;
import cn.com.solvobex.view.CusLinearLayoutManager;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.IactiveSysPermVo;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SysPermActivity extends BaseActivity {

    private TitleBarView titleBar;
    private RecyclerView recyclerView;
    private TextView gotoSettingsText;
    /**
     * Backing list shared by loadPermissions, initAdapter and refreshList; entries are only ever
     * appended, never removed.
     */
    private List<IactiveSysPermVo> permissions = new ArrayList<>();
    private SysPermListAdapter adapter;
    private boolean dataLoaded = false;
    private Context context;
	private String title = "";


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.imm_activity_sysperm);
        VersionType.isEnterprise();
        AppManager.getInstance().addActivity(this);
        context = this;
        PrefsHelper.getPreferences(context);
    }

    @Override
    protected void processLogic() {

        Intent intent = getIntent();
		if(intent != null) {
			// Whatever this yields is checked by ToastUtils.isEmpty in setupTitleBar, which uses
			// the resource title when it reports empty.
			title = intent.getStringExtra("intent_string_extra_key");
		}

        setupTitleBar();
        loadPermissions();
        initAdapter();
    }

    @Override
    protected void setListener() {
        gotoSettingsText.setOnClickListener(this);
    }

    private void initAdapter() {
        // Reloads only when the list is still empty. After processLogic's loadPermissions this is
        // skipped unless PermissionUtils lists no permissions.
        if (!dataLoaded && permissions.size() <= 0) {
            loadPermissions();
        }
        adapter = new SysPermListAdapter(context, permissions);
        recyclerView.setAdapter(adapter);
    }

    private void setupTitleBar() {
        //title bar
        titleBar.setCommonTitle(0);
		if (!ToastUtils.isEmpty(title)) {
			titleBar.setTitleText(title);
		} else {
			titleBar.setTitleText(R.string.imm_about_item_system_permission);
		}
        titleBar.setTitleComeBack(0);
        titleBar.setComeBackOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SysPermActivity.this.finish();
            }
        });
    }

    private void loadPermissions() {
        // Index i addresses three parallel arrays, so permissionTitles and permissionInfos need at
        // least as many entries as allPermissions.
        for (int i = 0; i < PermissionUtils.allPermissions.length; i++) {
            IactiveSysPermVo vo = new IactiveSysPermVo();
            String permission = PermissionUtils.allPermissions[i];
            boolean isGranted = PermissionUtils.hasPermission(this, permission);
            vo.id = i;
            vo.perm = permission;
            vo.isGranted = isGranted;
            vo.name = context.getString(PermissionUtils.permissionTitles[i]);
            vo.info = context.getString(PermissionUtils.permissionInfos[i]);
            // skip an entry whose title equals the one added last
            if(permissions.size() <= 0
                || !permissions.get(permissions.size()-1).name
                    .equals(context.getString(PermissionUtils.permissionTitles[i]))) {
                // Only adjacent repeats are dropped, and the kept entry carries the first
                // permission's id and grant state. With titles A, A, B the list gets indices 0 and
                // 2, and the second A's permission is never checked.
                permissions.add(vo);
            }
        }
    }
    @Override
    protected void findViewById() {
        titleBar = findViewById(R.id.imm_title_bar);
        recyclerView = findViewById(R.id.imm_sysperm_list_recyclerview);
        gotoSettingsText = findViewById(R.id.imm_sysperm_goto_systemui_tv);

        CusLinearLayoutManager manager = new CusLinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.imm_sysperm_goto_systemui_tv) {
            //启动系统应用详情页面
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI targets this app's own details page, where the user can toggle the
            // permissions listed here.
            Uri uri = Uri.parse("package:" + context.getPackageName());
            intent.setData(uri);
            startActivity(intent);
        }
    }

    private void refreshList() {
        if(adapter == null) {
            initAdapter();
        }
        else {
            // Re-queries each kept entry's permission in place rather than rebuilding the list, so
            // ids and order stay as loadPermissions left them.
            for (IactiveSysPermVo vo : permissions) {
                vo.isGranted = PermissionUtils.hasPermission(this, vo.perm);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }
}
