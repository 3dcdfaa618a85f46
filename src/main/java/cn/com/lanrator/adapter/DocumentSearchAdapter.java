/*
 * A ListView adapter over a caller-supplied list of Document rows, showing each file's name, a
 * checked or unchecked icon and an icon picked from the file type. getView inflates a row once,
 * caches its three child views in a SearchViewHolder stored as the view's tag, and rebinds them
 * from the Document on every call. The list is held by reference, not copied, so changes made
 * through getDocuments show after the next redraw.
 */
package cn.com.lanrator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lanrator.vo.Document;

import com.gallelor.android.ActiveMeeting7.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentSearchAdapter extends BaseAdapter {

	private List<Document> documents;
	private Context context;

	class SearchViewHolder {
		TextView nameText;
		ImageView checkIcon;
		ImageView typeIcon;
	}

	/**
	 * Exposed by reference through getSelectedDocs. getView never reads it; a row's check icon
	 * comes only from Document.isChecked.
	 */
	private Map<String, Document> selectedDocs = new HashMap<String, Document>();
	
	public DocumentSearchAdapter(Context context, List<Document> documents) {
		this.context = context;
		this.documents = documents;
	}

	public Map<String, Document> getSelectedDocs() {
		return selectedDocs;
	}
	
	public List<Document> getDocuments(){
		return this.documents;
	}
	
	@Override
	public int getCount() {
		return documents.size();
	}

	@Override
	public Object getItem(int position) {
		return documents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder viewHolder = null;
		Document doc = documents.get(position);

		// A recycled row already carries its holder in the tag, so the findViewById lookups run
		// only for newly inflated rows.
		if (null == convertView) {

			viewHolder = new SearchViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.imm_layout_document_search_adapter, null);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.imm_file_name);
			viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.is_checked);
			viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.imm_doc_type);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (SearchViewHolder) convertView.getTag();
		}

		viewHolder.nameText.setText(doc.getFileName());
		// Both branches set an image, so a recycled row never keeps the previous document's check
		// state.
		if (doc.isChecked()) {
			viewHolder.checkIcon.setImageResource(R.drawable.imm_checked);
		} else {
			viewHolder.checkIcon.setImageResource(R.drawable.imm_unchecked);
		}

		// The type is matched exactly, with its leading dot and case, so ".PDF" or "pdf" falls
		// through to the picture icon; a null type throws here.
		if (doc.getFileType().equals(".doc") || doc.getFileType().equals(".docx")) {
			viewHolder.typeIcon.setImageResource(R.drawable.imm_doc_type_word);
		} else if (doc.getFileType().equals(".xls") || doc.getFileType().equals(".xlsx")) {
			viewHolder.typeIcon.setImageResource(R.drawable.imm_doc_type_excel);
		} else if (doc.getFileType().equals(".ppt") || doc.getFileType().equals(".pptx")) {
			viewHolder.typeIcon.setImageResource(R.drawable.imm_doc_type_ppt);
		}else if (doc.getFileType().equals(".pdf")) {
			viewHolder.typeIcon.setImageResource(R.drawable.imm_doc_type_pdf);
		} else {
			viewHolder.typeIcon.setImageResource(R.drawable.imm_doc_type_pic);
		}
		return convertView;
	}
}
