/*
 * Lists the device's phone contacts in a pinyin-sorted list that can be filtered and checked, and
 * uploads the checked ones to the server as JSON. onCreateView binds the views and then starts an
 * asynchronous query on the contacts provider. ContactQueryHandler turns the rows into Contact
 * objects, keeping one per contact id with its number cut to the last 11 digits. setupAdapter then
 * sorts them, binds them to the list and installs the filter watcher. The selection helpers work
 * on filteredContacts when a filter narrows the list, and on contacts otherwise; refreshSelection
 * passes the checked ones to the parent fragment when syncEnabled is set. The export button builds
 * JSON from the checked contacts and sends it from ExportTask's worker thread.
 */
package cn.com.solvobex.fragment;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.parser.IntResultParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.solvobex.adapter.PhoneContactsAdapter;
import cn.com.solvobex.sort.ClearEditText;
import cn.com.solvobex.sort.ContactComparator;
import cn.com.solvobex.sort.SideBar;
import cn.com.solvobex.utils.PinyinUtils;
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.view.LoadingView;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.Contact;

import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PhoneConstactFragment extends Fragment {

    /** 标题栏 */
    private TitleBarView titleBar;

    private TextView dialogText;
    private ListView listView;
    private LinearLayout localContactLayout;
    private FrameLayout contactFrame;
    /**
     * Numbers that start out checked when the query result is built; setSelectedNumbers must run
     * before the query completes to have any effect.
     */
    private ArrayList<String> selectedNumbers;
    /**
     * When false, refreshSelection does nothing, so check changes stay local to this fragment.
     */
    private boolean syncEnabled = false;

    public void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
    }
    private Button selectAllButton;
    private Button exportButton;
    private View rootView;
    /**
     * Created in onCreateView before queryContacts uses it, and replaced by a fresh handler after
     * a successful export.
     */
    private AsyncQueryHandler queryHandler;
    /**
     * Rebuilt in place by collectSelected; this same list instance is what refreshSelection hands
     * to the parent fragment.
     */
    private ArrayList<Contact> selectedContacts = new ArrayList<Contact>();
    private ClearEditText filterEdit;
    private ContactComparator pinyinComparator;
    private PhoneContactsAdapter adapter;
    private LoadingView loadingView;// 进度条界面
    private SideBar sideBar;
    private ConstactFatherFragment fatherFragment;
    private PinyinUtils pinyinUtils;

    private List<Contact> contacts = new ArrayList<Contact>();

    /**
     * Result of the last filter text change; it stays empty until the user first types, and the
     * selection helpers only use it when it is non-empty and differs in size from contacts.
     */
    List<Contact> filteredContacts = new ArrayList<Contact>();

    private SharedPreferences prefs;
    private Context context;
    private int userId;
    /** 需要导入的联系人JSON字符串 * */
    private String exportJson = "";
    /**
     * True shows this fragment's own title bar; false hides it and asks the parent fragment to
     * hide its title menu, so in that mode a parent fragment must exist.
     */
    private boolean localMode = true;
    /**
     * Recreated on each query result; it keys contacts by provider contact id so that only one row
     * per contact is kept.
     */
    private Map<Integer, Contact> contactIdMap = null;

    /**
     * ExportTask:导出手机联系人到通讯录
     */
    private class ExportTask extends LoadingTask {

        public ExportTask(LoadingView loadingView) {
            super(loadingView);
        }

        /**
         * Runs the upload off the UI thread and returns whatever result the Response holds once
         * sender.send returns; that value decides the dialog handling in
         * LoadingTask.onPostExecute.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            Response exportResponse = new Response();
            exportContacts(exportResponse);
            return exportResponse.resultToInteger();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // On 200 this shows the success toast and replaces queryHandler with a new handler,
            // but it starts no new query, so the list is not reloaded here.
            if (200 == result) {
                ToastUtils.show(context, getString(R.string.imm_export_contact_ok), 1);
                queryHandler = new ContactQueryHandler(
                        context.getContentResolver());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Must come first, because initViews reads preferences through context.
        context = getActivity();
        rootView = inflater.inflate(R.layout.imm_fragment_phone_constact,	null);
        initViews();
        // The parent fragment is looked up before updateTitleBar, which calls it when localMode is
        // false.
        findFatherFragment();
        updateTitleBar();
        setupListeners();
        // The handler has to exist before queryContacts calls startQuery on it.
        queryHandler = new ContactQueryHandler(context.getContentResolver());
        queryContacts();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {

        loadingView = (LoadingView) rootView.findViewById(R.id.imm_loading);
        sideBar = (SideBar) rootView.findViewById(R.id.imm_sidrbar);
        dialogText = (TextView) rootView.findViewById(R.id.imm_dialog);
        listView = (ListView) rootView.findViewById(R.id.imm_country_lvcountry);
        titleBar = (TitleBarView) rootView.findViewById(R.id.imm_title_bar);
        selectAllButton = (Button) rootView.findViewById(R.id.imm_selectall);
        exportButton = (Button) rootView
                .findViewById(R.id.imm_export_contact_btn);
        localContactLayout = (LinearLayout) rootView
                .findViewById(R.id.imm_ll_local_contact);
        contactFrame = (FrameLayout) rootView.findViewById(R.id.imm_fl_contact);
        // The screen width is passed to the side bar so it can size its letters.
        int screenWidth = getActivity().getWindowManager()
                .getDefaultDisplay().getWidth();
        sideBar.setTextSize(screenWidth);
        prefs = PrefsHelper.getPreferences(context);
        // Defaults to 0 when no user id is stored; the value is sent as the userId parameter on
        // export.
        userId = prefs.getInt("userId", 0);
    }

    private void updateSelectAllButton(boolean isSelectAll) {
        if (isSelectAll) {
            selectAllButton.setText(R.string.imm_cancel);
        } else {
            selectAllButton.setText(R.string.imm_selectall);
        }
    }

    /**
     * Without a parent fragment, selection is unlimited.
     */
    private boolean canSelectMore() {
        boolean selectMore = true;
        if (fatherFragment != null) {
            selectMore = fatherFragment.canSelectMore();
        }
        return selectMore;
    }

    /**
     * Collects the checked contacts and joins their JSON with commas, then drops the trailing
     * comma; for example, two valid contacts give "{...},{...}". Contacts whose number is shorter
     * than 11 characters yield "" and are skipped, so the result is empty when none qualify.
     */
    private String buildExportString() {
        StringBuilder builder = new StringBuilder();
        String exportString = "";
        String tmp = "";
        collectSelected();
        for (Contact contact : selectedContacts) {
            if (contact.isCheck) {
                tmp = contactToJson(contact);
                if (null != tmp && !"".equals(tmp)) {
                    builder.append(tmp).append(",");
                }
            }
        }
        if (builder.length() > 1) {
            exportString = builder.substring(0, builder.length() - 1);
        }
        return exportString;
    }

    private void setupListeners() {
        pinyinUtils = PinyinUtils.getInstance();
        pinyinComparator = new ContactComparator();
        sideBar.setTextView(dialogText);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            @SuppressLint("NewApi")
            public void onTouchingLetterChanged(String s) {
                if (adapter == null) {
                    return;
                }
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);

                }
            }
        });

        // 设置监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (adapter == null) {
                    return;
                }
                // The position refers to the filtered list when a filter is active, and to the
                // full list otherwise.
                Contact contact = getContactAt(position);
                boolean isCheck = !contact.isCheck;
                // Only checking a contact is limited by the parent's count; unchecking is always
                // allowed.
                if (isCheck && !canSelectMore()) {
                    ToastUtils.show(
                            context,
                            getString(R.string.imm_contact_count_too_more),
                            1);
                    return;
                }
                contact.isCheck = isCheck;
                adapter.notifyDataSetChanged();
                boolean isAll = isAllChecked();
                // Shows the cancel text when this contact was just checked or when any contact in
                // scope is still checked.
                updateSelectAllButton(contact.isCheck || isAll);
                refreshSelection();
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isAllChecked is true when at least one contact in scope is checked, so a press
                // after any check clears everything and a press with nothing checked checks
                // everything.
                if (isAllChecked()) {
                    setAllChecked(false);
                    selectAllButton.setText(R.string.imm_selectall);
                }
                else {
                    setAllChecked(true);
                    selectAllButton.setText(R.string.imm_cancel);
                }
                // The check flags are changed before the null test, because before the query
                // completes the lists are simply empty.
                if (adapter == null) {
                    return;
                }
                adapter.notifyDataSetChanged();
            }
        });

        exportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exportJson = buildExportString();
                // With nothing exportable selected, a prompt is shown and no task starts.
                if (null == exportJson || exportJson.length() <= 0) {
                    ToastUtils.show(context, getString(R.string.imm_select_user_export_profile),
                            1);
                    return;
                }
                ExportTask exportTask = new ExportTask(loadingView);
                // The argument 0 is not read by ExportTask.
                exportTask.execute(0);
            }
        });
    }

    private void queryContacts() {
        Uri uri = Phone.CONTENT_URI;
        String[] projection = { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER,
                Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID, Phone.PHOTO_ID,
                Phone.LOOKUP_KEY };
        String selection = null;
        String[] selectionArgs = null;
        // Rows are ordered by the provider's sort key using localized collation, so setupAdapter's
        // pinyin sort gets them roughly in order already.
        String sortOrder = "sort_key COLLATE LOCALIZED asc";
        // Token 0 and a null cookie are passed through but not inspected by onQueryComplete.
        queryHandler.startQuery(0, null, uri, projection, selection,				selectionArgs, sortOrder);
    }

    private void updateTitleBar() {
        if (localMode) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setCommonTitle(0);
            titleBar.setTitleText(R.string.imm_local_constact_title);
            localContactLayout.setVisibility(View.VISIBLE);
        }
        else {
            // In embedded mode the frame's padding is removed, presumably the space kept for this
            // fragment's own title bar.
            contactFrame.setPadding(0, 0, 0, 0);
            titleBar.setVisibility(View.GONE);
            fatherFragment.setTitleMenu(TitleBarView.GONE);
        }
    }

    private class ContactQueryHandler extends AsyncQueryHandler {
        public ContactQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null or empty cursor leaves contacts, the map and the adapter unchanged, but the
            // cursor is still closed below.
            if (cursor != null && cursor.getCount() > 0) {
                contactIdMap = new HashMap<Integer, Contact>();
                contacts.clear();
                cursor.moveToFirst(); // 游标移动到第一项
                String name = "";
                long photoId = 0;
                String sortKey = "";
                String phoneNumber = "";
                String lookupKey = "";
                int contactId = 0;
                // The column indices follow the projection order: 1 name, 2 number, 3 sort key, 4
                // contact id, 5 photo id, 6 lookup key.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    name = cursor.getString(1);
                    phoneNumber = cursor.getString(2);
                    sortKey = cursor.getString(3);
                    contactId = cursor.getInt(4);
                    photoId = cursor.getLong(5);
                    lookupKey = cursor.getString(6);
                    // A contact with several phone rows keeps the first accepted row; a row
                    // skipped for a short number is not put in the map, so a later row of the same
                    // contact can still be used.
                    if (contactIdMap.containsKey(contactId)) {
                        // 无操作
                    }
                    else {
                        if (null != phoneNumber
                                && !"".equals(phoneNumber)) {
                            // Numbers under 11 characters are skipped both before and after
                            // removing dashes, spaces and parentheses, and only the last 11
                            // characters are kept; for example, "+86 139-1234-5678" becomes
                            // "+8613912345678" (14 characters) and then "13912345678". A null or
                            // empty number skips these checks and the contact is added with it
                            // unchanged.
                            if (phoneNumber.length() < 11) {
                                continue;
                            }
                            phoneNumber = phoneNumber.replaceAll("[-\\s()]", "");
                            if (phoneNumber.length() < 11) {
                                continue;
                            }
                            phoneNumber = phoneNumber
                                    .substring(phoneNumber.length() - 11);
                        }
                        Contact contact = new Contact();
                        contact.contactName = name;
                        contact.contactNumber = phoneNumber;
                        contact.sortLetters = pinyinComparator
                                .getSortLetter(sortKey);
                        // Pre-checks contacts whose normalized number is among the numbers
                        // supplied by setSelectedNumbers.
                        if (null != selectedNumbers && selectedNumbers.contains(phoneNumber)) {
                            contact.isCheck = true;
                        }
                        contacts.add(contact);
                        contactIdMap.put(contactId, contact);
                    }
                }

                // The adapter and filter are set up only when at least one contact survived the
                // number checks.
                if (contacts.size() > 0) {
                    setupAdapter();
                }

            }
            // The cursor is closed only after the base handler has seen it.
            super.onQueryComplete(token, cookie, cursor);
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void setupAdapter(){
        // Sorted with the same comparator the filter uses, so the full list and the filtered list
        // order alike.
        Collections.sort(contacts, pinyinComparator);
        adapter = new PhoneContactsAdapter(context, contacts);
        adapter.setEditable(false);
        listView.setAdapter(adapter);
        // 根据输入框输入值的改变来过滤搜索
        filterEdit = (ClearEditText) rootView.findViewById(R.id.imm_filter_edit);
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                filterContacts(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Pushes any pre-checked contacts to the parent right after the list appears.
        refreshSelection();

    }

    /**
     * Returns true as soon as any contact in the current scope is checked; an empty scope gives
     * false.
     */
    private boolean isAllChecked() {
        boolean isAll = false;
        // A filter that matches nothing, or matches as many contacts as the full list holds, falls
        // back to the full list.
        if (filteredContacts.size() > 0 && filteredContacts.size() != contacts.size()) {
            for (Contact contact : filteredContacts) {
                if (contact.isCheck) {
                    isAll = true;
                    break;
                }
            }
        } else {
            for (Contact contact : contacts) {
                if (contact.isCheck) {
                    isAll = true;
                    break;
                }
            }
        }
        return isAll;
    }

    /**
     * Requires fatherFragment to be present whenever syncEnabled is true.
     */
    private void refreshSelection() {
        if (syncEnabled) {
            collectSelected();
            fatherFragment.setLocalCheckedContacts(selectedContacts);
            fatherFragment.updateBottomBar();
        }
    }

    private void findFatherFragment() {
        // The parent is found by fragment tag and is null when no fragment with that tag has been
        // added, a case canSelectMore tolerates.
        fatherFragment = (ConstactFatherFragment) getActivity()
            .getSupportFragmentManager().findFragmentByTag(
                "ConstactFatherFragment");
    }

    /**
     * Must be called before onCreateView, because updateTitleBar reads this flag there.
     */
    public void setLocalMode(boolean localMode){
        this.localMode = localMode;
    }

    /**
     * The same toggle as the select-all button, callable from outside; it also syncs the selection
     * to the parent but leaves the button text unchanged.
     */
    public void refreshSelectAll() {
        if (isAllChecked()) {
            setAllChecked(false);		} else {
            setAllChecked(true);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        refreshSelection();
    }

    /**
     * Rebuilds selectedContacts from the checked contacts in the current scope; buildExportString
     * and refreshSelection both rely on it.
     */
    public void collectSelected() {
        selectedContacts.clear();
        if (filteredContacts.size() > 0 && filteredContacts.size() != contacts.size()) {
            for (Contact contact : filteredContacts) {
                if (contact.isCheck) {
                    selectedContacts.add(contact);
                }
            }
        } else {
            for (Contact contact : contacts) {
                if (contact.isCheck) {
                    selectedContacts.add(contact);
                }
            }
        }
    }

    private void setAllChecked(boolean isAll) {
        if (filteredContacts.size() > 0 && filteredContacts.size() != contacts.size()) {
            for (Contact contact : filteredContacts) {
                contact.isCheck = isAll;
            }
        }
        else {
            for (Contact contact : contacts) {
                contact.isCheck = isAll;
            }
        }
    }

    /**
     * A position past the end of the filtered list falls through to the full list.
     */
    private Contact getContactAt(int position) {
        if (filteredContacts.size() > 0 && filteredContacts.size() != contacts.size()) {
            if (position < filteredContacts.size()) {
                return filteredContacts.get(position);
            }
        }
        return contacts.get(position);
    }

    /**
     * Wraps the prepared objects as {"contacts":[...]} and sends them with userId. The callback
     * copies status, info and result into the caller's Response, which ExportTask then converts to
     * its result code.
     */
    private void exportContacts(Response exportResponse) {
        String contactsString = "{\"contacts\":[" + exportJson + "]}";
        Request request = new Request();
        request.context = context;
        request.requestUrl = R.string.imm_api_method_contacts_sync;
        request.jsonParser = new IntResultParser();
        TreeMap<String, String> parameters = new TreeMap<String, String>();
        request.requestDataMap = parameters;
        parameters.put("userId", userId + "");
        parameters.put("contacts", contactsString);
        RequestSender sender = new RequestSender();
        sender.send(request, new RequestSender.ResultCallback<Integer>() {
            @Override
            public void onResult(Integer result, int resultStatus, String info) {
                exportResponse.status = resultStatus;
                exportResponse.info = info;
                exportResponse.result = result;
            }
        });
    }

    private String contactToJson(Contact contact) {
        String phoneNumber = contact.contactNumber;
        // Numbers shorter than 11 characters produce "", which buildExportString drops. Otherwise
        // the output looks like {"name":"Li","mphone":"13912345678","group":"","memo":""}, with
        // group and memo left empty.
        if (null == phoneNumber || phoneNumber.length() < 11) {
            return "";
        }
        String mphone = phoneNumber.substring(phoneNumber.length() - 11);
        String contactName = "\"" + escapeJson(contact.contactName) + "\"";
        String mphoneString = "\"" + mphone + "\"";
        StringBuilder builder = new StringBuilder();
        builder.append("{\"name\":").append(contactName).append(",\"mphone\":")
            .append(mphoneString).append(",\"group\":")
            .append("\"\",\"memo\":\"\"}");
        String exportString = builder.toString();
        return exportString;
    }

    // 转义JSON字符串中的反斜杠和引号
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again; for example a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Empty text restores the full list. Otherwise a contact matches when its name contains the
     * text or its pinyin starts with it, so "zh" matches names whose pinyin begins with zh;
     * matching is case-sensitive.
     */
    private void filterContacts(String filterStr) {
        filteredContacts.clear();
        if (TextUtils.isEmpty(filterStr)) {
            filteredContacts.addAll(contacts);
        }
        else {
            for (Contact sortModel : contacts) {
                String name = sortModel.contactName;
                if (name.indexOf(filterStr.toString()) != -1
                        || pinyinUtils.toPinyin(name).startsWith(
                                filterStr.toString())) {
                    filteredContacts.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filteredContacts, pinyinComparator);
        // The adapter now shows the filtered list, while contacts still holds everything for later
        // filters.
        adapter.setContacts(filteredContacts);
    }


    /**
     * Takes effect only for a query result that arrives after this call.
     */
    public void setSelectedNumbers(ArrayList<String> selectedNumbers) {
        this.selectedNumbers = selectedNumbers;
    }

}
