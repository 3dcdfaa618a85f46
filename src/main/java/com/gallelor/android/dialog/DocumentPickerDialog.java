/*
 * Lists documents found directly inside a fixed set of storage folders, lets the user tick some,
 * and copies the ticked files into DocumentServerDialog.docReceiveDir. The constructor sets the
 * layout, looks up views, wires listeners and starts a FileScanTask, in that order, because each
 * step uses what the one before it set up. The task's background step fills the documents field
 * through scanDirectory, and onPostExecute then moves those results into the adapter on the UI
 * thread. Ticks are kept in the adapter's selected map, keyed by file path, which both the
 * selection bar and copySelectedFiles read.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lanrator.adapter.DocumentSearchAdapter;
import cn.com.lanrator.vo.Document;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;
import cn.com.solvobex.view.LoadingView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 文档搜索窗口
 */
public class DocumentPickerDialog extends Dialog implements View.OnClickListener {
    ActiveMeeting7Activity activity=null;
    private ListView documentListView;
    DocumentSearchAdapter documentAdapter;
    private LoadingView loadingView;
    /**
     * Entries are separated by '|', and each is scanned on its own without descending into
     * subfolders, so "/sdcard" and "/sdcard/DCIM" yield different files rather than overlapping
     * ones.
     */
    private String searchPaths = "/sdcard/tencent/QQfile_recv/|/sdcard/tencent/MicroMsg/Download|/sdcard/DCIM|/sdcard/documents|/sdcard";
    /**
     * Written by scanDirectory, which the scan task calls on its worker thread, and read in
     * onPostExecute once the scan has ended.
     */
    private List<Document> documents = new ArrayList<>();
    FrameLayout uploadLayout, selectLayout;
    ImageView backButton;
    TextView selectSizeView;

    public DocumentPickerDialog(Context context, int theme) {
        super(context, theme);
        // The context must be an ActiveMeeting7Activity, or this cast throws; its fullScreenDialog
        // is read again on dismiss.
        this.activity=(ActiveMeeting7Activity ) context;
        inflateLayout();
        findViews();
        bindListeners();
        startScan();
    }

    private void startScan() {
        // The scan fills documents off the main thread; the adapter gets its own list, which
        // onPostExecute fills from it on the UI thread.
        documentAdapter = new DocumentSearchAdapter(activity, new ArrayList<Document>());
        documentListView.setAdapter(documentAdapter);
        FileScanTask task = new FileScanTask(loadingView);
        task.execute(0);
    }

    private void bindListeners() {
        uploadLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        documentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the adapter's own list, the one onPostExecute appended to.
                Document document = documentAdapter.getDocuments().get(i);
                // Each tap flips the tick; because the map is keyed by file path, a path is held
                // in it at most once however often it is tapped.
                if (document.isChecked()) {
                    document.setChecked(false);
                    documentAdapter.getSelectedDocs().remove(document.getFilePath());
                } else {
                    document.setChecked(true);
                    documentAdapter.getSelectedDocs().put(document.getFilePath(), document);
                }
                documentAdapter.notifyDataSetChanged();
                updateSelectionBar();
            }
        });
    }

    /**
     * Hides the bar when nothing is ticked, otherwise shows it with the count, so three ticked
     * files show "3".
     */
    private void updateSelectionBar() {
        if (documentAdapter.getSelectedDocs().size() == 0) {
            selectLayout.setVisibility(View.GONE);
        } else {
            selectLayout.setVisibility(View.VISIBLE);
            selectSizeView.setText("" + documentAdapter.getSelectedDocs().size());
        }
    }

    @Override
    public void dismiss() {
        // After closing, asks the activity's full-screen dialog to reload its list, so that files
        // copied by the upload button show up there.
        super.dismiss();
        if(activity.fullScreenDialog!=null){
            activity.fullScreenDialog.reloadDocuments();
        }
    }

    @Override
    public void onClick(View view) {
        // Copying finishes before dismiss runs, so the reload that dismiss triggers already sees
        // the copied files.
        if (view.getId() == R.id.upload_layout) {
            copySelectedFiles(documentAdapter.getSelectedDocs());
            dismiss();
        } else if (view.getId() == R.id.imm_back) {
            dismiss();
        }
    }

    class FileScanTask extends AsyncTask<Integer, Integer, Integer> {

        private LoadingView progressView;

        public FileScanTask(LoadingView progressView) {
            this.progressView = progressView;
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            // Passing false for ignoreSubFile turns off recursion, so only the top level of each
            // folder is read.
            String[] pathsArr = searchPaths.split("\\|");
            for (int i = 0; i < pathsArr.length; i++) {
                scanDirectory(pathsArr[i], DocumentServerDialog.allowedExtensions, false);
            }
            return 0;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Runs on the UI thread after doInBackground has returned, so appending here does not
            // race with the scan.
            documentAdapter.getDocuments().addAll(documents);
            documentAdapter.notifyDataSetChanged();
            progressView.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        uploadLayout = findViewById(R.id.upload_layout);
        loadingView = findViewById(R.id.imm_loading);
        documentListView = findViewById(R.id.document_search_list);
        selectLayout = findViewById(R.id.select_point_layout);
        selectSizeView = findViewById(R.id.select_size);
        backButton = findViewById(R.id.imm_back);
    }

    private void inflateLayout() {
        this.setContentView(R.layout.imm_layout_document_search);
    }


    /**
     * Adds to documents each file in fileAbpath whose extension is allowed; a folder that cannot
     * be listed yields nothing. Subfolders whose path contains "/." are skipped, and the rest are
     * entered only when ignoreSubFile is true. Any exception is printed and ends the rest of that
     * folder.
     */
    public void scanDirectory(String fileAbpath, String allowed, boolean ignoreSubFile) {
        try {
            // "/sdcard/a/b/c/d" splits into six parts, the first one empty, so with ignoreSubFile
            // true the walk stops there; with it false this check never applies.
            String[] abFilePath = fileAbpath.split("/");
            //判断递归的层数是否大于5层
            if (abFilePath.length > 5 && ignoreSubFile) return;
            File f = new File(fileAbpath);
            File[] t = f.listFiles();
            if (t == null) return;
            for (int i = 0; i < t.length; i++) {
                File tmpFile = t[i];
                if (tmpFile.isFile()) {
                    if (tmpFile.getName().contains(".")) {
                        // The extension keeps its dot and its case, so "Notes.PDF" gives ".PDF";
                        // only the match below lowercases it, and setFileType stores ".PDF" as
                        // found.
                        String extension = tmpFile.getName().substring(tmpFile.getName().lastIndexOf("."));

                        // The extension must be one of the '|'-separated entries of allowed.
                        if (Arrays.asList(allowed.split("\\|")).contains(extension.toLowerCase())) {
                            Document document = new Document();
                            document.setFileName(tmpFile.getName());
                            document.setFilePath(tmpFile.getPath());
                            document.setFileType(extension);
                            documents.add(document);
                        }
                    }
                } else if (tmpFile.isDirectory() && tmpFile.getPath().indexOf("/.") == -1) {
                    if (ignoreSubFile) scanDirectory(tmpFile.getPath(), allowed, ignoreSubFile);
                }
            }
        } catch (Exception e) {
            System.out.println("GetFiles error");
            e.printStackTrace();
        }
    }

    /**
     * 复制选中的文件到接收目录
     *
     * @param selectedDocs 文件路径到文档的映射
     */
    public void copySelectedFiles(Map<String, Document> selectedDocs) {
        // One try covers the whole loop, so a failure on one file ends the copy and later entries
        // are not copied; sources that no longer exist are skipped silently.
        try {
            for (Map.Entry<String, Document> entry: selectedDocs.entrySet()) {
                File file = new File((String) entry.getKey());
                if (file.exists()) {
                    InputStream inStream = new FileInputStream((String) entry.getKey());
                    // The target is named by file name alone, so two ticked files with the same
                    // name end up in one target, the later one in map order replacing the earlier.
                    String targetPath = DocumentServerDialog.docReceiveDir + entry.getValue().getFileName();
                    File targetFile = new File(targetPath);
                    // An existing target is deleted and created again, so the copy replaces it
                    // instead of appending to it.
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                    targetFile.createNewFile();
                    FileOutputStream fs = new FileOutputStream(targetFile);
                    // Copies in 1024-byte chunks and prints the running byte total after each one,
                    // so a 2500-byte file prints 1024, 2048, 2500.
                    byte[] buffer = new byte[1024];
                    int length;
                    int byteSum = 0;
                    while ((length = inStream.read(buffer)) != -1) {
                        byteSum += length;
                        System.out.println(byteSum);
                        fs.write(buffer, 0, length);
                    }
                    inStream.close();
                    fs.close();
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }
}
