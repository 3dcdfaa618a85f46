/*
 * Lists the documents found in a receive folder on external storage and tracks each one's transfer
 * state. The constructor builds the views and then runs initDocumentList, which creates the folder
 * if needed, attaches a DocumentServerAdapter to the shared documents list and calls
 * reloadDocuments. reloadDocuments clears that list, refills it through scanDocuments, and then
 * applyDownloadedPaths marks entries recorded under the current room in the activity's configJson.
 * updateDocumentStatus takes status codes from outside and edits one entry in place. The update
 * paths end with notifyDataSetChanged on the same list object.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.lanrator.adapter.DocumentServerAdapter;
import cn.com.lanrator.vo.Document;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentServerDialog extends Dialog implements View.OnClickListener {

    /**
     * Folder that initDocumentList creates and reloadDocuments scans, built from the external
     * storage root. It ends with a separator.
     */
    public static String docReceiveDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "ActiveMeeting7/DocReceive/";
    /**
     * Dotted extensions in lower case, separated by '|'. scanDocuments keeps a file when its
     * lower-cased extension is one of the '|'-separated entries of this string.
     */
    public static String allowedExtensions = "|.doc|.docx|.xls|.xlsx|.ppt|.pptx|.pdf|.jpg|.jpeg|.bmp|.png|";
    public static String docInfoKey = "imm_sp_doc_info";

    private LinearLayout addFileLayout;

    private ListView documentListView;

    private DocumentServerAdapter adapter;

    /**
     * Shared with the adapter by reference. It is cleared and refilled but never replaced, so the
     * adapter always sees the current entries.
     */
    private List<Document> documents = new ArrayList<>();

    ActiveMeeting7Activity activity;

    public DocumentServerDialog(Context context, int style) {
        super(context, style);
        activity = (ActiveMeeting7Activity) context;
        initViews();
        initDocumentList();
    }

    private void initViews() {
        setContentView(R.layout.imm_layout_document_server_list);
        addFileLayout = findViewById(R.id.add_file_layout);
        documentListView = findViewById(R.id.document_server_list);

        addFileLayout.setOnClickListener(this);
    }

    /**
     * Any exception during setup, such as a failed view lookup, is caught and ignored.
     */
    private void initDocumentList() {
        try {
            File dirPath = new File(docReceiveDir);
            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }
            adapter = new DocumentServerAdapter(activity, documents);
            documentListView.setAdapter(adapter);
            reloadDocuments();
        } catch (Exception ex) {

        }
    }

    /**
     * Picks the entry whose file path equals remoteFilePath, and with duplicates the last match
     * wins. Code 2 sets status 1 and code 5 sets status 2, both storing fileType as the upload
     * percentage, and code 5 also stores uTID as the current page. Code 3 sets status 3 and
     * reapplies the saved paths. Code 4 sets status 4. Any other code changes nothing but still
     * redraws.
     */
    public void updateDocumentStatus(int nStatus, int uTID, int fileType, String remoteFilePath) {
        Document information = null;
        for (int i=0;i<documents.size();i++) {
            if (documents.get(i).getFilePath().equals(remoteFilePath)) {
                information = documents.get(i);
            }
        }

        if (nStatus == 2) {
            information.setStatus(1);
            information.setUpload_percentage(fileType);
        } else if(nStatus == 5) {
            information.setStatus(2);
            information.setUpload_percentage(fileType);
            information.setnCurPage(uTID);
        } else if(nStatus == 3) {
            information.setStatus(3);
            applyDownloadedPaths();
        } else if(nStatus == 4) {
            information.setStatus(4);
        }
        adapter.notifyDataSetChanged();
    }

    public void reloadDocuments() {
        documents.clear();
        scanDocuments(docReceiveDir, allowedExtensions,false);
        applyDownloadedPaths();
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.add_file_layout) {
                activity.showDocumentPicker();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns at once when configJson has no entry for the current roomId. Otherwise each document
     * whose file path is a key in that room object gets status 3 and the key's string value as its
     * local path. A JSON error is logged and ends the loop.
     */
    public void applyDownloadedPaths() {
        if (!activity.configJson.has(ActiveMeeting7Activity.roomId))
            return;

        try {
            JSONObject roomConfig = activity.configJson.getJSONObject(ActiveMeeting7Activity.roomId);
            for (int i=0; i<documents.size(); i++) {
                Document document = documents.get(i);
                if (roomConfig.has(document.getFilePath())) {
                    document.setStatus(3);
                    document.setLocalPath(roomConfig.getString(document.getFilePath()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds matching files found directly under folderPath to documents. The extension runs from
     * the last dot, so "a.tar.PDF" gives ".PDF", which is lower-cased to ".pdf" and checked
     * against the '|'-separated entries of searchfilter. Files with no dot are skipped. Subfolders
     * are followed only when bIncludeSub_folder is true and never when their path contains "/.". A
     * null from listFiles, as for a missing folder, ends the scan.
     */
    public void scanDocuments(String folderPath, String searchfilter,boolean bIncludeSub_folder) {
        File dir  = new File(folderPath);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (int i=0;i<files.length;i++) {
            File file = files[i];
            if (file.isFile()) {
                if (file.getName().contains(".")) {
                    String fileExt = file.getName().substring(file.getName().lastIndexOf("."));
                    if (Arrays.asList(searchfilter.split("\\|")).contains(fileExt.toLowerCase())) {
                        Document doc = new Document();
                        doc.setFileName(file.getName());
                        doc.setFilePath(file.getPath());
                        doc.setFileType(fileExt);
                        documents.add(doc);
                    }
                }
            } else if (file.isDirectory()) {
                if (file.getPath().indexOf("/.") == -1) {
                    if (bIncludeSub_folder)
                        scanDocuments(file.getPath(), searchfilter ,bIncludeSub_folder);
                }
            }
        }
    }

}
