/*
 * Decodes a binary roster into RosterEntry objects and sorts them. The data is a 4-byte count,
 * then for each entry userId, rank, role and level, a length-prefixed name, a length-prefixed
 * title, and two ignored ints, all read with ByteUtils.readInt. Parsing stops at the first entry
 * that would run past min(length, bytes.length), keeping the entries read before it.
 */
package com.gallelor.android.ActiveMeeting7;

import android.content.Context;

import cn.com.solvobex.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RosterParser {

	private ActiveMeeting7Activity activity;
	private PinyinUtils pinyin;
	
	// For parsing roster entries
	public class RosterEntry {
		/**
		 * initial is "#" unless the name's first pinyin letter is A-Z; it stays null for an empty
		 * name or a decode failure, and such entries sort last within their rank.
		 */
		public int userId;
		public int rank;
		public int role;
		public int level;
		public String name;
		public String initial;
		public String title; 
	}
	
	/** List of roster entries, sorted by rank */
	public List<RosterEntry> entries = null;
	  
	public RosterParser(Context context) {
		
	    this.activity = (ActiveMeeting7Activity) context;
		
	    entries = new ArrayList<RosterEntry>();
	    pinyin = PinyinUtils.getInstance();
	}
  
	public void parse(byte[] bytes, int length) { 
		int idx = 0;
		int count = 0;
		
		// A zero length returns before clearing, so the previous entries remain.
		if(length == 0) return;
		
		if(entries.size()>0)
			entries.clear();
		
		int limit = Math.min(length, bytes.length);
		if(limit < 4) return;
		
		// Sized to length, because hasBytes caps any name or title at limit, which is at most
		// length.
		byte[] bIntBuf = new byte[length];
		
		System.arraycopy(bytes, idx, bIntBuf, 0, 4);// entry count: 4bytes
		count = ByteUtils.readInt(bIntBuf);
		idx += 4;
		
		for(int i=0; i<count; i++){
			// 20 bytes covers the five 4-byte fields before the name data.
			if(!hasBytes(idx, 20, limit)) break;
			RosterEntry entry = new RosterEntry();
			
			System.arraycopy(bytes, idx, bIntBuf, 0, 4);// userid: 4bytes
			entry.userId = ByteUtils.readInt(bIntBuf);
			idx += 4;
			
			System.arraycopy(bytes, idx, bIntBuf, 0, 4);// rank: 4bytes
			entry.rank = ByteUtils.readInt(bIntBuf);
			idx += 4;
			
			System.arraycopy(bytes, idx, bIntBuf, 0, 4);// role: 4bytes
			entry.role = ByteUtils.readInt(bIntBuf);
			idx += 4;
			
			System.arraycopy(bytes, idx, bIntBuf, 0, 4);// level: 4bytes
			entry.level = ByteUtils.readInt(bIntBuf);
			idx += 4;
			
			int nameLen = 0;
			System.arraycopy(bytes, idx, bIntBuf, 0, 4);// name len: 4bytes
			nameLen = ByteUtils.readInt(bIntBuf);
			idx += 4;
			
			// This needs the name plus the following 4-byte title length, for example a 6-byte
			// name needs 10 bytes.
			if(nameLen < 0 || !hasBytes(idx, nameLen + 4, limit)) break;
			
			if(nameLen>0) {
				System.arraycopy(bytes, idx, bIntBuf, 0, nameLen);	    // name data      
				try {
					// If decoding throws, the entry is still added with a null name and initial.
					entry.name = ActiveMeeting7Activity.textDecoder.decode(bIntBuf, 0, nameLen);
					entry.name = entry.name.replaceAll("\uFFFD", "");   // Strip Unicode replacement characters
					String py = pinyin.toPinyin(entry.name).substring(0,1).toUpperCase();
					entry.initial = "#";
					if(py.matches("[A-Z]")) {
						entry.initial = py.toUpperCase();
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			idx += nameLen;    
			
			int titleLen = 0;
			System.arraycopy(bytes, idx, bIntBuf, 0, 4);// title len: 4bytes
			titleLen = ByteUtils.readInt(bIntBuf);
			idx += 4;
			
			// This needs the title plus the two trailing ints; a whole entry with a 6-byte name
			// and no title takes 20+6+4+8 = 38 bytes.
			if(!hasBytes(idx, Math.max(titleLen, 0) + 8, limit)) break;
			
			if(titleLen>0){
				System.arraycopy(bytes, idx, bIntBuf, 0, titleLen);		// title data
				// Unlike the name, the title is decoded with the platform default charset.
				entry.title = new String(bIntBuf, 0, titleLen);
				idx += titleLen;
			}
			else {
				entry.title = null;
			}
			
			System.arraycopy(bytes, idx, bIntBuf, 0, 4);// unused field: 4bytes
			ByteUtils.readInt(bIntBuf);
			idx += 4;
			
			System.arraycopy(bytes, idx, bIntBuf, 0, 4);// unused field: 4bytes
			ByteUtils.readInt(bIntBuf);
			idx += 4;
			
			if(entries!=null)
				entries.add(entry);
		}
	
		sortEntries();
	}
	
	private static boolean hasBytes(int idx, int needed, int limit)
	{
		// The comparison is written as limit - idx to avoid int overflow, and negative needed
		// values are rejected; for example, idx 30, limit 40 and needed 12 gives false.
		return needed >= 0 && needed <= limit - idx;
	}
	
	public void sortEntries()
	{
	    try
	    {
		    Collections.sort(entries, new Comparator<RosterEntry>() {
		        @Override
		        public int compare(RosterEntry one, RosterEntry other) {
		          try
		          {
			      	// Higher rank first, with ties ordered by initial. Entries with a null
			      	// initial sort after the others of the same rank.
			      	if(one.rank > other.rank) {
			      		return -1;
			      	}
			      	else if(one.rank == other.rank) {
			    		  if(one.initial == null || other.initial == null)
			    			  return one.initial == null ? (other.initial == null ? 0 : 1) : -1;
			    		  return one.initial.compareTo(other.initial);
			      	}
		          }
		          catch(Exception e) {
		        	  
		          }
		          // Reached when one ranks lower than the other, or when the comparison throws.
		          return 1;
		        }
		    });
	    }
	    catch(Exception e) {
	    	
	    }
	}
}
